/*
 * List field of DefUseNode items with positional access by command code: 2 is the first item, 3
 * the last, 0 the item at the given index, and any other code gives null. The public insertItem
 * and setItem are no-ops here. Inserts and replacements therefore happen only through insertChild
 * and removeChildAt, which call the parent versions and then return the item at the same position.
 * The print methods walk the items in order.
 */
package unnamed;

import java.io.PrintStream;
import java.util.Enumeration;

public abstract class FieldBase extends ListField {
	
	public FieldBase(AbstractElement owner, int ii, int ii2, int ii3,
			String string) {
		super(owner, ii, ii2, ii3, string);
	}

	public void removeChild(DefUseNode traversable) {
		getItemVector().removeElement(traversable);
		// Reports the removal to the owner with t = -1, passing this field so the owner can tell
		// by its inIndex which list changed.
		owner.onAction(-1, this);
	}

	public DefUseNode getChild(int command, int independantIndex) {
		switch (command) {
		case 2:
			return (DefUseNode) getItemVector().firstElement();
		case 3:
			return (DefUseNode) getItemVector().lastElement();
		case 0:
			return (DefUseNode) getItemVector().elementAt(independantIndex);
		default:
			return null;
		}
	}

	public void insertItem(int command, int independantIndex, Field traversable) {}
	public DefUseNode insertChild(int command, int independantIndex, Field traversable) {
		super.insertItem(command, independantIndex, traversable);
		return getChild(command, independantIndex);
	}
	public void setItem(int command, int linearPosition, Field traversable) {}
	public DefUseNode removeChildAt(int command, int independantIndex, Field traversable) {
		super.setItem(command, independantIndex, traversable);
		return getChild(command, independantIndex);	
	}

	public final void printRoutes(int indent, PrintStream out) {
		if (getItemVector().size() == 0) return;
		Enumeration entries = getItemVector().elements();
		while (entries.hasMoreElements()) {
			((RuntimeField) entries.nextElement()).printRoutes(indent, out);
		}
	}
	/**
	 * A non-empty list prints [, then each item on its own line indented two further, then ] at
	 * the field's own indent. An empty list prints [].
	 */
	public final void printData(int indent, PrintStream out) {
		if (getItemVector().size() != 0) {
			out.println("[");
			Enumeration entries = getItemVector().elements();
			while (entries.hasMoreElements()) {
				AbstractElement.indent(indent + 2, out);
				((RuntimeField) entries.nextElement()).printData(indent + 2, out);
				if (entries.hasMoreElements())
					out.println();
			}
			AbstractElement.indent(indent, out);
			out.print("]");
			return;
		}
		out.print("[]");
	}
	public final void printRouteTags(int indent, PrintStream out) {
		if (getItemVector().size() == 0) return;
		Enumeration entries = getItemVector().elements();
		while (entries.hasMoreElements()) {
			((RuntimeField) entries.nextElement()).printRouteTags(indent, out);
		}
	}

}
