/*
 * Plain holder for a track's identifiers, packet size, sample info node and label, exposed through
 * the TrackDescriptor getters.
 */
package unnamed;

public class TrackInfo2 implements TrackDescriptor
{
	/**
	 * -1 marks an unset number. The five-argument constructor never sets bufferLimit, so it stays
	 * -1 unless the public field is assigned.
	 */
	public int referenceId = -1;
	public int trackId = -1;
	public DomNode sampleInfo = null;
	public String label = null;
	public int packetSize = -1;
	public int bufferLimit = -1;
	
	public TrackInfo2() { }
	
	public TrackInfo2(int aTrackId, int aReferenceId, int aPacketSize, DomNode aSampleInfo, String aLabel)
	{
		trackId = aTrackId;
		referenceId = aReferenceId;
		packetSize = aPacketSize;
		sampleInfo = aSampleInfo;
		label = aLabel;
	}
	
	public int getTrackId() { return trackId; }
	public int getReferenceId() { return referenceId; }
	public String getLabel() { return label; }
	public DomNode getSampleInfo() { return sampleInfo; }
	public int getPacketSize() { return packetSize; }
	public int getBufferLimit() { return bufferLimit; }
}
