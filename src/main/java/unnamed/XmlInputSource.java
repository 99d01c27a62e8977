package unnamed;

import java.io.InputStream;
import java.io.Reader;

/**
 * The input of a parse: a byte stream, a character stream or a system id.
 */
public class XmlInputSource extends InputSource
{
  public XmlInputSource(InputStream byteStream)
  {
    super(byteStream);
  }

  public XmlInputSource(Reader characterStream)
  {
    super(characterStream);
  }

  public XmlInputSource(String systemId)
  {
    super(systemId);
  }
}
