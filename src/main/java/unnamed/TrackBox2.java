/*
 * Linked scene node of type 8 with ten default fields; the indexed constructor puts a one-entry
 * BoxChildList holding TagValue(index) in field 3.
 */
package unnamed;

public class TrackBox2 extends LinkedNode {
	private static final Field[] defaults = { null, null, null, null,
			new SFFloat(1.0F), new SFFloat(1.0F), new DoubleField(0.0D),
			new DoubleField(0.0D), new IntField(1), null };

	public TrackBox2() {
		super(8, defaults, 2);
	}

	public TrackBox2(int index) {
		super(8, defaults, 2);
		this.fields[3] = new BoxChildList(new TagValue(index));
	}
}
