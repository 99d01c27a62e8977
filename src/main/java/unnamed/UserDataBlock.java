/*
 * Collects the bytes that follow a 0x000001b2 start code up to the next 0x000001 prefix, and
 * writes them back after that code.
 */
package unnamed;

import java.util.Vector;

public class UserDataBlock
{
    private int     dataLength;
    private byte[]  data;

    public UserDataBlock( BitBuffer buf )
    {
        this.parse(buf);
    }

    public void parse( BitBuffer buf )
    {
        buf.alignToByte();

        // On any other code the 32 bits are pushed back and the block stays empty, so write and
        // getSize produce nothing.
        if (buf.readBits(32) != 0x000001b2)
        {
            buf.skipBits(-32);
            return;
        }

        Vector userData = new Vector();

        // collect bytes up to the next start code prefix
        while (buf.readBits(24) != 0x000001)
        {
            // The 24-bit peek is undone so that only one byte is consumed per pass.
            buf.skipBits(-24);
            userData.addElement(new Byte((byte) buf.readBits(8)));
        }

        // Rewinds the matching peek so the next reader sees the prefix.
        buf.skipBits(-24);

        dataLength = userData.size();
        data = new byte[dataLength];
        for (int i = 0; i < dataLength; i++)
            data[i] = ((Byte) userData.elementAt(i)).byteValue();

        userData.removeAllElements();

        userData = null;
    }

    public void write( BitBuffer buf )
    {
        if (dataLength <= 0)
            return;

        buf.alignToByte();
        buf.writeUnsignedBits(0x000001b2, 32);

        for (int i = 0; i < dataLength; i++)
            buf.writeUnsignedBits(data[i], 8);
    }

    public int getSize()
    {
        if (dataLength <= 0)
            return 0;
        return 4 + dataLength;
    }
}
