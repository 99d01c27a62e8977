package unnamed;

import java.io.IOException;
import java.net.URL;

// Opens a player session: picks the DMIF service for a URL or file name (MP4 file, AVI file, or a single
// media file such as MP3, JPEG or PNG) and hands it to a DmifClient
public class SessionFactory
{
  public SessionFactory(FileUtil io)
  {
  }

  public DmifClient createSession(String url, int flags) throws IOException
  {
    String name = url.toLowerCase();
    int query = name.indexOf('?');
    if (query >= 0)
    {
      name = name.substring(0, query);
    }
    DmifService service;
    boolean streamed = name.startsWith("rtsp://") || name.startsWith("icy://");
    if (name.startsWith("rtsp://") || name.endsWith(".sdp"))
    {
      service = new RtspRtpDmifService();
    }
    else if (name.startsWith("icy://"))
    {
      service = new IcyStream();
    }
    else if (name.endsWith(".mp4") || name.endsWith(".m4a") || name.endsWith(".3gp") || name.endsWith(".mov"))
    {
      service = new Mp4FileDmifService();
    }
    else if (name.endsWith(".avi"))
    {
      service = new FileSource();
    }
    else
    {
      service = new SimpleSource();
    }
    if (streamed)
    {
      service.initFromName(url);
    }
    else if (name.startsWith("file:"))
    {
      service.initFromName(FileUtil.decodePath(new URL(url).getFile()));
    }
    else if (url.indexOf("://") > 0)
    {
      service.initFromUrl(new URL(url));
    }
    else
    {
      service.initFromName(url);
    }
    return new DmifClient(service);
  }
}
