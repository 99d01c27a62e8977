/*
 * Mutable, reusable key made of a short index and two objects, compared by identity, so equal but
 * distinct objects give different keys.
 */
package unnamed;

public class SlotKey {
    public short index;
    public Object first;
    public Object second;

    public SlotKey() { reset(); }

    public void reset() {
        index = -1;
        first = null;
        second = null;
    }

    public void set(short i, Object f, Object s) {
        index = i;
        first = f;
        second = s;
    }

    /**
     * Both objects must be non-null here; their hash bits overlap with the shifted index.
     */
    public int hashCode() {
        return ((int) index) << 16 | (first.hashCode() << 8) | second.hashCode();
    }

    public boolean equals(Object o) {
        if (o == null || !(o instanceof SlotKey))
            return false;
        SlotKey other = (SlotKey) o;
        return index == other.index && first == other.first && second == other.second;
    }
}
