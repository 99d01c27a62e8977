/*
 * Holds a reference to a FontStyleFields element, set either from a loaded node or directly
 * through setNode; copyFrom leaves it unchanged.
 */
package unnamed;

public final class FontStyleProperty extends DefUseNode {

    public FontStyleFields fontSettings;

                                
    public FontStyleProperty(AbstractElement aParent, int aIndex, int aMajorID, int aMinorID, String aName) {
        super(aParent, aIndex, aMajorID, aMinorID, aName);
    }


    public void loadFrom(Field source) {
        // The cast throws ClassCastException if applyInfo returns an element of another type.
        fontSettings = (FontStyleFields)applyInfo((BifsNode)source);
    }

    public AbstractElement getElement() {
        return fontSettings;
    }

    public void copyFrom(RouteSource src) {
    }

    public void setNode(AbstractElement n) {
        fontSettings = (FontStyleFields)n;
    }

}
