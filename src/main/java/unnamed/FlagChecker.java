/*
 * Consumes one flag bit and throws RouteParseException when it is set, otherwise returning
 * normally.
 */
package unnamed;

public class FlagChecker {
	/** Reads a single boolean flag from the stream. Throws RouteParseException if the flag is set. */
	public FlagChecker(BitBuffer buf, BitfieldHeader header) throws RouteParseException {
		boolean hasData = buf.readBoolean();
		if (hasData == false) return;
		throw new RouteParseException();
	}
}
