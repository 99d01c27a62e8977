package unnamed;

import org.w3c.dom.Node;

/**
 * A node of an XML document (the project's name for org.w3c.dom.Node). Every node of a
 * document that DeferredDocument builds is one.
 *
 * @see SceneNode
 * @see NodeFactory2
 */
public interface NodeList2 extends Node {

  NodeList2 getParentNode();

  BoxList getChildNodes();

  NodeList2 getFirstChild();

  NodeList2 getLastChild();

  NodeList2 getPreviousSibling();

  NodeList2 getNextSibling();

  AttributeList2 getAttributes();

  NodeList2 cloneNode(boolean deep);

  NodeList2 appendChild(Node newChild);

  NodeList2 insertBefore(Node newChild, Node refChild);

  NodeList2 removeChild(Node oldChild);

  NodeList2 replaceChild(Node newChild, Node oldChild);
}
