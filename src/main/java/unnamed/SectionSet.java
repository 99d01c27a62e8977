package unnamed;

// Section set with multiple lists
public class SectionSet extends TimedRecord {
	public GroupList alpha;
    public PairList beta;
    public SlotList gamma;
    public ItemList delta;
    public ValueArray epsilon;
    public RecordList zeta;
    public RepeatRecord eta;
    public IndexArray theta;
    
    public void reset(int index, long ts) { reset((long)index, ts); }
    public void reset(long index, long ts) {
        setRange(index, ts);
        this.alpha = new GroupList();
        this.beta = new PairList();
        this.gamma = new SlotList();
        this.delta = new ItemList();
        this.epsilon = new ValueArray();
        this.zeta = new RecordList();
        this.eta = new RepeatRecord();
        this.theta = new IndexArray();
    }
}
