/*
 * The 'ftyp' box holds a major brand, a minor version and a list of 4-byte compatible brands.
 * readBoxes parses them, write emits header then brands, and getPayloadSize counts the same bytes.
 */
package unnamed;

import java.io.DataInput;
import java.io.IOException;
import java.io.RandomAccessFile;

public class FileTypeBox extends AbstractBox
{
  public String majorBrand;
  public int minorVersion;
  public String[] compatibleBrands;

  public FileTypeBox() throws DataIOException
  {
    init(null, "ftyp", null);
  }

  // An 'mp4<version>' file, also compatible with 'isom'.
  public FileTypeBox(int version) throws DataIOException
  {
    this();
    majorBrand = "mp4" + version;
    compatibleBrands = new String[] { majorBrand, "isom" };
  }

  public long getPayloadSize()
  {
    // Needs compatibleBrands set, by readBoxes or the version constructor. E.g. version 2 gives
    // {"mp42","isom"}, adding 8 + 8 = 16.
    return super.getPayloadSize() + 8 + 4 * compatibleBrands.length;
  }

  public long readBoxes(DataInput in, long offset, long size) throws IOException, DataIOException
  {
    if (size < 8)
    {
      throw new DataIOException();
    }
    majorBrand = readBrand(in);
    minorVersion = in.readInt();
    // Brands fill whole 4-byte slots, e.g. size 16 gives 2; with size 18 the 2 extra bytes are not
    // counted.
    compatibleBrands = new String[(int) ((size - 8) / 4)];
    for (int i = 0; i < compatibleBrands.length; i++)
    {
      compatibleBrands[i] = readBrand(in);
    }
    return 8 + 4 * compatibleBrands.length;
  }

  private static String readBrand(DataInput in) throws IOException
  {
    byte[] b = new byte[4];
    in.readFully(b);
    return new String(b, "8859_1");
  }

  public String toString()
  {
    return new StringBuffer("FileType ").append(majorBrand).append(" ").append(minorVersion).toString();
  }

  public void write(RandomAccessFile out) throws IOException, DataIOException
  {
    writeHeader(out);
    // writeBytes writes each char's low byte, matching the ISO-8859-1 read.
    out.writeBytes(majorBrand);
    out.writeInt(minorVersion);
    for (int i = 0; i < compatibleBrands.length; i++)
    {
      out.writeBytes(compatibleBrands[i]);
    }
  }
}
