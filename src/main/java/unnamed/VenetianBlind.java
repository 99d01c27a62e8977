package unnamed;

import java.util.Enumeration;

public class VenetianBlind extends TransitionBase {

    private static String BLIND_TYPE = "venetianBlind";
    private static String[] ORIENTATIONS = new String[] { "vertical",

    "horizontal" };
    private static String DEFAULT_ORIENTATION = ORIENTATIONS[0];
    private static String SLAT_COUNT_KEY = "_NUMBER_OF_SLATS_";
    private static int DEFAULT_SLAT_COUNT = 10;
    private int slatCount = DEFAULT_SLAT_COUNT;
    // start and end size of a slat, used as the interpolator's key values
    private String keyValue = null;
    private String[] sizes = null;
    private String[] offsets = null;
    private String[] mirroredOffsets = null;

    public VenetianBlind() throws MappingException {
        this.setOrientation(DEFAULT_ORIENTATION, false);
    }

    private void readSlatCount() {
        Enumeration enum1 = params.elements();
        while (enum1.hasMoreElements()) {
            Parameter param = (Parameter)enum1.nextElement();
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

    public void setOrientation(String orientation, boolean mirrored)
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
        super.orientation = orientation;
    }

    public boolean toX3D() {
        NodeFactory2 f = nodeFactory;
        ChildLink iWhere = insertParent;
        String rootName = targetNodeName;
        String groupName = groupNodeName;
        readSlatCount();
        computeLayout();
        SceneNode iAt = f.createNode("Insert");
        iAt.setAttribute("atNode", rootName);
        iWhere.addNode(iAt);
        SceneNode iRoute3 = null;
        String interpolatorName = null;
        String timeSensorName = null;
        for (int i = 0; i < slatCount; i++) {
            SceneNode iTransform0 = f.createNode("Transform2D");
            iTransform0.setAttribute("DEF", IdManager.nextIdOfType(54));
            iTransform0.setAttribute("translation", offsets[i]);
            iAt.addNode(iTransform0);
            ChildLink iChildren0 = f.createNode("children");
            iTransform0.addLink(iChildren0);
            SceneNode iLayer0 = f.createNode("Layer2D");
            String layerName = IdManager.nextIdOfType(54);
            iLayer0.setAttribute("DEF", layerName);
            iLayer0.setAttribute("size", sizes[i].toString());
            iChildren0.addNode(iLayer0);
            ChildLink iChildren1 = f.createNode("children");
            iLayer0.addLink(iChildren1);
            SceneNode iTransform1 = f.createNode("Transform2D");
            iTransform1.setAttribute("DEF", IdManager.nextIdOfType(54));
            iTransform1
                    .setAttribute("translation", mirroredOffsets[i]);
            iChildren1.addNode(iTransform1);
            ChildLink iChildren2 = f.createNode("children");
            iTransform1.addLink(iChildren2);
            SceneNode iGroup = f.createNode("OrderedGroup");
            iGroup.setAttribute("USE", groupName);
            iChildren2.addNode(iGroup);
            // one time sensor drives the interpolators of all slats
            if (i == 0) {
                iRoute3 = f.createNode("TimeSensor");
                timeSensorName = IdManager.nextIdOfType(54);
                iRoute3.setAttribute("DEF", timeSensorName);
                iRoute3.setAttribute("cycleInterval", String
                        .valueOf(super.duration));
                iRoute3.setAttribute("loop", new Boolean(loop)
                        .toString());
                iChildren0.addNode(iRoute3);
            }
            SceneNode iPi = f.createNode("PositionInterpolator2D");
            interpolatorName = IdManager.nextIdOfType(54);
            iPi.setAttribute("DEF", interpolatorName);
            iPi.setAttribute("key", "0.0 1.0");
            iPi.setAttribute("keyValue", keyValue);
            iChildren0.addNode(iPi);
            SceneNode iRoute1 = f.createNode("ROUTE");
            iRoute1.setAttribute("fromNode", timeSensorName);
            iRoute1.setAttribute("fromField", "fraction_changed");
            iRoute1.setAttribute("toNode", interpolatorName);
            iRoute1.setAttribute("toField", "set_fraction");
            iAt.addNode(iRoute1);
            SceneNode iRoute2 = f.createNode("ROUTE");
            iRoute2.setAttribute("fromNode", interpolatorName);
            iRoute2.setAttribute("fromField", "value_changed");
            iRoute2.setAttribute("toNode", layerName);
            iRoute2.setAttribute("toField", "size");
            iAt.addNode(iRoute2);
        }

        return true;
    }

    private void computeLayout() {
        keyValue = null;
        sizes = new String[slatCount];
        offsets = new String[slatCount];
        mirroredOffsets = new String[slatCount];
        if (super.orientation.equals("vertical")) {
            double width = super.span / slatCount;
            double offset = -super.span / 2.0 + width / 2.0;
            if (super.inverted) {
                for (int slat = 0; slat < slatCount; slat++) {
                    Point2 p0 = new Point2(width * super.startFraction,
                            super.depth);
                    sizes[slat] = p0.toString();
                    keyValue = (new StringBuffer(String.valueOf(p0
                            .toString()))).append(" ")
                            .append(
                                    (new Point2(width * super.endFraction,
                                            super.depth)).toString())
                            .toString();
                    offsets[slat] = (new Point2(offset, 0.0D))
                            .toString();
                    mirroredOffsets[slat] = (new Point2(
                            -offset, 0.0D)).toString();
                    offset += width;
                }
                return;
            }
            for (int slat = 0; slat < slatCount; slat++) {
                Point2 p0 = new Point2(width * (1.0D - super.startFraction),
                        super.depth);
                sizes[slat] = p0.toString();
                keyValue = (new StringBuffer(String.valueOf(p0
                        .toString()))).append(" ")
                        .append(
                                (new Point2(width * (1.0D - super.endFraction),
                                        super.depth)).toString())
                        .toString();
                offsets[slat] = (new Point2(offset, 0.0D))
                        .toString();
                mirroredOffsets[slat] = (new Point2(
                        -offset, 0.0D)).toString();
                offset += width;
            }
            return;
        }
        if (super.orientation.equals("horizontal")) {
            double height = super.depth / slatCount;
            double offset = -super.depth / 2.0 + height / 2.0;
            if (super.inverted) {
                for (int slat = 0; slat < slatCount; slat++) {
                    Point2 p0 = new Point2(super.span, height
                            * super.startFraction);
                    sizes[slat] = p0.toString();
                    keyValue = (new StringBuffer(String.valueOf(p0
                            .toString()))).append(" ")
                            .append(
                                    (new Point2(super.span, height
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
            for (int slat = 0; slat < slatCount; slat++) {
                Point2 p0 = new Point2(super.span, height
                        * (1.0D - super.startFraction));
                sizes[slat] = p0.toString();
                keyValue = (new StringBuffer(String.valueOf(p0
                        .toString()))).append(" ")
                        .append(
                                (new Point2(super.span, height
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
