/*
 * Keeps a list of float values as a Vector of parentless SFFloatNode items, filled from a
 * BoxChildList of SFFloat children, from a float array or from another FloatValues source. Each of
 * these loads clears the list first and builds fresh nodes, so no item object is shared with its
 * source. Readers get copies through toArray or getFloats, or the live Vector itself through
 * getItemVector.
 */
package unnamed;

import java.util.Vector;

/**
 * List field holding float values.
 */
public final class FloatArrayField extends ListField implements FloatValues {

    private final Vector values = new Vector();


    public FloatArrayField(AbstractElement aParent, int aIndex, int aMajorID, int aMinorID, String aName) {
        super(aParent, aIndex, aMajorID, aMinorID, aName);
    }


    public RuntimeField createItem(Field src) {
        final SFFloat sf = (SFFloat) src;
        return new SFFloatNode(null, -1, -1, -1, null, sf.value);
    }

    public void loadFrom(Field source) {
        final BoxChildList bcl = (BoxChildList) source;
        values.removeAllElements();
        // The list is cleared before this check, so a null source leaves the field empty rather
        // than unchanged.
        if (bcl == null) return;
        for (int j = 0, jM = bcl.size(); j < jM; j++) {
            final SFFloat srcItem = (SFFloat) bcl.getChild(j);
            values.addElement(new SFFloatNode(null, -1, -1, -1, null, srcItem.value));
        }
    }

    public SFFloatValue[] toArray() {
        SFFloatValue[] array = new SFFloatValue[values.size()];
        values.copyInto(array);
        return array;
    }

    /**
     * Returns the backing Vector itself, so changes made through it alter this field directly.
     */
    public Vector getItemVector() {
        return values;
    }

    public float[] getFloats() {
        float[] vs = new float[values.size()];
        for (int i = values.size() - 1; i >= 0; i--) {
            vs[i] = ((SFFloatNode) values.elementAt(i)).getValue();
        }
        return vs;
    }

    public void setFloats(float[] vs) {
        values.removeAllElements();
        for (int i = 0; i < vs.length; i++) {
            values.addElement(new SFFloatNode(null, -1, -1, -1, null, vs[i]));
        }
        return;
    }

    public void copyFrom(RouteSource src) {
        values.removeAllElements();
        final SFFloatValue[] fa = ((FloatValues) src).toArray();
        for (int i = 0; i < fa.length; i++) {
            values.addElement(new SFFloatNode(null, -1, -1, -1, null, fa[i].getValue()));
        }
    }

}
