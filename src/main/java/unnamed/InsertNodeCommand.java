/*
 * Command that inserts a scene node into the children of a node named by ID, with text and XML
 * printing and bit-stream reading and writing. The position code picks the spot: 0 an explicit
 * 8-bit index, 2 the start, 3 the end. readBody and writeBody use the same field order, and both
 * need the target ID already present in the node table as a LinkedNode.
 */
package unnamed;

import java.io.PrintStream;
import java.util.Hashtable;

public class InsertNodeCommand extends BifsCommand {
	public int nodeId;
	public int position;
	public int index;
	public BifsNode node;

	public InsertNodeCommand() {
		super(0, 0);
	}

	public void print(int indent, PrintStream stream, BifsHandler bifs) {
		this.indent(indent + 2, stream);

		// Position 2 prints as index 0, and any code other than 2 or 3 prints the stored index.
		if (this.position == 3) {
			stream.print("APPEND TO ID");
			stream.print(this.nodeId);
			stream.println(".children");
		} else {
			int i = 0;
			if (this.position == 2) {
				i = 0;
			} else {
				i = this.index;
			}
			stream.print("INSERT AT ID");
			stream.print(this.nodeId);
			stream.print(".children [");
			stream.print(i);
			stream.println("]");
		}
		this.indent(indent + 4, stream);

		DefUseNode decoded = NodeFactory.decodeNode(this.node);

		if (decoded != null) {
			// The decoded node is traversed with a FieldUpdateHandler over the given BifsHandler
			// before it is printed, as in printXml.
			decoded.traverse(new FieldUpdateHandler(bifs), 512, 16, 0, new Transforms.Transform(),
					true, null, 0L, null);
			decoded.printData(indent + 4, stream);
		} else {
			stream.print("ERROR");
		}
	}

	public void printXml(int indent, PrintStream stream, BifsHandler bifs) {
		this.indent(indent + 2, stream);
		stream.print("<Insert atNode=\"ID");
		stream.print(this.nodeId);
		stream.print("\" position=\"");

		switch (this.position) {
		case 0:
			stream.print(this.index);
			break;
		case 2:
			stream.print("BEGIN");
			break;
		case 3:
			stream.print("END");
			break;
		// Code 1 leaves the position attribute empty.
		case 1:
		}
		stream.println("\">");

		DefUseNode decoded = NodeFactory.decodeNode(this.node);

		if (decoded != null) {
			decoded.traverse(new FieldUpdateHandler(bifs), 512, 16, 0, new Transforms.Transform(),
					true, null, 0L, null);
			decoded.printCompact(indent + 4, stream);
		} else {
			stream.print("<!-- INTERNAL ERROR -->");
		}
		stream.println("</Insert>");
	}

	public void writeBody(BitBuffer bits, BitfieldHeader header, Hashtable nodetable) throws RouteParseException {
		// The ID width comes from header.firstValue, so reader and writer must share the same
		// header.
		bits.writeUnsignedBits(this.nodeId, header.firstValue);
		bits.writeUnsignedBits(this.position, 2);

		if (this.position == 0) {
			bits.writeUnsignedBits(this.index, 8);
		}

		BifsNode nodeObj = (BifsNode) nodetable.get(new Integer(this.nodeId));
		if (nodeObj == null) {
			throw new RouteParseException();
		}

		if (!(nodeObj instanceof LinkedNode)) {
			throw new RouteParseException();
		}

		LinkedNode node = (LinkedNode) nodeObj;
		// The width is derived from the target's bitmask and index; readBody derives it the same
		// way and passes it to BifsNode.read, so here the node is linked to that parent before it
		// is written.
		int depth = BitPacking.bitsNeeded(node.bitmask, node.index);

		this.node.setParent(node, depth);
		this.node.write(bits);
	}

	public void readBody(BitBuffer bits, BitfieldHeader header, Hashtable nodetable) throws RouteParseException {
		this.nodeId = bits.readBits(header.firstValue);
		this.position = bits.readBits(2);

		if (this.position == 0) {
			this.index = bits.readBits(8);
		}
		BifsNode nodeObj = (BifsNode) nodetable.get(new Integer(this.nodeId));
		if (nodeObj == null) {
			throw new RouteParseException();
		}
		if (!(nodeObj instanceof LinkedNode)) {
			throw new RouteParseException();
		}

		int depth = BitPacking.bitsNeeded(nodeObj.bitmask, ((LinkedNode) nodeObj).index);
		this.node = BifsNode.read(bits, header, nodetable, nodeObj, depth);
	}
}
