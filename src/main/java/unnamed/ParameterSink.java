/*
 * Interface for looking up, reading, indexing, ranging, enabling and removing parameter entries.
 */
package unnamed;

public interface ParameterSink {
	int lookup(String key, String group);

	double getValue();

	void setIndex(int i);

	void setRange(int start, int end, double initial);

	void setEnabled(boolean enable);

	void remove(int i);
}
