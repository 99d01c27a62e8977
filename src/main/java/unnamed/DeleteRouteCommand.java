package unnamed;

import java.io.PrintStream;
import java.util.Hashtable;

public class DeleteRouteCommand extends Element2
{
	public int routeId;

	public DeleteRouteCommand() {
		super(1, 3);
	}

	public void printCommand(int depth, PrintStream out, BifsHandler context) {
		indent(depth+2, out);
		out.print("DELETE ROUTE RID");
		out.println(routeId);
	}

	public void printCommandXml(int depth, PrintStream out, BifsHandler context) {
		indent(depth+2, out);
		out.print("<Delete atRoute=\"RID");
		out.print(routeId);
		out.println("\"/>");
	}

	public void writeBody(BitStream out, BitfieldHeader header, Hashtable ids) {
		out.writeUnsignedBits(routeId, header.secondValue);
	}

	public void readBody(BitStream in, BitfieldHeader header, Hashtable ids) throws RouteParseException {
		routeId = in.readBits(header.secondValue);
	}
}
