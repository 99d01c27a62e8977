package unnamed;

import org.w3c.dom.EntityReference;

/**
 * An entity reference of a document (the project's name for org.w3c.dom.EntityReference).
 */
public interface ColorEntry extends DomNode, EntityReference {
}
