package unnamed;

public class NodeFactory {
	private static AbstractElement newNodeInstance(int typeCode) {
		Class componentType = null;
		try {
			switch (typeCode) {
			case 0:
				componentType = Class.forName("atw");
				break;
			case 2:
				componentType = Class.forName("arw");
				break;
			case 3:
				componentType = Class.forName("atx");
				break;
			case 4:
				componentType = Class.forName("arq");
				break;
			case 8:
				componentType = Class.forName("arn");
				break;
			case 11:
				componentType = Class.forName("fi");
				break;
			case 13:
				componentType = Class.forName("ao6");
				break;
			case 15:
				componentType = Class.forName("ao9");
				break;
			case 17:
				componentType = Class.forName("aty");
				break;
			case 18:
				componentType = Class.forName("atz");
				break;
			case 21:
				componentType = Class.forName("at0");
				break;
			case 24:
				componentType = Class.forName("at1");
				break;
			case 26:
				componentType = Class.forName("at2");
				break;
			case 27:
				componentType = Class.forName("apl");
				break;
			case 31:
				componentType = Class.forName("at3");
				break;
			case 43:
				componentType = Class.forName("asv");
				break;
			case 45:
				componentType = Class.forName("at4");
				break;
			case 46:
				componentType = Class.forName("art");
				break;
			case 48:
				componentType = Class.forName("aph");
				break;
			case 50:
				componentType = Class.forName("apf");
				break;
			case 51:
				componentType = Class.forName("at7");
				break;
			case 53:
				componentType = Class.forName("at6");
				break;
			case 56:
				componentType = Class.forName("ap4");
				break;
			case 59:
				componentType = Class.forName("ap2");
				break;
			case 60:
				componentType = Class.forName("aru");
				break;
			case 64:
				componentType = Class.forName("aua");
				break;
			case 66:
				componentType = Class.forName("o8");
				break;
			case 68:
				componentType = Class.forName("aub");
				break;
			case 71:
				componentType = Class.forName("apj");
				break;
			case 73:
				componentType = Class.forName("auc");
				break;
			case 74:
				componentType = Class.forName("aud");
				break;
			case 77:
				componentType = Class.forName("apb");
				break;
			case 78:
				componentType = Class.forName("aue");
				break;
			case 80:
				componentType = Class.forName("arv");
				break;
			case 82:
				componentType = Class.forName("arr");
				break;
			case 86:
				componentType = Class.forName("aug");
				break;
			case 88:
				componentType = Class.forName("apd");
				break;
			case 89:
				componentType = Class.forName("auh");
				break;
			case 90:
				componentType = Class.forName("ap5");
				break;
			case 91:
				componentType = Class.forName("aui");
				break;
			case 92:
				componentType = Class.forName("auj");
				break;
			case 94:
				componentType = Class.forName("auk");
				break;
			case 95:
				componentType = Class.forName("aul");
				break;
			case 99:
				componentType = Class.forName("aum");
				break;
			case 110:
				componentType = Class.forName("ars");
				break;
			case 112:
				componentType = Class.forName("pj");
				break;
			case 113:
				componentType = Class.forName("ary");
				break;
			case 114:
				componentType = Class.forName("auf");
				break;
			case 118:
				componentType = Class.forName("at8");
				break;
			case 119:
				componentType = Class.forName("at9");
				break;
			}
		} catch (Exception e) {
		}
		AbstractElement node = null;
		if (componentType != null) {
			try {
				node = (AbstractElement) componentType.newInstance();
			} catch (Exception e) {
			}
		}
		return node;
	}

	public static AbstractElement readNode(NodeField2 info) {
		AbstractElement node = newNodeInstance(info.bitmask);
		if (node == null)
			return null;
		try {
			int numFields = BitPacking.fieldCount(info.bitmask);
			Field f[] = new Field[numFields];
			for (int i = 0; i < numFields; i++) {
				f[i] = info.getField(i);
			}
			node.applyValues(f);
		} catch (Exception e) {
		}
		return node;
	}

	private static DefUseNode readUnsupported(NodeField2 inNode) {
		int bitmask = inNode.bitmask;
		readNode(inNode);

		boolean isDefault = inNode.isDefault;
		boolean hasNodeId = inNode.hasNodeId;
		int nodeId = inNode.nodeId;
		return null;
	}

	public static DefUseNode decodeNode(NodeField2 inNode) {
		DefUseNode node;
		switch (inNode.depth) {
		case 0:
			node = new GroupNode2(null, -1, -1, -1, null);
			break;
		case 1:
			node = new SFNodeField(null, -1, -1, -1, null);
			break;
		case 3:
			node = new NodeRef(null, -1, -1, -1, null);
			break;
		case 25:
		case 26:
		case 27:
			node = new SwitchNode(null, -1, -1, -1, null);
			break;
		case 30:
			return readUnsupported(inNode);
		default:
			node = null;
		}
		if (node != null)
			node.loadFrom(inNode);
		return node;
	}

}
