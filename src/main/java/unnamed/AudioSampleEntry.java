/*
 * Represents an "mp4a" audio sample entry: 28 bytes of fixed fields followed by an esds child box
 * that holds the decoder data used by getEntryData, getSampleData and setSampleData. readBoxes
 * fills the entry from a file, while load or attach fill it in memory; both routes pass the child
 * through onBoxParsed, which sets entryBox. write emits the fixed fields and then the child, and
 * it takes the sample rate from an ancestor box.
 */
package unnamed;

import java.io.DataInput;
import java.io.IOException;
import java.io.RandomAccessFile;

public class AudioSampleEntry
extends ContainerBox
implements SampleEntryContent
{
    /**
     * Zero-based: readBoxes subtracts one from the stored value and rejects a stored 0, and write
     * adds the one back.
     */
    public short dataReferenceIndex;
    private EsdsBox entryBox;

    public AudioSampleEntry()
    throws DataIOException
    {
        super.init(null, "mp4a", null);
    }

    public byte[] getEntryData()
    {
        // Returns null until an esds child has been parsed or attached.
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
        // Any child other than an esds box fails parsing, and the last esds box seen becomes
        // entryBox.
        if (b instanceof EsdsBox)
            entryBox = (EsdsBox)b;
        else
            throw new DataIOException();
    }

    public long getPayloadSize()
    {
        // The 28 bytes are the fixed fields that readBoxes skips and write emits before the child
        // box.
        return super.getPayloadSize() + 6 + 2 + 8 + 2 + 2 + 4 + 4;
    }

    //===========================================================
    //                       DataIO methods
    //-----------------------------------------------------------
    public long readBoxes( DataInput in, long fileOffset, long size )
    throws IOException, DataIOException
    {
        long bytesLeft = size;

        if (bytesLeft < 6 + 2 + 8 + 2 + 2 + 4 + 4)
            throw new IOException();

        // Reserved
        in.readShort();
        in.readShort();
        in.readShort();

        dataReferenceIndex = (short) (in.readShort() - 1);
        if (dataReferenceIndex < 0)
            throw new DataIOException();

        // reserved
        in.readInt();
        in.readInt();

        // The values read here are discarded. write instead emits a fixed channel count and sample
        // size, plus a rate from the media header.
        in.readInt(); // channel count, sample size
        in.readInt(); // packet size
        in.readInt(); // sample rate

        bytesLeft -= 6 + 2 + 8 + 2 + 2 + 4 + 4;
        // Children begin 28 bytes into the payload, and they must consume every remaining byte or
        // the check below throws.
        bytesLeft -= super.readBoxes(in, fileOffset + 6 + 2 + 8 + 2 + 2 + 4 + 4, bytesLeft);

        if (bytesLeft != 0)
            throw new IOException();

        return size;
    }

    public void load( short dataRefIndex, byte[] data, int version )
    throws DataIOException
    {
        dataReferenceIndex = dataRefIndex;

        EsdsBox box = new EsdsBox();
        box.setData(data, version);
        attach(box);
    }

    public void attach( EsdsBox esdsBox )
    throws DataIOException
    {
        // onBoxParsed runs first, so a non-esds box is rejected before addBox adds it.
        onBoxParsed(esdsBox);
        addBox(esdsBox);
        esdsBox.init(this, esdsBox.getType(), esdsBox.getData());
    }

    public void setSampleData( ByteSource buf )
    throws Mp4FormatException
    {
        entryBox.setFromBuffer(buf);
    }

    public String toString()
    {
        return new StringBuffer()
            .append("AudioSampleEntry: DataReferenceIndex: ")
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

        out.writeShort(dataReferenceIndex + 1);

        out.writeInt(0);            // reserved
        out.writeInt(0);            // reserved

        out.writeShort(0x2);        // channel count
        out.writeShort(0x10);       // sample size

        out.writeInt(0);            // packet size

        // sample rate, taken from the enclosing media box
        out.writeShort((short) ((MediaInfoBox) getParent().getParent().getParent().getParent()).mediaHeader.timescale);
        // This is the lower half of a 16.16 sample rate. The timescale above fills the upper 16
        // bits, so 44100 becomes the bytes AC 44 00 00.
        out.writeShort(0);

        entryBox.write(out);
    }
}
