/*
 * Parses a raw BIFS access unit with the ElementList given at construction, then prints what was
 * parsed. print uses printElements and printXml uses printDetails. If parsing throws
 * RouteParseException, a single marker line is printed instead: plain text for print, an XML
 * comment for printXml.
 */
package unnamed;

public class AccessUnitPrinter implements BifsHandler
{
	private ElementList decoder;

	public AccessUnitPrinter(ElementList decoder)
	{
		this.decoder = decoder;
	}

	public void dispatch() {}

	public void decode(byte[] data) {}

	public void print(int indent, java.io.PrintStream output, byte[] data)
	{
		try
		{
			// Parsing must come first, because printElements prints whatever the decoder holds
			// after parse.
			decoder.parse(new BitBuffer(data));
			decoder.printElements(indent, output);
		}
		catch (RouteParseException parseException)
		{
			output.println("[ INVALID BIFS ACCESS UNIT ]");
		}
	}

	public void printXml(int indent, java.io.PrintStream output, byte[] data)
	{
		try
		{
			decoder.parse(new BitBuffer(data));
			decoder.printDetails(indent, output);
		}
		catch (RouteParseException parseException)
		{
			output.println("<!-- INVALID BIFS ACCESS UNIT -->");
		}
	}
}
