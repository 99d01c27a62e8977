/*
 * Reads hand-built stts, stsc, stsz, stco and stss boxes into a SampleDescBox and checks the
 * lookups that combine them. A sample's offset is its chunk offset plus the sizes of the earlier
 * samples in that chunk; chunk and description indexes come from the sample-to-chunk runs;
 * durations and sync flags are checked too. The other tests add samples with addSample, starting
 * both from empty boxes and from boxes read from data, and check how chunks, runs and payload
 * sizes change.
 */
package unnamed;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTimeoutPreemptively;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.ByteArrayInputStream;
import java.time.Duration;
import org.junit.jupiter.api.Test;

class SampleTableTest
{
  /**
   * Writes a full box: a 32-bit size that counts the 8-byte header, the version/flags word as 0,
   * then the words. The type string must be four ASCII characters.
   */
  private static byte[] box(String type, int... words) throws Exception
  {
    ByteArrayOutputStream bytes = new ByteArrayOutputStream();
    DataOutputStream out = new DataOutputStream(bytes);
    out.writeInt(12 + 4 * words.length);
    out.writeBytes(type);
    out.writeInt(0);
    for (int w : words)
    {
      out.writeInt(w);
    }
    return bytes.toByteArray();
  }

  // 6 samples: chunks 1-2 hold 2 samples each, chunk 3 holds 2 with the second description.
  private static SampleDescBox table() throws Exception
  {
    ByteArrayOutputStream payload = new ByteArrayOutputStream();
    // stts has two runs: samples 0-3 last 100 and samples 4-7 last 200, which is more than the six
    // sized samples.
    payload.write(box("stts", 2, 4, 100, 4, 200));
    // stsc: from chunk 1 on, 2 samples per chunk with description 1; from chunk 3 on, 2 samples
    // with description 2.
    payload.write(box("stsc", 2, 1, 2, 1, 3, 2, 2));
    payload.write(box("stsz", 0, 6, 10, 20, 30, 40, 50, 60));
    payload.write(box("stco", 3, 1000, 2000, 3000));
    // stss lists the 1-based sample numbers 1 and 5, which are samples 0 and 4 in the 0-based
    // lookups.
    payload.write(box("stss", 2, 1, 5));
    return read(payload.toByteArray());
  }

  private static SampleDescBox read(byte[] data) throws Exception
  {
    SampleDescBox stbl = new SampleDescBox();
    stbl.readBoxes(new DataInputStream(new ByteArrayInputStream(data)), 0, data.length);
    return stbl;
  }

  @Test
  void lookupsJoinTheTables() throws Exception
  {
    SampleDescBox stbl = table();
    assertEquals(6, stbl.sampleSizes.sampleCount);
    assertEquals(1000, stbl.getSampleOffset(0));
    assertEquals(1010, stbl.getSampleOffset(1));
    assertEquals(2000, stbl.getSampleOffset(2));
    // Sample 5 is the second in chunk 3, so its offset is 3000 plus sample 4's size of 50.
    assertEquals(3050, stbl.getSampleOffset(5));
    assertEquals(1, stbl.getChunkIndex(3));
    assertEquals(2, stbl.getChunkIndex(4));
    // Chunk and description indexes come back 0-based: sample 3 sits in chunk 2 (index 1) with
    // description 1 (index 0).
    assertEquals(0, stbl.getDescriptionIndex(3));
    assertEquals(1, stbl.getDescriptionIndex(5));
    assertEquals(60, stbl.sampleSizes.getSampleSize(5));
    assertEquals(100, stbl.timeToSample.getSampleDuration(3));
    assertEquals(200, stbl.timeToSample.getSampleDuration(4));
    assertTrue(stbl.syncSamples.isSync(4));
    assertFalse(stbl.syncSamples.isSync(5));
    // Sample 6 is one past the last sized sample, so the lookup throws instead of extrapolating.
    assertThrows(DataIOException.class, () -> stbl.getSampleOffset(6));
  }

  @Test
  void addedSamplesShareAChunkWhileTheirDataIsContiguous() throws Exception
  {
    SampleDescBox stbl = new SampleDescBox();
    stbl.setSampleSizes(new SampleSizeBox());
    stbl.setTimeToSample(new TimeToSampleBox());
    stbl.setSampleToChunk(new SampleToChunkBox());
    stbl.setChunkOffsets(new ChunkOffsetBox());
    stbl.setSyncSamples(new SyncSampleBox());
    LongValue base = new LongValue(0);
    // The second argument is the duration and the third the size, as the last test confirms. The
    // fifth is the file offset and the eighth the sync flag.
    stbl.addSample(0, 10, 5, 0, 0, true, base, true, (short) 0, false, 0);
    stbl.addSample(0, 10, 7, 0, 5, true, base, false, (short) 0, false, 0);
    // Offset 100 does not follow 5 + 7 = 12, so sample 2 opens a second chunk. Offsets 103 (100+3)
    // and 107 (103+4) continue it.
    stbl.addSample(0, 10, 3, 0, 100, true, base, false, (short) 0, false, 0);
    stbl.addSample(0, 10, 4, 0, 103, true, base, true, (short) 0, false, 0);
    stbl.addSample(0, 10, 2, 0, 107, true, base, false, (short) 0, false, 0);
    assertEquals(2, stbl.chunkOffsets.entryCount);
    assertEquals(5, stbl.getSampleOffset(1));
    assertEquals(100, stbl.getSampleOffset(2));
    assertEquals(107, stbl.getSampleOffset(4));
    assertEquals(1, stbl.getChunkIndex(4));
    assertTrue(stbl.isAdjusted(4));
    assertTrue(stbl.syncSamples.isSync(3));
  }

  // Tables read from a file, then changed: a lone first sync sample keeps the stss, a sample of a constant-duration
  // stts splits its run in three, and empty tables take a first sample.
  @Test
  void tablesReadFromAFileTakeChanges() throws Exception
  {
    ByteArrayOutputStream payload = new ByteArrayOutputStream();
    payload.write(box("stts", 1, 10, 100));
    payload.write(box("stss", 1, 1));
    SampleDescBox stbl = read(payload.toByteArray());
    // A single stss entry, for sample 1, still gives a non-empty box.
    assertTrue(stbl.syncSamples.getPayloadSize() > 0);
    long size = stbl.timeToSample.getPayloadSize();
    // Sample 5 of the one 10-sample run of 100 splits it into runs of 5, 1 and 4. That adds two
    // 8-byte entries, hence 16 bytes.
    stbl.timeToSample.setSampleDuration(5, 50);
    assertEquals(size + 16, stbl.timeToSample.getPayloadSize());
    payload.reset();
    // All four tables are present but empty; stsz has sample size 0 and count 0.
    payload.write(box("stts", 0));
    payload.write(box("stsz", 0, 0));
    payload.write(box("stsc", 0));
    payload.write(box("stco", 0));
    SampleDescBox empty = read(payload.toByteArray());
    // Bounded, so a hang while adding to the empty tables fails the test after 5 s.
    assertTimeoutPreemptively(Duration.ofSeconds(5),
        () -> empty.addSample(0, 10, 5, 0, 0, true, new LongValue(0), true, (short) 0, false, 0));
    assertEquals(10, empty.timeToSample.getSampleDuration(0));
    assertEquals(5, empty.sampleSizes.getSampleSize(0));
  }
}
