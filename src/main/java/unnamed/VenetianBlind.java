/*
 * Builds a venetian-blind transition as a scene-graph fragment that splits the shared group into
 * slats, each slat a layer whose size is animated over time. The subtype is fixed first by
 * setSubtype, and the constructor defaults it to vertical. writeTransition then reads the slat
 * count from the inherited regions parameters and calls computeLayout to fill the per-slat
 * strings. Afterwards it emits one nested transform, layer and transform chain per slat, driven by
 * a single time sensor and one interpolator per slat.
 */
package unnamed;

import java.util.Enumeration;

public class VenetianBlind extends TransitionBase {

    private static String BLIND_TYPE = "venetianBlind";
    private static String[] ORIENTATIONS = new String[] { "vertical",

    "horizontal" };
    /**
     * Used when setSubtype receives a null or empty orientation and by the constructor.
     */
    private static String DEFAULT_ORIENTATION = ORIENTATIONS[0];
    /**
     * Parameter name looked up in regions; its value replaces the slat count only if it parses to
     * a positive integer.
     */
    private static String SLAT_COUNT_KEY = "_NUMBER_OF_SLATS_";
    private static int DEFAULT_SLAT_COUNT = 10;
    /**
     * Not reset between calls, so a count read by an earlier writeTransition stays in effect when
     * the parameter is later absent or invalid.
     */
    private int slatCount = DEFAULT_SLAT_COUNT;
    // start and end size of a slat, used as the interpolator's key values
    private String keyValue = null;
    /**
     * sizes, offsets and mirroredOffsets are indexed by slat and rebuilt by computeLayout with
     * slatCount entries each.
     */
    private String[] sizes = null;
    private String[] offsets = null;
    private String[] mirroredOffsets = null;

    public VenetianBlind() throws MappingException {
        this.setSubtype(DEFAULT_ORIENTATION, false);
    }

    /**
     * Only the first parameter named SLAT_COUNT_KEY is considered; the loop breaks after it even
     * when its value is non-numeric or not positive, and slatCount is then left unchanged.
     */
    private void readSlatCount() {
        Enumeration enum1 = regions.elements();
        while (enum1.hasMoreElements()) {
            ParamElement param = (ParamElement)enum1.nextElement();
            if (param.name == null || !param.name.equals(SLAT_COUNT_KEY)) {
                continue;
            }
            try {
                int value = new Integer(param.value).intValue();
                if (value > 0) {
                    slatCount = value;
                }

            } catch (Exception e) {
            }
            break;
        }
    }

    /**
     * Mirroring swaps the two orientations, so vertical with mirrored set becomes horizontal and
     * the reverse. Any other non-empty orientation throws MappingException before subtype is
     * changed, though type has already been set.
     */
    public void setSubtype(String orientation, boolean mirrored)
            throws MappingException {
        super.type = BLIND_TYPE;
        if (orientation == null || orientation.length() == 0) {
            orientation = DEFAULT_ORIENTATION;
        }
        if (orientation.equals("vertical")) {
            if (mirrored) {
                orientation = "horizontal";
            }

        } else if (orientation.equals("horizontal")) {
            if (mirrored) {
                orientation = "vertical";
            }
        } else {
            throw new MappingException();
        }
        super.subtype = orientation;
    }

    /**
     * Must run computeLayout after readSlatCount, because the arrays are sized from slatCount and
     * indexed up to it in the loop below.
     */
    public boolean writeTransition() {
        DomDocument f = document;
        DomNode iWhere = bufferChildren;
        String rootName = bufferDef;
        String groupName = transformDef;
        readSlatCount();
        computeLayout();
        SceneNode iAt = f.createElement("Insert");
        iAt.setAttribute("atNode", rootName);
        iWhere.appendChild(iAt);
        SceneNode iRoute3 = null;
        String interpolatorName = null;
        String timeSensorName = null;
        for (int i = 0; i < slatCount; i++) {
            SceneNode iTransform0 = f.createElement("Transform2D");
            // Every DEF name comes from IdManager, so the ROUTE elements below can only refer to
            // names captured in local variables here.
            iTransform0.setAttribute("DEF", IdManager.nextIdOfType(54));
            iTransform0.setAttribute("translation", offsets[i]);
            iAt.appendChild(iTransform0);
            DomNode iChildren0 = f.createElement("children");
            iTransform0.appendChild(iChildren0);
            SceneNode iLayer0 = f.createElement("Layer2D");
            String layerName = IdManager.nextIdOfType(54);
            iLayer0.setAttribute("DEF", layerName);
            iLayer0.setAttribute("size", sizes[i].toString());
            iChildren0.appendChild(iLayer0);
            DomNode iChildren1 = f.createElement("children");
            iLayer0.appendChild(iChildren1);
            SceneNode iTransform1 = f.createElement("Transform2D");
            iTransform1.setAttribute("DEF", IdManager.nextIdOfType(54));
            // The inner translation is the negation of the outer one, so the net shift is zero:
            // the shared group is drawn at its original position while each layer frames one slat
            // of it.
            iTransform1
                    .setAttribute("translation", mirroredOffsets[i]);
            iChildren1.appendChild(iTransform1);
            DomNode iChildren2 = f.createElement("children");
            iTransform1.appendChild(iChildren2);
            SceneNode iGroup = f.createElement("OrderedGroup");
            iGroup.setAttribute("USE", groupName);
            iChildren2.appendChild(iGroup);
            // one time sensor drives the interpolators of all slats
            if (i == 0) {
                iRoute3 = f.createElement("TimeSensor");
                timeSensorName = IdManager.nextIdOfType(54);
                iRoute3.setAttribute("DEF", timeSensorName);
                iRoute3.setAttribute("cycleInterval", String
                        .valueOf(super.duration));
                iRoute3.setAttribute("loop", new Boolean(loop)
                        .toString());
                iChildren0.appendChild(iRoute3);
            }
            // Each slat gets its own interpolator, but all of them use the same keyValue, so every
            // slat resizes in step.
            SceneNode iPi = f.createElement("PositionInterpolator2D");
            interpolatorName = IdManager.nextIdOfType(54);
            iPi.setAttribute("DEF", interpolatorName);
            iPi.setAttribute("key", "0.0 1.0");
            iPi.setAttribute("keyValue", keyValue);
            iChildren0.appendChild(iPi);
            // The two routes chain sensor fraction to interpolator to layer size; the routes are
            // appended to the Insert node rather than inside the slat.
            SceneNode iRoute1 = f.createElement("ROUTE");
            iRoute1.setAttribute("fromNode", timeSensorName);
            iRoute1.setAttribute("fromField", "fraction_changed");
            iRoute1.setAttribute("toNode", interpolatorName);
            iRoute1.setAttribute("toField", "set_fraction");
            iAt.appendChild(iRoute1);
            SceneNode iRoute2 = f.createElement("ROUTE");
            iRoute2.setAttribute("fromNode", interpolatorName);
            iRoute2.setAttribute("fromField", "value_changed");
            iRoute2.setAttribute("toNode", layerName);
            iRoute2.setAttribute("toField", "size");
            iAt.appendChild(iRoute2);
        }

        return true;
    }

