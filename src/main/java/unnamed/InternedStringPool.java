/*
 * Implements ValidationContext with public flags, optional helpers and two hashtables used as
 * string sets. addSeen and addRejected record strings as keys. firstUnseenKey scans the rejected
 * keys and returns one that was not also seen, or null. intern and resolve delegate to their
 * helper when it is set, and otherwise fall back to String.intern and null.
 */
package unnamed;

import java.util.Enumeration;
import java.util.Hashtable;

public class InternedStringPool implements ValidationContext {
	public boolean readable = true;
	public boolean writable = true;
	public boolean seekable = true;
	public boolean streamable = true;
	public StringFilter filter = null;
	public XmlResource resolver = null;
	public StringPool interner = null; 
	
    private final Hashtable seen = new Hashtable();
    private final Hashtable rejected = new Hashtable();
    /**
     * A single shared value for both tables; only the keys carry meaning.
     */
    private static final Object marker = new Object();

    public String firstUnseenKey() {
        // Hashtable key order is unspecified, so when several rejected keys are unseen, which one
        // is returned is not fixed.
        Enumeration keys = rejected.keys();

        while (keys.hasMoreElements()) {
            String key = (String) keys.nextElement();
            if (!seen.containsKey(key)) {
                return key;
            }
        }

        return null;
    }

    public void clear() {
        seen.clear();
        rejected.clear();
    }

	public boolean isReadable() {
		return readable;
	}

	public boolean isWritable() {
		return writable;
	}

	public boolean isSeekable() {
		return seekable;
	}

	public boolean isStreamable() {
		return streamable;
	}

	public boolean passesFilter(final String value) {
		// The value is interned before the filter sees it; with no filter set, every value fails.
		if (filter != null)
			return filter.accepts(intern(value));
		else
			return false;
	}

	public boolean containsSeen(final String value) {
		return seen.containsKey(value);
	}

	public void addSeen(final String value) {
		seen.put(value, marker);
	}

	public void addRejected(final String value) {
		rejected.put(value, marker);
	}

	public String intern(final String value) {
		// Without an interner, the JVM string pool is used.
		if (interner != null)
			return interner.intern(value);
		else
			return value.intern();
	}

	public String resolve(final String id) {
		if (resolver != null)
			return resolver.getUri(id);
		else
			return null;
	}
}
