/*
 * Abstract base for bitstream records; each constructor passes a tag, a BitBuffer with tag, or raw
 * bytes with position and offset to BitstreamElement.
 */
package unnamed;

public abstract class AbstractRecord extends BitstreamElement
    {

    public AbstractRecord(int      tag)                               { super(tag); }
    public AbstractRecord(BitBuffer src, int tag)     throws Mp4FormatException { super(src, tag); }
    public AbstractRecord(byte[] rawData, int position, int offset) throws Mp4FormatException { super(rawData, position, offset); }

    }
