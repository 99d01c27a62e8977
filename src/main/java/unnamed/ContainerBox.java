/*
 * Holds an ordered list of child boxes and parses them from a DataInput. readBoxes calls readBox
 * until the payload is used up, and readBox decodes each header and hands the payload to
 * readBoxPayload. readBoxPayload picks a class from the static boxTypes table, creates and
 * initializes the child, lets it read its own payload and skips what it leaves. Writing emits this
 * header and then each child in order, with the size summed from the children.
 */
package unnamed;

import java.io.DataInput;
import java.io.EOFException;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

public class ContainerBox extends AbstractBox {
  /**
   * Children in file order; readBoxes appends to this list, and write and getPayloadSize walk it
   * in the same order.
   */
  private final Vector boxes;

  public void addBox(Box box) {
    boxes.addElement(box);
  }

  public Box getBox(int index) {
    return (Box) boxes.elementAt(index);
  }

  public Enumeration getBoxes() {
    return boxes.elements();
  }

  public int getBoxCount() {
    return boxes.size();
  }

  /**
   * Builds the boxTypes lookup key. This is the plain type, or, for a uuid type with extension
   * bytes, the type, a colon and those bytes as a String in the platform charset.
   */
  private static final String typeKey(String type, byte[] uuidBytes) {
    if (uuidBytes == null || !type.equals("uuid")) {
      return type;
    }
    return new StringBuffer(String.valueOf(type)).append(":").append(new String(uuidBytes)).toString();
  }

  /**
   * Empty here; readBoxPayload calls it once per child, after the child has read its payload and
   * its leftover bytes have been skipped.
   */
  public void onBoxParsed(Box box) throws DataIOException {
  }

  /**
   * Compares the first four bytes with the first four characters one by one, so both need at least
   * four elements or an index exception is thrown.
   */
  public static boolean matchesType(byte[] bytes, String type) {
    if (bytes[0] != type.charAt(0)) {
      return false;
    }
    if (bytes[1] != type.charAt(1)) {
      return false;
    }
    if (bytes[2] != type.charAt(2)) {
      return false;
    }
    if (bytes[3] != type.charAt(3)) {
      return false;
    }
    return true;
  }

  /**
   * Sums the full sizes of all children, headers included, so nested containers add up recursively
   * through getSize.
   */
  public long getPayloadSize() {
    long size = 0;
    Enumeration enm = getBoxes();
    while (enm.hasMoreElements()) {
      Box b = (Box) enm.nextElement();
      size += b.getSize();
    }
    return size;
  }

  /**
   * Example: a payload of 24 holding children of 8 and 16 bytes leaves 16, then 0. A zero return
   * from readBox, which means the input ended before a header, raises DataIOException. So does a
   * child running past the payload and leaving remaining negative. On success the bytes consumed
   * equal payloadSize, which is returned.
   */
  public long readBoxes(DataInput dataInput, long position, long payloadSize) throws IOException, DataIOException {
    long total = payloadSize;

    long remaining = payloadSize;
    long offset = position;

    Box[] boxArr = new Box[1];
    long size = 0;

    while (remaining > 0) {
      size = readBox(dataInput, offset, boxArr);
      if (size == 0) {
        throw new DataIOException();
      }
      remaining -= size;
      offset += size;
      boxes.addElement(boxArr[0]);
    }

    if (remaining < 0) {
      throw new DataIOException();
    }

    return total;
  }

  /**
   * Header bytes are counted as they are read: 4 for the size and 4 for the type, 8 more for a
   * 64-bit size and 16 more for a uuid extension. A uuid box with a 64-bit size therefore has a
   * 32-byte header. Only the end of input at the first size field yields 0, and a declared size of
   * 0 is rejected. The return equals the declared size, since readBoxPayload returns size -
   * headerSize.
   */
  public long readBox(DataInput input, long position, Box[] boxArr) throws IOException, DataIOException {
    int headerSize = 0;
    headerSize += 4;
    long size;
    try {
      // Masked to an unsigned value so sizes above 2^31 - 1 stay positive.
      size = input.readInt() & 0xFFFFFFFFL;
    } catch (EOFException ex) {
      return 0;
    }
    if (size == 0) {
      throw new DataIOException();
    }
    byte[] nameBuf = new byte[4];
    headerSize += 4;
    input.readFully(nameBuf);
    // a size of 1 means a 64-bit size follows the type
    if (size == 1) {
      headerSize += 8;
      size = input.readLong();
    }
    byte[] ext = null;
    if (matchesType(nameBuf, "uuid")) {
      headerSize += 16;
      ext = new byte[16];
      input.readFully(ext);
    }
    // ISO-8859-1 maps each byte to one character, so the type keeps exactly four characters.
    String type = new String(nameBuf, "8859_1");
    return readBoxPayload(input, this, type, ext, size - headerSize, position + headerSize, boxArr) + headerSize;
  }

