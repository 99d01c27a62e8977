/*
 * Sends messages to a static Logger when one is set, dropping those above the stored threshold;
 * before setLogger is called, prints them to standard output instead.
 */
package unnamed;

public final class AppLog
{
  private static Logger logger;
  private static int level;

  public static final void log(Object msg)
  {
    if(logger != null)
    {
      // With a threshold of 2, log calls are dropped while logError, gated at 4, still reports.
      if(level <= 1)
        logger.report(1, 0, msg.toString());
    }
    else
      System.out.println(msg);
  }
  
  public static final void logError(Object msg, Throwable throwable)
  {
    if(logger != null)
    {
      if(level <= 4)
        logger.report(4, 0, throwable.toString());
    }
    else
      System.out.println(throwable);
  }
  
  
  public static final void setLogger(Logger logger, int level)
  {
    AppLog.logger = logger;
    AppLog.level = level;
  }
}
