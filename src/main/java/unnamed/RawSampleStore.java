/*
 * Holds one access unit, or one piece of it, as a length-prefix chunk followed by a data chunk,
 * with codec settings kept in a ChannelMapTable. When sending, writeSample stores the first piece
 * that fits the mtu after the prefix, and only a piece starting at offset 0 records the unit
 * length. When receiving, writeData copies raw bytes, and link joins pieces across consecutive
 * stores, decoding the unit once a complete store is reached. init and load move the config,
 * cpresent and object values to and from the media description's fmtp parameters.
 */
package unnamed;

import java.util.Hashtable;

public class RawSampleStore extends TrackSource {

   public boolean sync = false;

   public ChannelMapTable config;

   public boolean present = true;

   public boolean complete = true;

   public int prefixSize;

   private int auLength;

   private byte[] data;

   private int dataOffset, dataLength, dataTimestamp;

   private byte[] pending;

   private int lastFlag;

   public RawSampleStore() {

   }

   private RawSampleStore(ChannelMapTable config, boolean present) {
      this.config = config;
      this.present = present;
   }

   public void init(MediaDescription description) {

      // Config is written into a 256-byte scratch buffer and trimmed to the bytes used before hex
      // encoding; config must already be set by setup, load or link.
      byte[] configBytes = new byte[256];
      BitBuffer out = new BitBuffer(configBytes);

      config.write(out);

      int length = out.getBytesRead();

      byte[] buffer = new byte[length];

      System.arraycopy(configBytes, 0, buffer, 0, length);

      description.addFmtpParam("config", MediaDescription
            .toHex(buffer));

      description.addFmtpParam("cpresent", sync ? "1" : "0");

      int codecIndex = 0;

      description.addFmtpParam("object", String.valueOf(config
            .getCodec(codecIndex).audioObjectType));
   }

   public int writeSample(byte[] sample, int offset, int flags,
         int mtu, long ntpTime) {

      // A store holds one piece; later calls store nothing.
      if (data != null) {
         return 0;
      }

      // each packet gets its own store, so only the fragment that starts the unit has the length info
      if (offset == 0) {
         auLength = sample.length - offset;
         prefixSize = PacketDecoder.countChunks(auLength);
      }

      // Example: a 250-byte unit at offset 0 with mtu 100 stores 100 - prefixSize bytes and sets
      // lastFlag to 0, leaving the rest for another store.
      mtu -= prefixSize;

      int length = Math.min(sample.length - offset, mtu);

      lastFlag = 1;

      if (sample.length - offset > mtu) {
         lastFlag = 0;
      }

      if (length > 0) {

         data = sample;
         dataOffset = offset;
         dataLength = length;
         dataTimestamp = flags;

         // present is true only when the remainder fit whole.
         present = length == sample.length - offset;
      }

      return length;
   }

   /**
    * count acts as an end position: the copy spans count - offset bytes, and the value returned
    * equals count.
    */
   public int writeData(byte[] data, int offset, int count) {

      this.data = new byte[count - offset];
      dataOffset = 0;
      dataLength = count - offset;
      dataTimestamp = -1;

      System.arraycopy(data, offset, this.data, dataOffset,
            dataLength);

      return offset + dataLength;
   }

   public TrackSource getDelegate() {
      return new RawSampleStore(config, present);
   }

   public void setup(int streamType, PayloadBox config) {
      this.config = ChannelMapTable.fromCodec((AudioSpecificConfig) config);
   }

   public void load(MediaDescription description) {

      Hashtable fmtp = description.fmtpParams;

      byte[] cfg = description.getConfig();

      if (cfg != null) {

         config = new ChannelMapTable(new BitBuffer(cfg));
      }

      String s = description.getFmtpParam("cpresent");

      if (s != null) {
         sync = s.equals("1");
      }
   }

   /**
    * Call after writeData; source is the store holding the previous piece, or null for the first
    * piece.
    */
   public void link(TrackSource source, boolean complete) {

      this.complete = complete;

      if (source == null) {

         pending = data;

      } else {

         RawSampleStore providing = (RawSampleStore) source;

         config = providing.config;

         // A complete predecessor means this piece starts a new unit.
         if (providing.complete) {

            pending = data;

         } else if (providing.pending != null) {

            // append this fragment to the data still pending from the previous one
            byte[] buffer = new byte[providing.pending.length
                  + dataLength];

            System.arraycopy(providing.pending, 0, buffer, 0,
                  providing.pending.length);

            System.arraycopy(data, dataOffset, buffer,
                  providing.pending.length, dataLength);

            pending = buffer;

         } else {

            pending = data;
         }
      }

      // Only a complete store decodes; the decoder may replace config, and its first segment
      // becomes the data. An incomplete store clears its data, so it reports no chunks while its
      // bytes wait in pending for the next store.
      if (complete) {

         PacketDecoder dec = new PacketDecoder(sync);
         config = dec.decode(new BitBuffer(pending), config);

         data = dec.getSegment(0);

         dataLength = data.length;

      } else {

         data = null;
         dataLength = 0;
      }

   }

   private byte[] buildPrefix() {

      byte[] prefix = null;

      // prefixSize 0 gives a null prefix, which is returned as a zero-length chunk.
      if (prefixSize != 0) {
         // the length info carries the whole access unit, also when it is fragmented
         prefix = PacketDecoder.splitLength(auLength);
      }

      return prefix;
   }

   public SampleChunk getChunk(int index) {

      if (index < 0 || index >= getCount()) {
         return null;
      }

      if (index == 0) {
         return new SampleChunk(buildPrefix(), 0, prefixSize);
      }

      return new SampleChunk(data, dataOffset, dataLength,
            dataTimestamp);
   }

   public int getSize() {
      if (data == null) {
         return 0;
      }
      return prefixSize + dataLength;
   }

   public int getFlags() {
      return lastFlag;
   }

   public int getCount() {
      if (data == null) {
         return 0;
      }
      return 2; // length prefix + data
   }

   /**
    * One sample entry while data is held.
    */
   public int getOffset() {
      return data == null ? 0 : 1;
   }

   public SampleEntry getSampleEntry(int index) {

      if (index < 0 || index >= getOffset()) {
         return null;
      }

      return new SampleEntry(data, dataLength);
   }
}
