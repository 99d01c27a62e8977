/*
 * Parses the start of an AAC stream, ADIF or ADTS, and then splits ADTS into samples. The
 * constructor reads four bytes into the shared header array. The ADIF magic leads to
 * readAdifHeader, while the ADTS sync pattern leads to decoding the rest of the 7-byte header. For
 * ADTS, readPacket returns one frame payload per call, reusing that first header once
 * (headerPending) and reading a new header for each later frame.
 */
package unnamed;

import java.io.BufferedInputStream;
import java.io.DataInputStream;
import java.io.EOFException;
import java.io.IOException;
import java.io.InputStream;

/*
 * Reads the header of an AAC stream, ADIF or ADTS, and hands out its ADTS frames as samples,
 * each 1024 samples of the stream's sampling rate per raw data block.
 */

public class AacReader
{
  /**
   * Indexed by the 4-bit sampling frequency index; indexes 13 to 15 have no entry, so sampleRate
   * stays 0 for them.
   */
  private static final int[] SAMPLE_RATES =
  { 96000, 88200, 64000, 48000, 44100, 32000, 24000, 22050, 16000, 12000, 11025, 8000, 7350 };

  public int trackId;
  public boolean adifHeader;
  public boolean adtsHeader;
  public SyncLayerHeader programConfig;
  public int profile;
  public int samplingIndex;
  public int sampleRate;
  public int channelConfig;
  public boolean originalCopy;
  public boolean home;
  public int bufferFullness;

  private DataInputStream in;
  private byte[] header = new byte[7];
  private boolean headerPending;
  /**
   * Start time of the next sample, counted in samples; each raw data block adds 1024.
   */
  private long position;

  public AacReader(int trackId, InputStream input) throws IOException
  {
    this.trackId = trackId;
    in = new DataInputStream(new BufferedInputStream(input));
    // A stream shorter than four bytes leaves every header field at its default, including
    // sampleRate 0.
    if (!readFully(header, 4))
      return;
    if (header[0] == 'A' && header[1] == 'D' && header[2] == 'I' && header[3] == 'F')
    {
      readAdifHeader();
    }
    else if ((header[0] & 0xFF) == 0xFF && (header[1] & 0xF6) == 0xF0)
    {
      // Sync matched: 0xFF, then a second byte whose top four bits are set and whose layer bits
      // are clear under the 0xF6 mask, which ignores the id and protection bits.
      in.readFully(header, 4, 3);
      adtsHeader = true;
      headerPending = true;
      BitBuffer b = new BitBuffer(header);
      // Skips the 12-bit sync word, the id bit, the 2 layer bits and the protection bit.
      b.skipBits(16);
      profile = b.readBits(2);
      samplingIndex = b.readBits(4);
      b.skipBits(1);
      channelConfig = b.readBits(3);
      originalCopy = b.readBoolean();
      home = b.readBoolean();
      b.skipBits(15);
      bufferFullness = b.readBits(11);
    }
    if (samplingIndex < SAMPLE_RATES.length)
      sampleRate = SAMPLE_RATES[samplingIndex];
    if (adtsHeader && channelConfig == 0)
      readFirstProgramConfig();
  }

  public int getChannelCount()
  {
    if (channelConfig == 0 && programConfig != null)
      return programConfig.countFlags();
    return channelConfig;
  }

  // The next ADTS frame without its header; null at the end of the stream
  public MediaSample readPacket() throws IOException
  {
    if (!adtsHeader)
      throw new IOException("AAC raw data blocks of an ADIF stream can not be split into samples");
    // The first call reuses the header the constructor read. Any end of stream inside a new header
    // returns null, even a partial one, because the helper reports every EOF as false.
    if (!headerPending && !readFully(header, 7))
      return null;
    headerPending = false;
    if ((header[0] & 0xFF) != 0xFF || (header[1] & 0xF6) != 0xF0)
      throw new IOException("AAC ADTS sync word lost");
    // A protection bit of 0 means a 2-byte CRC follows the header; it is read and dropped.
    boolean crc = (header[1] & 1) == 0;
    // The frame length is 13 bits spread over bytes 3 to 5 and includes the header. For example, a
    // length of 512 leaves 505 payload bytes, or 503 with a CRC.
    int frameLength = ((header[3] & 3) << 11) | ((header[4] & 0xFF) << 3) | ((header[5] & 0xFF) >> 5);
    // The low two bits of byte 6 hold the number of raw data blocks minus one.
    int blocks = (header[6] & 3) + 1;
    int size = frameLength - 7;
    if (crc)
    {
      in.readFully(new byte[2]);
      size -= 2;
    }
    if (size < 0)
      throw new IOException("AAC ADTS invalid frame length : " + frameLength);
    byte[] data = new byte[size];
    in.readFully(data);
    MediaSample sample = new MediaSample(data, size, position, sampleRate, true);
    // Advanced after the sample is built, so each sample carries its own start. A 2-block frame
    // moves the next start by 2048 samples.
    position += 1024 * blocks;
    return sample;
  }

  private void readAdifHeader() throws IOException
  {
    adifHeader = true;
    // At most: 1 + 72 + 3 + 23 + 4 bits, then per program 20 bits and a program config element
    byte[] rest = new byte[1024];
    int n = 0;
    int r;
    // Fills rest until it holds 1024 bytes or the stream ends; the BitBuffer sees only the n bytes
    // actually read.
    while (n < rest.length && (r = in.read(rest, n, rest.length - n)) > 0)
      n += r;
    BitBuffer b = new BitBuffer(rest, 0, n);
    if (b.readBoolean())
      b.skipBits(72);
    originalCopy = b.readBoolean();
    home = b.readBoolean();
    boolean variableRate = b.readBoolean();
    // Skips the 23-bit bitrate. The next 4 bits, the program config count, are read and discarded,
    // so only one program config is parsed.
    b.skipBits(23);
    b.readBits(4);
    // Buffer fullness is present only for a constant-rate stream.
    if (!variableRate)
      bufferFullness = b.readBits(20);
    programConfig = new SyncLayerHeader(b);
    profile = programConfig.mode;
    samplingIndex = programConfig.timeScale;
  }

  // With channel configuration 0 the first frame starts with a program config element (id 5)
  private void readFirstProgramConfig() throws IOException
  {
    in.mark(64);
    byte[] head = new byte[64];
    int n = in.read(head);
    in.reset();
    // The payload starts 2 bytes in when the protection bit is 0, because a CRC precedes it. The
    // top 3 bits of its first byte must equal element id 5.
    if (n > 0 && ((head[(header[1] & 1) == 0 ? 2 : 0] & 0xFF) >> 5) == 5)
    {
      BitBuffer b = new BitBuffer(head, (header[1] & 1) == 0 ? 2 : 0);
      b.skipBits(3);
      programConfig = new SyncLayerHeader(b);
    }
  }

  /**
   * Returns false instead of throwing when the stream ends before len bytes, whether or not some
   * bytes were read.
   */
  private boolean readFully(byte[] b, int len) throws IOException
  {
    try
    {
      in.readFully(b, 0, len);
      return true;
    }
    catch (EOFException e)
    {
      return false;
    }
  }
}
