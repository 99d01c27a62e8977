// Stands in for the MP3 decoder that Mp3Stream2 loads by name (not in the tree): hands each
// MPEG audio frame on to JLayer (javazoom:jlayer) and returns its PCM samples.
package unnamed;

import java.io.InputStream;

import javazoom.jl.decoder.Bitstream;
import javazoom.jl.decoder.Decoder;
import javazoom.jl.decoder.Header;
import javazoom.jl.decoder.SampleBuffer;

public class Mp3Decoder
{
  private Decoder decoder;
  private Bitstream in;
  private Header header;
  // the bytes handed in and not yet read: one stream for all frames, as layer III reads back into earlier ones
  private byte[] queue = new byte[0];
  private int queuePos;

  private final InputStream input = new InputStream()
  {
    public int read()
    {
      return queuePos < queue.length ? queue[queuePos++] & 0xff : -1;
    }
  };

  public static void initialize()
  {
  }

  public void init()
  {
    reset(0, false);
  }

  public void reset(int quality, boolean flag)
  {
    decoder = new Decoder();
    in = new Bitstream(input);
    header = null;
    queue = new byte[0];
    queuePos = 0;
  }

  // Decodes the first frame in src[off..off+len) into dest; counts are in bytes read and samples written.
  public boolean decode(byte[] src, int off, int len, short[] dest, int destOff, int destLen,
                        int[] consumed, int[] decoded, int flags, int[] produced) throws Exception
  {
    byte[] q = new byte[queue.length - queuePos + len];
    System.arraycopy(queue, queuePos, q, 0, queue.length - queuePos);
    System.arraycopy(src, off, q, queue.length - queuePos, len);
    int start = queue.length - queuePos;
    queue = q;
    queuePos = 0;
    Header h = in.readFrame();
    if (h == null)
    {
      return false;
    }
    SampleBuffer out = (SampleBuffer) decoder.decodeFrame(h, in);
    in.closeFrame();
    header = h;
    int n = Math.min(out.getBufferLength(), destLen - destOff);
    System.arraycopy(out.getBuffer(), 0, dest, destOff, n);
    consumed[0] = Math.max(0, queuePos - start);
    decoded[0] = n;
    produced[0] = n;
    return true;
  }

  // MPEG version (1 = MPEG-1), layer, kbit/s, Hz, channel count, CRC, emphasis, copyright, original.
  public void getFrameInfo(int[] version, int[] layer, int[] bitrate, int[] sampleRate, int[] channels,
                           int[] crc, int[] emphasis, int[] copyright, int[] original)
  {
    if (header == null)
    {
      return;
    }
    version[0] = header.version() == Header.MPEG1 ? 1 : 2;
    layer[0] = header.layer();
    bitrate[0] = header.bitrate() / 1000;
    sampleRate[0] = header.frequency();
    channels[0] = header.mode() == Header.SINGLE_CHANNEL ? 1 : 2;
    crc[0] = header.checksums() ? 1 : 0;
    emphasis[0] = 0;
    copyright[0] = header.copyright() ? 1 : 0;
    original[0] = header.original() ? 1 : 0;
  }
}
