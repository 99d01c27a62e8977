/*
 * Models an "mp4v" sample entry: a 78-byte prefix with the sample entry fields and the visual
 * fields, then child boxes, of which onBoxParsed accepts only an EsdsBox. readBoxes fills the
 * prefix fields from a file, and load and attach build the entry in code. write emits the header,
 * the prefix and the EsdsBox in the same order readBoxes consumes them. Until they are read or
 * set, fields keep their defaults: 320 by 240, with a horizontal and vertical resolution of 72.
 */
package unnamed;

import java.io.DataInput;
import java.io.IOException;
import java.io.RandomAccessFile;

public class VisualSampleEntry
extends ContainerBox
implements SampleEntryContent
{
    /**
     * Zero-based in memory, one-based in the file.
     */
    public short dataReferenceIndex;
    private EsdsBox entryBox;

    // Visual specific
    public int width = 320;
    public int height = 240;
    /**
     * 72 in 16.16 fixed point, as 72 * 0x10000 = 0x480000.
     */
    private int horizontalResolution = 72 * 0x10000;
    private int verticalResolution = 72 * 0x10000;
    /**
     * Read with readFully and written as is, always 32 bytes.
     */
    private byte[] compressorName = new byte[32];
    /**
     * 0x18 is 24.
     */
    private int depth = 0x18;

    public VisualSampleEntry()
    throws DataIOException
    {
        super.init(null, "mp4v", null);
    }

    public byte[] getEntryData()
    {
        return (entryBox == null ? null : entryBox.getDescriptorData());
    }

    //===========================================================
    //            SampleEntry interface methods
    //-----------------------------------------------------------
    public String getName()
    {
        return getType();
    }

    public short getDataReferenceIndex()
    {
        return dataReferenceIndex;
    }

    public ByteSource getSampleData()
    throws Mp4FormatException
    {
        return entryBox.toByteBuffer();
    }

    //===========================================================
    //                     ContainerBox methods
    //-----------------------------------------------------------
    public void onBoxParsed(Box b)
    throws DataIOException
    {
        if (b instanceof EsdsBox)
            entryBox = (EsdsBox)b;
        else
            throw new DataIOException();
    }

    public long getPayloadSize()
    {
        // The prefix is 78 bytes: 6 reserved, 2 index, 16 pre-defined and reserved, 4 for width
        // and height, 8 for resolutions, 4 reserved, 2 frame count, 32 name, 2 depth and 2
        // pre-defined.
        return super.getPayloadSize() + 6 + 2 + 16 + 4 + 8 + 4 + 2 + 32 + 2 + 2;
    }

    //===========================================================
    //                       DataIO methods
    //-----------------------------------------------------------
    public long readBoxes( DataInput in, long fileOffset, long size )
    throws IOException, DataIOException
    {
        long bytesLeft = size;

        if (bytesLeft < 6 + 2 + 16 + 4 + 8 + 4 + 2 + 32 + 2 + 2)
            throw new IOException();

        // SampleEntry fields

        // Reserved
        in.readShort();
        in.readShort();
        in.readShort();

        // A file index of 1 becomes 0, while 0 becomes -1 and is rejected.
        dataReferenceIndex = (short) (in.readShort() - 1);
        if (dataReferenceIndex < 0)
            throw new DataIOException();

        // VisualSampleEntry fields
        in.skipBytes(2);    // Pre-defined
        in.skipBytes(2);    // Reserved
        in.skipBytes(12);   // Pre-defined

        width = in.readShort();
        height = in.readShort();
        horizontalResolution = in.readInt();
        verticalResolution = in.readInt();

        in.skipBytes(4);    // reserved

        // Skip frame count
        in.skipBytes(2);

        in.readFully(compressorName);

        depth = in.readShort();

        // Pre-defined
        in.skipBytes(2);

        bytesLeft -= 6 + 2 + 16 + 4 + 8 + 4 + 2 + 32 + 2 + 2;
        // Children must use exactly the bytes left, or the check below throws IOException.
        bytesLeft -= super.readBoxes(in, fileOffset + 6 + 2 + 16 + 4 + 8 + 4 + 2 + 32 + 2 + 2, bytesLeft);

        if (bytesLeft != 0)
            throw new IOException();

        return size;
    }

    public void load( short dataRefIndex, byte[] esData, int version )
    throws DataIOException
    {
        dataReferenceIndex = dataRefIndex;

        EsdsBox box = new EsdsBox();
        box.setData(esData, version);
        attach(box);
    }

    public void attach( EsdsBox esdsBox )
    throws DataIOException
    {
        // Sets entryBox through onBoxParsed, then adds the box as a child and re-initialises it
        // with this entry as parent.
        onBoxParsed(esdsBox);
        addBox(esdsBox);
        esdsBox.init(this, esdsBox.getType(), esdsBox.getData());
    }

    public void setSampleData( ByteSource buf )
    throws Mp4FormatException
    {
        entryBox.setFromBuffer(buf);
    }

    public void setDimensions( int width, int height )
    {
        this.width = width;
        this.height = height;
    }

    public String toString()
    {
        return new StringBuffer()
            .append("VisualSampleEntry: DataReferenceIndex: ")
            .append(dataReferenceIndex)
            .append(super.toString())
            .toString();
    }

    public void write( RandomAccessFile out )
    throws IOException, DataIOException
    {
        writeHeader(out);

        out.writeShort(0);          // reserved
        out.writeShort(0);          // reserved
        out.writeShort(0);          // reserved

        // Converts the zero-based index back to the 1-based file value.
        out.writeShort(dataReferenceIndex + 1);

        out.writeShort(0);          // predefined
        out.writeShort(0);          // reserved

        // Three zero ints make the 12 pre-defined bytes that readBoxes skips.
        out.writeInt(0);            // predefined
        out.writeInt(0);            // predefined
        out.writeInt(0);            // predefined

        out.writeShort(width);
        out.writeShort(height);

        out.writeInt(horizontalResolution);
        out.writeInt(verticalResolution);

        // After these reserved bytes, the frame count is always written as 1, because readBoxes
        // discards the value it reads.
        out.writeInt(0);            // reserved

        // frame count
        out.writeShort(1);

        out.write(compressorName);

        out.writeShort(depth);

        // predefined
        out.writeShort(-1);

        // Only the EsdsBox follows the prefix, so write requires one to be attached.
        entryBox.write(out);
    }
}
