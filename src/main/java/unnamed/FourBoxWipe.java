/*
 * Writes a four-box wipe: four uses of the shared media group, each inside a Layer2D at one corner
 * offset, whose sizes change together under a single interpolator. writeTransition first calls
 * computeCorners, which fills cornerOffsets, size and keyValue from the subtype, the forward flag
 * and the fractions. addCornerLayer then builds one layer per offset. Routes tie a time sensor to
 * the interpolator and the interpolator to every layer's size. computeCorners must run before any
 * layer is built, because size is null until then.
 */
package unnamed;

public class FourBoxWipe extends TransitionBase {
    private static String familyName = "fourBoxWipe";
    /**
     * setSubtype accepts only these two names, with cornersIn as the default, and reversing swaps
     * them.
     */
    private static String[] types = { "cornersIn", "cornersOut", };
    private static String defaultType = types[0];

    private Point2[] cornerOffsets = new Point2[4];
    private String keyValue = "0.0 0.0 0.0 0.0";
    private Point2 size = null;

    public FourBoxWipe()
        throws MappingException {
        setSubtype(defaultType, false);
    }

    // The only type-specific work is translating the direction.
    public void setSubtype(String type, boolean reverse)
        throws MappingException {
        super.type = familyName;
        if ((type == null) || (type.length() == 0)) {
            type = defaultType;
        }
        if (type.equals("cornersIn")) {
            if (reverse) {
                type = "cornersOut";
            }
        } else if (type.equals("cornersOut")) {
            if (reverse) {
                type = "cornersIn";
            }
        } else {
            throw new MappingException();
        }
        super.subtype = type;
    }

    /**
     * Nests Transform2D at offset, then Layer2D of the current size, then Transform2D at minus
     * offset, then a USE of the media group. The two translations cancel, so the media keeps its
     * position while the layer sits at the offset. Returns the layer's fresh DEF so the caller can
     * route to it.
     */
    private String addCornerLayer(DomDocument factory, String atNodeName, Point2 offset, DomNode parentLink) {
        SceneNode ts = factory.createElement("Transform2D");
        ts.setAttribute("translation", offset.toString());
        parentLink.appendChild(ts);

        DomNode childrenLink = factory.createElement("children");
        ts.appendChild(childrenLink);

        SceneNode layer = factory.createElement("Layer2D");
        String targetNode = IdManager.nextIdOfType(54);
        layer.setAttribute("DEF", targetNode);
        // size must already be set by computeCorners and is the layer's size before the
        // interpolator takes over.
        layer.setAttribute("size", size.toString());
        childrenLink.appendChild(layer);

        childrenLink = factory.createElement("children");
        layer.appendChild(childrenLink);

        ts = factory.createElement("Transform2D");
        ts.setAttribute("translation", new Point2(-offset.x, -offset.y).toString());
        childrenLink.appendChild(ts);

        childrenLink = factory.createElement("children");
        ts.appendChild(childrenLink);

        SceneNode graphicsNode = factory.createElement("OrderedGroup");
        graphicsNode.setAttribute("USE", atNodeName);
        childrenLink.appendChild(graphicsNode);

        return targetNode;
    }

