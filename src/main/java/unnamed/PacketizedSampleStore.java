/*
 * Packs up to 64 access units behind a bit-packed header section whose field widths come from an
 * Mpeg4GenericParams layout. When sending, writeSample adds an AccessUnitHeader for each sample
 * and sizes the stored bytes so that the payload plus the header's growth fits the mtu; getChunk
 * then returns the header section as chunk 0 when it is non-empty. When receiving, writeData
 * parses the header section with readHeader and slices the following bytes into units, using each
 * header's index value as the unit length. The layout must be set by setup, load or getDelegate
 * before any other method runs.
 */
package unnamed;

public class PacketizedSampleStore extends TrackSource {

   private int streamType;

   private Mpeg4GenericParams layout;

   private int headerSize;

   /**
    * Parallel to the packetData arrays; packetCount slots are valid.
    */
   private AccessUnitHeader[] packets = new AccessUnitHeader[64];

   private int trailerSize;

   private int packetCount;

   private byte[][] packetData = new byte[64][];

   private int[] packetOffset = new int[64];

   private int[] packetLength = new int[64];

   private int[] packetFlags = new int[64];

   /**
    * Once true, writeSample stores nothing more; lastFlagValue is what getFlags reports.
    */
   private boolean lastFlag;

   private int lastFlagValue;

   public PacketizedSampleStore() {

   }

   private PacketizedSampleStore(Mpeg4GenericParams layout) {
      this.layout = layout;
   }

   public void init(MediaDescription description) {
      layout.exportParams(description);
   }

   public int writeSample(byte[] sample, int offset, int flags,
         int mtu, long ntpTime) {

      // Stream type 13 takes a single unit; otherwise the 64 slots bound the count.
      if ((streamType == 13 && packetCount == 1)
            || packetCount >= packets.length) {
         return 0;
      }

      int hdrBytes = headerByteSize();

      // temporarily add the header to measure how much it grows the packet header
      packets[packetCount] = new AccessUnitHeader(sample.length,
            packetCount, ntpTime, layout);

      ++packetCount;

      // Example: with a 16-bit length field and a 16-bit unit header, the first unit grows the
      // header from 0 to 4 bytes, so headerSize is mtu - 4. The trial header stays in the slot
      // even when nothing is stored, and the next attempt overwrites it.
      int headerSize = mtu - (headerByteSize() - hdrBytes);

      --packetCount;

      int length = 0;

      // The first unit may be cut to fit, which stops further writes; later units must start at
      // offset 0 and fit whole.
      if (lastFlag == false && headerSize > 0) {

         if (packetCount == 0) {

            length = sample.length - offset;
            lastFlagValue = 1;

            if (offset > 0 || length > headerSize) {
               lastFlag = true;
            }

            if (length > headerSize) {
               length = headerSize;
               lastFlagValue = 0;
            }
         } else {

            if (offset == 0 && sample.length <= headerSize) {
               length = sample.length;
            }
         }
      }

      if (length > 0) {

         packetData[packetCount] = sample;
         packetOffset[packetCount] = offset;
         packetLength[packetCount] = length;
         packetFlags[packetCount] = flags;

         ++packetCount;
      }

      return length;
   }

   public int writeData(byte[] data, int offset, int count) {

      int p = readHeader(data, offset, count);

      // A single unit takes every remaining byte, count - p, instead of its parsed length.
      if (packetCount == 1) {
         packets[0].index = count - p;
      }

      for (int i = 0; i < packetCount; ++i) {

         // index holds the unit's byte length here; received units get flags -1.
         packetData[i] = new byte[packets[i].index];
         packetOffset[i] = 0;
         packetLength[i] = packets[i].index;
         packetFlags[i] = -1;

         System.arraycopy(data, p, packetData[i],
               packetOffset[i], packetLength[i]);

         p += packets[i].index;
      }

      return p;
   }

   private int readHeader(byte[] data, int offset, int count) {

      BitBuffer bits = new BitBuffer(data, offset, count);

      // packetCount is reset only when a header section exists; with headerBits 0 it keeps its
      // earlier value.
      if (layout.headerBits > 0) {

         headerSize = bits.readBits(layout.headerBits);

         int startPos = bits.getBitPosition();
         int endPos = startPos + headerSize;

         // Headers are read until the announced bit length is used up or 64 are held; each header
         // after the first is read relative to the one before it.
         for (packetCount = 0; bits.getBitPosition() < endPos
               && packetCount < packets.length;) {

            if (packetCount == 0) {
               packets[packetCount] = new AccessUnitHeader(bits,
                     null, layout);
            } else {
               packets[packetCount] = new AccessUnitHeader(bits,
                     packets[packetCount - 1], layout);
            }

            ++packetCount;
         }

         // Bits left over when the 64-unit limit stops the loop early are skipped, so the payload
         // starts on the next byte.
         if (bits.getBitPosition() < endPos) {
            bits.skipBits(endPos - bits.getBitPosition());
         }

         bits.alignToByte();
      }

      // Auxiliary data is skipped; only its size is kept in trailerSize.
      if (layout.auxDataSizeLength > 0) {

         trailerSize = bits.readBits(layout.auxDataSizeLength);
         bits.skipBits(trailerSize);
         bits.alignToByte();
      }

      return offset + bits.getByteIndex();
   }

