/*
 * Base class for nodes in a tree of size-prefixed boxes. init sets the parent link, the type and
 * an optional 16-byte uuid extension. getSize adds the header fields to getPayloadSize, and
 * writeHeader emits the size, the type, an optional 64-bit size and the uuid, in that order.
 * Subclasses supply readBoxes and write.
 */
package unnamed;

import java.io.DataInput;
import java.io.IOException;
import java.io.RandomAccessFile;

public abstract class AbstractBox implements Box {
  private Box parent;
  private String type;
  private byte[] uuidValue;

  /**
   * An empty array returns "" here, so the length - 1 argument passed to StringCodec.decode is
   * never negative.
   */
  public static String decodeString(byte[] bytes) {
    if (bytes.length == 0) {
      return "";
    }
    return StringCodec.decode(bytes, 0, bytes.length - 1);
  }

  public byte[] getData() {
    return uuidValue;
  }

  public Box getParent() {
    return parent;
  }

  /**
   * Always returns 16 bytes. A 5-byte encoding fills the first 5 slots and leaves 11 zeros, and a
   * longer encoding is cut to its first 16 bytes.
   */
  final public static byte[] toUuidBytes(String str) {
    byte[] buf = StringCodec.encode(str);
    int toCopy = 16;
    if (buf.length < 16) {
      toCopy = buf.length;
    }
    
    byte[] result = new byte[16];
    System.arraycopy(buf, 0, result, 0, toCopy);

    return result;
  }

  /**
   * A non-null uuid must be exactly 16 bytes, the length that getSize counts and writeHeader
   * writes for a uuid type.
   */
  public void init(Box parent, String type, byte[] uuidValue) throws DataIOException {
    if (uuidValue != null && uuidValue.length != 16) {
      throw new DataIOException();
    }
    this.parent = parent;
    this.type = type;
    this.uuidValue = uuidValue;
  }

  public long getPayloadSize() {
    return 0;
  }
  
  /**
   * Example: a payload of 100 gives 100 + 4 + 4 = 108, or 124 when the type is uuid.
   */
  public long getSize() {
    long size = getPayloadSize() + 4;
    if (type.equals("uuid")) {
      size += 16;
    }
    size += 4;
    // sizes beyond 32 bits need the extended 64-bit size field
    if (size > 4294967295L) {
      size += 8;
    }
    
    return size;
  }

  public abstract long readBoxes(DataInput dataInput, long offset, long size) throws IOException, DataIOException;

  public String getType() {
    return type;
  }

  public abstract void write(RandomAccessFile file) throws IOException, DataIOException;

  /**
   * Above the 32-bit limit the size field holds 1, and the real size follows the type as a long;
   * getSize has already counted those 8 bytes.
   */
  public void writeHeader(RandomAccessFile stream) throws IOException {
    long size = getSize();
    if (size > 4294967295L) {
      stream.writeInt(1);
    } else {
      stream.writeInt((int) size);
    }
    stream.writeBytes(type);
    if (size > 4294967295L) {
      stream.writeLong(size);
    }
    if (type.equals("uuid")) {
      stream.write(uuidValue);
    }
  }

  public AbstractBox() {
  }
}
