/*
 * Serializes an initial object descriptor holding a scene stream and an audio stream, parses the
 * bytes back, and checks the fields and a byte-identical rewrite. It also checks a nested update
 * rewrite and the refusal of a truncated descriptor.
 */
package unnamed;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;

import org.junit.jupiter.api.Test;

class DescriptorTest
{
  /**
   * Builds the descriptor each test here serializes: node 1, a scene stream with a default
   * CodecConfig, and audio stream 101, which depends on stream 7 and carries an
   * AudioSpecificConfig.
   */
  private static InitialObjectDescriptor initialObjectDescriptor()
  {
    AudioSpecificConfig asc = new AudioSpecificConfig(2, 4, 2, new GaSpecificConfig(2));
    CodecConfig sl = new CodecConfig();
    sl.predefined = 0;
    sl.hasPrimaryFlag = true;
    sl.hasTimeFields = false;
    sl.hasDuration = true;
    sl.timeScale = 44100;
    sl.timeBits = 33;
    sl.seqBits = 5;
    sl.seqRate = 44100;
    sl.seqScale = 1024;
    // A time offset wider than 32 bits checks that wide fields survive the round trip.
    sl.timeOffset = 0x100000001L;
    ByteSource audio = new ByteSource(101, new MediaHandler(64, 5, 6144, 128000L, 96000L, asc), sl, 7);
    ByteSource scene = new ByteSource(100, new MediaHandler(1, 3, 500, 0L, 0L, null), new CodecConfig());
    return new InitialObjectDescriptor(1, scene, audio);
  }

  @Test
  void initialObjectDescriptorWithAacStreamRoundTrips() throws Mp4FormatException
  {
    byte[] bytes = initialObjectDescriptor().toBytes();
    InitialObjectDescriptor iod = new InitialObjectDescriptor(bytes, bytes.length);

    assertEquals(1, iod.nodeId);
    assertEquals(2, iod.getChildCount());
    assertEquals(3, iod.getChild(0).getStreamType());
    ByteSource audio = iod.getChild(1);
    assertEquals(101, audio.trackId);
    assertEquals(7, audio.dependsOn);
    assertEquals(64, audio.getObjectType());
    assertEquals(6144, audio.track.bufferSize);
    assertEquals(128000L, audio.track.maxBitrate);
    assertEquals(96000L, audio.track.avgBitrate);
    AudioSpecificConfig asc = (AudioSpecificConfig) audio.track.decoderInfo;
    assertEquals(2, asc.audioObjectType);
    // The 4 given to the AudioSpecificConfig constructor comes back as 44100 Hz.
    assertEquals(44100, asc.samplingFrequency);
    assertEquals(2, asc.channelConfiguration);
    CodecConfig sl = audio.codecConfig;
    assertEquals(true, sl.hasPrimaryFlag);
    assertEquals(false, sl.hasTimeFields);
    assertEquals(44100, sl.timeScale);
    assertEquals(5, sl.seqBits);
    assertEquals(1024, sl.seqScale);
    assertEquals(0x100000001L, sl.timeOffset);
    // The scene stream's default CodecConfig reads back with predefined 2.
    assertEquals(2, iod.getChild(0).codecConfig.predefined);
    assertArrayEquals(bytes, iod.toBytes());
  }

  // an object descriptor update whose descriptor holds another one, as the MP4 writer rewrites it for the file
  @Test
  void nestedObjectDescriptorIsRewritten() throws Exception
  {
    byte[] update = { 1, 8, 1, 6, 0, 0x5F, 1, 2, 0, (byte) 0x9F };
    // Only the two bytes holding 1 inside the outer descriptor become 17; the length bytes 8, 6
    // and 2 are unchanged.
    byte[] written = { 1, 8, 17, 6, 0, 0x5F, 17, 2, 0, (byte) 0x9F };
    assertArrayEquals(written, new EncryptedBlockList(update, 0, update.length).decrypt(1, null));
  }

  @Test
  void lengthPastTheDataIsRefused()
  {
    byte[] bytes = initialObjectDescriptor().toBytes();
    // Dropping the last three bytes leaves the descriptor's stated length past the data.
    byte[] cut = new byte[bytes.length - 3];
    System.arraycopy(bytes, 0, cut, 0, cut.length);
    assertThrows(Mp4FormatException.class, () -> new InitialObjectDescriptor(cut, cut.length));
  }
}
