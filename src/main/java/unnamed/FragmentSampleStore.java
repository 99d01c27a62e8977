/*
 * Holds a 4-byte header made of two 16-bit fields, followed by up to 64 byte ranges, and exposes
 * them as chunks and sample entries. On the sending side, writeSample fills it: first a sample cut
 * to the mtu minus the header, then only further whole samples that fit. On the receiving side,
 * writeData reads the two header fields and splits the rest into frames found by Mp3Stream,
 * copying each frame. getChunk returns the header as chunk 0 and range i as chunk i + 1, while
 * getSampleEntry indexes the ranges from 0.
 */
package unnamed;

import java.io.ByteArrayInputStream;
import java.io.IOException;

public class FragmentSampleStore extends TrackSource {

   private int headerA;

   private int headerB;

   private int fragmentCount;

   /**
    * Parallel arrays indexed by range number; fragmentCount tells how many slots are in use, and
    * both write methods stop at 64.
    */
   private byte[][] fragmentData = new byte[64][];

   private int[] fragmentOffset = new int[64];

   private int[] fragmentLength = new int[64];

   private int[] fragmentFlags = new int[64];

   private int[] fragmentTimestamp = new int[64];

   private int[] fragmentCtsOffset = new int[64];

   /**
    * Once set, writeSample stores nothing more; it is set when the first sample starts part-way
    * through or does not fit.
    */
   private boolean headerLoaded;

   /**
    * Returned by getFlags: 1 when the first sample's remainder fit whole, 0 when it was cut.
    */
   private int lastFlag;

   public int writeSample(byte[] sample, int offset, int flags,
         int mtu, long ntpTime) {

      int headerSize = mtu;

      // Only the first range pays for the 4-byte header. Example: mtu 100 and a 250-byte sample at
      // offset 0 give headerSize 96, so 96 bytes are stored, lastFlag becomes 0 and the call
      // returns 96.
      if (fragmentCount == 0) {
         headerSize -= 4;
      }

      int length = 0;

      if (headerLoaded == false && headerSize > 0) {

         if (fragmentCount == 0) {

            length = sample.length - offset;
            lastFlag = 1;

            if (offset > 0 || length > headerSize) {
               headerLoaded = true;
            }

            if (length > headerSize) {
               length = headerSize;
               lastFlag = 0;
            }
         } else {

            // Later samples are added only whole, only from offset 0, and only while a slot is
            // free.
            if (offset == 0 && fragmentCount < fragmentData.length
                  && sample.length <= headerSize) {
               length = sample.length;
            }
         }
      }

      if (length > 0) {

         fragmentData[fragmentCount] = sample;
         fragmentOffset[fragmentCount] = offset;
         fragmentLength[fragmentCount] = length;
         fragmentFlags[fragmentCount] = flags;

         ++fragmentCount;
      }

      return length;
   }

   /**
    * Appends after any ranges already held; a read failure just ends the loop, and the value
    * returned is the position after the last frame copied.
    */
   public int writeData(byte[] data, int offset, int count) {

      int p = readHeader(data, offset, count);

      try {

         Mp3Stream mpeg3 = new Mp3Stream();
         mpeg3.open(0, new ByteArrayInputStream(data, p, count - p));

         MediaSample frame = null;

         while (fragmentCount < fragmentData.length
               && (frame = mpeg3.readPacket()) != null) {

            // frame.offset serves as the frame's byte length; received ranges get flags -1.
            fragmentData[fragmentCount] = new byte[frame.offset];
            fragmentOffset[fragmentCount] = 0;
            fragmentLength[fragmentCount] = frame.offset;
            fragmentFlags[fragmentCount] = -1;

            System.arraycopy(data, p,
                  fragmentData[fragmentCount],
                  fragmentOffset[fragmentCount],
                  fragmentLength[fragmentCount]);

            // Timing is stored only when the frame reports it; otherwise the slot keeps its
            // earlier values.
            if (frame.rawEnd != -1) {

               fragmentTimestamp[fragmentCount] = (int) frame.rawEnd;
               fragmentCtsOffset[fragmentCount] = mpeg3.getTimeBase();
            }

            p += frame.offset;

            ++fragmentCount;
         }

      } catch (IOException e) {

      }

      return p;
   }

   /**
    * Reads the two 16-bit fields in the same order that writeHeader writes them.
    */
   private int readHeader(byte[] data, int offset, int count) {
      BitBuffer in = new BitBuffer(data, offset, count);
      headerA = in.readBits(16);
      headerB = in.readBits(16);
      return offset + in.getByteIndex();
   }

   private int writeHeader(byte[] data, int offset) {
      BitBuffer out = new BitBuffer(data, offset);
      out.writeUnsignedBits(headerA, 16);
      out.writeUnsignedBits(headerB, 16);
      return out.getByteIndex();
   }

   private byte[] buildHeader() {
      byte[] header = new byte[4];
      writeHeader(header, 0);
      return header;
   }

   public TrackSource getDelegate() {
      return new FragmentSampleStore();
   }

   public void setup(int streamType, PayloadBox config) {

   }

   public void load(MediaDescription description) {

   }

   /**
    * Index 0 builds a fresh header from headerA and headerB on every call.
    */
   public SampleChunk getChunk(int index) {

      if (index < 0 || index >= getCount()) {
         return null;
      }

      if (index == 0) {
         return new SampleChunk(buildHeader(), 0, 4);
      }

      index--;

      return new SampleChunk(fragmentData[index],
            fragmentOffset[index], fragmentLength[index],
            fragmentFlags[index]);
   }

   /**
    * 4 header bytes plus the length of every stored range.
    */
   public int getSize() {

      int n = 4;

      for (int i = 0; i < fragmentCount; ++i) {
         n += fragmentLength[i];
      }

      return n;
   }

   public int getFlags() {
      return lastFlag;
   }

   public int getCount() {
      return 1 + fragmentCount;
   }

   /**
    * Counts ranges only, without the header, and bounds getSampleEntry.
    */
   public int getOffset() {
      return fragmentCount;
   }

   public SampleEntry getSampleEntry(int index) {

      if (index < 0 || index >= getOffset()) {
         return null;
      }

      return new SampleEntry(fragmentData[index],
            fragmentLength[index], fragmentTimestamp[index],
            fragmentCtsOffset[index]);
   }
}
