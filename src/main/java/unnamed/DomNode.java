package unnamed;

import org.w3c.dom.Node;

/**
 * A node of an XML document (the project's name for org.w3c.dom.Node). Every node of a
 * document that DeferredDocument builds is one.
 *
 * @see SceneNode
 * @see DomDocument
 */
public interface DomNode extends Node {

  DomNode getParentNode();

  BoxList getChildNodes();

  DomNode getFirstChild();

  DomNode getLastChild();

  DomNode getPreviousSibling();

  DomNode getNextSibling();

  DomNamedNodeMap getAttributes();

  DomNode cloneNode(boolean deep);

  DomNode appendChild(Node newChild);

  DomNode insertBefore(Node newChild, Node refChild);

  DomNode removeChild(Node oldChild);

  DomNode replaceChild(Node newChild, Node oldChild);
}
