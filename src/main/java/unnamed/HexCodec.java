/*
 * Converts byte arrays to uppercase hex strings and back, using two lookup tables built once in
 * the static block. encodeHex emits two characters per byte. decodeHex accepts either letter case,
 * and returns null rather than throwing on null, odd-length or non-hex input.
 */
package unnamed;

/**
 *  Static utility class for string hex encoding/decoding
 */
public final class HexCodec
{
    /**
     * Has one entry per possible char value, so any char can index it directly. 0xFF marks a
     * non-hex char and reads back as -1, because byte is signed.
     */
    private static final byte[] hexDecodeTable = new byte[Character.MAX_VALUE + 1];
    private static final char[] hexDigitTable = new char[16];

    static
    {
        for (int i = 0; i < hexDecodeTable.length; i += 1)
        {
            hexDecodeTable[i] = (byte)0xFF;
        }

        // Digits map to 0..9, and letters in either case map to 10..15, so 'b' and 'B' both decode
        // to 11.
        for (int i = '9'; i >= '0'; i -= 1)
        {
            hexDecodeTable[i] = (byte)(i - '0');
        }

        for (int i = 'F'; i >= 'A'; i -= 1)
        {
            hexDecodeTable[i] = (byte)(i - 'A' + 10);
        }

        for (int i = 'f'; i >= 'a'; i -= 1)
        {
            hexDecodeTable[i] = (byte)(i - 'a' + 10);
        }

        for (int i = 0; i < 10; i += 1)
        {
            hexDigitTable[i] = (char)('0' + (char)i);
        }

        for (int i = 10; i <= 15; i += 1)
        {
            // Indexes 10..15 hold 'A'..'F', so encoding always produces uppercase.
            hexDigitTable[i] = (char)('A' + (char)(i - 10));
        }
    }

    public static String encodeHex(byte[] bytes)
    {
        if (bytes == null)
        {
            return null;
        }
        int length = bytes.length;
        char[] hex = new char[length * 2];
        for (int i = 0; i < length; i += 1)
        {
            int value = bytes[i];
            // Turns the signed byte into the range 0..255 so that the shift picks the high nibble:
            // byte -1 becomes 255 and encodes as "FF".
            if (value < 0)
            {
                value += 256;
            }
            hex[i * 2] = hexDigitTable[value >> 4];
            hex[i * 2 + 1] = hexDigitTable[value & 0x0000000F];
        }
        return new String(hex);
    }

    public static byte[] decodeHex(String hex)
    {
        if (hex == null)
        {
            return null;
        }

        int hexLength = hex.length();

        if (hexLength % 2 != 0)
        {
            return null;
        }

        char[] hexChars = hex.toCharArray();
        byte[] bytes = new byte[hexLength / 2];

        for (int i = 0; i < hexLength / 2; i += 1)
        {
            int byteValue;

            // The table entry is a byte, so 0xFF sign-extends to -1 here; that is the
            // invalid-digit test.
            byteValue = hexDecodeTable[hexChars[i * 2]];

            if (byteValue == -1)
            {
                return null;
            }

            // The first digit fills the upper nibble: "3A" gives 3<<4 | 10 = 58.
            byteValue <<= 4;

            byte digitValue = hexDecodeTable[hexChars[i * 2 + 1]];

            if (digitValue == -1)
            {
                return null;
            }

            byteValue |= (int)digitValue;

            bytes[i] = (byte)byteValue;
        }

        return bytes;
    }
}
