package unnamed;

import org.w3c.dom.ProcessingInstruction;

/**
 * A processing instruction of a document (the project's name for org.w3c.dom.ProcessingInstruction).
 */
public interface AttributeEntry extends DomNode, ProcessingInstruction {
}
