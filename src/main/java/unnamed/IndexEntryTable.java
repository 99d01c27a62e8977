/*
 * Reads and writes a fixed-layout binary table made of a 24-byte header and then entryCount
 * records of six ints each. readFields and writeFields use the same field order. readFields sizes
 * all seven parallel arrays from super.entryCount, so that count must already be set when it runs,
 * and index i ties together the columns of one record. getTimestamp turns the raw header timestamp
 * into epoch milliseconds through TimeUtil.
 */
package unnamed;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

public class IndexEntryTable extends RecordTable {
   private int version;
   public long timestamp;
   public long checksum;
   private int reserved;
   private int headerSize;
   private int[] keys;
   private int[] types;
   private int[] values;
   private int[] sizes;
   private int[] offsets;
   private int[] starts;
   private int[] ends;

   public IndexEntryTable(int lower, int upper, int memBlockSize, int tableSize, DataInputStream dataInputStream) throws IOException {
      super(lower, upper, memBlockSize, 200, tableSize, dataInputStream);
   }

   public void readFields(DataInputStream dataInputStream) throws IOException {
      this.version = dataInputStream.readInt();
      this.timestamp = dataInputStream.readLong();
      // readInt is signed, so the mask keeps the 32 bits as an unsigned value: a stored -1 becomes
      // 4294967295, and writeFields casts it back to -1.
      this.checksum = (long)dataInputStream.readInt() & 4294967295L;
      this.reserved = dataInputStream.readInt();
      this.headerSize = dataInputStream.readInt();
      this.keys = new int[super.entryCount];
      this.types = new int[super.entryCount];
      this.values = new int[super.entryCount];
      this.sizes = new int[super.entryCount];
      this.offsets = new int[super.entryCount];
      this.starts = new int[super.entryCount];
      this.ends = new int[super.entryCount];

      for(int i = 0; i < super.entryCount; ++i) {
         this.keys[i] = dataInputStream.readInt();
         // For example, a packed word of 0x05000010 splits into type 5 and value 16.
         int packed = dataInputStream.readInt();
         // high byte holds the type, the low 24 bits the value
         this.types[i] = packed >>> 24;
         this.values[i] = packed & 16777215;
         this.sizes[i] = dataInputStream.readInt();
         this.offsets[i] = dataInputStream.readInt();
         this.starts[i] = dataInputStream.readInt();
         this.ends[i] = dataInputStream.readInt();
      }

      // Skips the bytes between the parsed part and the record's full length of 4 * sizeInWords;
      // with sizeInWords 30 and 3 entries that is 120 - 96 = 24 bytes.
      dataInputStream.skipBytes(4 * super.sizeInWords - this.getTableSize());
   }

   public void writeFields(DataOutputStream dataOutputStream) throws IOException {
      dataOutputStream.writeInt(this.version);
      dataOutputStream.writeLong(this.timestamp);
      dataOutputStream.writeInt((int)this.checksum);
      dataOutputStream.writeInt(this.reserved);
      dataOutputStream.writeInt(this.headerSize);

      for(int i = 0; i < super.entryCount; ++i) {
         dataOutputStream.writeInt(this.keys[i]);
         // Repacks type and value; a type above 255 loses its high bits in the shift, and the mask
         // drops value bits above the low 24.
         dataOutputStream.writeInt(this.types[i] << 24 | this.values[i] & 16777215);
         dataOutputStream.writeInt(this.sizes[i]);
         dataOutputStream.writeInt(this.offsets[i]);
         dataOutputStream.writeInt(this.starts[i]);
         dataOutputStream.writeInt(this.ends[i]);
      }

   }

   public long getTimestamp() {
      return TimeUtil.toMillis(this.timestamp);
   }

   public int getTableSize() {
      // The header is 4+8+4+4+4 = 24 bytes, plus 24 bytes per entry, so 3 entries give 96.
      return 24 + 24 * super.entryCount;
   }
}
