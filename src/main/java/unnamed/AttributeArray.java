package unnamed;

public class AttributeArray implements AttributeList {

	public Attribute[] nodes;

	public AttributeArray(Attribute[] items) {
		nodes = items;
	}

	public ChildLink findByName(String name) {
		for (int i = 0; i < nodes.length; i++)
			if (nodes[i].getName().equals(name))
				return nodes[i];
		return null;
	}

	public ChildLink getNode(int index) {
		if (index < 0 || index >= size()) return null;
		return nodes[index];
	}

	public int size() {
		return nodes.length;
	}

	public ChildLink addNode(ChildLink item) throws AttributeException {
		throw new AttributeException((short) 9, "Method not supported");
	}

	public ChildLink insertNode(ChildLink item) throws AttributeException {
		throw new AttributeException((short) 9, "Method not supported");
	}

	public ChildLink removeNode(String attrName) throws AttributeException {
		throw new AttributeException((short) 9, "Method not supported");
	}
}
