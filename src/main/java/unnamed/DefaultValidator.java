/*
 * Checks an MPEG-4 file in two steps. First it parses two fixed XML strings into empty mp4file and
 * mp4bifs DOM documents, then hands both with the filename to an IsmaValidator for the profile and
 * level. Next it checks tracks against the scene nodes with Mp4TrackValidator. A parse exception
 * or any nonzero result returns false. stepCount counts finished steps and is reset on each call,
 * so getStepCount then reports 0, 1 or 2.
 */
package unnamed;

import java.io.StringReader;

public class DefaultValidator implements Validator {

  private int verbosity = 2;
  private int stepCount = 0;
  private boolean cancelled = false;

  public DefaultValidator() {
  }

  public void cancel() {
    cancelled = true;
  }

  /** Checks an Mp4 file for conformance with the given profile and level.
   *
   * @throws SecurityException on missing access rights to mpeg4 file.
   */
  public boolean validate(String filename, DomDocument nodes,
          String profileName, String levelName)
          throws SecurityException {

    stepCount = 0;
    // Clearing the flag here means a cancel() made before validate starts has no effect.
    cancelled = false;

    // build mp4file document
    DomDocument fileDoc = null;
    try {
      XmlParser parser = new XmlParser();
      parser.setFeature("http://apache.org/xml/features/continue-after-fatal-error", true);
      parser.setFeature("http://apache.org/xml/features/allow-java-encodings", true);
      parser.setFeature("http://xml.org/sax/features/validation", false);
      parser.setFeature("http://apache.org/xml/features/dom/include-ignorable-whitespace", false);
      StringBuffer buf = new StringBuffer();
      buf.append("<?xml version=\"1.0\" encoding=\"UTF-8\" ?>\n");
      buf.append("<mp4file/>");
      String str = buf.toString();

      XmlInputSource input = new XmlInputSource(
              new StringReader(str));
      parser.parse(input);
      fileDoc = parser.document;

    }
    catch (Exception ex) {
      System.out.println("Exception: " + ex.getMessage());
      return false;
    }

    // build bifs document
    DomDocument bifsDoc = null;
    try {
      XmlParser parser = new XmlParser();
      parser.setFeature("http://apache.org/xml/features/continue-after-fatal-error", true);
      parser.setFeature("http://apache.org/xml/features/allow-java-encodings", true);
      parser.setFeature("http://xml.org/sax/features/validation", false);
      parser.setFeature("http://apache.org/xml/features/dom/include-ignorable-whitespace", false);

      StringBuffer buf = new StringBuffer();
      buf.append("<?xml version=\"1.0\" encoding=\"UTF-8\" ?>\n");
      buf.append("<mp4bifs/>");
      String str = buf.toString();

      XmlInputSource input = new XmlInputSource(
              new StringReader(str));
      parser.parse(input);
      bifsDoc = parser.document;

    }
    catch (Exception ex) {
      System.out.println("Exception: " + ex.getMessage());
      return false;
    }

    // check file level
    IsmaValidator ismaValidator
            = new IsmaValidator(profileName, levelName, 1024);
    // A nonzero result ends validation with stepCount still 0, so callers can tell which step
    // failed.
    if (ismaValidator.convertFile(filename, fileDoc, bifsDoc) != 0) {
      return false;
    }
    stepCount++;

    // Cancellation is checked only between the two steps: a cancel during the file check still
    // returns false with stepCount at 1.
    if (cancelled) {
      return false;
    }

    // check tracks
    if (new Mp4TrackValidator().validate(fileDoc, bifsDoc, nodes) != 0) {
      return false;
    }
    // Reaching here means both checks returned 0, giving a final step count of 2.
    stepCount++;
    return true;
  }

  /** get step count
   * @return Returns the step count of the validation process.
   */
  public int getStepCount() {
    return stepCount;
  }
}
