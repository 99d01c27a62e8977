/*
 * Event carrying a level, code and message for a source; a null message is stored as an empty
 * string.
 */
package unnamed;

import java.util.EventObject;

public class LogEvent extends EventObject
{
  public int level;
  public final int code;
  public final String message;
  public LogEvent(Object source, int level, int code, String msg)
  {
    super(source);
    this.level = level;
    this.code = code;
    message = (msg == null ? "" : msg);
  }
}
