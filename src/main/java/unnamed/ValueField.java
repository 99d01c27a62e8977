/*
 * Base for single-value fields: read maps the field type code from the parent's bitmask to a
 * concrete reader, and write sets a nested node's parent and depth before delegating to the
 * subclass encoder.
 */
package unnamed;

import java.util.Hashtable;

public abstract class ValueField extends Field {
	public static ValueField read(BitBuffer stream, BitfieldHeader descriptor, Hashtable nodesById, BifsNode parent, int depth, int fieldIndex) throws RouteParseException {
		int fieldType = BitPacking.fieldType(parent.bitmask, fieldIndex);
		ValueField result;
	
		// Codes 4 and 10, and any code outside 1 to 15, raise RouteParseException; code 8 reads a
		// whole nested node recursively.
		switch(fieldType) {
			case 1:
				result = new SFBoolField(stream);
				break;
			case 2:
				result = new ByteValue(stream);
				break;
			case 3:
				result = new SFColor(stream);
				break;
			case 5:
				result = new SFFloat(stream);
				break;
			case 6:
				result = new PixelImage(stream);
				break;
			case 7:
				result = new IntField(stream);
				break;
			case 8: // nested node
				result = BifsNode.read(stream,descriptor,nodesById,parent,depth);
				break;
			case 9:
				result = new Vec4Data(stream);
				break;
			case 10:
				throw new RouteParseException();
			case 11:
				result = new SFString(stream);
				break;
			case 12:
				result = new DoubleField(stream);
				break;
			case 13:
				result = new TagValue(stream);
				break;
			case 14:
				result = new Vec2Field(stream);
				break;
			case 15:
				result = new Vec3Data(stream);
				break;
			default:
				throw new RouteParseException();
		}
		return result;
	}

	public abstract void write(BitBuffer stream);
	/**
	 * Nested nodes need their parent and depth set before encoding; other value types ignore both
	 * arguments.
	 */
	public void write(BitBuffer stream, BifsNode parent, int depth) {
		if (this instanceof BifsNode) {
			BifsNode node = (BifsNode)this;
			node.setParent(parent, depth);
		}
		this.write(stream);
	}
}
