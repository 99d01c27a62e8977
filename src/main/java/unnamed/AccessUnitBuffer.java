package unnamed;

import java.io.IOException;

// A channel whose access units the player holds in memory (the scene and OD streams it builds itself for
// content without an IOD); a service that keeps the channel (registerChannel) queues more units later
public class AccessUnitBuffer implements StreamSink
{
  /** True when no more units follow the first ones: the buffer is finished once they are written. */
  public boolean endOfStream;

  private byte[][] units;
  private int[] sizes;
  private long[] times;
  private int count;
  private boolean syncStart;
  private BufferSink sink;

  public AccessUnitBuffer(int count, byte[][] units, int[] sizes, long[] times, boolean waitForStart)
  {
    this.count = count;
    this.units = units;
    this.sizes = sizes;
    this.times = times;
    syncStart = waitForStart;
  }

  public synchronized void connect(BufferSink target)
  {
    sink = target;
    try
    {
      for (int i = 0; i < count; i++)
      {
        if (syncStart && i == 0)
        {
          sink.notifyStart(times[0]);
        }
        sink.writePacket(units[i], 0, sizes[i], times[i], true);
      }
    }
    catch (IOException e)
    {
      sink.abort();
      return;
    }
    if (endOfStream)
    {
      sink.finish();
    }
  }

  /** Hands one more access unit to the connected buffer. */
  public synchronized void queueData(byte[] data, long ts)
  {
    if (sink == null)
    {
      return;
    }
    try
    {
      sink.writePacket(data, 0, data.length, ts, true);
    }
    catch (IOException e)
    {
      sink.abort();
    }
  }

  public synchronized void reset()
  {
    if (sink != null)
    {
      sink.abort();
      sink = null;
    }
  }
}
