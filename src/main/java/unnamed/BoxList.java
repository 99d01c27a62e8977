package unnamed;

import org.w3c.dom.NodeList;

/**
 * An ordered list of document nodes (the project's name for org.w3c.dom.NodeList).
 */
public interface BoxList extends NodeList {

  DomNode item(int index);
}
