/*
 * Timed record holding a packet's payload array and progress fields.
 */
package unnamed;

public class PacketBuffer extends TimedRecord {

  public int length;
  public int offset;
  public boolean complete;
  public String tag;
  public byte[] payload;

  public void reset( int size  ) {
    reset( size, -1L );
  }

  public void reset( int size, long time  ) {
    setTimeAndIndex( size, time );
    length = 0;
    offset = 0;
    complete = false;
    tag = null;
    // The array is 12 bytes smaller than the size, so a size of 100 gives 88 bytes, and a size of
    // 12 or less gives null.
    if( size > 12 ) {
      payload = new byte[size - 12];
    }
    else {
      payload = null;
    }
  }
}
