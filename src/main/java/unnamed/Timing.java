package unnamed;

/**
 * Formats the time between two System.currentTimeMillis() readings for the debug messages.
 */
public class Timing
{
  public static String elapsed(long end, long start)
  {
    long ms = end - start;
    return (ms / 1000) + "." + String.valueOf(1000 + ms % 1000).substring(1) + "s";
  }

  public static String formatDuration(long end, long start)
  {
    return elapsed(end, start);
  }

  public static String formatElapsed(long end, long start)
  {
    return elapsed(end, start);
  }
}
