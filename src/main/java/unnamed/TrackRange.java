/*
 * One entry of an RTSP PLAY reply's RTP-Info header: the track url, the sequence number of its
 * first packet (start) and the RTP time that stands for the play start (end). trackId is the
 * number after trackID= in the url, or -1.
 */
package unnamed;

public class TrackRange
{
  public String url;
  public int trackId = -1;
  public int start;
  public long end;

  public TrackRange(String url, int start, long end)
  {
    this.url = url;
    this.start = start;
    this.end = end;
    int i = url.toLowerCase().lastIndexOf("trackid=");
    if (i != -1)
    {
      try
      {
        trackId = Integer.parseInt(url.substring(i + "trackid=".length()).trim());
      }
      catch (NumberFormatException e)
      {
      }
    }
  }
}
