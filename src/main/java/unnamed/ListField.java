/*
 * Base class for list-valued fields: subclasses supply the item Vector and a factory that turns
 * input data into an item field, and this class edits and prints that vector. The edit methods
 * take a position code: 0 means the given index, 2 the first item and 3 the last. Any other code
 * leaves the list unchanged. Printing walks the items in order and hands each item's text to that
 * item's own print method.
 */
package unnamed;

import java.io.PrintStream;
import java.util.Enumeration;
import java.util.Vector;

public abstract class ListField extends RuntimeField {

    public ListField(AbstractElement owner, int kind, int inIx, int outIx, String name) {
        super(owner, kind, inIx, outIx, name);
    }


    public abstract RuntimeField createItem(Field data);


    /**
     * An index at or past the end, or an empty list, is ignored rather than raising an error.
     */
    public void removeAt(int where, int index) {
        Vector vec = getItemVector();
        switch (where) {
            case 0: // at index
                if (index < vec.size()) {
                    vec.removeElementAt(index);
                }
                break;
            case 2: // first
                if (vec.size() > 0) {
                    vec.removeElementAt(0);
                }
                break;
            case 3: // last
                if (vec.size() > 0) {
                    vec.removeElementAt(getItemVector().size() - 1);
                }
                break;
        }
    }


    /** Returns item Vector */
    public abstract Vector getItemVector();


    /**
     * The item is created before the position code is checked, so it is built even when no case
     * matches. For code 0, an index past the end appends: with 3 items, index 5 adds the new item
     * as the fourth element.
     */
    public void insertItem(int where, int index, Field data) {
        Vector v = getItemVector();
        RuntimeField f = createItem(data);
        switch (where) {
            case 2: // first
                v.insertElementAt(f, 0);
                break;
            case 3: // last
                v.addElement(f);
                break;
            case 0: // at index
                if (v.size() < index) {
                    v.addElement(f);
                } else {
                    v.insertElementAt(f, index);
                }
                break;
        }
    }


    public void setItem(int where, int index, Field data) {
        Vector vec = getItemVector();
        RuntimeField f = createItem(data);
        switch (where) {
            case 2: // first
                if (vec.size() > 0) {
                    vec.setElementAt(f, 0);
                }
                break;
            case 3: // last
                if (vec.size() > 0) {
                    vec.setElementAt(f, vec.size() - 1);
                }
                break;
            case 0: // at index
                // Unlike insertItem, an index equal to the size also appends here, because
                // setElementAt needs an existing slot: with 3 items, index 3 adds a fourth. The
                // first and last codes do nothing on an empty list.
                if (vec.size() <= index) {
                    vec.addElement(f);
                } else {
                    vec.setElementAt(f, index);
                }
                break;
        }
    }


    /* ------------------------- SG output -------------------------+
     +--------------------------------------------------------------------*/

    /** Prints compact representation of list. */
    public void printData(int ind, PrintStream out) {
        // Two items print as "[ a, b ]", with ", " only between items; an empty list prints "[]".
        if (getItemVector().size() == 0) {
            out.print("[]");
            return;
        }
        out.print("[ ");
        RuntimeField v;
        for (Enumeration ei = getItemVector().elements(); ei.hasMoreElements(); ) {
            v = (RuntimeField) ei.nextElement();
            v.printData(ind+4, out);
            if (ei.hasMoreElements()) {
                out.print(", ");
            }
        }
        out.print(" ]");
    }


    public void printRouteDefs(int ind, PrintStream out) {
        // The list's own route definitions are printed before those of its items, which follow in
        // item order.
        super.printRouteDefs(ind, out);
        for (Enumeration ei = getItemVector().elements(); ei.hasMoreElements(); ) {
            ((RuntimeField) ei.nextElement()).printRouteDefs(ind, out);
        }
    }


    /** Prints list as sequence of single fields without separators. */
    public void printCompact(int ind, PrintStream out) {
        if (getItemVector().size() == 0) {
            return;
        }
        for (Enumeration ei = getItemVector().elements(); ei.hasMoreElements(); ) {
            RuntimeField item = (RuntimeField) ei.nextElement();
            item.printCompact(ind + 2, out);
            // DefUseNode items get no trailing space; every other item is followed by one,
            // including the last item.
            if (!(item instanceof DefUseNode)) {
                out.print(" ");
            }
        }
    }


    public void printValue(int ind, PrintStream out) {
        if (getItemVector().size() == 0) {
            return;
        }
        out.println();
        int i = 0;
        for (Enumeration ei = getItemVector().elements(); ei.hasMoreElements(); ) {
            AbstractElement.indent(ind+4, out);
            // The index is post-incremented, so elements are numbered from 0 in enumeration order.
            out.print("<indexed-value index=\""+i+++"\">");
            RuntimeField item = (RuntimeField) ei.nextElement();
            item.printValue(ind+6, out);
            out.println("</indexed-value>");
        }
        // Leaves the output indented by ind + 2 after the last element, ready for whatever the
        // caller prints next.
        AbstractElement.indent(ind + 2, out);
    }
}
