package unnamed;

import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.io.UnsupportedEncodingException;

/**
 * An XmlWriter onto a byte stream, in the encoding of its FormatOptions.
 */
public class XmlStreamWriter extends XmlWriter
{
  public XmlStreamWriter(OutputStream out, FormatOptions options)
    throws UnsupportedEncodingException
  {
    super(new OutputStreamWriter(out, options.encoding), options);
  }
}
