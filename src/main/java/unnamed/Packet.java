package unnamed;

/**
 * One packet of HintPacketizer's schedule: the sample piece it carries, its times (in 1/256 units for the
 * deadline and the window) and the buffer fill of each track when it is sent.
 */
public class Packet
{
  public int trackIndex;
  public int chunkIndex;
  public int sampleIndex;
  public int fileOffset;
  public int packetSize;
  public int dataSize;
  public int startTime;
  public int endTime;
  public int deadlineTime;
  public int startTime2;
  public int endTime2;
  public int gap;
  public int dataIndex;
  public int priority;
  public boolean firstFlag;
  public boolean lastFlag;
  public boolean trackEndFlag;
  public boolean syncFlag;
  public int[] bufferSizes;

  public void setTableCount(int count)
  {
    bufferSizes = new int[count];
  }
}
