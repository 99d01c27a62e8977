package unnamed;

import org.w3c.dom.NamedNodeMap;

/**
 * Objects implementing this interface contains augmented elements to be used
 * as a list of nodes.
 */
public interface DomNamedNodeMap extends NamedNodeMap {

  /**
   *  Retrieves a node specified by name.
   * @param name The name of the node to retrieve.
   * @return A {@code DomNode} (or null if there is no such node).
   */
  DomNode getNamedItem(String name);

  /**
   *  Adds a node using its name. If a node
   * with that name is already present in this map, it is replaced by the
   * new one. Replacing a node by itself has no effect.
   * @param arg A node to store in this map. The node will later be accessible
   *   using its name.
   * @exception DocumentException Raised if the node cannot be stored
   * @return If the new node replaces an existing node the
   *   replaced node is returned, otherwise null is returned.
   */
  DomNode setNamedItem(DomNode arg) throws DocumentException;

  /**
   *  Removes a node specified by name.
   * @param name The name of the node to remove.
   * @exception DocumentException Raised if the node cannot be removed
   * @return The node removed from this set.
   */
  DomNode removeNamedItem(String name) throws DocumentException;

  /**
   *  Returns the {@code index}th item in the set. If {@code index}
   * is greater than or equal to the number of nodes in this map, this
   * returns null.
   * @param index Index into this map.
   * @return The node at the {@code index}th position in the map, or
   *   null if that is not a valid index.
   */
  DomNode item(int index);

  /**
   *  Returns the number of nodes in the set.
   */
  int getLength();

  /**
   *  Removes a node from the set.
   * @param node the node to remove from this set.
   * @exception DocumentException Raised if the node cannot be removed
   * @return The removed node, otherwise null is returned.
   */
  DomNode removeItem(DomNode node) throws DocumentException;

}
