/*
 * Keeps a list of ChildEntry objects built from a BoxChildList field value. loadFrom clears the
 * list and refills it with one entry per child, and each entry is created with this list as its
 * owner before it loads that child. insertItem adds a single entry at a place chosen by a type
 * code and then calls update.
 */
package unnamed;

import java.util.Vector;

public final class TemporalChildList extends FieldBase {
    private final Vector items;

    public TemporalChildList(AbstractElement elem, int m, int inIndex, int outIndex, String f) {
        super(elem, m, inIndex, outIndex, f);
        this.items = new Vector();
    }

    public RuntimeField createItem(Field value) {
        return null;
    }

    public void loadFrom(Field value) {
        BoxChildList list = (BoxChildList)value;
        // Clearing first means a null value leaves the list empty instead of keeping the old
        // entries.
        this.items.removeAllElements();
        if (list != null) {
            int size = list.size();

            for(int i = 0; i < size; ++i) {
                BifsNode child = (BifsNode)list.getChild(i);
                ChildEntry childEntry = new ChildEntry(this);
                childEntry.loadFrom((Field)child);
                this.items.addElement(childEntry);
            }
        }

    }

    /**
     * Returns the live vector, so changes made through it bypass insertItem and its update call.
     */
    public Vector getItemVector() {
        return this.items;
    }

    /**
     * Type 0 inserts at index, where index equal to size appends and a larger index is ignored.
     * Type 2 inserts at the front and type 3 at the end. Type 1 and unknown types return without
     * calling update.
     */
    public void insertItem(int type, int index, ChildEntry item) {
        switch(type) {
            case 0:
                if (index > this.items.size()) {
                    return;
                }

                this.items.insertElementAt(item, index);
                break;
            case 1:
            default:
                return;
            case 2:
                this.items.insertElementAt(item, 0);
                break;
            case 3:
                this.items.addElement(item);
        }

        this.update();
    }

    public void copyFrom(RouteSource other) {
    }
}
