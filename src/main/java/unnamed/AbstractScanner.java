/*
 * Base for scanners that turn strings into values: subclasses must supply getKind and parseValue,
 * while compare, getIndex and getOffset return -1 and setValue does nothing.
 */
package unnamed;

import org.apache.xerces.impl.dv.InvalidDatatypeValueException;

public abstract class AbstractScanner {

	public int compare(Object value1, Object value2) {
		return -1;
	}

	/** Returns the length of a String value, or -1 for any other value */
	public int getLength(Object value) {
		return (value instanceof String)
			? ((String)value).length()
			: -1;
	}

	public int getIndex(Object value) {
		return -1;
	}

	public int getOffset(Object value) {
		return -1;
	}

	public abstract short getKind();

	public abstract Object parseValue(String value,
	                                  ValidationContext context)
		throws InvalidDatatypeValueException;

	public void setValue(Object value, ValidationContext context)
		throws InvalidDatatypeValueException {
	}

	public static final boolean isDigit(char ch) {
		return (ch >= '0' && ch <= '9');
	}

	public static final int digitValue(char ch) {
		// Maps '0'..'9' to 0..9, e.g. '7' gives 7; any other character gives -1.
		return isDigit(ch) ? (ch - '0') : -1;
	}
}
