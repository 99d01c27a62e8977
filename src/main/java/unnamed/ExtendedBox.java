/*
 * Abstract base for the string and flag boxes, passing the stream and type to AbstractRecord.
 */
package unnamed;

public abstract class ExtendedBox extends AbstractRecord {

	/**
	 * Lists tags 64 to 73; the subclasses shown use 65, 67, 68 and 69.
	 */
	public static final int[] supportedTags = { 64, 65, 66, 67, 68, 69, 70,
		71, 72, 73 };

	public ExtendedBox(BitBuffer stream, int type)
			throws Mp4FormatException {
		super(stream, type);
	}
}
