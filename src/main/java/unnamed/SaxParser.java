/*
 * Adapts Xerces's XNI callbacks to the program's own ContentHandler, input and exception types.
 * parse copies an InputSource into an XMLInputSource, and each document callback forwards to the
 * handler when one is set. A handler's AbortException is wrapped in XNIException to pass back
 * through Xerces, and parse unwraps it. setFeature maps Xerces configuration errors to two program
 * exceptions by error type.
 */
package unnamed;

import java.io.IOException;

import org.apache.xerces.parsers.AbstractXMLDocumentParser;
import org.apache.xerces.parsers.XIncludeAwareParserConfiguration;
import org.apache.xerces.util.ErrorHandlerWrapper;
import org.apache.xerces.xni.Augmentations;
import org.apache.xerces.xni.NamespaceContext;
import org.apache.xerces.xni.QName;
import org.apache.xerces.xni.XMLAttributes;
import org.apache.xerces.xni.XMLLocator;
import org.apache.xerces.xni.XMLString;
import org.apache.xerces.xni.XNIException;
import org.apache.xerces.xni.parser.XMLConfigurationException;
import org.apache.xerces.xni.parser.XMLInputSource;
import org.xml.sax.helpers.DefaultHandler;

/**
 * The SAX parser: reads a document and reports its elements, text and processing instructions
 * to a ContentHandler, handing the reading on to Xerces (so the class needs Xerces to load).
 * An AbortException thrown by the handler ends the parse and comes out of parse.
 */
public class SaxParser extends AbstractXMLDocumentParser implements XmlReader
{
  /**
   * May stay null: every callback checks it, so a parse without a handler reads the document and
   * reports nothing.
   */
  private ContentHandler handler = null;

  public SaxParser()
  {
    super(new XIncludeAwareParserConfiguration());
    // a document that is not well formed ends the parse with its exception, printing nothing
    fConfiguration.setErrorHandler(new ErrorHandlerWrapper(new DefaultHandler()));
  }

  public void setContentHandler(ContentHandler aContentHandler)
  {
    handler = aContentHandler;
  }

  public void setFeature(String name, boolean value) throws ConversionException, FeatureNotSupportedException
  {
    try {
      fConfiguration.setFeature(name, value);
    }
    catch (XMLConfigurationException e) {
      // An unrecognized feature gives ConversionException; any other configuration error, such as
      // an unsupported one, gives FeatureNotSupportedException.
      if (e.getType() == XMLConfigurationException.NOT_RECOGNIZED) {
        throw new ConversionException(name);
      }
      throw new FeatureNotSupportedException(name);
    }
  }

  public void parse(InputSource source) throws IOException, AbortException
  {
    // The base system id is null; the streams and encoding are copied as given.
    XMLInputSource input = new XMLInputSource(source.publicId, source.systemId, null);
    input.setByteStream(source.byteStream);
    input.setCharacterStream(source.characterStream);
    input.setEncoding(source.encoding);
    try {
      parse(input);
    }
    catch (XNIException e) {
      // Returns the handler's own AbortException rather than a wrapper.
      if (e.getException() instanceof AbortException) {
        throw (AbortException) e.getException();
      }
      // Any other XNIException, including a parse error raised through the error handler, becomes
      // a new AbortException; IOException passes through unchanged.
      throw new AbortException(e);
    }
  }

  public void startDocument(XMLLocator locator, String encoding, NamespaceContext context,
    Augmentations augs) throws XNIException
  {
    try {
      if (handler != null) handler.startDocument();
    }
    catch (AbortException e) {
      throw new XNIException(e);
    }
  }

  public void startElement(QName element, XMLAttributes attributes, Augmentations augs)
    throws XNIException
  {
    // The list holds uri, local name, qualified name, type and value for each attribute.
    AttributeList list = new AttributeList();
    // Five strings per attribute, so attribute 2's value sits at index 2 * 5 + 4 = 14; a null
    // namespace URI is stored as an empty string.
    list.count = attributes.getLength();
    list.values = new String[list.count * 5];
    for (int i = 0; i < list.count; i++) {
      list.values[i * 5] = attributes.getURI(i) == null ? "" : attributes.getURI(i);
      list.values[i * 5 + 1] = attributes.getLocalName(i);
      list.values[i * 5 + 2] = attributes.getQName(i);
      list.values[i * 5 + 3] = attributes.getType(i);
      list.values[i * 5 + 4] = attributes.getValue(i);
    }
    try {
      if (handler != null) {
        // A null element URI is passed as an empty string, as for attributes.
        handler.startElement(element.uri == null ? "" : element.uri, element.localpart,
          element.rawname, list);
      }
    }
    catch (AbortException e) {
      throw new XNIException(e);
    }
  }

  public void emptyElement(QName element, XMLAttributes attributes, Augmentations augs)
    throws XNIException
  {
    // An empty element reaches the handler as a start and an end, so the handler needs no separate
    // case for it.
    startElement(element, attributes, augs);
    endElement(element, augs);
  }

  public void endElement(QName element, Augmentations augs) throws XNIException
  {
    try {
      if (handler != null) {
        handler.endElement(element.uri == null ? "" : element.uri, element.localpart,
          element.rawname);
      }
    }
    catch (AbortException e) {
      throw new XNIException(e);
    }
  }

  public void characters(XMLString text, Augmentations augs) throws XNIException
  {
    try {
      // The handler gets Xerces's character array with an offset and length, not a copy.
      if (handler != null) handler.characters(text.ch, text.offset, text.length);
    }
    catch (AbortException e) {
      throw new XNIException(e);
    }
  }

  public void ignorableWhitespace(XMLString text, Augmentations augs) throws XNIException
  {
    try {
      if (handler != null) handler.ignorableWhitespace(text.ch, text.offset, text.length);
    }
    catch (AbortException e) {
      throw new XNIException(e);
    }
  }

  public void processingInstruction(String target, XMLString data, Augmentations augs)
    throws XNIException
  {
    try {
      // The processing instruction data is passed as a String built from the XMLString.
      if (handler != null) handler.processingInstruction(target, data.toString());
    }
    catch (AbortException e) {
      throw new XNIException(e);
    }
  }

  public void endDocument(Augmentations augs) throws XNIException
  {
    try {
      if (handler != null) handler.endDocument();
    }
    catch (AbortException e) {
      throw new XNIException(e);
    }
  }
}
