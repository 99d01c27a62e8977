package unnamed;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;

// Local file paths taken from URLs: the player's session factory opens local files through it
public class FileUtil
{
  /** The file path of a file: URL's path part, with its %xx escapes decoded. */
  public static String decodePath(String path)
  {
    try
    {
      path = URLDecoder.decode(path.replace("+", "%2B"), "UTF-8");
    }
    catch (UnsupportedEncodingException | IllegalArgumentException ex)
    {
    }
    // "/C:/dir/file" names a drive path
    if (path.length() > 2 && path.charAt(0) == '/' && path.charAt(2) == ':')
    {
      path = path.substring(1);
    }
    return path;
  }

  /** The last name of a URL path. */
  public static String getFileName(String path)
  {
    return path.substring(path.lastIndexOf('/') + 1);
  }
}
