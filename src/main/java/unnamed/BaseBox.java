package unnamed;

import java.io.IOException;

// A media sample read from a track: FileChunk and EncodedFrame.
public abstract class BaseBox
{
  public abstract byte[] getData() throws IOException;
}