  /**
   * Example: a child typed "rtp " inside a container typed "hnti" is looked up as "rtp ", then as
   * "rtp -hnti". If the container's parent is not a RootBox, that parent's type is appended as
   * well. Inside a RootBox only the plain key is tried. No match, or a class that fails to
   * instantiate, yields an UnknownBox.
   */
  public long readBoxPayload(DataInput dataInput, Box parent, String type, byte[] ext, long payloadSize, long offset, Box[] boxArr) throws IOException, DataIOException {
    String lookupType = typeKey(type, ext);
    Class cls = null;
    Box ancestor = this;
    // fall back to keys qualified with the ancestor types, up to the root
    while (true) {
      cls = (Class) boxTypes.get(lookupType);
      if (cls != null) {
        break;
      }
      if (ancestor instanceof RootBox) {
        break;
      }
      // The suffix accumulates, so each step tries the previous key with one more ancestor type
      // appended.
      lookupType = new StringBuffer(String.valueOf(lookupType)).append("-").append(ancestor.getType()).toString();
      ancestor = ancestor.getParent();
    }
    if (cls == null) {
      boxArr[0] = new UnknownBox();
    } else {
      try {
        boxArr[0] = (Box) cls.newInstance();
      } catch (Exception err) {
        boxArr[0] = new UnknownBox();
      }

    }
    boxArr[0].init(parent, type, ext);
    long read = boxArr[0].readBoxes(dataInput, offset, payloadSize);
    // Skips what the child left unread. When read equals or exceeds payloadSize, skipFully gets
    // zero or less and skips nothing.
    skipFully(dataInput, payloadSize - read);
    onBoxParsed(boxArr[0]);
    // Returns the declared payload size rather than the child's count, so the caller always
    // advances by the size the header declared.
    return payloadSize;
  }

  /** skips count bytes, reading a byte where skipBytes makes no progress */
  static void skipFully(DataInput in, long count) throws IOException {
    // A count of zero or less returns at once. Large counts go to skipBytes in chunks of at most
    // Integer.MAX_VALUE, and readByte throws EOFException at end of input, so the loop cannot
    // spin.
    while (count > 0) {
      int n = in.skipBytes((int) Math.min(count, Integer.MAX_VALUE));
      if (n <= 0) {
        in.readByte();
        n = 1;
      }
      count -= n;
    }
  }

  public String toString() {
    return new StringBuffer("Container ").append(boxes.toString()).toString();
  }

  /**
   * The header's size comes from getSize, which already includes every child written after it.
   */
  public void write(RandomAccessFile writer) throws IOException, DataIOException {
    writeHeader(writer);
    Enumeration enm = getBoxes();
    while (enm.hasMoreElements()) {
      Box o = (Box) enm.nextElement();
      o.write(writer);
    }

  }
  /**
   * Maps a type key to the class that readBoxPayload instantiates. The key is plain, qualified by
   * ancestor types joined with "-", or a uuid key from typeKey.
   */
  private static final Hashtable boxTypes;

