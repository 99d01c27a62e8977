/*
 * Bundles eight list and array records; reset calls setRange and replaces each of them with a
 * newly constructed object.
 */
package unnamed;

// Section set with multiple lists
public class SectionSet extends TimedRecord {
	public GroupList sampleDescriptions;
    public PairList timeToSample;
    public SlotList compositionOffsets;
    public ItemList decodingTimes;
    public ValueArray syncSamples;
    public RecordList sampleToChunk;
    public RepeatRecord sampleSizes;
    public IndexArray chunkOffsets;
    
    public void reset(int index, long ts) { reset((long)index, ts); }
    public void reset(long index, long ts) {
        setRange(index, ts);
        // The old lists are dropped, not cleared, and the new ones have no arrays until setSize,
        // init or fill runs on each.
        this.sampleDescriptions = new GroupList();
        this.timeToSample = new PairList();
        this.compositionOffsets = new SlotList();
        this.decodingTimes = new ItemList();
        this.syncSamples = new ValueArray();
        this.sampleToChunk = new RecordList();
        this.sampleSizes = new RepeatRecord();
        this.chunkOffsets = new IndexArray();
    }
}
