/*
 * Exposes a fixed array of ConstraintNode objects as a read-only DomNamedNodeMap. Lookups by
 * position, by name, or by name plus namespace scan the array in order and return the first match.
 * Every method that would add or remove an entry throws DocumentException with code 9. The
 * constructor keeps the caller's array by reference rather than copying it.
 */
package unnamed;

import org.w3c.dom.Node;

public class AttributeArray implements DomNamedNodeMap {

	/**
	 * Public and assigned directly, so any change made through this field or through the caller's
	 * array shows in every later lookup.
	 */
	public ConstraintNode[] nodes;

	public AttributeArray(ConstraintNode[] items) {
		nodes = items;
	}

	public DomNode getNamedItem(String name) {
		for (int i = 0; i < nodes.length; i++)
			if (nodes[i].getName().equals(name))
				return nodes[i];
		return null;
	}

	public DomNode item(int index) {
		// An index below zero or at or past the length gives null instead of an array exception.
		if (index < 0 || index >= getLength()) return null;
		return nodes[index];
	}

	public int getLength() {
		return nodes.length;
	}

	public DomNode setNamedItem(DomNode item) throws DocumentException {
		throw new DocumentException((short) 9, "Method not supported");
	}

	public DomNode setNamedItemNS(Node item) throws DocumentException {
		throw new DocumentException((short) 9, "Method not supported");
	}

	public DomNode removeNamedItem(String attrName) throws DocumentException {
		throw new DocumentException((short) 9, "Method not supported");
	}

	public DomNode setNamedItem(Node item) throws DocumentException {
		// A Node that is not a DomNode fails the cast with ClassCastException before reaching the
		// unsupported-method error.
		return setNamedItem((DomNode) item);
	}

	public DomNode getNamedItemNS(String namespaceUri, String localName) {
		// A null namespace never matches, so getNamedItemNS(null, x) returns null even when a node
		// named x exists.
		for (int i = 0; i < nodes.length; i++)
			if (nodes[i].getName().equals(localName) && namespaceUri != null
					&& namespaceUri.equals(nodes[i].getNamespaceURI()))
				return nodes[i];
		return null;
	}

	public DomNode removeNamedItemNS(String namespaceUri, String localName) throws DocumentException {
		throw new DocumentException((short) 9, "Method not supported");
	}

	public DomNode removeItem(DomNode node) throws DocumentException {
		throw new DocumentException((short) 9, "Method not supported");
	}
}