  public ContainerBox() {
    this.boxes = new Vector();
  }
  static {
    // Each class is loaded in its own try, so a class that cannot be found only leaves its key
    // unregistered. Several classes serve more than one key: TrackReferenceTypeBox serves five,
    // ChunkOffsetBox serves co64 and stco, and SkippedBox serves free and skip. Keys such as "rtp
    // -hnti" and "rtp -stsd" are reached only through the ancestor fallback in readBoxPayload.
    boxTypes = new Hashtable();
    Object o = null;
    try {
      Class cls = Class.forName("unnamed.DataEntryBox");
      boxTypes.put("alis", cls);
    } catch (Exception e) {
    }
    try {
      Class cls = Class.forName("unnamed.ChunkOffsetBox");
      boxTypes.put("co64", cls);
    } catch (Exception e) {
    }
    try {
      Class cls = Class.forName("unnamed.CopyrightBox");
      boxTypes.put("cprt", cls);
    } catch (Exception e) {
    }
    try {
      Class cls = Class.forName("unnamed.CompositionOffsetBox");
      boxTypes.put("ctts", cls);
    } catch (Exception e) {
    }
    try {
      Class cls = Class.forName("unnamed.TrackReferenceTypeBox");
      boxTypes.put("dpnd", cls);
    } catch (Exception e) {
    }
    try {
      Class cls = Class.forName("unnamed.DataInformationBox");
      boxTypes.put("dinf", cls);
    } catch (Exception e) {
    }
    try {
      Class cls = Class.forName("unnamed.DataReferenceBox");
      boxTypes.put("dref", cls);
    } catch (Exception e) {
    }
    try {
      Class cls = Class.forName("unnamed.EditBox");
      boxTypes.put("edts", cls);
    } catch (Exception e) {
    }
    try {
      Class cls = Class.forName("unnamed.EditListBox");
      boxTypes.put("elst", cls);
    } catch (Exception e) {
    }
    try {
      Class cls = Class.forName("unnamed.EsdsBox");
      boxTypes.put("esds", cls);
    } catch (Exception e) {
    }
    try {
      Class cls = Class.forName("unnamed.SkippedBox");
      boxTypes.put("free", cls);
    } catch (Exception e) {
    }
    try {
      Class cls = Class.forName("unnamed.FileTypeBox");
      boxTypes.put("ftyp", cls);
    } catch (Exception e) {
    }
    try {
      Class cls = Class.forName("unnamed.HandlerBox");
      boxTypes.put("hdlr", cls);
    } catch (Exception e) {
    }
    try {
      Class cls = Class.forName("unnamed.TrackReferenceTypeBox");
      boxTypes.put("hint", cls);
    } catch (Exception e) {
    }
    try {
      Class cls = Class.forName("unnamed.HintInformationBox");
      boxTypes.put("hnti", cls);
    } catch (Exception e) {
    }
    try {
      Class cls = Class.forName("unnamed.HintStats");
      boxTypes.put("hinf", cls);
    } catch (Exception e) {
    }
    try {
      Class cls = Class.forName("unnamed.MaxRateAtom");
      boxTypes.put("maxr", cls);
    } catch (Exception e) {
    }
    try {
      Class cls = Class.forName("unnamed.HintMediaHeader");
      boxTypes.put("hmhd", cls);
    } catch (Exception e) {
    }
    try {
      Class cls = Class.forName("unnamed.ElementBox");
      boxTypes.put("iodh", cls);
    } catch (Exception e) {
    }
    try {
      Class cls = Class.forName("unnamed.InitialObjectDescriptorBox");
      boxTypes.put("iods", cls);
    } catch (Exception e) {
    }
    try {
      Class cls = Class.forName("unnamed.TrackReferenceTypeBox");
      boxTypes.put("ipir", cls);
    } catch (Exception e) {
    }
    try {
      Class cls = Class.forName("unnamed.MediaDataBox");
      boxTypes.put("mdat", cls);
    } catch (Exception e) {
    }
    try {
      Class cls = Class.forName("unnamed.MediaInfoBox");
      boxTypes.put("mdia", cls);
    } catch (Exception e) {
    }
    try {
      Class cls = Class.forName("unnamed.MediaHeaderBox");
      boxTypes.put("mdhd", cls);
    } catch (Exception e) {
    }
    try {
      Class cls = Class.forName("unnamed.DataInfoBox");
      boxTypes.put("minf", cls);
    } catch (Exception e) {
    }
    try {
      Class cls = Class.forName("unnamed.BoxContainer");
      boxTypes.put("moov", cls);
    } catch (Exception e) {
    }
    try {
      Class cls = Class.forName("unnamed.AudioSampleEntry");
      boxTypes.put("mp4a", cls);
    } catch (Exception e) {
    }
    try {
      Class cls = Class.forName("unnamed.MpegSampleEntry");
      boxTypes.put("mp4s", cls);
    } catch (Exception e) {
    }
    try {
      Class cls = Class.forName("unnamed.VisualSampleEntry");
      boxTypes.put("mp4v", cls);
    } catch (Exception e) {
    }
    try {
      Class cls = Class.forName("unnamed.TrackReferenceTypeBox");
      boxTypes.put("mpod", cls);
    } catch (Exception e) {
    }
    try {
      Class cls = Class.forName("unnamed.MovieHeaderBox");
      boxTypes.put("mvhd", cls);
    } catch (Exception e) {
    }
    try {
      Class cls = Class.forName("unnamed.NullMediaHeaderBox");
      boxTypes.put("nmhd", cls);
    } catch (Exception e) {
    }
    try {
      Class cls = Class.forName("unnamed.SdpBox");
      boxTypes.put("rtp -hnti", cls);
    } catch (Exception e) {
    }
    try {
      Class cls = Class.forName("unnamed.RtpSampleEntryBox");
      boxTypes.put("rtp -stsd", cls);
    } catch (Exception e) {
    }
    try {
      Class cls = Class.forName("unnamed.SdpMediaDescription");
      boxTypes.put("sdp ", cls);
    } catch (Exception e) {
    }
    try {
      Class cls = Class.forName("unnamed.SkippedBox");
      boxTypes.put("skip", cls);
    } catch (Exception e) {
    }
    try {
      Class cls = Class.forName("unnamed.SampleDescBox");
      boxTypes.put("stbl", cls);
    } catch (Exception e) {
    }
    try {
      Class cls = Class.forName("unnamed.ChunkOffsetBox");
      boxTypes.put("stco", cls);
    } catch (Exception e) {
    }
    try {
      Class cls = Class.forName("unnamed.DegradationPriorityBox");
      boxTypes.put("stdp", cls);
    } catch (Exception e) {
    }
    try {
      Class cls = Class.forName("unnamed.SampleToChunkBox");
      boxTypes.put("stsc", cls);
    } catch (Exception e) {
    }
    try {
      Class cls = Class.forName("unnamed.ChunkTable");
      boxTypes.put("stsd", cls);
    } catch (Exception e) {
    }
    try {
      Class cls = Class.forName("unnamed.SampleSizeBox");
      boxTypes.put("stsz", cls);
    } catch (Exception e) {
    }
    try {
      Class cls = Class.forName("unnamed.ShadowSyncSampleBox");
      boxTypes.put("stsh", cls);
    } catch (Exception e) {
    }
    try {
      Class cls = Class.forName("unnamed.SoundMediaHeaderBox");
      boxTypes.put("smhd", cls);
    } catch (Exception e) {
    }
    try {
      Class cls = Class.forName("unnamed.SyncSampleBox");
      boxTypes.put("stss", cls);
    } catch (Exception e) {
    }
    try {
      Class cls = Class.forName("unnamed.TimeToSampleBox");
      boxTypes.put("stts", cls);
    } catch (Exception e) {
    }
    try {
      Class cls = Class.forName("unnamed.TrackReferenceTypeBox");
      boxTypes.put("sync", cls);
    } catch (Exception e) {
    }
    try {
      Class cls = Class.forName("unnamed.TrackHeaderBox");
      boxTypes.put("tkhd", cls);
    } catch (Exception e) {
    }
    try {
      Class cls = Class.forName("unnamed.TrackBox");
      boxTypes.put("trak", cls);
    } catch (Exception e) {
    }
    try {
      Class cls = Class.forName("unnamed.TrackReferenceBox");
      boxTypes.put("tref", cls);
    } catch (Exception e) {
    }
    try {
      Class cls = Class.forName("unnamed.UserDataBox");
      boxTypes.put("udta", cls);
    } catch (Exception e) {
    }
    try {
      Class cls = Class.forName("unnamed.DataEntryUrnBox");
      boxTypes.put("urn ", cls);
    } catch (Exception e) {
    }
    try {
      Class cls = Class.forName("unnamed.DataEntryUrlBox");
      boxTypes.put("url ", cls);
    } catch (Exception e) {
    }
    try {
      Class cls = Class.forName("unnamed.ThirdBox");
      // Matches a uuid box whose 16 extension bytes, read in the platform charset, equal this
      // 16-character text.
      boxTypes.put("uuid:AssemblyToolInfo", cls);
    } catch (Exception e) {
    }
    try {
      Class cls = Class.forName("unnamed.SampleSizeBox2");
      // Built with typeKey so the key has the same form readBoxPayload computes from the extension
      // bytes.
      boxTypes.put(typeKey("uuid", SampleSizeBox2.uuidValue2), cls);
    } catch (Exception e) {
    }
    try {
      Class cls = Class.forName("unnamed.VideoMediaHeaderBox");
      boxTypes.put("vmhd", cls);
    } catch (Exception e) {
    }

  }
}
