/*
 * Converts byte arrays to Base64 text and back, using the standard alphabet with '+' and '/' and
 * '=' padding. Both directions rely on lookup tables that the static initializer fills when the
 * class loads. encode breaks its output into lines of 19 quartets (76 characters) and ends every
 * line, including the last, with '\n'. decode first strips spaces, tabs, CR and LF, then checks
 * padding and leftover bits. It returns null for malformed input instead of throwing.
 */
package unnamed;

public final class Base64
{
  /**
   * Maps a character code to its 6-bit value, with -1 for codes outside the alphabet; it has 255
   * entries, so isBase64Char bounds-checks before indexing.
   */
  private static final byte[] decodeTable;
  private static final char[] encodeTable;

  public Base64()
  {
  }

  public static boolean isWhiteSpace(char c)
  {
    return c == ' ' || c == '\r' || c == '\n' || c == '\t';
  }

  public static boolean isPadding(char c)
  {
    return c == '=';
  }

  public static boolean isBase64Char(char c)
  {
    // The length check keeps characters above 254 from indexing past the table; '=' maps to -1, so
    // padding is not counted as a Base64 character.
    return c < decodeTable.length && decodeTable[c] != -1;
  }

  public static String encode(byte[] binaryData)
  {
    if (binaryData == null)
    {
      return null;
    }
    // Worked sizes: 1 byte is 8 bits, giving 0 triplets, 1 quartet and 1 line, so the buffer holds
    // 4 + 1 chars ("XX==\n"); 3 bytes give 1 triplet and the same 5-char buffer.
    int lengthDataBits = binaryData.length * 8;
    if (lengthDataBits == 0)
    {
      return "";
    }

    int fewerThan24bits = lengthDataBits % 24;
    int numberTriplets = lengthDataBits / 24;
    int numberQuartet = fewerThan24bits != 0 ? numberTriplets + 1 : numberTriplets;
    // Ceiling of quartets / 19, for example 19 quartets make 1 line and 20 make 2; each line
    // reserves one slot for its newline.
    int numberLines = (numberQuartet - 1) / 19 + 1;
    char[] encodedData = null;

    encodedData = new char[numberQuartet * 4 + numberLines];

    byte k = 0;
    byte l = 0;
    byte b1 = 0;
    byte b2 = 0;
    byte b3 = 0;

    int encodedIndex = 0;
    int dataIndex = 0;
    int tripletIndex = 0;

    // full lines of 19 quartets, each followed by a newline
    for (int lineIndex = 0; lineIndex < numberLines - 1; ++lineIndex)
    {
      // tripletIndex keeps counting across these full lines, so the loop below continues with the
      // triplets left for the last line.
      for (int quartetIndex = 0; quartetIndex < 19; ++quartetIndex)
      {
        b1 = binaryData[dataIndex++];
        b2 = binaryData[dataIndex++];
        b3 = binaryData[dataIndex++];
        l = (byte)(b2 & 15);
        k = (byte)(b1 & 3);
        // A right shift sign-extends negative bytes, and the XOR clears the copied sign bits; for
        // 0xFF, -1 >> 2 stays -1, and XOR 192 then narrows to 63, a valid table index.
        byte b4 = (b1 & -128) == 0 ? (byte)(b1 >> 2) : (byte)(b1 >> 2 ^ 192);
        byte b5 = (b2 & -128) == 0 ? (byte)(b2 >> 4) : (byte)(b2 >> 4 ^ 240);
        byte b6 = (b3 & -128) == 0 ? (byte)(b3 >> 6) : (byte)(b3 >> 6 ^ 252);
        encodedData[encodedIndex++] = encodeTable[b4];
        // The second sextet joins b1's low 2 bits (k) as its high bits with b2's high 4 bits.
        encodedData[encodedIndex++] = encodeTable[b5 | k << 4];
        // The third sextet joins b2's low 4 bits (l) with b3's top 2 bits; the fourth below is
        // b3's low 6 bits.
        encodedData[encodedIndex++] = encodeTable[l << 2 | b6];
        encodedData[encodedIndex++] = encodeTable[b3 & 63];
        tripletIndex++;
      }

      // Code 10 is '\n', ending each full 76-character line.
      encodedData[encodedIndex++] = 10;
    }

    // Encodes the triplets left for the final line, at most 19, without newlines between them.
    for (; tripletIndex < numberTriplets; ++tripletIndex)
    {
      b1 = binaryData[dataIndex++];
      b2 = binaryData[dataIndex++];
      b3 = binaryData[dataIndex++];
      l = (byte)(b2 & 15);
      k = (byte)(b1 & 3);
      byte b4 = (b1 & -128) == 0 ? (byte)(b1 >> 2) : (byte)(b1 >> 2 ^ 192);
      byte b5 = (b2 & -128) == 0 ? (byte)(b2 >> 4) : (byte)(b2 >> 4 ^ 240);
      byte b6 = (b3 & -128) == 0 ? (byte)(b3 >> 6) : (byte)(b3 >> 6 ^ 252);
      encodedData[encodedIndex++] = encodeTable[b4];
      encodedData[encodedIndex++] = encodeTable[b5 | k << 4];
      encodedData[encodedIndex++] = encodeTable[l << 2 | b6];
      encodedData[encodedIndex++] = encodeTable[b3 & 63];
    }

    byte b7;
    // One leftover byte yields two sextets and two '=' (code 61); two leftover bytes yield three
    // sextets and one '='; with no leftover nothing is added.
    if (fewerThan24bits == 8)
    {
      b1 = binaryData[dataIndex];
      k = (byte)(b1 & 3);
      b7 = (b1 & -128) == 0 ? (byte)(b1 >> 2) : (byte)(b1 >> 2 ^ 192);
      encodedData[encodedIndex++] = encodeTable[b7];
      encodedData[encodedIndex++] = encodeTable[k << 4];
      encodedData[encodedIndex++] = 61;
      encodedData[encodedIndex++] = 61;
    }
    else if (fewerThan24bits == 16)
    {
      b1 = binaryData[dataIndex];
      b2 = binaryData[dataIndex + 1];
      l = (byte)(b2 & 15);
      k = (byte)(b1 & 3);
      b7 = (b1 & -128) == 0 ? (byte)(b1 >> 2) : (byte)(b1 >> 2 ^ 192);
      byte b4 = (b2 & -128) == 0 ? (byte)(b2 >> 4) : (byte)(b2 >> 4 ^ 240);
      encodedData[encodedIndex++] = encodeTable[b7];
      encodedData[encodedIndex++] = encodeTable[b4 | k << 4];
      encodedData[encodedIndex++] = encodeTable[l << 2];
      encodedData[encodedIndex++] = '=';
    }

    // Ends the final line; the buffer's numberLines term reserved exactly this slot.
    encodedData[encodedIndex] = '\n';
    return new String(encodedData);
  }

