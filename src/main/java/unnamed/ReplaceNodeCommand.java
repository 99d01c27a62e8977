package unnamed;

import java.io.PrintStream;
import java.util.Hashtable;

public class ReplaceNodeCommand extends Element2
{
	public int nodeId;
	public ReadBuffer replacement;

	public ReplaceNodeCommand() {
		super(2, 0);
	}

	public void printCommand(int depth, PrintStream out, BifsHandler context) {
		indent(depth+2, out);
		out.print("REPLACE ID");
		out.print(nodeId);
		out.println(" BY");
		indent(depth+4, out);
		ResourceHandle node = NodeFactory.readNode(replacement);
		if (node != null) {
			node.handleEvent(new FieldUpdateHandler(context), 512, 16, 0, new Transforms.Transform(), true, null, 0, null);
			if (replacement.hasNodeId) {
				out.print("DEF ID");
				out.print(replacement.nodeId);
				out.print(' ');
			}
			node.writeBlock(depth+3, out);
		}
		else out.print("ERROR");
	}

	public void printCommandXml(int depth, PrintStream out, BifsHandler context) {
		indent(depth+2, out);
		out.print("<Replace");
		out.print(" atNode=\"ID");
		out.print(nodeId);
		out.println("\">");
		String nodeName = NodeFieldTable.getNodeName(replacement.bitmask);
		indent(depth+4, out);
		out.print("<" + nodeName);
		if (replacement.hasNodeId) {
			out.print(" DEF=\"ID");
			out.print(replacement.nodeId);
			out.print('"');
		}
		ResourceHandle node = NodeFactory.readNode(replacement);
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

	public void writeBody(BitStream out, BitfieldHeader header, Hashtable ids) {
		out.writeUnsignedBits(nodeId, header.firstValue);
		replacement.setParent(null, 30);
		replacement.write(out);
	}

	public void readBody(BitStream in, BitfieldHeader header, Hashtable ids) throws RouteParseException {
		nodeId = in.readBits(header.firstValue);
		replacement = ReadBuffer.read(in, header, ids, null, 30);
	}
}