    public boolean writeTransition() {
        DomDocument factory = this.document;
        DomNode childrenLink = bufferChildren;
        String modelDefRef = bufferDef;
        String geometryRef = transformDef;

        // Compute sizes and offsets for the current type and direction.
        computeCorners();

        SceneNode insert = factory.createElement("Insert");
        insert.setAttribute("atNode", modelDefRef);
        childrenLink.appendChild(insert);

        DomNode parentLink = factory.createElement("OrderedGroup");
        insert.appendChild(parentLink);
        childrenLink = factory.createElement("children");
        parentLink.appendChild(childrenLink);
    
        // Each layer's DEF is kept so the one interpolator can be routed to all four below.
        String[] targetLayers = new String[4];
        // The objects differ only by translation.
        for (int i = 0; i < 4; i++) {
            targetLayers[i] = addCornerLayer(factory, geometryRef, this.cornerOffsets[i], childrenLink);
        }

        SceneNode ts = factory.createElement("TimeSensor");
        String timeSensorRef = IdManager.nextIdOfType(54);
        ts.setAttribute("DEF", timeSensorRef);
        ts.setAttribute("cycleInterval", String.valueOf(super.duration));
        ts.setAttribute("loop", new Boolean(loop).toString());
        childrenLink.appendChild(ts);

        ts = factory.createElement("PositionInterpolator2D");
        String interpolatorRef = IdManager.nextIdOfType(54);
        ts.setAttribute("DEF", interpolatorRef);
        ts.setAttribute("key", "0.0 1.0");
        // keyValue holds the start and end sizes from computeCorners, interpolated between keys 0
        // and 1 over one cycle.
        ts.setAttribute("keyValue", keyValue);
        childrenLink.appendChild(ts);

        ts = factory.createElement("ROUTE");
        ts.setAttribute("fromNode", timeSensorRef);
        ts.setAttribute("fromField", "fraction_changed");
        ts.setAttribute("toNode", interpolatorRef);
        ts.setAttribute("toField", "set_fraction");
        insert.appendChild(ts);

        // One interpolator drives the size of all four layers.
        for (int i = 0; i < 4; i++) {
            ts = factory.createElement("ROUTE");
            ts.setAttribute("fromNode", interpolatorRef);
            ts.setAttribute("fromField", "value_changed");
            ts.setAttribute("toNode", targetLayers[i]);
            ts.setAttribute("toField", "size");
            insert.appendChild(ts);
        }

        return true;
    }

    /**
     * For width 200, height 100, startFraction 0 and endFraction 1: cornersIn places layers at
     * (±100, ±50) and grows them from 0 by 0 to 200 by 100. cornersOut places them at (±50, ±25)
     * and grows them from 0 by 0 to 100 by 50.
     */
    private void computeCorners() {
        double halfWidth = width / 2.0;
        double halfHeight = height / 2.0;
        double quarterWidth = width / 4.0;
        double quarterHeight = height / 4.0;

        if (super.subtype.equals("cornersIn")) {
            this.cornerOffsets[0] = new Point2(-halfWidth, halfHeight);
            this.cornerOffsets[1] = new Point2(halfWidth, halfHeight);
            this.cornerOffsets[2] = new Point2(-halfWidth, -halfHeight);
            this.cornerOffsets[3] = new Point2(halfWidth, -halfHeight);

            // Reversed runs use 1 minus each fraction, so the same fractions make cornersIn shrink
            // from 200 by 100 to 0 by 0.
            if (super.forward) {
                // Forwards.
                this.size = new Point2(width * super.startFraction, height * super.startFraction);
                this.keyValue = new Point2(width * super.startFraction, height * super.startFraction).toString() + " " +
                                new Point2(width * super.endFraction, height * super.endFraction).toString();
            } else {
                // Reversed.
                this.size = new Point2(width * (1. - super.startFraction), height * (1. - super.startFraction));
                this.keyValue = new Point2(width * (1. - super.startFraction), height * (1. - super.startFraction)).toString() + " " +
                                new Point2(width * (1. - super.endFraction), height * (1. - super.endFraction)).toString();
            }
        } else if (super.subtype.equals("cornersOut")) {
            this.cornerOffsets[0] = new Point2(-quarterWidth, quarterHeight);
            this.cornerOffsets[1] = new Point2(quarterWidth, quarterHeight);
            this.cornerOffsets[2] = new Point2(-quarterWidth, -quarterHeight);
            this.cornerOffsets[3] = new Point2(quarterWidth, -quarterHeight);

            if (super.forward) {
                // Forwards.
                this.size = new Point2(halfWidth * super.startFraction, halfHeight * super.startFraction);
                this.keyValue = new Point2(halfWidth * super.startFraction, halfHeight * super.startFraction).toString() + " " +
                                new Point2(halfWidth * super.endFraction, halfHeight * super.endFraction).toString();
            } else {
                // Reversed.
                this.size = new Point2(halfWidth * (1. - super.startFraction), halfHeight * (1. - super.startFraction));
                this.keyValue = new Point2(halfWidth * (1. - super.startFraction), halfHeight * (1. - super.startFraction)).toString() + " " +
                                new Point2(halfWidth * (1. - super.endFraction), halfHeight * (1. - super.endFraction)).toString();
            }
        }
    }
}
