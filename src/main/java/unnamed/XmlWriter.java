/*
 * Serialises DOM nodes through a BufferedFormatWriter, or through an IndentingWriter when the
 * options ask for auto indent. write walks the node recursively through writeNode and
 * writeElement, and escape guards text and attribute values. The printer keeps an ioError field,
 * which write and finish check after their work and throw if it is set. finish must come last so
 * that buffered output is flushed.
 */
package unnamed;

import java.io.IOException;
import java.io.Writer;

import org.w3c.dom.Node;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.DocumentType;
import org.w3c.dom.ProcessingInstruction;

/**
 * Writes a document or a node as XML text, laid out by its FormatOptions: with an indent,
 * each element that holds elements gets its children on lines of their own, one level
 * deeper, and the white space between them is not written; an element that holds only text
 * keeps it on its line.
 */
public class XmlWriter
{
  public final FormatOptions options;
  public final BufferedFormatWriter printer;

  public XmlWriter(Writer out, FormatOptions options)
  {
    this.options = options;
    this.printer = options.isAutoIndent()
      ? new IndentingWriter(out, options) : new BufferedFormatWriter(out, options);
  }

  public void write(DomNode node) throws IOException
  {
    // A whole document gets the XML declaration with the configured encoding, and each top-level
    // child that is not blank text goes on its own line; any other node is written bare.
    if (node.getNodeType() == Node.DOCUMENT_NODE) {
      printer.appendText("<?xml version=\"1.0\" encoding=\"" + options.encoding + "\"?>");
      printer.writeNewline();
      for (Node child = node.getFirstChild(); child != null; child = child.getNextSibling()) {
        if (!isBlank(child)) {
          writeNode(child);
          printer.writeNewline();
        }
      }
    }
    else {
      writeNode(node);
    }
    if (printer.ioError != null) {
      throw printer.ioError;
    }
  }

  public void finish() throws IOException
  {
    printer.flush();
    if (printer.ioError != null) {
      throw printer.ioError;
    }
  }

  private void writeNode(Node node) throws IOException
  {
    switch (node.getNodeType()) {
      case Node.ELEMENT_NODE:
        writeElement(node);
        break;
      case Node.TEXT_NODE:
        printer.appendText(escape(node.getNodeValue(), false));
        break;
      case Node.CDATA_SECTION_NODE:
        printer.appendText("<![CDATA[" + node.getNodeValue() + "]]>");
        break;
      case Node.COMMENT_NODE:
        printer.appendText("<!--" + node.getNodeValue() + "-->");
        break;
      case Node.PROCESSING_INSTRUCTION_NODE:
        ProcessingInstruction pi = (ProcessingInstruction) node;
        printer.appendText("<?" + pi.getTarget() + " " + pi.getData() + "?>");
        break;
      case Node.ENTITY_REFERENCE_NODE:
        printer.appendText("&" + node.getNodeName() + ";");
        break;
      case Node.DOCUMENT_TYPE_NODE:
        DocumentType type = (DocumentType) node;
        printer.appendText("<!DOCTYPE " + type.getName());
        if (type.getPublicId() != null) {
          printer.appendText(" PUBLIC \"" + type.getPublicId() + "\" \"" + type.getSystemId() + "\"");
        }
        else if (type.getSystemId() != null) {
          printer.appendText(" SYSTEM \"" + type.getSystemId() + "\"");
        }
        if (type.getInternalSubset() != null) {
          printer.appendText(" [" + type.getInternalSubset() + "]");
        }
        printer.appendText(">");
        break;
      // Node kinds not listed, such as a document fragment, contribute only their children, in
      // order.
      default:
        for (Node child = node.getFirstChild(); child != null; child = child.getNextSibling()) {
          writeNode(child);
        }
    }
  }

  private void writeElement(Node element) throws IOException
  {
    printer.appendText("<" + element.getNodeName());
    NamedNodeMap attributes = element.getAttributes();
    for (int i = 0; i < attributes.getLength(); i++) {
      Node attribute = attributes.item(i);
      printer.appendText(" " + attribute.getNodeName() + "=\""
        + escape(attribute.getNodeValue(), true) + "\"");
    }
    if (element.getFirstChild() == null) {
      printer.appendText("/>");
      return;
    }
    printer.appendText(">");
    // An element counts as a block once any child is neither text, CDATA nor an entity reference.
    // Example: for <a>x<b/></a> with indent on, x and <b/> go on separate lines one level deeper
    // and </a> returns to the element's level. Without indent, or with text-only content, children
    // are written as they stand, white space included.
    boolean block = false;
    for (Node child = element.getFirstChild(); child != null; child = child.getNextSibling()) {
      block |= child.getNodeType() != Node.TEXT_NODE && child.getNodeType() != Node.CDATA_SECTION_NODE
        && child.getNodeType() != Node.ENTITY_REFERENCE_NODE;
    }
    if (block && options.isAutoIndent()) {
      printer.increaseIndent();
      for (Node child = element.getFirstChild(); child != null; child = child.getNextSibling()) {
        if (!isBlank(child)) {
          printer.writeNewline();
          writeNode(child);
        }
      }
      printer.decreaseIndent();
      printer.writeNewline();
    }
    else {
      for (Node child = element.getFirstChild(); child != null; child = child.getNextSibling()) {
        writeNode(child);
      }
    }
    printer.appendText("</" + element.getNodeName() + ">");
  }

  /**
   * trim drops every character up to a space, so text made only of spaces, tabs and line breaks
   * counts as blank.
   */
  private static boolean isBlank(Node node)
  {
    return node.getNodeType() == Node.TEXT_NODE && node.getNodeValue().trim().length() == 0;
  }

  /**
   * &, < and > are always escaped. In attribute values, quotes, line feeds and tabs become
   * references so a parser's attribute value normalisation does not turn them into plain spaces. A
   * carriage return is always written as a reference so that line-end normalisation keeps it.
   * Example: a"b as an attribute becomes a&quot;b.
   */
  private static String escape(String text, boolean attribute)
  {
    StringBuffer out = new StringBuffer(text.length());
    for (int i = 0; i < text.length(); i++) {
      char c = text.charAt(i);
      switch (c) {
        case '&': out.append("&amp;"); break;
        case '<': out.append("&lt;"); break;
        case '>': out.append("&gt;"); break;
        case '"': out.append(attribute ? "&quot;" : "\""); break;
        case '\n': out.append(attribute ? "&#xA;" : "\n"); break;
        case '\r': out.append("&#xD;"); break;
        case '\t': out.append(attribute ? "&#x9;" : "\t"); break;
        default: out.append(c);
      }
    }
    return out.toString();
  }
}
