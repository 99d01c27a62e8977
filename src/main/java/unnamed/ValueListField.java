/*
 * List field whose items are ResourceFields built from a BoxChildList of TagValue children; each
 * loadFrom call replaces the whole list.
 */
package unnamed;

import java.util.Vector;

public final class ValueListField extends ListField {

    private final Vector items = new Vector();


    public ValueListField(AbstractElement owner, int kind, int inIx, int outIx, String name) {
        super(owner, kind, inIx, outIx, name);
    }


    public RuntimeField createItem(Field data) {
        return null;
    }


    public void loadFrom(Field data) {
        BoxChildList list = (BoxChildList) data;
        // Because the list is cleared before the null check, null data leaves an empty list rather
        // than the old items.
        this.items.removeAllElements();
        if (list == null) {
            return;
        }
        int count = list.size();
        for (int i = 0; i < count; i++) {
            // Each child must be a TagValue; the item fields are created with no owner, no name
            // and -1 indices.
            TagValue tag = (TagValue) list.getChild(i);
            Resource resource = new Resource(tag.enabled, tag.value, tag.getText());
            this.items.addElement(new ResourceField(null, -1, -1, -1, null, resource));
        }
    }


    public Vector getItemVector() {
        return this.items;
    }


    public void copyFrom(RouteSource src) { }
}
