package unnamed;

import java.io.IOException;

// A player session's delivery: the DMIF service picked for the URL, and the stream channels opened on it
public class DmifClient
{
  private final DmifService service;
  private boolean syncStart;
  /** For content without an IOD: the scene and OD streams that the player builds for the service's tracks. */
  private Mp4Player builtScene;

  public DmifClient(DmifService service)
  {
    this.service = service;
  }

  /** Sets the RTSP transport that sessions start with. */
  public static boolean enableWithRate(int mode)
  {
    DmifService.setDefaultTransportMode(mode);
    return true;
  }

  public byte[] getIod() throws IOException, Mp4FormatException
  {
    byte[] iod = service.getIod();
    // An IOD that names no stream (as ffmpeg writes one) leaves the scene to the file's own tracks
    if (iod == null || new InitialObjectDescriptor(iod, iod.length).getChildCount() == 0)
    {
      builtScene = new Mp4Player(service);
      iod = builtScene.payload;
    }
    return iod;
  }

  public boolean isEncrypted()
  {
    return service.getEncrypted();
  }

  public boolean isReady()
  {
    return service.getReady();
  }

  public boolean isLive()
  {
    return service.getLive();
  }

  public long getBufferDuration()
  {
    return service.getBufferDuration();
  }

  public long getTimeout()
  {
    return service.getTimeout();
  }

  /** With b set, each channel opened from now on starts its stream's clock with its first access unit. */
  public void setUseCache(boolean b)
  {
    syncStart = b;
  }

  public boolean isCached(ByteSource track)
  {
    if (builtScene != null)
    {
      // the built scene's channels start their clocks as the player set them up: only the default track's does
      return builtScene.isDefaultTrack(track.trackId);
    }
    return syncStart;
  }

  /** Opens the elementary stream's channel and the buffer that it fills. */
  public RingBufferStream createChannel(ByteSource track, int objectId, StreamSyncManager clock) throws IOException
  {
    StreamSink sink = builtScene != null ? builtScene.getStream(track.trackId) : service.openChannel(track.trackId, isCached(track));
    return new RingBufferStream(sink, track, clock);
  }

  public void play() throws IOException
  {
    service.play();
  }

  public void pause() throws IOException
  {
    service.pause();
  }

  public void resume() throws IOException
  {
    service.resume();
  }

  public void teardown() throws IOException
  {
    service.teardown();
  }

  public void close() throws IOException
  {
    service.connect();
  }

  public void setMaxBandwidth(long position) throws IOException
  {
    service.setMaxBandwidth(position);
  }

  public void sendParameter(String parameter) throws IOException
  {
    service.sendParameter(parameter);
  }

  public void setConnectionState(boolean forwards, String scale) throws IOException
  {
    service.setConnectionState(forwards, scale);
  }

  public void setPacketLoss(boolean enabled, boolean report, int percent)
  {
    service.setPacketLoss(enabled, report, percent);
  }

  public void setReportRate(int interval) throws IOException
  {
    service.setReportRate(interval);
  }
}