   private int writeHeader(byte[] data, int offset) {

      if (packetCount == 0) {
         return offset;
      }

      BitBuffer bits = new BitBuffer(data, offset);

      if (layout.headerBits > 0) {

         // The length field is recomputed from the stored headers before it is written.
         headerSize = 0;

         for (int i = 0; i < packetCount; ++i) {

            headerSize += packets[i]
                  .getHeaderBits(i == 0);
         }

         bits.writeUnsignedBits(headerSize, layout.headerBits);

         for (int i = 0; i < packetCount; ++i) {

            if (i == 0) {
               packets[i].writeTo(bits, null);
            } else {
               packets[i].writeTo(bits, packets[i - 1]);
            }
         }

         bits.padBits(false);
      }

      if (layout.auxDataSizeLength > 0) {

         bits.writeUnsignedBits(trailerSize,
               layout.auxDataSizeLength);
         // Auxiliary bits are left as they are in the target array, which is all zero for the
         // fresh array from buildHeader.
         bits.skipBits(trailerSize);
         bits.padBits(false);
      }

      return bits.getByteIndex();
   }

   private byte[] buildHeader() {
      byte[] header = new byte[headerByteSize()];
      writeHeader(header, 0);
      return header;
   }

   /**
    * Example: headerBits 16 and unit headers of 13 and 5 bits total 34 bits, rounded up to 40,
    * giving 5 bytes. Zero units give 0, so an empty store has no header chunk.
    */
   private int headerByteSize() {

      if (packetCount == 0) {
         return 0;
      }

      int size = 0;

      if (layout.headerBits > 0) {

         size += layout.headerBits;

         for (int i = 0; i < packetCount; ++i) {
            size += packets[i].getHeaderBits(i == 0);
         }

         size = (((size + 7) / 8) * 8);
      }

      if (layout.auxDataSizeLength > 0) {

         size += layout.auxDataSizeLength;
         size += trailerSize;
         size = (((size + 7) / 8) * 8);
      }

      return size / 8;
   }

   /**
    * The delegate shares this layout object.
    */
   public TrackSource getDelegate() {
      return new PacketizedSampleStore(layout);
   }

   public void setup(int streamType, PayloadBox config) {
      this.streamType = streamType;
      layout = new Mpeg4GenericParams(streamType, config);
   }

   public void load(MediaDescription description) {
      layout = new Mpeg4GenericParams(description);
   }

   public SampleChunk getChunk(int index) {

      if (index < 0 || index >= getCount()) {
         return null;
      }

      // When there is no header, chunk indexes map straight to units.
      if (headerByteSize() > 0) {

         if (index == 0) {
            return new SampleChunk(buildHeader(), 0,
                  headerByteSize());
         }

         --index;

      }

      return new SampleChunk(packetData[index],
            packetOffset[index], packetLength[index],
            packetFlags[index]);
   }

   public int getSize() {

      int n = headerByteSize();

      for (int i = 0; i < packetCount; ++i) {
         n += packetLength[i];
      }

      return n;
   }

   public int getFlags() {
      return lastFlagValue;
   }

   public int getCount() {

      if (headerByteSize() > 0) {
         return 1 + packetCount;
      }

      return packetCount;
   }

   public int getOffset() {
      return packetCount;
   }

   public SampleEntry getSampleEntry(int index) {

      if (index < 0 || index >= getOffset()) {
         return null;
      }

      int unitLength = packets[index].getDataLength();
      int unitSize = packets[index].getUnitSize();

      // Units carrying an IV also pass their timestamp and the layout's initial IV size.
      if (packets[index].hasIv) {
         return new SampleEntry(packetData[index],
               packetLength[index], unitLength, unitSize,
               packets[index].timeStamp, layout.initialIvSize);
      }

      return new SampleEntry(packetData[index],
            packetLength[index], unitLength, unitSize);
   }

}
