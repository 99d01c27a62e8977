package unnamed;

/**
 * The times shared by the movie (mvhd) and media (mdhd) headers of the lightweight atom model,
 * each split into low and high 32-bit parts.
 */
public class HeaderTimes extends TimedRecord
{
  public int creationTime;
  public int creationTimeHi;
  public int modifyTime;
  public int modifyTimeHi;
  public int timeScale;
  public int duration;
  public int durationHi;
}
