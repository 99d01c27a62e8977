package unnamed;

/**
 * Base64 on one line, without line breaks, as SDP data URIs, SDP keys and RTSP authorization
 * headers carry it. encode takes the first len bytes, decode the first len characters.
 */
public final class SingleLineBase64
{
  public static char[] encode(int len, byte[] data)
  {
    byte[] part = new byte[len];
    System.arraycopy(data, 0, part, 0, len);
    return java.util.Base64.getEncoder().encodeToString(part).toCharArray();
  }

  public static byte[] decode(int len, char[] data)
  {
    return java.util.Base64.getMimeDecoder().decode(new String(data, 0, len));
  }
}
