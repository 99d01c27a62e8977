/*
 * Deletes a node by id. The body is only nodeId in header.firstValue bits, and the printers render
 * it as text or as a Delete element. No lookup in ids is done, so an unknown id is accepted.
 */
package unnamed;

import java.io.PrintStream;
import java.util.Hashtable;

public class DeleteIdCommand extends BifsCommand
{
	public int nodeId;

	public DeleteIdCommand() {
		super(1, 0);
	}

	public void print(int depth, PrintStream out, BifsHandler context) {
		indent(depth+2, out);
		out.print("DELETE ID");
		out.println(nodeId);
	}

	public void printXml(int depth, PrintStream out, BifsHandler context) {
		indent(depth+2, out);
		out.print("<Delete atNode=\"ID");
		out.print(nodeId);
		out.println("\"/>");
	}

	public void writeBody(BitBuffer out, BitfieldHeader header, Hashtable ids) {
		out.writeUnsignedBits(nodeId, header.firstValue);
	}

	public void readBody(BitBuffer in, BitfieldHeader header, Hashtable ids) {
		nodeId = in.readBits(header.firstValue);
	}
}
