/*
 * Unchecked exception with an optional message and no state of its own.
 */
package unnamed;

public class BifsRuntimeException extends RuntimeException
{
	public BifsRuntimeException() { super(); }
	public BifsRuntimeException(String message) { super(message); }
}