  public static byte[] decode(String encoded)
  {
    if (encoded == null)
    {
      return null;
    }
    char[] base64Data = encoded.toCharArray();
    // Whitespace is compacted to the front of the array in place, so only the first len characters
    // are read from here on.
    int len = removeWhiteSpace(base64Data);
    if (len % 4 != 0)
    {
      return null;
    }
    int numberQuadruple = len / 4;
    if (numberQuadruple == 0)
    {
      // Empty or all-whitespace input decodes to an empty array, not null.
      return new byte[0];
    }
    byte[] decodedData = null;
    byte b1 = 0;
    byte b2 = 0;
    byte b3 = 0;
    byte b4 = 0;
    char d1 = 0;
    char d2 = 0;
    char d3 = 0;
    char d4 = 0;
    int j;
    int encodedIndex = 0;
    j = 0;
    decodedData = new byte[numberQuadruple * 3];
    // Every quadruple except the last must be four alphabet characters; any '=' or foreign
    // character here makes the whole result null.
    for (int i = 0; i < numberQuadruple - 1; ++i)
    {
      d1 = base64Data[j++];
      d2 = base64Data[j++];
      d3 = base64Data[j++];
      d4 = base64Data[j++];
      if (!isBase64Char(d1) || !isBase64Char(d2) || !isBase64Char(d3) || !isBase64Char(d4))
      {
        return null;
      }
      b1 = decodeTable[d1];
      b2 = decodeTable[d2];
      b3 = decodeTable[d3];
      b4 = decodeTable[d4];
      decodedData[encodedIndex++] = (byte)((b1 << 2) | (b2 >> 4));
      // b3 >> 2 & 15 takes b3's top 4 of 6 bits as the low nibble; b2's low 4 bits form the high
      // nibble.
      decodedData[encodedIndex++] = (byte)(((b2 & 15) << 4) | (b3 >> 2 & 15));
      decodedData[encodedIndex++] = (byte)((b3 << 6) | b4);
    }

    // The last quadruple decides the output length: four characters give 3 bytes, "xx==" gives 1
    // and "xxx=" gives 2.
    d1 = base64Data[j++];
    d2 = base64Data[j++];
    if (isBase64Char(d1) && isBase64Char(d2))
    {
      b1 = decodeTable[d1];
      b2 = decodeTable[d2];
      d3 = base64Data[j++];
      d4 = base64Data[j++];
      byte[] tmp;
      if (isBase64Char(d3) && isBase64Char(d4))
      {
        b3 = decodeTable[d3];
        b4 = decodeTable[d4];
        decodedData[encodedIndex++] = (byte)((b1 << 2) | (b2 >> 4));
        decodedData[encodedIndex++] = (byte)(((b2 & 15) << 4) | (b3 >> 2 & 15));
        decodedData[encodedIndex++] = (byte)((b3 << 6) | b4);
      }
      else if (isPadding(d3) && isPadding(d4))
      {
        // In "xx==" only b2's top 2 bits are used, so its low 4 bits must be zero or the input is
        // rejected.
        if ((b2 & 15) != 0)
        {
          return null;
        }
        tmp = new byte[(numberQuadruple - 1) * 3 + 1];
        System.arraycopy(decodedData, 0, tmp, 0, (numberQuadruple - 1) * 3);
        tmp[encodedIndex] = (byte)((b1 << 2) | (b2 >> 4));
        return tmp;
      }
      else
      {
        // Rejected unless the third character is in the alphabet and the fourth is '='.
        if (isPadding(d3) || !isPadding(d4) || !isBase64Char(d3))
        {
          return null;
        }
        b3 = decodeTable[d3];
        // In "xxx=" b3's low 2 bits carry no data and must be zero.
        if ((b3 & 3) != 0)
        {
          return null;
        }
        tmp = new byte[(numberQuadruple - 1) * 3 + 2];
        System.arraycopy(decodedData, 0, tmp, 0, (numberQuadruple - 1) * 3);
        tmp[encodedIndex++] = (byte)((b1 << 2) | (b2 >> 4));
        tmp[encodedIndex] = (byte)(((b2 & 15) << 4) | (b3 >> 2 & 15));
        return tmp;
      }

      return decodedData;
    }
    else
    {
      return null;
    }
  }

