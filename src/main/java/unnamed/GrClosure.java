/*
 * Watches start-element callbacks for a format equal to XMT-O or XMT-A, appends the matching code
 * to the caller's vector, and throws AbortException with an empty message to stop processing;
 * other formats return quietly.
 */
package unnamed;

import java.util.Vector;

/* Records which XMT flavor was found (1 = XMT-O, 2 = XMT-A) and aborts processing. */
public final class GrClosure extends ProcessingHandler
{
	private final Vector results;

	public GrClosure(Vector vector)
	{
		results = vector;
	}

	public void startElement(String source, String format, String detail, NamedStringTable table)
		throws AbortException
	{
		if(format.equals("XMT-O"))
		{
			results.add(new Integer(1));
			throw new AbortException("");
		}
		if(format.equals("XMT-A"))
		{
			results.add(new Integer(2));
			throw new AbortException("");
		} else
		{
			return;
		}
	}
}
