package unnamed;

import org.w3c.dom.DocumentType;

/**
 * The document type of a document (the project's name for org.w3c.dom.DocumentType).
 */
public interface DomDocumentType extends DomNode, DocumentType {
}
