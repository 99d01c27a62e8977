/*
 * Deletes a route by id. routeId is written and read in header.secondValue bits rather than the
 * node-id width. The printers render it as text or as a Delete element with an atRoute attribute.
 */
package unnamed;

import java.io.PrintStream;
import java.util.Hashtable;

public class DeleteRouteCommand extends BifsCommand
{
	public int routeId;

	public DeleteRouteCommand() {
		super(1, 3);
	}

	public void print(int depth, PrintStream out, BifsHandler context) {
		indent(depth+2, out);
		out.print("DELETE ROUTE RID");
		out.println(routeId);
	}

	public void printXml(int depth, PrintStream out, BifsHandler context) {
		indent(depth+2, out);
		out.print("<Delete atRoute=\"RID");
		out.print(routeId);
		out.println("\"/>");
	}

	public void writeBody(BitBuffer out, BitfieldHeader header, Hashtable ids) {
		out.writeUnsignedBits(routeId, header.secondValue);
	}

	public void readBody(BitBuffer in, BitfieldHeader header, Hashtable ids) throws RouteParseException {
		routeId = in.readBits(header.secondValue);
	}
}
