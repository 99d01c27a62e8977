/*
 * Encodes, decodes and prints a command that deletes from one field of a node, given by node id,
 * field index and a position. readBody or writeBody must run before print or printXml, because
 * only they set fieldType and fieldSubIndex, which the printers use to name the field.
 */
package unnamed;

import java.io.PrintStream;
import java.util.Hashtable;

public class DeleteFieldCommand extends BifsCommand
{
	public int nodeId, fieldIndex;
	public int positionType, position;
	private int fieldType, fieldSubIndex;

	public DeleteFieldCommand() {
		super(1, 2);
	}

	public void print(int depth, PrintStream out, BifsHandler context) {
		indent(depth+2, out);
		out.print("DELETE ");
		// positionType 3 prints LAST, 0 prints the stored position, and 2 prints index 0; any
		// other value prints no index.
		if (positionType == 3) out.print("LAST ");
		out.print("ID");
		out.print(nodeId);
		out.print(".");
		out.print(Mpeg4NodeTable.getFieldName(fieldType, fieldSubIndex));
		if (positionType == 2 || positionType == 0)	{
			int p = 0;
			if (positionType == 0) p = position;
			out.print(" [");
			out.print(p);
			out.print("]");
		}
		out.println();
	}

	public void printXml(int depth, PrintStream out, BifsHandler context) {
		depth += 2;
		indent(depth, out);
		out.print("<Delete");
		out.print(" atNode=\"ID");
		out.print(nodeId);
		out.print("\"");
		out.print(" atField=\"");
		out.print(Mpeg4NodeTable.getFieldName(fieldType, fieldSubIndex));
		out.print("\"");
		out.print(" position=\"");
		// positionType 1 matches no case, so the position attribute is left empty.
		switch (positionType) {
		case 0:
			out.print(position);
			break;
		case 2:
			out.print("BEGIN");
			break;
		case 3:
			out.print("END");
			break;
		}
		out.println("\"/>");
	}

	public void writeBody(BitBuffer out, BitfieldHeader header, Hashtable ids) throws RouteParseException {
		// The id is written before the lookup, so a missing node throws after those bits are
		// already in the output.
		out.writeUnsignedBits(nodeId, header.firstValue);
		BifsNode node = (BifsNode)ids.get(new Integer(nodeId));
		if (node == null) throw new RouteParseException();
		// The looked-up node's type decides how fieldIndex is mapped to a sub-index and how it is
		// encoded.
		fieldType = node.bitmask;
		fieldSubIndex = BitPacking.bitIndexFor(fieldType, fieldIndex, 1);
		BitPacking.writeFieldIndex(out, fieldType, 1, fieldSubIndex);
		out.writeUnsignedBits(positionType, 2);
		// Only positionType 0 carries an explicit 16-bit position; the other types carry none.
		if (positionType == 0) out.writeUnsignedBits(position, 16);
	}

	public void readBody(BitBuffer in, BitfieldHeader header, Hashtable ids) throws RouteParseException {
		nodeId = in.readBits(header.firstValue);
		BifsNode node = (BifsNode)ids.get(new Integer(nodeId));
		if (node == null) throw new RouteParseException();
		fieldType = node.bitmask;
		fieldIndex = BitPacking.readFieldIndex(in, fieldType, 1);
		fieldSubIndex = BitPacking.bitIndexFor(fieldType, fieldIndex, 1);
		positionType = in.readBits(2);
		if (positionType == 0) position = in.readBits(16);
	}
}
