package unnamed;

/**
 * The media header (mdhd) of the lightweight atom model; times and durations are split into low
 * and high 32-bit parts, language is the packed ISO-639-2 code (5575 = "und").
 */
public class MediaHeader extends HeaderTimes
{
  public int language = 5575;
  public int quality;
}
