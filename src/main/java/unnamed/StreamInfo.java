package unnamed;

/*
 * Describes one stream of an AVI file, from its 'strh' and 'strf' chunks
 */

public class StreamInfo
{
  // type: 0 MPEG-4 or H.263 video, 100 MP3, 101 G.723, 102 AAC, -1 other
  public int type = -1;
  public boolean video;
  public String streamType;
  public String handler;
  // start/end: the stream's time base (the header's rate) and frame duration (its scale)
  public long start;
  public long end;
  public boolean useTiming;
  // duration in milliseconds
  public long length;
  public int compression;
  public int width;
  public int height;
  public int formatTag;
  public int sampleRate;
  public int bitsPerSample;
  public int channels;

  // AviReader hands the header's scale, then its rate
  public StreamInfo(String streamType, String handler, long scale, long rate, long duration)
  {
    this.streamType = streamType;
    this.handler = handler;
    this.video = "vids".equals(streamType);
    this.start = rate;
    this.end = scale;
    this.useTiming = rate != 0 && scale != 0;
    this.length = duration;
  }

  public StreamInfo(String streamType, String handler, long scale, long rate, long duration,
      int compression, int width, int height)
  {
    this(streamType, handler, scale, rate, duration);
    this.compression = compression;
    this.width = width;
    this.height = height;
    String c = fourcc(compression).toUpperCase();
    String h = handler.toUpperCase();
    if (isVisual(c) || isVisual(h))
      type = 0;
  }

  public StreamInfo(String streamType, String handler, long scale, long rate, long duration,
      int formatTag, int sampleRate, int bitsPerSample, int channels)
  {
    this(streamType, handler, scale, rate, duration);
    this.formatTag = formatTag;
    this.sampleRate = sampleRate;
    this.bitsPerSample = bitsPerSample;
    this.channels = channels;
    if (formatTag == 0x55)
      type = 100;
    else if (formatTag == 0x14 || formatTag == 0x42)
      type = 101;
    else if (formatTag == 0xFF || formatTag == 0x1600 || formatTag == 0x706D)
      type = 102;
  }

  private static boolean isVisual(String c)
  {
    return "DIVX DX50 XVID FMP4 MP4V M4S2 MP4S 3IV2 H263 S263 U263".indexOf(c) >= 0 && c.length() == 4;
  }

  // compression as read from the file: its four bytes, first byte lowest
  private static String fourcc(int v)
  {
    char[] c = new char[4];
    for (int i = 0; i < 4; i++)
      c[i] = (char) ((v >> (8 * i)) & 0xFF);
    return new String(c);
  }
}
