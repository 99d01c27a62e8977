package unnamed;

import java.io.IOException;
import java.net.URL;

// A delivery service (local file, RTSP, HTTP ...): the IOD, the elementary streams and their channels
public abstract class DmifService
{
  /** The RTSP transport that new sessions start with (0 automatic, 1 UDP, 2 TCP interleaved, 3 HTTP tunnel, 4 TCP and UDP). */
  private static int defaultTransportMode;

  public static int getDefaultTransportMode()
  {
    return defaultTransportMode;
  }

  public static void setDefaultTransportMode(int mode)
  {
    defaultTransportMode = mode;
  }

  public abstract void initFromName(String name) throws IOException;

  public abstract void initFromUrl(URL url) throws IOException;

  public abstract void connect() throws IOException;

  public abstract long getBufferDuration();

  public abstract byte[] getIod() throws IOException;

  public abstract StreamParams[] getElementaryStreams();

  /** Sets up the channels and starts delivery. */
  public abstract void play() throws IOException;

  /** Resumes delivery after pause(). */
  public abstract void resume() throws IOException;

  public abstract void pause() throws IOException;

  public abstract void teardown() throws IOException;

  public StreamSink openChannel(int streamId, boolean repeat) throws IOException
  {
    throw new IOException("No channel " + streamId);
  }

  public boolean getReady()
  {
    return true;
  }

  public boolean getLive()
  {
    return getBufferDuration() > 0;
  }

  public boolean getEncrypted()
  {
    return false;
  }

  public long getTimeout()
  {
    return 0L;
  }

  public boolean supportsRandomAccess()
  {
    return false;
  }

  public boolean registerChannel(StreamSink channel)
  {
    return false;
  }

  public boolean unregisterChannel(StreamSink channel)
  {
    return false;
  }

  /** The scene a service shows for content without its own (a station's name and title), or null. */
  public BifsNode createScene(BitfieldHeader context, java.util.Hashtable properties)
  {
    return null;
  }

  public FrameInfo createPlugin()
  {
    return null;
  }

  public void setMaxBandwidth(long position) throws IOException
  {
  }

  public void sendParameter(String parameter) throws IOException
  {
  }

  public void setConnectionState(boolean forwards, String scale) throws IOException
  {
  }

  public void setPacketLoss(boolean enabled, boolean report, int percent)
  {
  }

  public void setReportRate(int interval) throws IOException
  {
  }
}
