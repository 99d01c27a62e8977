package unnamed;

/**
 * Container object for passing frame information around.
 */
public class TrackSample
{
	public byte[] data;
	public int size;
	public double startTime;
	public double endTime;
	public boolean sync;

	/**
	 * Fully initializing constructor with 0 as sample flags
	 */
	public TrackSample(byte[] data, int size, double startTime, double endTime,
		boolean sync)
	{
		this(data, size, startTime, endTime, sync, 0);
	}

	/**
	 * Fully initializing constructor.
	 */
	public TrackSample(byte[] data, int size, double startTime, double endTime,
		boolean sync, int sampleFlags)
	{
		this.data = data;
		this.size = size;
		this.startTime = startTime;
		this.endTime = endTime;
		this.sync = sync;
		this.flags = sampleFlags;
	}

	public int flags;
}
