/*
 * Wraps a route as a scene command that inserts it, printing it as text or XML and reading or
 * writing it through the Route class.
 */
package unnamed;

import java.io.PrintStream;
import java.util.Hashtable;

public class RouteInsert extends BifsCommand {
	public Route route;

	public RouteInsert() {
		super(0, 3);
	}
	
	public void print (int indentLevel, PrintStream out, BifsHandler handler) {
		
		indent(indentLevel+2, out);
		out.print("INSERT ROUTE ");
		route.printCompact(indentLevel+4, out);
	}
	
	public void printXml (int indentLevel, PrintStream out, BifsHandler handler) {
		
		indent(indentLevel+2, out);
		out.println("<Insert>");
		route.printXml(indentLevel+4, out);
		indent(indentLevel+2, out);
		out.println("</Insert>");
	}
	
	public void writeBody(BitBuffer buffer, BitfieldHeader header, Hashtable hashtable) {
		
		route.writeRoute(buffer, header, hashtable); // generate route
	}

	/**
	 * Replaces any held route with one parsed from the buffer, so print and writeBody need this or
	 * an assigned route first.
	 */
	public void readBody(BitBuffer buffer, BitfieldHeader header, Hashtable hashtable) throws RouteParseException {

		// Read route
		route = new Route(buffer,header,hashtable);
	}
}
