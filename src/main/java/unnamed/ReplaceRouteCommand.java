/*
 * Encodes, decodes and prints a command that replaces the route with a given id by a new Route,
 * using header.secondValue bits for the id. Decoding builds a Route holding only that id, with its
 * other four constructor values set to 0, and readRoute fills the rest from the stream. Encoding
 * defers to writeRoute with the same header and ids.
 */
package unnamed;

import java.io.PrintStream;
import java.util.Hashtable;

public class ReplaceRouteCommand extends BifsCommand
{
	public int routeId;
	public Route replacement;

	public ReplaceRouteCommand() {
		super(2, 3);
	}

	public void print(int depth, PrintStream out, BifsHandler context) {
		indent(depth+2, out);
		out.print("REPLACE ROUTE RID");
		out.print(routeId);
		out.print(" BY ");
		// The depth is passed unchanged here, while printXml indents the route by four.
		replacement.printCompact(depth, out);
	}

	public void printXml(int depth, PrintStream out, BifsHandler context) {
		indent(depth+2, out);
		out.print("<Replace");
		out.print(" atRoute=\"RID");
		out.print(routeId);
		out.println("\">");
		replacement.printXml(depth+4, out);
		indent(depth+2, out);
		out.println("</Replace>");
	}

	public void writeBody(BitBuffer out, BitfieldHeader header, Hashtable ids) {
		out.writeUnsignedBits(routeId, header.secondValue);
		replacement.writeRoute(out, header, ids);
	}

	public void readBody(BitBuffer in, BitfieldHeader header, Hashtable ids) throws RouteParseException {
		routeId = in.readBits(header.secondValue);
		replacement = new Route(0, 0, 0, 0, routeId);
		replacement.readRoute(in, header, ids);
	}
}
