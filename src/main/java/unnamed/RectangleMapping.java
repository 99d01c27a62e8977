/*
 * Supplies rectangle geometry for the media mapping: a Rectangle node named per instance and sized
 * from the element.
 */
package unnamed;

import java.util.Hashtable;

public class RectangleMapping extends MediaElementMapping {
    private static boolean logEnabled = false;

    /**
     * Set by configure; null before it.
     */
    private SizeElement treeRectangle = null;

    public RectangleMapping() {
    }

    /**
     * Stores the Rectangle under its key-derived DEF in the name table and always returns true, so
     * geometry never aborts the mapping.
     */
    public boolean fillGeometry(SceneNode parent_, ElasId key_) {
        DomDocument nodeLoader = ((ElementNode)treeRectangle).resourceLoader;
        Hashtable defTable = ((ElementNode)treeRectangle).nameTable;
        String id = treeRectangle.getSizeName(key_);
        SceneNode rectNode = nodeLoader.createElement("Rectangle");
        rectNode.setAttribute("DEF", id);
        defTable.put(id, rectNode);
        String size = treeRectangle.size;
        // An empty size string is still written here; only null is skipped.
        if (size != null)
            rectNode.setAttribute("size", size);
        parent_.appendChild(rectNode);
        return true;
    }

    /**
     * Base configuration, including the one-time handler class lookup, runs before the type check;
     * a non-SizeElement throws.
     */
    public void configure(AlroFenConverter converter_, ElementNode element_) throws Exception {
        super.configure(converter_, element_);
        if (!(element_ instanceof SizeElement)) {
            if (logEnabled)
                log(1, 0, (new StringBuffer("MedRectangle.init() - element=")).append(element_).append(" is not an instance of alrofen.tree.rectangle").toString());
            throw new Exception("");
        }
        treeRectangle = (SizeElement)element_;
        if (logEnabled)
            log(1, 0, (new StringBuffer("MedRectangle.init() - treeRectangle_=")).append(treeRectangle).toString());
    }

    public String toString() {
        return (new StringBuffer("<MedRectangle>")).append(super.toString()).append("</MedRectangle>").toString();
    }

}
