/*
 * Box whose payload is never parsed. Reading only records its length, and writing emits the header
 * followed by that many zero bytes, so a round trip keeps the box size but not its contents.
 */
package unnamed;

import java.io.DataInput;
import java.io.IOException;
import java.io.RandomAccessFile;

// 'free' and 'skip' boxes: the payload is skipped on reading and written as zeros.
public class SkippedBox extends AbstractBox
{
  private long payloadSize;

  public long getPayloadSize()
  {
    // Adds the recorded payload length to what the base class counts.
    return super.getPayloadSize() + payloadSize;
  }

  public long readBoxes(DataInput in, long offset, long size) throws IOException, DataIOException
  {
    payloadSize = size;
    // Nothing is consumed from in.
    return 0;
  }

  public String toString()
  {
    return new StringBuffer("Skipped ").append(getType()).append(" size: ").append(payloadSize).toString();
  }

  public void write(RandomAccessFile out) throws IOException, DataIOException
  {
    writeHeader(out);
    // A single zero-filled array the size of the whole payload is allocated for the write.
    out.write(new byte[(int) payloadSize]);
  }
}
