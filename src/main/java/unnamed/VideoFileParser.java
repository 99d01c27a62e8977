/*
 * Common contract for the video parsers: count frames, build a per-frame duration, size and
 * key-frame table or stream it to a sink, and report frame size, ticks per second and total ticks.
 */
package unnamed;

import java.io.File;

public abstract interface VideoFileParser {

  public abstract int countFrames(File file);

  public abstract int getTotalSize();

  public abstract int getHeight();

  public abstract int getTimeResolution();

  public abstract int getWidth();

  public abstract void setSkipCount(int count);

  public abstract int readSampleTable(File file, int tableSize, int[] durations, int[] size, int[] keyFrames);

  public abstract int streamSamples(File file, SampleSink sampleWriter);
}
