/*
 * Carries SDP text as the payload of an "sdp " box, encoded with StringCodec when it is
 * constructed and decoded for getText and toString. getPayloadSize, getText and write all use the
 * stored bytes, so either the string constructor or readBoxes must have filled them first.
 */
package unnamed;

import java.io.ByteArrayOutputStream;
import java.io.DataInput;
import java.io.IOException;
import java.io.RandomAccessFile;

public class SdpMediaDescription extends AbstractBox
{
    private byte[] sdpBytes;

    public SdpMediaDescription()
            throws DataIOException
    {
        super();

        init(null, "sdp ", null);
    }

    public SdpMediaDescription(String sdp)
            throws DataIOException
    {
        super();

        init(null, "sdp ", null);
        sdpBytes = StringCodec.encode(sdp);
    }

    public String getText()
    {
        return StringCodec.decode(sdpBytes, 0, sdpBytes.length);
    }

    public long getPayloadSize()
    {
        return super.getPayloadSize() + sdpBytes.length;
    }

    public long readBoxes(DataInput dataInput, long payloadSize, long length)
            throws IOException, DataIOException
    {
        // The length must fit a Java byte array; a negative or larger length throws before any
        // read.
        if (length < 0 || length > Integer.MAX_VALUE)
        {
            throw new IOException("Invalid sdp box length " + length);
        }

        // read in pieces so a truncated box fails before its full size is allocated
        ByteArrayOutputStream collected = new ByteArrayOutputStream();
        // Example: length 20000 reads 8192, 8192 and then 3616 bytes; length 0 makes a zero-sized
        // buffer, skips the loop and leaves sdpBytes empty.
        byte[] chunk = new byte[(int) Math.min(length, 8192L)];
        long remaining = length;
        while (remaining > 0)
        {
            int n = (int) Math.min(remaining, (long) chunk.length);
            dataInput.readFully(chunk, 0, n);
            collected.write(chunk, 0, n);
            remaining -= n;
        }
        sdpBytes = collected.toByteArray();

        // Reports the whole box length as consumed.
        return length;
    }

    public String toString()
    {
        return "SDP Media Description: " + getText();
    }

    public void write(RandomAccessFile output)
            throws IOException, DataIOException
    {
        writeHeader(output);

        // Writes the stored bytes straight after the header, the same count that getPayloadSize
        // adds.
        output.write(sdpBytes, 0, sdpBytes.length);
    }
}
