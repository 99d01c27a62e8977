package unnamed;

/** Implemented by classes which try to validate mp4 files.
 */
public interface Validator {
  public void cancel();

  public boolean validate(String filename, DomDocument nodes,
          String profileName, String levelName)
          throws SecurityException;

  public int getStepCount();
}
