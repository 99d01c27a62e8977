package unnamed;

/**
 * Resolves an element id from the nearest enclosing root element.
 */
public class NamedElementIdResolver extends GroupElementPositions implements IdResolverMarker {

  
    public String getElementId(ElasId uuid) {
        /* walk up the parents to the first root element */
        ElementTree p = parent;
        while (p != null) {
            if (p instanceof XmtaRootElement) {
                return ((XmtaRootElement) p).getOrderedRootId();
            }
            p = p.parent;
        }
        return "";
    }

}
