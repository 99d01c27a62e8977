/*
 * Holder of one track's directory values, set through the constructor and read through public
 * fields.
 */
package unnamed;

/**
 * One entry of the track directory of a chunked container written by Mp4Writer.
 */
public class SlDescriptor
{
	public int trackId;
	public int streamType;
	public int flags;
	public int duration;
	public int timeScale;
	public int reserved;
	public String handlerName;
	public int handlerNameLength;

	public SlDescriptor(int trackId, int streamType, int flags, int duration, int timeScale, int reserved, String handlerName)
	{
		this.trackId = trackId;
		this.streamType = streamType;
		this.flags = flags;
		this.duration = duration;
		this.timeScale = timeScale;
		this.reserved = reserved;
		this.handlerName = handlerName;
		// Character count of the handler name, fixed at construction; a null name counts as 0, and
		// later changes to handlerName do not update it.
		handlerNameLength = handlerName == null ? 0 : handlerName.length();
	}
}
