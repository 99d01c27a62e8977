/*
 * Attribute node contract: a qualified name, a string value that can be read and set (setting may
 * throw DocumentException), and a link back to the owning SceneNode. SceneNode's attribute-node
 * methods exchange nodes of this type.
 */
package unnamed;

import org.w3c.dom.Attr;

/**
 * This interface defines an attribute node.
 *
 * @see DomNode
 * @see SceneNode
 */
public interface ConstraintNode extends DomNode, Attr {

    /**
     * Get the name of this attribute with a full qualified name
     * (prefix:localName).
     * @return the qualified name of this attribute
     */
    String getName();

    boolean isSpecified();

    /**
     * Used to get the attribute value as a string.
     *
     * @return the attribute value
     */
    String getValue();

    /**
     * Used to build this attribute by setting its string value.
     *
     * @param value the attribute value
     */
    void setValue(String value) throws DocumentException;

    /**
     * Return the associated SceneNode to this Attr node if any, null otherwise.
     */
    SceneNode getOwnerElement();

}
