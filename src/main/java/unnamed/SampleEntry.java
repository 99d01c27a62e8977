package unnamed;

// One access unit taken from an RTP payload: its bytes, its time in a clock rate, and an optional extra field.
public class SampleEntry
{
  public byte[] data;
  public int length;
  public long time;
  public long timescale;
  public boolean hasExtra;
  public long extra;
  public int extraSize;

  public SampleEntry(byte[] data, int length)
  {
    this.data = data;
    this.length = length;
  }

  public SampleEntry(byte[] data, int length, int time, int timescale)
  {
    this(data, length);
    this.time = time;
    this.timescale = timescale;
  }

  public SampleEntry(byte[] data, int length, int time, int timescale, long extra, int extraSize)
  {
    this(data, length, time, timescale);
    this.hasExtra = true;
    this.extra = extra;
    this.extraSize = extraSize;
  }
}
