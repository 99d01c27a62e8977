package unnamed;

import java.io.IOException;

import org.apache.xerces.parsers.DOMParser;
import org.xml.sax.SAXException;
import org.xml.sax.SAXParseException;

/**
 * Reads an XML document into a DeferredDocument, whose nodes are the project's, handing the
 * work on to Xerces' DOM parser. Warnings and errors go to the ErrorHandler with their line
 * and column; an XmlSchemaSource says where the schema of a namespace is read from.
 */
public class XmlParser
{
  /**
   * The document of the last parse that returned.
   */
  public DomDocument document;

  private final DOMParser parser = new DOMParser();

  public XmlParser()
  {
    try {
      parser.setProperty("http://apache.org/xml/properties/dom/document-class-name",
        DeferredDocument.class.getName());
      parser.setFeature("http://apache.org/xml/features/dom/defer-node-expansion", false);
    }
    catch (SAXException e) {
      throw new IllegalStateException(e);
    }
  }

  public void setFeature(String name, boolean value) throws AbortException
  {
    try {
      parser.setFeature(name, value);
    }
    catch (SAXException e) {
      throw new AbortException(e);
    }
  }

  public void setErrorHandler(final ErrorHandler handler)
  {
    parser.setErrorHandler(new org.xml.sax.ErrorHandler()
    {
      public void warning(SAXParseException e) throws SAXException
      {
        try {
          handler.warning(toParseException(e));
        }
        catch (AbortException a) {
          throw new SAXException(a);
        }
      }

      public void error(SAXParseException e) throws SAXException
      {
        try {
          handler.error(toParseException(e));
        }
        catch (AbortException a) {
          throw new SAXException(a);
        }
      }

      public void fatalError(SAXParseException e) throws SAXException
      {
        try {
          handler.fatalError(toParseException(e));
        }
        catch (AbortException a) {
          throw new SAXException(a);
        }
      }
    });
  }

  /**
   * Validates the source's namespace against the schema it names, whatever schema the
   * document itself gives.
   */
  public void setSchemaSource(XmlSchemaSource source) throws AbortException
  {
    String uri = source.getSchemaUri();
    if (uri == null) {
      return;
    }
    try {
      if (source.namespace == null || source.namespace.equals("")) {
        parser.setProperty(
          "http://apache.org/xml/properties/schema/external-noNamespaceSchemaLocation", uri);
      }
      else {
        parser.setProperty("http://apache.org/xml/properties/schema/external-schemaLocation",
          source.namespace + " " + uri);
      }
    }
    catch (SAXException e) {
      throw new AbortException(e);
    }
  }

  public void parse(InputSource input) throws IOException, AbortException
  {
    org.xml.sax.InputSource in = new org.xml.sax.InputSource();
    in.setByteStream(input.byteStream);
    in.setCharacterStream(input.characterStream);
    in.setSystemId(input.systemId);
    in.setPublicId(input.publicId);
    in.setEncoding(input.encoding);
    try {
      parser.parse(in);
    }
    catch (SAXParseException e) {
      throw toParseException(e);
    }
    catch (SAXException e) {
      throw e.getException() instanceof AbortException
        ? (AbortException) e.getException() : new AbortException(e);
    }
    document = (DomDocument) parser.getDocument();
  }

  static ParseException toParseException(SAXParseException e)
  {
    return new ParseException(e.getMessage(), e.getSystemId(), e.getPublicId(),
      e.getLineNumber(), e.getColumnNumber(), null);
  }
}
