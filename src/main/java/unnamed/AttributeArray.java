package unnamed;

import org.w3c.dom.Node;

public class AttributeArray implements AttributeList2 {

	public ConstraintNode[] nodes;

	public AttributeArray(ConstraintNode[] items) {
		nodes = items;
	}

	public NodeList2 getNamedItem(String name) {
		for (int i = 0; i < nodes.length; i++)
			if (nodes[i].getName().equals(name))
				return nodes[i];
		return null;
	}

	public NodeList2 item(int index) {
		if (index < 0 || index >= getLength()) return null;
		return nodes[index];
	}

	public int getLength() {
		return nodes.length;
	}

	public NodeList2 setNamedItem(NodeList2 item) throws DocumentException {
		throw new DocumentException((short) 9, "Method not supported");
	}

	public NodeList2 setNamedItemNS(Node item) throws DocumentException {
		throw new DocumentException((short) 9, "Method not supported");
	}

	public NodeList2 removeNamedItem(String attrName) throws DocumentException {
		throw new DocumentException((short) 9, "Method not supported");
	}

	public NodeList2 setNamedItem(Node item) throws DocumentException {
		return setNamedItem((NodeList2) item);
	}

	public NodeList2 getNamedItemNS(String namespaceUri, String localName) {
		for (int i = 0; i < nodes.length; i++)
			if (nodes[i].getName().equals(localName) && namespaceUri != null
					&& namespaceUri.equals(nodes[i].getNamespaceURI()))
				return nodes[i];
		return null;
	}

	public NodeList2 removeNamedItemNS(String namespaceUri, String localName) throws DocumentException {
		throw new DocumentException((short) 9, "Method not supported");
	}

	public NodeList2 removeItem(NodeList2 node) throws DocumentException {
		throw new DocumentException((short) 9, "Method not supported");
	}
}
