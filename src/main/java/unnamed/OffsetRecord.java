/*
 * Pairs a 32-bit offset with an OptionalPart. The offset is kept relative to 0x100, so a stored
 * 0x180 reads as 0x80 and is written back as 0x180.
 */
package unnamed;

public class OffsetRecord
{
    private int offset;
    public OptionalPart payload;

    public OffsetRecord()
    {
        offset = 0;
        payload = new OptionalPart();
    }

    public OffsetRecord( int offset, OptionalPart payload )
    {
        this.offset = offset;
        this.payload = payload;
    }

    public OffsetRecord( OptionalPart payload )
    {
        this(0, payload);
    }

    public OffsetRecord( BitBuffer buf )
    {
        this.parse(buf);
    }

    public void parse( BitBuffer buf )
    {
        this.offset = buf.readBits(32) - 0x100;

        payload = new OptionalPart(buf);
    }

    public void write( BitBuffer buf )
    {
        buf.writeInt(0x100 + offset);

        payload.writePart(buf);
    }

    public int getSize()
    {
        // 4 bytes for the offset word plus the payload's own size.
        return 4 + payload.getSize();
    }
}
