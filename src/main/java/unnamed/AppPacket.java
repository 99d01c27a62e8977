/*
 * RTCP application-defined packet (packet type 204, subtype 0): the sender's SSRC, a four
 * character name and its values as 32-bit words.
 */
package unnamed;

import java.io.DataOutputStream;
import java.io.IOException;

public class AppPacket extends RecordTable
{
  private final int ssrc;
  private final String name;
  private final int[] values;

  public AppPacket(int ssrc, String name, int[] values)
  {
    super(2, 0, 0, 204, 2 + values.length);
    this.ssrc = ssrc;
    this.name = name;
    this.values = values;
  }

  public void writeFields(DataOutputStream out) throws IOException
  {
    out.writeInt(ssrc);
    out.writeBytes(name);
    for (int i = 0; i < values.length; i++)
    {
      out.writeInt(values[i]);
    }
  }

  public int getTableSize()
  {
    return 8 + 4 * values.length;
  }
}