    /**
     * The subtype is one of the two orientations checked here, which setSubtype guarantees.
     * keyValue is overwritten with the same string on every iteration, so only its last value
     * matters.
     */
    private void computeLayout() {
        keyValue = null;
        sizes = new String[slatCount];
        offsets = new String[slatCount];
        mirroredOffsets = new String[slatCount];
        if (super.subtype.equals("vertical")) {
            // For example, a width of 100 with 10 slats gives a slat width of 10. The first centre
            // is then -50 + 5 = -45, and adding 10 per slat ends at 45, centring the slats about
            // zero.
            double width = super.width / slatCount;
            double offset = -super.width / 2.0 + width / 2.0;
            // When not forward, the slat grows from startFraction to endFraction of its width. For
            // example, 0 and 1 give sizes from 0 to 10.
            if (!super.forward) {
                for (int slat = 0; slat < slatCount; slat++) {
                    Point2 p0 = new Point2(width * super.startFraction,
                            super.height);
                    sizes[slat] = p0.toString();
                    keyValue = (new StringBuffer(String.valueOf(p0
                            .toString()))).append(" ")
                            .append(
                                    (new Point2(width * super.endFraction,
                                            super.height)).toString())
                            .toString();
                    offsets[slat] = (new Point2(offset, 0.0D))
                            .toString();
                    mirroredOffsets[slat] = (new Point2(
                            -offset, 0.0D)).toString();
                    offset += width;
                }
                return;
            }
            // When forward, the fractions are taken from one, so 0 and 1 shrink the slat from the
            // full 10 to 0.
            for (int slat = 0; slat < slatCount; slat++) {
                Point2 p0 = new Point2(width * (1.0D - super.startFraction),
                        super.height);
                sizes[slat] = p0.toString();
                keyValue = (new StringBuffer(String.valueOf(p0
                        .toString()))).append(" ")
                        .append(
                                (new Point2(width * (1.0D - super.endFraction),
                                        super.height)).toString())
                        .toString();
                offsets[slat] = (new Point2(offset, 0.0D))
                        .toString();
                mirroredOffsets[slat] = (new Point2(
                        -offset, 0.0D)).toString();
                offset += width;
            }
            return;
        }
        // Mirrors the vertical case along the y axis: the full width is kept while the slat height
        // is divided and animated.
        if (super.subtype.equals("horizontal")) {
            double height = super.height / slatCount;
            double offset = -super.height / 2.0 + height / 2.0;
            if (!super.forward) {
                for (int slat = 0; slat < slatCount; slat++) {
                    Point2 p0 = new Point2(super.width, height
                            * super.startFraction);
                    sizes[slat] = p0.toString();
                    keyValue = (new StringBuffer(String.valueOf(p0
                            .toString()))).append(" ")
                            .append(
                                    (new Point2(super.width, height
                                            * super.endFraction)).toString())
                            .toString();
                    offsets[slat] = (new Point2(0.0D, offset))
                            .toString();
                    mirroredOffsets[slat] = (new Point2(0.0D,
                            -offset)).toString();
                    offset += height;
                }
                return;
            }
            // Forward horizontal case: the height is scaled by one minus each fraction, exactly as
            // the vertical forward loop does for the width.
            for (int slat = 0; slat < slatCount; slat++) {
                Point2 p0 = new Point2(super.width, height
                        * (1.0D - super.startFraction));
                sizes[slat] = p0.toString();
                keyValue = (new StringBuffer(String.valueOf(p0
                        .toString()))).append(" ")
                        .append(
                                (new Point2(super.width, height
                                        * (1.0D - super.endFraction)))
                                        .toString()).toString();
                offsets[slat] = (new Point2(0.0D, offset))
                        .toString();
                mirroredOffsets[slat] = (new Point2(0.0D,
                        -offset)).toString();
                offset += height;
            }
            return;
        }
    }
}
