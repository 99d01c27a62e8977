/*
 * Acts as a position source that has no positions: usesPositions is false and getPosition always
 * returns 0. The element id is the defs root id of the closest XmtaRootElement ancestor, or an
 * empty string when there is none.
 */
package unnamed;

/**
 * Element whose id is taken from the nearest XmtaRootElement ancestor.
 */
public class TextElement
        extends BaseElement
        implements PositionSource {
    public int getPosition(ElasId interpreterCtx) {
        return 0;
    }

    public String getElementId(ElasId interpreterCtx) {
        for (ElementTree ancestor = parent; ancestor != null; ancestor = ancestor.parent) {
            if (ancestor instanceof XmtaRootElement) {
                return ((XmtaRootElement) ancestor).getDefsRootId();
            }
        }
        return "";
    }

    public boolean usesPositions() {
        return false;
    }
}
