/*
 * Contract for validation settings: four capability flags, a string filter, seen and rejected
 * string sets, interning and id resolution. InternedStringPool implements it.
 */
package unnamed;

public interface ValidationContext {
	boolean isReadable();
	
	boolean isWritable();

	boolean isSeekable();

	boolean isStreamable();

	boolean passesFilter(String value);

	boolean containsSeen(String value);

	void addSeen(String value);

	void addRejected(String value);

	String intern(String value);
	
	String resolve(String id);
}
