/*
 * Encodes, decodes and prints a command that swaps the node with a given id for a new BifsNode.
 * The body is the id in header.firstValue bits, followed by the full encoded replacement. To print
 * it, NodeFactory.readNode converts the replacement. The result gets one handleEvent call with a
 * FieldUpdateHandler wrapping the caller's context before its contents are written.
 */
package unnamed;

import java.io.PrintStream;
import java.util.Hashtable;

public class ReplaceNodeCommand extends BifsCommand
{
	public int nodeId;
	public BifsNode replacement;

	public ReplaceNodeCommand() {
		super(2, 0);
	}

	public void print(int depth, PrintStream out, BifsHandler context) {
		indent(depth+2, out);
		out.print("REPLACE ID");
		out.print(nodeId);
		out.println(" BY");
		indent(depth+4, out);
		// A null conversion prints ERROR with no line end.
		AbstractElement node = NodeFactory.readNode(replacement);
		if (node != null) {
			node.handleEvent(new FieldUpdateHandler(context), 512, 16, 0, new Transforms.Transform(), true, null, 0, null);
			// A replacement that has its own id gets a DEF prefix carrying that id.
			if (replacement.hasNodeId) {
				out.print("DEF ID");
				out.print(replacement.nodeId);
				out.print(' ');
			}
			node.writeBlock(depth+3, out);
		}
		else out.print("ERROR");
	}

	public void printXml(int depth, PrintStream out, BifsHandler context) {
		indent(depth+2, out);
		out.print("<Replace");
		out.print(" atNode=\"ID");
		out.print(nodeId);
		out.println("\">");
		// replacement must be non-null here, because its bitmask names the element before any
		// check.
		String nodeName = Mpeg4NodeTable.getNodeName(replacement.bitmask);
		indent(depth+4, out);
		out.print("<" + nodeName);
		if (replacement.hasNodeId) {
			out.print(" DEF=\"ID");
			out.print(replacement.nodeId);
			out.print('"');
		}
		AbstractElement node = NodeFactory.readNode(replacement);
		if (node != null) {
			node.handleEvent(new FieldUpdateHandler(context), 512, 16, 0, new Transforms.Transform(), true, null, 0, null);
			node.writeAttributes(depth+4, out);
		}
		else out.print("<!-- INTERNAL ERROR -->");
		indent(depth+4, out);
		out.println("</" + nodeName + '>');
		indent(depth+2, out);
		out.println("</Replace>");
	}

	public void writeBody(BitBuffer out, BitfieldHeader header, Hashtable ids) {
		out.writeUnsignedBits(nodeId, header.firstValue);
		// Resetting the parent to null and 30 matches the arguments readBody passes to
		// BifsNode.read, so the node is written with the same parent settings it is read with.
		replacement.setParent(null, 30);
		replacement.write(out);
	}

	public void readBody(BitBuffer in, BitfieldHeader header, Hashtable ids) throws RouteParseException {
		nodeId = in.readBits(header.firstValue);
		replacement = BifsNode.read(in, header, ids, null, 30);
	}
}
