/*
 * Type-60 scene node with nine defaults; the indexed constructor stores a one-entry BoxChildList
 * holding TagValue(index) in field 4.
 */
package unnamed;

public class VideoBox extends BifsNode {
	private static final Field[] defaults = { new SFBoolField(false),
			new SFFloat(1.0F), new DoubleField(0.0D), new DoubleField(0.0D),
			null, new SFBoolField(true), new SFBoolField(true), null, null };

	public VideoBox() {
		super(60, defaults);
	}

	public VideoBox(int index) {
		super(60, defaults);
		this.fields[4] = new BoxChildList(new TagValue(index));
	}
}
