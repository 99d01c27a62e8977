/*
 * Turns decoded node records into scene elements. newNodeInstance maps an integer type code to a
 * class in this package, loads it by name and builds it through its no-argument constructor.
 * readNode uses the record's bitmask as that code, reads as many fields as BitPacking.fieldCount
 * gives for the same bitmask, and hands them to applyValues. decodeNode instead picks a field
 * wrapper by the record's depth and lets it load itself from the record. Failures while loading a
 * class, instantiating it or applying its fields come back as null results.
 */
package unnamed;

public class NodeFactory {
	/**
	 * Codes without a case, such as 1, leave componentType null, so the result is null; code 45,
	 * for example, loads GroupNode. A class that cannot be found is caught by the catch below,
	 * which also leaves componentType null.
	 */
	private static AbstractElement newNodeInstance(int typeCode) {
		Class componentType = null;
		try {
			switch (typeCode) {
			case 0:
				componentType = Class.forName("unnamed.atw");
				break;
			case 2:
				componentType = Class.forName("unnamed.AppearanceNode2");
				break;
			case 3:
				componentType = Class.forName("unnamed.atx");
				break;
			case 4:
				componentType = Class.forName("unnamed.AudioClip");
				break;
			case 8:
				componentType = Class.forName("unnamed.AudioSource");
				break;
			case 11:
				componentType = Class.forName("unnamed.DataBinding");
				break;
			case 13:
				componentType = Class.forName("unnamed.ScaleEffect");
				break;
			case 15:
				componentType = Class.forName("unnamed.BlurEffect");
				break;
			case 17:
				componentType = Class.forName("unnamed.aty");
				break;
			case 18:
				componentType = Class.forName("unnamed.atz");
				break;
			case 21:
				componentType = Class.forName("unnamed.ActivationNode");
				break;
			case 24:
				componentType = Class.forName("unnamed.PointNode");
				break;
			case 26:
				componentType = Class.forName("unnamed.InterpolatorNode");
				break;
			case 27:
				componentType = Class.forName("unnamed.PointTool");
				break;
			case 31:
				componentType = Class.forName("unnamed.DragSensorNode");
				break;
			case 43:
				componentType = Class.forName("unnamed.FontStyleFields");
				break;
			case 45:
				componentType = Class.forName("unnamed.GroupNode");
				break;
			case 46:
				componentType = Class.forName("unnamed.ImageTexture");
				break;
			case 48:
				componentType = Class.forName("unnamed.IndexedFaceSetNode");
				break;
			case 50:
				componentType = Class.forName("unnamed.IndexedLineSetNode");
				break;
			case 51:
				componentType = Class.forName("unnamed.UrlNode");
				break;
			case 53:
				componentType = Class.forName("unnamed.ViewportGroupNode");
				break;
			case 56:
				componentType = Class.forName("unnamed.LineStyleNode");
				break;
			case 59:
				componentType = Class.forName("unnamed.FilledPrimitive");
				break;
			case 60:
				componentType = Class.forName("unnamed.MovieTexture");
				break;
			case 64:
				componentType = Class.forName("unnamed.ChildGroup");
				break;
			case 66:
				componentType = Class.forName("unnamed.PixelTexture");
				break;
			case 68:
				componentType = Class.forName("unnamed.ProximitySensor");
				break;
			case 71:
				componentType = Class.forName("unnamed.ColorCoordBlock");
				break;
			case 73:
				componentType = Class.forName("unnamed.KeyInterpolator");
				break;
			case 74:
				componentType = Class.forName("unnamed.VisibilitySensor");
				break;
			case 77:
				componentType = Class.forName("unnamed.SizeNode");
				break;
			case 78:
				componentType = Class.forName("unnamed.ColorInterpolator3");
				break;
			case 80:
				componentType = Class.forName("unnamed.Shape");
				break;
			case 82:
				componentType = Class.forName("unnamed.Sound2D");
				break;
			case 86:
				componentType = Class.forName("unnamed.ChoiceSwitch");
				break;
			case 88:
				componentType = Class.forName("unnamed.TextNode2");
				break;
			case 89:
				componentType = Class.forName("unnamed.PointHolder");
				break;
			case 90:
				componentType = Class.forName("unnamed.TransformNode");
				break;
			case 91:
				componentType = Class.forName("unnamed.TimeSensor");
				break;
			case 92:
				componentType = Class.forName("unnamed.TouchSensor");
				break;
			case 94:
				componentType = Class.forName("unnamed.Transform");
				break;
			case 95:
				componentType = Class.forName("unnamed.Script");
				break;
			case 99:
				componentType = Class.forName("unnamed.InfoTitleNode");
				break;
			case 110:
				componentType = Class.forName("unnamed.MaterialKey");
				break;
			case 112:
				componentType = Class.forName("unnamed.SceneAware");
				break;
			case 113:
				componentType = Class.forName("unnamed.ScriptableNode");
				break;
			case 114:
				componentType = Class.forName("unnamed.UrlCommandAnchor");
				break;
			case 118:
				componentType = Class.forName("unnamed.MovieClipNode");
				break;
			case 119:
				componentType = Class.forName("unnamed.MovieStatusNode");
				break;
			}
		} catch (Exception e) {
		}
		AbstractElement node = null;
		if (componentType != null) {
			try {
				// The cast is inside the try, so a class that cannot be instantiated, or that is
				// not an AbstractElement, also yields null instead of an exception.
				node = (AbstractElement) componentType.newInstance();
			} catch (Exception e) {
			}
		}
		return node;
	}

	public static AbstractElement readNode(BifsNode info) {
		// The same bitmask picks the node class here and, below, the number of fields read from
		// the record.
		AbstractElement node = newNodeInstance(info.bitmask);
		if (node == null)
			return null;
		// If reading a field or applying the values throws, the half-built node is dropped and
		// null is returned.
		try {
			int numFields = BitPacking.fieldCount(info.bitmask);
			Field f[] = new Field[numFields];
			for (int i = 0; i < numFields; i++) {
				// Fields are read in index order from 0 to numFields-1, so f[i] lines up with the
				// record's field i. A count of zero passes an empty array to applyValues.
				f[i] = info.getField(i);
			}
			node.applyValues(f);
		} catch (Exception e) {
			return null;
		}
		return node;
	}

	private static DefUseNode readUnsupported(BifsNode inNode) {
		int bitmask = inNode.bitmask;
		readNode(inNode);

		boolean isDefault = inNode.isDefault;
		boolean hasNodeId = inNode.hasNodeId;
		int nodeId = inNode.nodeId;
		return null;
	}

	public static DefUseNode decodeNode(BifsNode inNode) {
		DefUseNode node;
		// Depths 25, 26 and 27 all map to SwitchNode. Each wrapper starts with a null owner, the
		// same -1 placeholder arguments and no name, and gets its content only from loadFrom.
		switch (inNode.depth) {
		case 0:
			node = new SF2DNodeField(null, -1, -1, -1, null);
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
			// Depth 30 returns whatever readUnsupported returns, which is always null.
			return readUnsupported(inNode);
		default:
			node = null;
		}
		// Unlisted depths skip loadFrom and return null.
		if (node != null)
			node.loadFrom(inNode);
		return node;
	}

}
