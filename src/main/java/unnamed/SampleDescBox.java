/*
 * Holds the sample tables of one track and accepts each table once, whether it arrives by parsing
 * or by a setter. It answers per-sample lookups from these tables. locate turns a sample number
 * into a chunk by walking the sample-to-chunk runs, and getSampleOffset adds the sizes of earlier
 * samples in that chunk to the chunk's offset. addSample appends one sample to every table
 * present, growing the last chunk when the data is contiguous and opening a new one otherwise.
 * write refuses to run until the five required tables are set.
 */
package unnamed;

import java.io.IOException;
import java.io.RandomAccessFile;

// 'stbl': the sample tables of a track, and the lookups that join them.
public class SampleDescBox extends ContainerBox
{
  public ChunkTable descriptions;
  public SampleSizeBox sampleSizes;
  public TimeToSampleBox timeToSample;
  public CompositionOffsetBox compositionOffsets;
  public SampleToChunkBox sampleToChunk;
  public ChunkOffsetBox chunkOffsets;
  public SyncSampleBox syncSamples;
  public DegradationPriorityBox degradationPriorities;
  public ShadowSyncSampleBox shadowSyncSamples;
  public SampleSizeBox2 sizeBox;

  // sample count of the last chunk and the end of its data, while samples are added
  private int lastChunkSamples;
  /**
   * Starts at -1, so for any non-negative offset the first sample added through this object opens
   * a new chunk.
   */
  private long lastChunkEnd = -1;

  public SampleDescBox() throws DataIOException
  {
    init(null, "stbl", null);
  }

  public boolean hasCompositionOffsets()
  {
    return compositionOffsets != null;
  }

  public boolean hasSyncSamples()
  {
    return syncSamples != null;
  }

  public boolean hasDegradationPriorities()
  {
    return degradationPriorities != null;
  }

  // Returns {chunk, first sample of that chunk, sample-to-chunk entry} for a sample.
  private int[] locate(int sample) throws DataIOException
  {
    // Bounds come from the sample size table; sampleSizes, sampleToChunk and chunkOffsets must all
    // be set.
    if (sample < 0 || sample >= sampleSizes.sampleCount)
    {
      throw new DataIOException();
    }
    int first = 0;
    for (int i = 0; i < sampleToChunk.entryCount; i++)
    {
      int perChunk = sampleToChunk.getSamplesPerChunk(i);
      int firstChunk = sampleToChunk.getFirstChunk(i);
      // A run lasts until the next entry's first chunk, or, for the last entry, until the chunk
      // count; chunks are numbered from 0. With entries (chunk 0, 3 per chunk) and (chunk 2, 1)
      // and 4 chunks, samples 0 to 5 and 6 to 7 are covered. Sample 7 skips the first run, sets
      // first to 6, and returns chunk 2 + (7 - 6) / 1 = 3, first sample 7, entry 1.
      int chunks = i + 1 < sampleToChunk.entryCount ? sampleToChunk.getFirstChunk(i + 1) - firstChunk : chunkOffsets.entryCount - firstChunk;
      // The long cast keeps the product from overflowing int in this test; runs with zero samples
      // per chunk are skipped.
      if (perChunk > 0 && sample < first + (long) chunks * perChunk)
      {
        int chunk = (sample - first) / perChunk;
        return new int[] { firstChunk + chunk, first + chunk * perChunk, i };
      }
      first += chunks * perChunk;
    }
    // Reached when the runs cover fewer samples than sampleSizes holds.
    throw new DataIOException();
  }

  public int getDescriptionIndex(int sample) throws DataIOException
  {
    return sampleToChunk.getDescriptionIndex(locate(sample)[2]);
  }

  public int getChunkIndex(int sample) throws DataIOException
  {
    return locate(sample)[0];
  }

  // Whether the sample's chunk offset is relative to the data written by this program.
  public boolean isAdjusted(int sample) throws DataIOException
  {
    return chunkOffsets.isAdjusted(locate(sample)[0]);
  }

  public long getSampleOffset(int sample) throws DataIOException
  {
    int[] at = locate(sample);
    // Guards a chunk number past the offset table, which locate yields when a run's first chunk
    // lies beyond it.
    if (at[0] >= chunkOffsets.entryCount)
    {
      throw new DataIOException();
    }
    long offset = chunkOffsets.getChunkOffset(at[0]);
    // In the example above, sample 4 lies in chunk 1, whose first sample is 3, so its offset is
    // that chunk's offset plus the size of sample 3.
    for (int i = at[1]; i < sample; i++)
    {
      offset += sampleSizes.getSampleSize(i);
    }
    return offset;
  }

