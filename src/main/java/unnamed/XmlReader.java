/*
 * Parser interface that takes a ContentHandler and named feature switches, and parses an
 * InputSource.
 */
package unnamed;

import java.io.IOException;

public interface XmlReader {
	public void parse(InputSource aSource) throws IOException, AbortException;
	public void setFeature(String string, boolean b) throws ConversionException, FeatureNotSupportedException;
	public void setContentHandler(ContentHandler aContentHandler);
}
