package unnamed;

/**
 * The movie header (mvhd) of the lightweight atom model; times and durations are split into low
 * and high 32-bit parts, rate and volume are fixed point (16.16 and 8.8).
 */
public class MovieHeader extends HeaderTimes
{
  public int preferredRate = 0x10000;
  public int preferredVolume = 0x100;
  public SampleCounters counters;
  public int previewTime;
  public int previewDuration;
  public int posterTime;
  public int selectionTime;
  public int selectionDuration;
  public int currentTime;
  public int nextTrackId;

  public MovieHeader()
  {
    counters = new SampleCounters();
    counters.init();
  }
}