  /**
   * Returns the count of kept characters; slots from that count onward keep their old contents,
   * and null input gives 0.
   */
  public static int removeWhiteSpace(char[] data)
  {
    if (data == null)
    {
      return 0;
    }
    int newSize = 0;
    int len = data.length;

    for (int i = 0; i < len; ++i)
    {
      if (!isWhiteSpace(data[i]))
      {
        data[newSize++] = data[i];
      }
    }

    return newSize;
  }

  static
  {
    // Every code starts as -1 (invalid) before the alphabet ranges overwrite their slots.
    decodeTable = new byte[255];

    int iCount;
    for (iCount = 0; iCount < 255; ++iCount)
    {
      decodeTable[iCount] = -1;
    }

    // Codes 65..90 ('A'..'Z') get 0..25, 97..122 get 26..51, 48..57 get 52..61, and codes 43 and
    // 47 ('+', '/') get 62 and 63.
    for (iCount = 90; iCount >= 65; --iCount)
    {
      decodeTable[iCount] = (byte)(iCount - 65);
    }

    for (iCount = 122; iCount >= 97; --iCount)
    {
      decodeTable[iCount] = (byte)(26 + iCount - 97);
    }

    for (iCount = 57; iCount >= 48; --iCount)
    {
      decodeTable[iCount] = (byte)(52 + iCount - 48);
    }

    decodeTable[43] = 62;
    decodeTable[47] = 63;

    // Inverse of decodeTable, mapping each 6-bit value 0..63 back to its character.
    encodeTable = new char[64];

    for (iCount = 0; iCount <= 25; ++iCount)
    {
      encodeTable[iCount] = (char)(65 + iCount);
    }

    for (iCount = 26; iCount <= 51; ++iCount)
    {
      encodeTable[iCount] = (char)(97 + (iCount - 26));
    }

    for (iCount = 52; iCount <= 61; ++iCount)
    {
      encodeTable[iCount] = (char)(48 + (iCount - 52));
    }

    encodeTable[62] = '+';
    encodeTable[63] = '/';
  }
}
