/*
 * RTCP receiver report (packet type 201) with one report block: the reporter's SSRC, the source's
 * SSRC, fraction and cumulative number lost, extended highest sequence number, interarrival
 * jitter, last sender report (middle 32 bits of its NTP time) and the delay since it (1/65536 s).
 */
package unnamed;

import java.io.DataOutputStream;
import java.io.IOException;

public class IndexTable extends RecordTable
{
  private final int[] fields;

  public IndexTable(int ssrc, int source, int fractionLost, int totalLost, int highestSeq, int jitter, int lastReport, int delay)
  {
    super(2, 0, 1, 201, 7);
    fields = new int[] {ssrc, source, fractionLost << 24 | totalLost & 0xFFFFFF, highestSeq, jitter, lastReport, delay};
  }

  public void writeFields(DataOutputStream out) throws IOException
  {
    for (int i = 0; i < fields.length; i++)
    {
      out.writeInt(fields[i]);
    }
  }

  public int getTableSize()
  {
    return 4 * fields.length;
  }
}
