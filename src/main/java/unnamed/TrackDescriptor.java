package unnamed;

/*
*	Interface used to retrieve the information needed to reference a track entry.
*/
public interface TrackDescriptor
{
	public int getTrackId();
	public int getReferenceId();
	public int getPacketSize();
	public int getBufferLimit();
	public DomNode getSampleInfo();
	public String getLabel();
}
