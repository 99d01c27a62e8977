/*
 * Describes a scene command that inserts a value into a field of a node identified by its numeric
 * id, and converts it between a bit stream and two text forms. readBody and writeBody handle the
 * same fields in the same order, and both fill elementType and bitIndex from the node looked up in
 * the id table. print and printXml use those two values to name the field, so one of the body
 * methods should run before printing.
 */
package unnamed;

import java.io.PrintStream;
import java.util.Hashtable;

public class InsertOperation extends BifsCommand {
	public int elementId;
	public int fieldIndex;
	/**
	 * Bit-level field index, derived from elementType and fieldIndex in readBody or writeBody.
	 */
	private int bitIndex;
	public ValueField value;
	public int index;
	/**
	 * Insertion mode held in two bits: 0 uses the explicit index, 2 is shown as the beginning and
	 * 3 as the end.
	 */
	public int position;
	private int elementType;
	
	public InsertOperation() {
		super(0, 2);
	}
	
	public void print (int indentLevel, PrintStream out, BifsHandler handler) {

		indent(indentLevel+2, out);
		if (position == 3) out.print("APPEND TO ");
		else out.print("INSERT AT ");
		out.print("ID");
		out.print(elementId);
		out.print(".");
		out.print(Mpeg4NodeTable.getFieldName(elementType, bitIndex));
		out.print(" ");
		// Mode 2 prints as index 0 and mode 0 prints its stored index; other modes print no
		// bracket.
		if (position == 2 || position == 0) {
			int _index = 0;
			if (position == 0) _index = index;
			out.print("[");
			out.print(_index);
			out.print("] ");
		}
		RuntimeField field = ReplaceFieldCommand.createField(value);
		if (field != null) field.printData(indentLevel+3, out);
		else out.print("UNKNOWN FIELD " + value);
		out.println();
	}
	
	public void printXml (int indentLevel, PrintStream out, BifsHandler handler) {

		indent(indentLevel+2, out);
		out.print("<Insert atNode=\"ID");
		out.print(elementId);
		out.print("\" atField=\"");
		out.print(Mpeg4NodeTable.getFieldName(elementType, bitIndex));
		out.print("\" position=\"");
		switch (position) {
		case 0:
			out.print(index);
			break;
		case 2:
			out.print("BEGIN");
			break;
		case 3:
			out.print("END");
			break;
		default:
			break;
		}
		out.print("\" value=\"");
		RuntimeField field = ReplaceFieldCommand.createField(value);
		if (field != null) field.printCompact(indentLevel+4, out);
		else out.print("UNKNOWN FIELD " + value);
		out.println("\"/>");
	}
	
	public void writeBody(BitBuffer buffer, BitfieldHeader header, Hashtable hashtable) throws RouteParseException {
		
		buffer.writeUnsignedBits(elementId, header.firstValue); // ElementID
		// The node must be in the id table; its bitmask selects the node type that defines the
		// field numbering and value width.
		BifsNode nodeField = (BifsNode) hashtable.get(new Integer(elementId));
		if (nodeField == null) throw new RouteParseException();
		elementType = nodeField.bitmask;
		bitIndex = BitPacking.bitIndexFor(elementType, fieldIndex, 1);
		BitPacking.writeFieldIndex(buffer, elementType, 1, bitIndex); // FieldID
		buffer.writeUnsignedBits(position, 2);
		// Only mode 0 carries an index, as 16 unsigned bits after the 2-bit mode; readBody tests
		// the same condition so both sides stay aligned.
		if (position == 0) buffer.writeUnsignedBits(index, 16); // insertion pos/index
		int depth = BitPacking.bitCountFor(elementType, fieldIndex);
		value.write(buffer, nodeField, depth);
	}

	public void readBody(BitBuffer buffer, BitfieldHeader header, Hashtable hashtable) throws RouteParseException {

		// Read element id
		elementId = buffer.readBits(header.firstValue);
		BifsNode nodeField = (BifsNode) hashtable.get(new Integer(elementId));
		if (nodeField == null) throw new RouteParseException();
		elementType = nodeField.bitmask;
		// Read field index
		fieldIndex = BitPacking.readFieldIndex(buffer, elementType, 1);
		bitIndex = BitPacking.bitIndexFor(elementType, fieldIndex, 1);
		position = buffer.readBits(2);
		if (position == 0) index = buffer.readBits(16);
		// Read field data
		value = ValueField.read(buffer, header, hashtable, nodeField, BitPacking.bitCountFor(elementType, fieldIndex), bitIndex);
	}
}
