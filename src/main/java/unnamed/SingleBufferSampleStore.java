/*
 * Holds a single byte range as one chunk and one sample entry: writeSample keeps the first piece
 * of a sample that fits the mtu, writeData copies received bytes, and the other methods report on
 * that range.
 */
package unnamed;

public class SingleBufferSampleStore extends TrackSource {

   private byte[] buffer;

   private int bufferOffset;

   private int bufferLength;

   private int bufferFlags;

   private int lastFlag;

   public int writeSample(byte[] sample, int offset, int flags,
         int mtu, long ntpTime) {

      int length = 0;

      // Only the first call with a positive mtu stores anything. Example: mtu 1400 and a 3000-byte
      // sample at offset 0 store 1400 bytes, set lastFlag to 0 and return 1400; any later call
      // returns 0.
      if (buffer == null && mtu > 0) {

         length = sample.length - offset;
         lastFlag = 1;

         if (length > mtu) {
            length = mtu;
            lastFlag = 0;
         }
      }

      if (length > 0) {

         buffer = sample;
         bufferOffset = offset;
         bufferLength = length;
         bufferFlags = flags;
      }

      return length;
   }

   public int writeData(byte[] data, int offset, int count) {

      // count is an end position, so the copy spans count - offset bytes, and received data gets
      // flags -1.
      int n = count - offset;

      buffer = new byte[n];
      bufferOffset = 0;
      bufferLength = n;
      bufferFlags = -1;

      System.arraycopy(data, offset, buffer, bufferOffset,
            bufferLength);

      return offset + bufferLength;
   }

   public TrackSource getDelegate() {
      return new SingleBufferSampleStore();
   }

   public void setup(int streamType, PayloadBox config) {

   }

   public void load(MediaDescription description) {

   }

   /**
    * Only index 0 is valid, and only once a range is held.
    */
   public SampleChunk getChunk(int index) {

      if (index < 0 || index >= getCount()) {
         return null;
      }

      return new SampleChunk(buffer, bufferOffset, bufferLength,
            bufferFlags);
   }

   public int getSize() {

      if (buffer == null) {
         return 0;
      }

      return bufferLength;
   }

   public int getFlags() {
      return lastFlag;
   }

   public int getCount() {

      if (buffer == null) {
         return 0;
      }

      return 1;
   }

   public int getOffset() {

      if (buffer == null) {
         return 0;
      }

      return 1;
   }

   public SampleEntry getSampleEntry(int index) {

      if (index < 0 || index >= getOffset()) {
         return null;
      }

      return new SampleEntry(buffer, bufferLength);
   }
}
