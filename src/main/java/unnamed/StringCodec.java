/*
 * Converts strings to UTF-8 bytes and back.
 */
package unnamed;

import java.nio.charset.StandardCharsets;

/** Text to bytes and back, UTF-8. */
public class StringCodec
{
  public static byte[] encode(String text)
  {
    return text.getBytes(StandardCharsets.UTF_8);
  }

  public static String decode(byte[] bytes, int offset, int length)
  {
    // Malformed byte sequences decode to replacement characters rather than throwing.
    return new String(bytes, offset, length, StandardCharsets.UTF_8);
  }
}
