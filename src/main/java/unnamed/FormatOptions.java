package unnamed;

/**
 * How XmlWriter lays out a document: the indent of each level (0 writes no line breaks
 * or indents), the line width beyond which text is wrapped (0 never wraps), the encoding and
 * the line separator.
 */
public class FormatOptions
{
  public int indentSize = 0;
  public int lineWidth = 0;
  public String encoding = "UTF-8";
  public String newline = "\n";

  public void setIndentSize(int indentSize)
  {
    this.indentSize = indentSize;
  }

  public void setWrapLength(int lineWidth)
  {
    this.lineWidth = lineWidth;
  }

  public void setEncoding(String encoding)
  {
    this.encoding = encoding;
  }

  public void setLineSeparator(String newline)
  {
    this.newline = newline;
  }

  public boolean isAutoIndent()
  {
    return indentSize > 0;
  }
}
