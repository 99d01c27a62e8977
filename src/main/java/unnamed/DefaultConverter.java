package unnamed;

import java.io.IOException;
import java.io.StringReader;

public class DefaultConverter implements Mp4ConversionEngine {
  private int verbosity = 2;
  private int stepCount = 0;
  private String sceneName = null;
  private volatile boolean cancelled = false;

  public void cancel() {
    cancelled = true;
  }

  /** Writes the scene into a file document and a bifs document.
   * The documents are then converted to MPEG-4 format.
   * @param nodes The scene data.
   * @param filename The name of output file.
   */
  public void convert(DomDocument nodes, String filename) throws IOException {
    stepCount = 0;
    cancelled = false;

    // build bifs file
    DomDocument bifsDoc = null;
    String bifsBuf = "<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n"
                     + "<mp4bifs>\n"
                     + "<bifsConfig nodeIdBits=\"0\" routeIdBits=\"0\"/>\n"
                     + "</mp4bifs>\n";
    try {
      XmlParser parser = new XmlParser();
      parser.setFeature("http://xml.org/sax/features/validation", false);
      parser.setFeature("http://apache.org/xml/features/continue-after-fatal-error", true);
      parser.setFeature("http://apache.org/xml/features/allow-java-encodings", true);
      parser.setFeature("http://apache.org/xml/features/dom/include-ignorable-whitespace", false);
      XmlInputSource input = new XmlInputSource(new StringReader(bifsBuf));
      parser.parse(input);
      bifsDoc = parser.document;
    }
    catch (Exception ex) {
      System.out.println("Exception: " + ex.getMessage());
      return;
    }

    // build mp4file
    DomDocument fileDoc = null;
    String fileBuf = "<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n"
                     + "<mp4file>\n"
                     + "</mp4file>\n";
    try {
      XmlParser parser2 = new XmlParser();
      parser2.setFeature("http://xml.org/sax/features/validation", false);
      parser2.setFeature("http://apache.org/xml/features/continue-after-fatal-error", false);
      parser2.setFeature("http://apache.org/xml/features/allow-java-encodings", true);
      parser2.setFeature("http://apache.org/xml/features/dom/include-ignorable-whitespace", false);
      XmlInputSource input2 = new XmlInputSource(
              new StringReader(fileBuf));
      parser2.parse(input2);
      fileDoc = parser2.document;
    }
    catch (Exception ex) {
      System.out.println("Exception: " + ex.getMessage());
      return;
    }

    // copy static scene data
    new Mp4SceneWriter().write(nodes, fileDoc, bifsDoc, sceneName);
    stepCount++;
    if (cancelled) {
      return;
    }

    // make Mp4 file; a cancelled conversion leaves no file
    Dom2Mp4Converter writer = new Dom2Mp4Converter();
    writer.cancelled = () -> cancelled;
    int error = writer.convert(fileDoc, bifsDoc, filename);
    if (cancelled) {
      new java.io.File(filename).delete();
      return;
    }
    if (error != 0) {
      throw new IOException("Dom2Mp4 conversion error. error code="+error);
    }
    stepCount++;
  }

  /** get step count
   * @return Returns the step count of the conversion process.
   */
  public int getStepCount() {
    return stepCount;
  }

  public void setSceneName(String name) {
    this.sceneName = name;
  }
}
