package unnamed;

import org.w3c.dom.Comment;

/**
 * A comment of a document (the project's name for org.w3c.dom.Comment).
 */
public interface BrushEntry extends DomNode, Comment {
}
