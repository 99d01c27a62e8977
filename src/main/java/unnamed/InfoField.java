/*
 * Keeps a list of strings as a Vector of parentless StringField items, which toArray and
 * getStrings read through the ColorStringValue interface. Loading from a BoxChildList of SFString
 * children, from a String array or from another StringValues source first clears the list and then
 * builds new items, so no item object is shared with the source.
 */
package unnamed;

import java.util.Vector;

/**
 * List field holding string values.
 */
public final class InfoField extends ListField implements StringValues {

    private final Vector items = new Vector();


    public InfoField(AbstractElement aParent, int aIndex, int aMajorID, int aMinorID, String aName) {
        super(aParent, aIndex, aMajorID, aMinorID, aName);
    }

    /**
     * Starts the list with a single item holding v, giving the field a default value until a later
     * load replaces it.
     */
    public InfoField(AbstractElement aParent, int aIndex, int aMajorID, int aMinorID, String aName, String v) {
        super(aParent, aIndex, aMajorID, aMinorID, aName);
        items.addElement(new StringField(null, -1, -1, -1, null, v));
    }

    public RuntimeField createItem(Field src) {
        final SFString s = (SFString) src;
        return new StringField(null, -1, -1, -1, null, s.getString());
    }

    public void loadFrom(Field source) {
        final BoxChildList mf = (BoxChildList) source;
        items.removeAllElements();
        // The list is already cleared, so a null source leaves the field empty.
        if (mf == null) return;
        for (int j = 0, jM = mf.size(); j < jM; j++) {
            final SFString s = (SFString) mf.getChild(j);
            items.addElement(new StringField(null, -1, -1, -1, null, s.getString()));
        }
    }

    public ColorStringValue[] toArray() {
        StringField[] array = new StringField[items.size()];
        items.copyInto(array);
        return array;
    }

    /**
     * The live Vector is returned, so callers can change the items directly.
     */
    public Vector getItemVector() {
        return items;
    }

    public String[] getStrings() {
        String[] ss = new String[items.size()];
        for (int i = items.size() - 1; i >= 0; i--) {
            ss[i] = ((ColorStringValue) items.elementAt(i)).getText();
        }
        return ss;
    }

    public void setStrings(String[] ss) {
        items.removeAllElements();
        for (int i = 0; i < ss.length; i++) {
            items.addElement(new StringField(null, -1, -1, -1, null, ss[i]));
        }
        return;
    }

    public void copyFrom(RouteSource src) {
        items.removeAllElements();
        final ColorStringValue[] sb = ((StringValues) src).toArray();
        for (int i = 0; i < sb.length; i++) {
            items.addElement(new StringField(null, -1, -1, -1, null, sb[i].getText()));
        }
    }
}
