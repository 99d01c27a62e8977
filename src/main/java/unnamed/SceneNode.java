package unnamed;

import org.w3c.dom.Element;

/**
 * This interface defines an element node.
 *
 * @see     DomNode
 * @see     ConstraintNode
 */
public interface SceneNode extends DomNode, Element {

    /**
     * Get the name of this element as a fully qualified name.
     * @return the fully qualified name of this element
     */
    String getTagName();

    /**
     * Retrieve an attribute value by fully qualified name.
     * @param name the fully qualified name of the attribute
     * @return the value of the attribute or null if the attribute doesn't exist
     */
    String getAttribute(String name);

    /**
     * Add a new attribute. If an attribute with that fully qualified name is
     * already present in the element, its value is simply changed.
     *
     * @param name the fully qualified name of the attribute to create or
     *        change
     * @param value the value of the attribute, must not be null
     * @exception DocumentException if the attribute cannot be set
     */
    void setAttribute(String name, String value) throws DocumentException;

    /**
     * Removes an attribute by fully qualified name.
     *
     * @param name the fully qualified name of the attribute to remove
     * @exception DocumentException if the attribute cannot be removed
     */
    void removeAttribute(String name) throws DocumentException;

    /**
     * Retrieve an attribute node by fully qualified name.
     *
     * @param name the fully qualified name of the attribute
     * @return the ConstraintNode of the attribute or null if the attribute doesn't
     *         exist
     */
    ConstraintNode getAttributeNode(String name);

    /**
     * Add a new attribute node to the element or replace an existing node.
     * If an attribute with that fully qualified name is already present in the
     * element, its value is changed by the new attribute node and the old
     * attribute node is returned. If not, the new attribute node is appended
     * to the end of the internal attribute list and null is returned.
     *
     * @param node the attribute node to add
     * @exception DocumentException if the attribute node cannot be set
     * @return the old attribute node or null
     */
    ConstraintNode setAttributeNode(ConstraintNode node) throws DocumentException;

    /**
     * Returns a {@code BoxList} of all the descendant elements
     * with a given fully qualified name, in document order.
     *
     * @param name the fully qualified name of the elements to search for
     * @return a list of matching element objects
     */
    BoxList getElementsByTagName(String name);

    /**
     * Retrieve an attribute value by qualified name.
     *
     * @param namespaceUri the uri of the namespace if defined or nil if
     *        attribute doesn't belong to a namespace
     * @param localName the name of the attribute if no namespace is specified
     *        or its local name if namespace know by parameter
     *        namespaceUri
     * @return the value of the attribute or null if the attribute doesn't exist
     */
    String getAttributeNS(String namespaceUri, String localName);

    /**
     * Add a new attribute. If an attribute with that fully qualified name is
     * already present in the element, its value is simply changed.
     *
     * @param namespaceUri the uri of the namespace if defined or nil if
     *        attribute doesn't belong to a namespace
     * @param qualifiedName the qualified name of the attribute to create or
     *        change
     * @param value the value of the attribute, must not be null
     * @exception DocumentException if the attribute cannot be set
     */
    void setAttributeNS(String namespaceUri, String qualifiedName, String value)
        throws DocumentException;

    /**
     * Retrieve an attribute node by qualified name.
     *
     * @param namespaceURI the uri of the namespace if defined or nil if
     *        attribute doesn't belong to a namespace
     * @param localName the name of the attribute if no namespace is specified
     *        or its local name if namespace know by parameter
     *        namespaceURI
     * @return the ConstraintNode of the attribute or null if the attribute doesn't
     *         exist
     */
    ConstraintNode getAttributeNodeNS(String namespaceURI, String localName);

    /**
     * Removes an attribute node.
     *
     * @param node the attribute node to remove
     * @exception DocumentException if the attribute node cannot be removed
     * @return the removed attribute node or null if the attribute didn't exist
     */
    ConstraintNode removeAttributeNode(ConstraintNode node) throws DocumentException;
}
