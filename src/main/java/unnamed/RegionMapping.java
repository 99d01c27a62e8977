/*
 * Maps a layout region to a scene insertion made at time zero: a Transform2D holding a Layer2D
 * with two OrderedGroups is inserted under the layout root of the nearest XmtaRootElement
 * ancestor, then the region is added to that root's order field. reset runs convertRegion, and
 * configure must come first to set treeRegion. computeOrderValue derives the order value from the
 * region's own zIndex or those of its sibling regions.
 */
package unnamed;

import java.text.Format;
import java.text.MessageFormat;
import java.util.Hashtable;
import java.util.Locale;
import java.util.ResourceBundle;
import java.util.Vector;

public class RegionMapping extends MappingBase {
    private static boolean logEnabled = false;

    private ResourceBundle resourceBundle = ResourceBundle.getBundle("alrofen.resources.AlroFenRes", Locale.getDefault());

    /**
     * Set by configure; null before it.
     */
    private RegionElement treeRegion = null;

    /**
     * Returns false, after a warning and detaching the region, when no XmtaRootElement ancestor
     * exists; otherwise true. Every DEF name comes from the region and is stored in the name
     * table.
     */
    public boolean convertRegion() {
        DomDocument nodeLoader = ((ElementNode)treeRegion).resourceLoader;
        Hashtable defTable = ((ElementNode)treeRegion).nameTable;
        XmtaRootElement treeGroup = null;
        for (ElementTree area = ((ElementTree)treeRegion).parent; area != null; area = area.parent)
            if (area instanceof XmtaRootElement) {
                treeGroup = (XmtaRootElement)area;
                break;
            }

        if (treeGroup == null) {
            Format format = new MessageFormat(resourceBundle.getString("c"));
            StringBuffer buffer = new StringBuffer();
            buffer.append(element.xmlElement.getTagName());
            String id = element.id;
            if (id != null && !id.equals(""))
                buffer.append(" ").append("id").append("=\"").append(id).append("\"");
            log(3, 0, format.format(new Object[] {
                buffer
            }), element.xmlElement);
            treeRegion.detach();
            return false;
        }
        String elementId = treeGroup.getLayoutRootId();
        SceneNode parNode = nodeLoader.createElement("par");
        treeRegion.addStartItem(parNode);
        // The begin time is fixed at offset 0 rather than read from a timing model.
        String beginTime = AttributeFormatter.formatTime(0L);
        parNode.setAttribute("begin", beginTime);
        SceneNode insertNode = nodeLoader.createElement("Insert");
        insertNode.setAttribute("atNode", elementId);
        parNode.appendChild(insertNode);
        SceneNode txNode = nodeLoader.createElement("Transform2D");
        String elementId2 = treeRegion.getIdName();
        txNode.setAttribute("DEF", elementId2);
        defTable.put(elementId2, txNode);
        // Transform2D gets translation only when non-empty; Layer2D below likewise for size.
        String translation = treeRegion.translation;
        if (translation != null && !translation.equals(""))
            txNode.setAttribute("translation", translation);
        insertNode.appendChild(txNode);
        DomNode choice = txNode.appendChild(nodeLoader.createElement("children"));
        SceneNode layerNode = nodeLoader.createElement("Layer2D");
        elementId2 = treeRegion.getLabelName();
        layerNode.setAttribute("DEF", elementId2);
        defTable.put(elementId2, layerNode);
        String size = treeRegion.size;
        if (size != null && !size.equals(""))
            layerNode.setAttribute("size", size);
        choice.appendChild(layerNode);
        choice = layerNode.appendChild(nodeLoader.createElement("children"));
        // both ordered groups are children of the layer
        SceneNode groupNode = nodeLoader.createElement("OrderedGroup");
        elementId2 = treeRegion.getTypeName();
        groupNode.setAttribute("DEF", elementId2);
        defTable.put(elementId2, groupNode);
        choice.appendChild(groupNode);
        groupNode.appendChild(nodeLoader.createElement("children"));
        groupNode = nodeLoader.createElement("OrderedGroup");
        elementId2 = treeRegion.getTagName();
        groupNode.setAttribute("DEF", elementId2);
        defTable.put(elementId2, groupNode);
        choice.appendChild(groupNode);
        groupNode.appendChild(nodeLoader.createElement("children"));
        // Appends the region to the root's order field at END with the computed order value.
        insertNode = nodeLoader.createElement("Insert");
        insertNode.setAttribute("atNode", elementId);
        insertNode.setAttribute("atField", "order");
        insertNode.setAttribute("position", "END");
        String orderValue = computeOrderValue();
        insertNode.setAttribute("value", orderValue);
        parNode.appendChild(insertNode);
        return true;
    }

    /**
     * Entry point; runs convertRegion and only logs the result.
     */
    public void reset() {
        if (logEnabled)
            log(1, 0, (new StringBuffer("GrpRegion.doMapping() - entered convertElement=")).append(element).toString());
        int reset = 1;
        boolean success = convertRegion();
        if (logEnabled)
            log(1, 0, (new StringBuffer("GrpRegion.doMapping() - exiting success=")).append(success).toString());
    }

    /**
     * Picks the region's order: its own non-empty zIndex; else the zIndex of the nearest earlier
     * sibling region that has one, returned as written; else the smallest integer among later
     * sibling regions' zIndex values; else 1. Example: siblings A with empty zIndex, this region,
     * C with 5 and D with 3 give 3, while A with 2 would give 2.
     */
    public String computeOrderValue() {
        String zIndex = treeRegion.zIndex;
        if (zIndex != null && !zIndex.equals(""))
            return zIndex;
        Vector children = ((ElementTree)treeRegion).parent.getChildren();
        int regionIx = children.indexOf(treeRegion);
        // Scans backwards so the closest preceding region wins.
        for (int ix = regionIx - 1; ix >= 0; ix--) {
            Object sibling = children.elementAt(ix);
            if (sibling instanceof RegionElement) {
                zIndex = ((RegionElement)sibling).zIndex;
                if (zIndex != null && !zIndex.equals(""))
                    return zIndex;
            }
        }

        Integer minZ = null;
        int count = children.size();
        for (int ix = regionIx + 1; ix < count; ix++) {
            Object sibling = children.elementAt(ix);
            if (sibling instanceof RegionElement) {
                String zOrder = ((RegionElement)sibling).zIndex;
                if (zOrder != null && !zOrder.equals("")) {
                    // Values that parseInteger returns as null are skipped; the rest are compared
                    // numerically, keeping the minimum.
                    Integer zIx = ParseUtil.parseInteger(zOrder);
                    if (zIx != null && (minZ == null || zIx.compareTo(minZ) < 0))
                        minZ = zIx;
                }
            }
        }

        if (minZ != null)
            return minZ.toString();
        else
            return "1";
    }

    /**
     * Runs base configuration, then rejects any element that is not a RegionElement with an
     * Exception carrying an empty message.
     */
    public void configure(AlroFenConverter converter_, ElementNode element_) throws Exception {
        super.configure(converter_, element_);
        if (!(element_ instanceof RegionElement)) {
            if (logEnabled)
                log(1, 0, (new StringBuffer("GrpRegion.init() - element=")).append(element_).append(" is not an instance of region").toString());
            throw new Exception("");
        }
        treeRegion = (RegionElement)element_;
        if (logEnabled)
            log(1, 0, (new StringBuffer("GrpRegion.init() - treeRegion_=")).append(treeRegion).toString());
    }

    /**
     * Wraps the base description in region tags.
     */
    public String toString() {
        return (new StringBuffer("<region>")).append(super.toString()).append("</region>").toString();
    }

}
