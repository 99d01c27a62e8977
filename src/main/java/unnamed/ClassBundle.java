/*
 * Parses a bundle from a BitBuffer: a 32-bit header, then a name and entry names as padded,
 * length-prefixed strings, then any remaining bytes as class data. Those bytes are turned into
 * classes through the shared ByteArrayClassLoader. The result is either one class named by the
 * bundle name or each .class entry of a zip archive, stored in classes by class name.
 */
package unnamed;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.PrintStream;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

public class ClassBundle {
  public int version;
  public boolean flagged;
  public int entryCount;
  public boolean compressed;
  public int format;
  public String name;
  public Vector entryNames;
  public byte[] data;
  public ByteArrayClassLoader loader;
  public Hashtable classes;
  
  public ClassBundle(ByteArrayClassLoader loader) {
    classes = new Hashtable();
    entryNames = new Vector();
    this.loader = loader;
  }

  /**
   * The header fields take 2 + 1 + 13 + 1 + 3 + 12 = 32 bits. iBuf is a one-slot counter that
   * readString lowers, so after the loop it holds the class data length. Data is read and defined
   * only when that length is nonzero.
   */
  public void read(BitBuffer stream, int byteCount) throws Mp4FormatException {
    version = stream.readBits(2);
    flagged = stream.readBoolean();
    entryCount = stream.readBits(13);
    compressed = stream.readBoolean();
    format = stream.readBits(3);
    stream.readBits(12);
    // bytes left after the 4-byte header
    int count = byteCount - 4;
    int[] iBuf = new int[1];
    iBuf[0] = count;

    name = readString(stream, iBuf);
    entryNames.removeAllElements();

    int i = 0;
    while (i < entryCount) {
      String entryName = readString(stream, iBuf);
      entryNames.addElement(entryName);
      ++i;
    }

    int remaining = iBuf[0];
    if (remaining != 0) {
      data = new byte[remaining];
      stream.readBytes(data, 0, remaining);
      defineClasses();
    }
  }

  /**
   * When the length exceeds the remaining bytes minus the 2-byte prefix, this returns null without
   * reading the text or lowering rem. Example: length 5 gives 7, one pad byte is read to reach 8,
   * and rem drops by 8.
   */
  public static String readString(BitBuffer stream, int[] rem) {
    int length = stream.readBits(16);
    if (length > rem[0] - 2) {
      return null;
    }

    String str = stream.readStringOfLength(length);
    // length prefix plus text, padded to a multiple of 4 bytes
    int totalBytes = length + 2;
    while ((totalBytes & 3) != 0) {
      stream.readSignedBits(8);
      ++totalBytes;
    }

    rem[0] -= totalBytes;
    return str;
  }

  /**
   * Compressed data is handled only for format 1, as a zip archive; other compressed formats
   * define nothing. Zip entries whose bytes fall short of their size, or that throw
   * NoClassDefFoundError, are left out, and an IOException stops the remaining entries.
   */
  public void defineClasses() {
    if (compressed) {
      if (format == 1) {
        Vector entries;
        ZipEntry entry;

        entries = new Vector();
        ByteArrayInputStream bs = new ByteArrayInputStream(data);
        ZipInputStream zs = new ZipInputStream(bs);
        try {
          // first pass collects the entries so their sizes are known
          while ((entry = zs.getNextEntry()) != null) {
            entries.addElement(entry);
            zs.closeEntry();
          }
          zs.close();

          bs = new ByteArrayInputStream(data);
          zs = new ZipInputStream(bs);
          Enumeration entryList = entries.elements();
          while (entryList.hasMoreElements()) {
            zs.getNextEntry();
            entry = (ZipEntry) entryList.nextElement();
            if (!entry.isDirectory()) {
              String className = toClassName(entry.getName());
              if (className == null) {
                continue;
              }
              int entrySize = (int) entry.getSize();
              byte[] byteArr = new byte[entrySize];
              int pos = 0;
              int read;
              while ((read = zs.read(byteArr, pos, entrySize - pos)) > 0) {
                pos += read;
                if (pos == entrySize) {
                  break;
                }
              }
              if (pos == entrySize) {
                try {
                  Class cl = defineClass(className, byteArr, 0, null);
                  classes.put(className, cl);
                } catch (NoClassDefFoundError err) {
                }

              }
            }
          }
          zs.close();
        } catch (IOException err) {
        }
      }
    } else {
      Class cl = defineClass(name, data, 0, null);
      entryNames.addElement(name);
      classes.put(name, cl);
    }
  }

  public Class defineClass(String className, byte[] bytes, int offset, PrintStream log) {
    loader.addClass(className, bytes);
    Class cl = null;
    try {
      cl = loader.loadClass(className);
    } catch (ClassNotFoundException err) {
    }
    return cl;
  }

  /**
   * Example: "a/b/C.class" gives "a.b.C". ".class" alone, or a name where .class is not at the
   * end, gives null.
   */
  public static String toClassName(String entryName) {
    int idx = entryName.lastIndexOf(".class");
    if (idx <= 0 || idx != entryName.length() - 6) {
      return null;
    }
    return entryName.substring(0, idx).replace('/', '.').replace('\\', '.');
  }
}
