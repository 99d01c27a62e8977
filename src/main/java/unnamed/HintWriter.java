/*
 * Declares open, addHintTracks and close, each of which may throw IOException.
 */
package unnamed;

import java.io.IOException;

public interface HintWriter {
  public void addHintTracks(String filename, int profile, int mtu)
          throws IOException;

  public void close()
          throws IOException;

  public void open(String filename)
          throws IOException;
}
