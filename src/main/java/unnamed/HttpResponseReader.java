/*
 * Reads the status line and headers of an HTTP (or SHOUTcast "ICY") reply from a stream, leaving
 * the body unread. checkReply returns, rather than throws, the error for a status other than 200
 * or a Content-Type other than the expected one (null accepts any). It keeps the content type,
 * the station headers (icy-name, icy-genre, icy-description, icy-metaint) and the address that an
 * RTSP-over-HTTP server names for the POST connection (x-server-ip-address).
 */
package unnamed;

import java.io.EOFException;
import java.io.IOException;
import java.io.InputStream;
import java.net.ProtocolException;

public class HttpResponseReader
{
  private final InputStream input;
  private final String expectedType;
  public String contentType;
  public String name;
  public String genre;
  public String description;
  public int metaInterval;
  public String serverHost;

  public HttpResponseReader(InputStream input, String expectedType)
  {
    this.input = input;
    this.expectedType = expectedType;
  }

  public IOException checkReply() throws IOException
  {
    String status = readLine();
    String[] parts = status.trim().split("\\s+", 3);
    int code = -1;
    if (parts.length > 1)
    {
      try
      {
        code = Integer.parseInt(parts[1]);
      }
      catch (NumberFormatException e)
      {
      }
    }
    for (String line = readLine(); line.length() > 0; line = readLine())
    {
      int colon = line.indexOf(':');
      if (colon == -1)
      {
        continue;
      }
      String key = line.substring(0, colon).trim().toLowerCase();
      String value = line.substring(colon + 1).trim();
      if (key.equals("content-type"))
      {
        contentType = value;
      }
      else if (key.equals("icy-name"))
      {
        name = value;
      }
      else if (key.equals("icy-genre"))
      {
        genre = value;
      }
      else if (key.equals("icy-description"))
      {
        description = value;
      }
      else if (key.equals("icy-metaint"))
      {
        metaInterval = Integer.parseInt(value);
      }
      else if (key.equals("x-server-ip-address"))
      {
        serverHost = value;
      }
    }
    if (code != 200)
    {
      return new ProtocolException("HTTP error: " + status);
    }
    if (expectedType != null && (contentType == null || !contentType.toLowerCase().startsWith(expectedType)))
    {
      return new ProtocolException("Unexpected content type: " + contentType);
    }
    return null;
  }

  private String readLine() throws IOException
  {
    StringBuffer line = new StringBuffer();
    for (int c = input.read(); c != '\n'; c = input.read())
    {
      if (c < 0)
      {
        throw new EOFException();
      }
      if (c != '\r')
      {
        line.append((char) c);
      }
    }
    return line.toString();
  }
}
