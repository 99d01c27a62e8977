package unnamed;

public class AttributeArray implements AttributeList {

	public Attribute[] nodes;

	public AttributeArray(Attribute[] items) {
		nodes = items;
	}

	public NodeList2 findByName(String name) {
		for (int i = 0; i < nodes.length; i++)
			if (nodes[i].getName().equals(name))
				return nodes[i];
		return null;
	}

	public NodeList2 getNode(int index) {
		if (index < 0 || index >= size()) return null;
		return nodes[index];
	}

	public int size() {
		return nodes.length;
	}

	public NodeList2 addNode(NodeList2 item) throws AttributeException {
		throw new AttributeException((short) 9, "Method not supported");
	}

	public NodeList2 insertNode(NodeList2 item) throws AttributeException {
		throw new AttributeException((short) 9, "Method not supported");
	}

	public NodeList2 removeNode(String attrName) throws AttributeException {
		throw new AttributeException((short) 9, "Method not supported");
	}
}
