package unnamed;

import org.w3c.dom.Text;

/**
 * A text node of a document (the project's name for org.w3c.dom.Text).
 */
public interface FontEntry extends DomNode, Text {
}
