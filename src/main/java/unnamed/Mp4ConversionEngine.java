package unnamed;

import java.io.IOException;

/**
 * This interface is implemented by classes which try to build mp4 files
 * from BIFS scenes.
 */

public interface Mp4ConversionEngine {
  /** Cancels the conversion process. */
  public void cancel();

  /** Converts the nodes to mp4 and writes a binary mp4 file.
   * @param data The scene data.
   * @param filename The filename to write to.
   */
  public void convert(DomDocument data, String filename)
          throws IOException;

  /** Returns the count of the conversion steps done so far. */
  public int getStepCount();

  /** Sets the scene name of the created mp4 file.
   * @param name The scene name to set.
   */
  public void setSceneName(String name);
}
