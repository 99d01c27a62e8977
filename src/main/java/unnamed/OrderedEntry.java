/*
 * Pairs an element with a position and orders entries by that position.
 */
package unnamed;

public class OrderedEntry implements Orderable {

	public Element element;

	public long position;

	public OrderedEntry(Element element, long position) {
		this.element = element;
		this.position = position;
	}

	/**
	 * The comparison is strict, so equal positions are before neither; o must be an OrderedEntry.
	 */
	public boolean isBefore(Orderable o) {
		return position < ((OrderedEntry)o).position;
	}
}
