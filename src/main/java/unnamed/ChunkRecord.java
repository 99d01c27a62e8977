/*
 * A TimedRecord whose init stores its first argument as the time and its second as the index
 * through setRange, and creates new StateRecord, ContextRecord and SetRecord children; reader and
 * range are not set here.
 */
package unnamed;

public class ChunkRecord extends TimedRecord {

	public StateRecord meta;

	public ContextRecord table;

	public SetRecord index2;

	public FlagsRecord reader;

	public UserDataRecord range;

	public ChunkRecord() {
		super();
	}

	public void init(long l, long l1) {
		setRange(l, l1);
		meta = new StateRecord();
		table = new ContextRecord();
		index2 = new SetRecord();
	}
}
