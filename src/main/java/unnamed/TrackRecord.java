/*
 * A TimedRecord for one track. Its init stores the time and index through setRange, sizes the
 * entries and chunks arrays to the same count and resets both cursors to 0.
 */
package unnamed;

public class TrackRecord extends TimedRecord {

	public int trackId;

	public int timescale;

	public boolean enabled;

	public String handler;

	public boolean hasSamples;

	public int sampleSize;

	public int width;

	public int height;

	public int channelCount;

	public int sampleRate;

	public TimedEvent entries[];

	public int entryTotal;

	public int entryIndex;

	public PacketBuffer chunks[];

	public int chunkCount;

	public int chunkIndex;

	
	public TrackRecord() {
		super();
	}
	
	/**
	 * i must lie in 0 to chunkCount-1, and that slot must already hold a PacketBuffer.
	 */
	public byte[] getChunkData(int i) {
		return chunks[i].payload;
	}

	public TimedEvent getEntry(int i) {
		return entries[i];
	}

	/**
	 * Widens j to long and defers to the long overload.
	 */
	public void init(int j, int k, long l) {
		init((long) j, k, l);
	}

	public void init(long i, int j, long k) {
		setRange(i, k);
		entryTotal = j;
		entries = new TimedEvent[entryTotal];
		entryIndex = 0;
		chunkCount = j;
		chunks = new PacketBuffer[chunkCount];
		chunkIndex = 0;
	}
}
