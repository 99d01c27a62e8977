/*
 * Callback that receives a value marker for a numbered field.
 */
package unnamed;

public interface ValueSink
{
	void accept(int fieldCode, Marker value);
}
