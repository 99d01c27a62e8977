/*
 * Encodes, decodes and prints a replace-field command made of a node id, a field index and a new
 * Field value. Both body methods look the node up in ids to get its type. That type selects the
 * field-index encoding and the bit count passed to the value codec. The printers turn the value
 * into a temporary RuntimeField through createField and let it print itself, and they print lists
 * element by element. fieldType and fieldSubIndex are set only by readBody or writeBody, so one of
 * those must run before printing.
 */
package unnamed;

import java.io.PrintStream;
import java.util.Hashtable;

/*
 * Replaces the value of one field of a node.
 */

public class ReplaceFieldCommand extends BifsCommand
{
	public int nodeId, fieldIndex;
	private int fieldType, fieldSubIndex;
	public Field value;

	public ReplaceFieldCommand() {
		super(2, 1);
	}

	/**
	 * Picks a RuntimeField wrapper by the value's runtime class, testing in order so the first
	 * match wins, then copies the value in with loadFrom. Each wrapper gets a null owner, -1 for
	 * the three numeric arguments and the name internal-temp. A BifsNode is decoded through
	 * NodeFactory instead. Any other type, a BoxChildList included, gives null, and the printers
	 * handle that case themselves.
	 */
	public static RuntimeField createField(Field value) {
		RuntimeField result = null;
		if (value instanceof SFBoolField) {
			result = new BooleanField(null, -1, -1, -1, "internal-temp");
			result.loadFrom(value);
		}
		else if (value instanceof SFColor) {
			result = new ColorField(null, -1, -1, -1, "internal-temp");
			result.loadFrom(value);
		}
		else if ((value instanceof ByteValue) || (value instanceof SFString)) {
			result = new StringField(null, -1, -1, -1, "internal-temp");
			result.loadFrom(value);
		}
		else if (value instanceof SFFloat) {
			result = new SFFloatNode(null, -1, -1, -1, "internal-temp");
			result.loadFrom(value);
		}
		else if (value instanceof PixelImage) {
			result = new ImageSegment(null, -1, -1, -1, "internal-temp");
			result.loadFrom(value);
		}
		else if (value instanceof IntField) {
			result = new SFInt32Node(null, -1, -1, -1, "internal-temp");
			result.loadFrom(value);
		}
		else if (value instanceof Vec4Data) {
			result = new Vec4Field(null, -1, -1, -1, "internal-temp");
			result.loadFrom(value);
		}
		else if (value instanceof SFString) {
			result = new StringField(null, -1, -1, -1, "internal-temp");
			result.loadFrom(value);
		}
		else if (value instanceof DoubleField) {
			result = new SFDoubleField(null, -1, -1, -1, "internal-temp");
			result.loadFrom(value);
		}
		else if (value instanceof TagValue) {
			result = new ResourceField(null, -1, -1, -1, "internal-temp");
			result.loadFrom(value);
		}
		else if (value instanceof Vec2Field) {
			result = new SFVec2fField(null, -1, -1, -1, "internal-temp");
			result.loadFrom(value);
		}
		else if (value instanceof Vec3Data) {
			result = new Vec3Field(null, -1, -1, -1, "internal-temp");
			result.loadFrom(value);
		}
		else if (value instanceof BifsNode) {
			result = NodeFactory.decodeNode((BifsNode)value);
		}
		return result;
	}

	public void print(int depth, PrintStream out, BifsHandler context) {
		indent(depth+2, out);
		out.print("REPLACE ID");
		out.print(nodeId);
		out.print(".");
		out.print(Mpeg4NodeTable.getFieldName(fieldType, fieldSubIndex));
		out.print(" BY ");
		RuntimeField field = createField(value);
	    if (field != null) {
			field.printData(depth + 4, out);
		}
		else if (value instanceof BoxChildList) {
			BoxChildList list = (BoxChildList)value;
			// Items whose wrapper is null are left out, and an empty list prints as "[ ]".
			int chCount = list.size();
			out.print("[ ");
			for (int i = 0; i < chCount; i++) {
				field = createField(list.getChild(i));
				if (field != null) {
					field.printData(depth + 4, out);
					out.print(' ');
				}
			}
			out.print(']');
		}
		else {
			out.print("UNKNOWN FIELD ");
			out.print(value);
		}
		out.println();
	}

	public void printXml(int depth, PrintStream out, BifsHandler context) {
		boolean isChild = false;
		depth += 2;
		indent(depth, out);
		out.print("<Replace");
		out.print(" atNode=\"ID");
		out.print(nodeId);
		out.print("\"");
		out.print(" atField=\"");
		out.print(Mpeg4NodeTable.getFieldName(fieldType, fieldSubIndex));
		out.print("\"");
		RuntimeField field = createField(value);
		// DefUseNode and FieldBase wrappers print as nested child elements closed by a Replace end
		// tag. Everything else, list items and unknown values included, goes inside a value
		// attribute.
		if (field instanceof DefUseNode || field instanceof FieldBase) isChild = true;
		if (isChild) {
			out.println(">");
		}
		else out.print(" value=\"");
	    if (field != null)
			field.printCompact(depth + 2, out);
		else if (value instanceof BoxChildList) {
			BoxChildList list = (BoxChildList)value;
			int chCount = list.size();
			for (int i = 0; i < chCount; i++) {
				field = createField(list.getChild(i));
				if (field != null) {
					field.printCompact(depth + 2, out);
					out.print(' ');
				}
			}
		}
		else {
			out.print("UNKNOWN FIELD ");
			out.print(value);
		}
	    if (isChild)
		{
			indent(depth, out);
			out.println("</Replace>");
		}
		else out.println("\"/>");
	}

	public void writeBody(BitBuffer out, BitfieldHeader header, Hashtable ids) throws RouteParseException {
		// The id bits are written before the lookup, so a missing node throws after they are
		// already in the output.
		out.writeUnsignedBits(nodeId, header.firstValue);
		BifsNode node = (BifsNode)ids.get(new Integer(nodeId));
		if (node == null) throw new RouteParseException();
		fieldType = node.bitmask;
		fieldSubIndex = BitPacking.bitIndexFor(fieldType, fieldIndex, 1);
		BitPacking.writeFieldIndex(out, fieldType, 1, fieldSubIndex);
		// The bit count depends on the node type and the raw fieldIndex, not the sub-index;
		// readBody computes it from the same pair, so both sides agree.
		int qp = BitPacking.bitCountFor(fieldType, fieldIndex);
		value.write(out, node, qp);
	}

	public void readBody(BitBuffer in, BitfieldHeader header, Hashtable ids) throws RouteParseException {
		nodeId = in.readBits(header.firstValue);
		BifsNode node = (BifsNode)ids.get(new Integer(nodeId));
		if (node == null) throw new RouteParseException();
		fieldType = node.bitmask;
		fieldIndex = BitPacking.readFieldIndex(in, fieldType, 1);
		fieldSubIndex = BitPacking.bitIndexFor(fieldType, fieldIndex, 1);
		// Unlike writeBody, decoding also passes the header, ids and sub-index along with the node
		// and bit count.
		value = Field.read(in, header, ids, node, BitPacking.bitCountFor(fieldType, fieldIndex), fieldSubIndex);
	}
}