  public int addSample(int descriptionIndex, int duration, int size, int compositionOffset, long offset, boolean adjusted, LongValue offsetAdjust, boolean sync, short priority, boolean shadowed, int shadowSample) throws DataIOException
  {
    // The index from the size table is the new sample's number and the method's result.
    int sample = sampleSizes.addSample(size);
    timeToSample.addSample(duration);
    if (compositionOffsets != null)
    {
      compositionOffsets.addOffset(compositionOffset);
    }
    if (syncSamples != null)
    {
      syncSamples.setSync(sample, sync);
    }
    if (degradationPriorities != null)
    {
      degradationPriorities.addPriority(priority);
    }
    if (shadowed && shadowSyncSamples != null)
    {
      shadowSyncSamples.addSyncSample(sample, shadowSample);
    }
    int last = sampleToChunk.entryCount - 1;
    int chunk = chunkOffsets.entryCount - 1;
    // Continues the last chunk only when the data starts exactly where that chunk's data ended and
    // both the adjusted flag and the description index match.
    if (chunk >= 0 && offset == lastChunkEnd && chunkOffsets.isAdjusted(chunk) == adjusted && sampleToChunk.getDescriptionIndex(last) == descriptionIndex)
    {
      // the sample continues the last chunk
      lastChunkSamples++;
      // If the last entry starts at this chunk, its count rises. Otherwise that entry covers
      // earlier chunks with another count, so a new entry starts here. For example, with entry
      // (chunk 0, 1 per chunk) and chunk 2 taking a second sample, entry (chunk 2, 2) is added,
      // and a third sample then raises it to 3.
      if (sampleToChunk.getFirstChunk(last) == chunk)
      {
        sampleToChunk.incrementSamplesPerChunk(last);
      }
      else
      {
        sampleToChunk.addEntry(descriptionIndex, chunk, lastChunkSamples);
      }
    }
    else
    {
      chunk = chunkOffsets.addChunk(offset, adjusted, offsetAdjust);
      lastChunkSamples = 1;
      // A new one-sample chunk joins the last entry's run when that entry has one sample per chunk
      // and the same description; otherwise it starts its own entry.
      if (last < 0 || sampleToChunk.getSamplesPerChunk(last) != 1 || sampleToChunk.getDescriptionIndex(last) != descriptionIndex)
      {
        sampleToChunk.addEntry(descriptionIndex, chunk, 1);
      }
    }
    lastChunkEnd = offset + size;
    return sample;
  }

  public void onBoxParsed(Box box) throws DataIOException
  {
    // Each known table type is accepted once, with a second one throwing through check; other box
    // types are ignored here.
    if (box instanceof ChunkTable)
    {
      descriptions = (ChunkTable) check(descriptions, box);
    }
    else if (box instanceof SampleSizeBox)
    {
      sampleSizes = (SampleSizeBox) check(sampleSizes, box);
    }
    else if (box instanceof TimeToSampleBox)
    {
      timeToSample = (TimeToSampleBox) check(timeToSample, box);
    }
    else if (box instanceof CompositionOffsetBox)
    {
      compositionOffsets = (CompositionOffsetBox) check(compositionOffsets, box);
    }
    else if (box instanceof SampleToChunkBox)
    {
      sampleToChunk = (SampleToChunkBox) check(sampleToChunk, box);
    }
    else if (box instanceof ChunkOffsetBox)
    {
      chunkOffsets = (ChunkOffsetBox) check(chunkOffsets, box);
    }
    else if (box instanceof SyncSampleBox)
    {
      syncSamples = (SyncSampleBox) check(syncSamples, box);
    }
    else if (box instanceof DegradationPriorityBox)
    {
      degradationPriorities = (DegradationPriorityBox) check(degradationPriorities, box);
    }
    else if (box instanceof ShadowSyncSampleBox)
    {
      shadowSyncSamples = (ShadowSyncSampleBox) check(shadowSyncSamples, box);
    }
    else if (box instanceof SampleSizeBox2)
    {
      sizeBox = (SampleSizeBox2) check(sizeBox, box);
    }
  }

  private static Box check(Box old, Box box) throws DataIOException
  {
    if (old != null)
    {
      throw new DataIOException();
    }
    return box;
  }

  private void attach(Box box) throws DataIOException
  {
    // onBoxParsed runs first, so a duplicate table throws before the box joins the children.
    onBoxParsed(box);
    addBox(box);
    box.init(this, box.getType(), box.getData());
  }

  public void setDescriptions(ChunkTable box) throws DataIOException
  {
    attach(box);
  }

  public void setSampleSizes(SampleSizeBox box) throws DataIOException
  {
    attach(box);
  }

  public void setTimeToSample(TimeToSampleBox box) throws DataIOException
  {
    attach(box);
  }

  public void setCompositionOffsets(CompositionOffsetBox box) throws DataIOException
  {
    attach(box);
  }

  public void setSampleToChunk(SampleToChunkBox box) throws DataIOException
  {
    attach(box);
  }

  public void setChunkOffsets(ChunkOffsetBox box) throws DataIOException
  {
    attach(box);
  }

  public void setSyncSamples(SyncSampleBox box) throws DataIOException
  {
    attach(box);
  }

  public void setDegradationPriorities(DegradationPriorityBox box) throws DataIOException
  {
    attach(box);
  }

  public void setShadowSyncSamples(ShadowSyncSampleBox box) throws DataIOException
  {
    attach(box);
  }

  public void write(RandomAccessFile file) throws IOException, DataIOException
  {
    // Composition offsets, sync samples, priorities, shadow sync and the second size box are
    // optional.
    if (descriptions == null || sampleSizes == null || timeToSample == null || sampleToChunk == null || chunkOffsets == null)
    {
      throw new DataIOException();
    }
    super.write(file);
  }
}
