/*
 * Mutable record of a transfer's size, offset, remaining and pending amounts, status and
 * timestamp. initialize clears everything and sets remaining to the new size.
 */
package unnamed;

import java.io.File;

public class TransferState {

  public int status;
  public int pending;
  public int size;
  public long timestamp;
  public long offset;
  public long remaining;
  public File file;
  public byte[] buffer;

  public void initialize( int size  ) {
    pending = 0;
    status = 0;
    this.size = size;
    offset = 0L;
    timestamp = 0L;
    remaining = size;
    buffer = null;
  }

  public void seekTo( long position  ) {
    // A pending value of -1 marks the seek.
    pending = -1;
    offset = position;
  }

  public void setTimestamp( long timestamp  ) {
    status = -1;
    this.timestamp = timestamp;
  }

  /**
   * The offset is set to the same value as pending.
   */
  public void setPendingSize( int pendingSize  ) {
    pending = pendingSize;
    offset = pendingSize;
  }

  /**
   * The status value is also copied into timestamp.
   */
  public void setStatus( int status  ) {
    this.status = status;
    timestamp = status;
  }
}
