/*
 * Stand-in for the MVR scheduling engine "scheduler.Mp4ToMvr", outside code that is not in the tree.
 * It takes what Mp4ToMvrConverter and ValleNorConverter pass through ParameterSink (trace level, bit rate,
 * buffer constraint, multiplex switch), reads the input MP4's samples and writes them, interleaved in
 * decoding order, as a chunked file through Mp4Writer (MVR) or Mp4EsWriter (M4Mux, see es.java). The
 * initial delay is the longest wait of a sample sent at the bit rate; a delay the buffer constraint
 * cannot hold fails the run.
 */
package scheduler;

import unnamed.BufferConstraints;
import unnamed.Mp4EsWriter;
import unnamed.Mp4FileReader;
import unnamed.Mp4Writer;
import unnamed.ParameterSink;
import unnamed.SlDescriptor;

public class Mp4ToMvr implements ParameterSink
{
  private int level = 0;
  private boolean multiplex = false;
  private int bitRate = 0;
  private final BufferConstraints limit = new BufferConstraints();
  private double delay = 0.;

  public void remove(int level)
  {
    this.level = level;
  }

  public void setEnabled(boolean multiplex)
  {
    this.multiplex = multiplex;
  }

  public void setIndex(int bitRate)
  {
    this.bitRate = bitRate;
  }

  public void setRange(int kind, int bytes, double amount)
  {
    limit.limitKind = kind;
    limit.limitBytes = bytes;
    limit.limitAmount = amount;
  }

  public double getValue()
  {
    return delay;
  }

  public int lookup(String inFile, String outFile)
  {
    try
    {
      if (bitRate <= 0) return 1;
      Mp4FileReader in = new Mp4FileReader(inFile, false);
      int n = 0;
      for (int t = in.getNextTrack(0); t > 0; t = in.getNextTrack(t)) n++;
      int[] ids = new int[n];
      int[] count = new int[n];
      int[] next = new int[n];
      long[] time = new long[n];
      int audioRate = 0;
      n = 0;
      for (int t = in.getNextTrack(0); t > 0; t = in.getNextTrack(t), n++)
      {
        ids[n] = t;
        count[n] = in.getChunkCountOf(t);
        if (in.getHandlerType(t) == 0x736f756e && audioRate == 0) audioRate = in.getMediaTimescale(t);
      }
      Mp4Writer out;
      int[] outIds = new int[n];
      if (multiplex)
      {
        Mp4EsWriter mux = new Mp4EsWriter(outFile, n, audioRate);
        for (int i = 0; i < n; i++) mux.addTrack(ids[i], in.getMediaTimescale(ids[i]));
        out = mux;
      }
      else
      {
        SlDescriptor[] entries = new SlDescriptor[n];
        for (int i = 0; i < n; i++)
        {
          int type = in.getHandlerType(ids[i]) == 0x736f756e ? 5 : 4;
          entries[i] = new SlDescriptor(i, type, 0, (int)in.getMediaDuration(ids[i]), in.getMediaTimescale(ids[i]), 0, "");
        }
        out = new Mp4Writer(outFile, n, n, entries, audioRate);
        for (int i = 0; i < n; i++) outIds[i] = out.allocateTrackId();
      }
      long sentBits = 0;
      delay = 0.;
      while (true)
      {
        int pick = -1;
        for (int i = 0; i < n; i++)
        {
          if (next[i] < count[i] && (pick < 0 || time[i] * in.getMediaTimescale(ids[pick]) < time[pick] * in.getMediaTimescale(ids[i]))) pick = i;
        }
        if (pick < 0) break;
        int t = ids[pick];
        int s = next[pick]++;
        byte[] data = in.readSampleData(t, s);
        boolean sync = in.isSyncSample(t, s);
        double due = time[pick] / (double)in.getMediaTimescale(t);
        sentBits += 8L * data.length;
        delay = Math.max(delay, sentBits / (double)bitRate - due);
        if (multiplex) ((Mp4EsWriter)out).writeToTrack(t, sync, (int)time[pick], data, 0, data.length);
        else out.writeSampleData(outIds[pick], sync, (int)time[pick], data, 0, data.length);
        time[pick] += in.getChunkOffset(t, s);
      }
      out.finish();
      in.close2();
      if (level == 1) System.out.println((multiplex ? "es" : "Mp4ToMvr") + ": " + outFile + " initial delay " + delay + "s");
      return fits() ? 0 : 2;
    }
    catch (Exception e)
    {
      if (level == 1) System.out.println((multiplex ? "es" : "Mp4ToMvr") + ": " + e);
      return 1;
    }
  }

  /** minBuffer and maxBuffer take what they need; time, size, min (both limits) and max (either) bound it. */
  private boolean fits()
  {
    boolean inTime = delay <= limit.limitAmount;
    boolean inSize = delay * bitRate / 8 <= limit.limitBytes;
    switch (limit.limitKind)
    {
      case 2: return inTime;
      case 3: return inSize;
      case 4: return inTime && inSize;
      case 5: return inTime || inSize;
      default: return true;
    }
  }
}
