/*
 * Writes an iris wipe as one or four Layer2D windows onto the shared media group, each with its
 * own size interpolator fed by a single time sensor. computeRectangles fills offsets, sizes,
 * keyValues and singleFrame from the subtype, the forward flag and the fractions. writeTransition
 * then calls addRectangleLayer once per rectangle, stopping after the first when singleFrame is
 * true. One direction uses a single centered rectangle; the other uses four bands, two full-width
 * and two full-height, whose thickness changes.
 */
package unnamed;

public class IrisWipe extends TransitionBase {
    private static String familyName = "irisWipe";
    /**
     * The second name is reached only by reversing rectangle in setSubtype.
     */
    private static String[] types = { "rectangle", "reverseRectangle", };
    private static String defaultType = types[0];

    /**
     * Per-rectangle data indexed 0 to 3; in single-frame mode only index 0 is filled and read.
     */
    private Point2[] offsets = new Point2[4];
    private String[] keyValues = new String[4];
    // When set, only the first rectangle is written.
    private boolean singleFrame = true;
    private Point2[] sizes = new Point2[4];

    public IrisWipe()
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
        if (type.equals("rectangle")) {
            if (reverse) {
                type = "reverseRectangle";
            }
        } else {
            throw new MappingException();
        }
        super.subtype = type;
    }

    /**
     * Nests a Transform2D at offset, a Layer2D with the given DEF and size, a counter-translation
     * and a USE of the media group, so the media keeps its position. The interpolator with the
     * caller's DEF is added beside the layer inside the outer Transform2D. It drives nothing until
     * the caller routes it.
     */
    private void addRectangleLayer(DomDocument factory, String atNodeName, Point2 offset, DomNode parentLink,
                                   String layerRef, String interpolatorRef, String value, String size) {
        SceneNode ts = factory.createElement("Transform2D");
        ts.setAttribute("translation", offset.toString());
        parentLink.appendChild(ts);

        DomNode childrenLink = factory.createElement("children");
        ts.appendChild(childrenLink);

        SceneNode layer = factory.createElement("Layer2D");
        layer.setAttribute("DEF", layerRef);
        layer.setAttribute("size", size);
        childrenLink.appendChild(layer);

        DomNode layerChildrenLink = factory.createElement("children");
        layer.appendChild(layerChildrenLink);

        ts = factory.createElement("Transform2D");
        ts.setAttribute("translation", new Point2(-offset.x, -offset.y).toString());
        layerChildrenLink.appendChild(ts);

        DomNode groupChildrenLink = factory.createElement("children");
        ts.appendChild(groupChildrenLink);

        SceneNode graphicsNode = factory.createElement("OrderedGroup");
        graphicsNode.setAttribute("USE", atNodeName);
        groupChildrenLink.appendChild(graphicsNode);

        SceneNode interpolator = factory.createElement("PositionInterpolator2D");
        interpolator.setAttribute("DEF", interpolatorRef);
        interpolator.setAttribute("key", "0.0 1.0");
        interpolator.setAttribute("keyValue", value);
        childrenLink.appendChild(interpolator);
    }

    public boolean writeTransition() {
        DomDocument factory = this.document;
        DomNode childrenLink = bufferChildren;
        String modelDefRef = bufferDef;
        String geometryRef = transformDef;

        // Compute sizes and offsets for the current type and direction.
        computeRectangles();

        SceneNode insert = factory.createElement("Insert");
        insert.setAttribute("atNode", modelDefRef);
        childrenLink.appendChild(insert);

        DomNode parentLink = factory.createElement("OrderedGroup");
        insert.appendChild(parentLink);
        childrenLink = factory.createElement("children");
        parentLink.appendChild(childrenLink);
    
        // One sensor is shared, so all layers animate in step over the same duration.
        SceneNode ts = factory.createElement("TimeSensor");
        String timeSensorRef = IdManager.nextIdOfType(54);
        ts.setAttribute("DEF", timeSensorRef);
        ts.setAttribute("cycleInterval", String.valueOf(super.duration));
        ts.setAttribute("loop", new Boolean(loop).toString());
        childrenLink.appendChild(ts);

        // The objects differ only by translation.
        for (int i = 0; i < 4; i++) {

            // Two new nodes are needed for each layer.
            String layerRef = IdManager.nextIdOfType(54);
            String interpolatorRef = IdManager.nextIdOfType(54);

            // sizes[i] is the layer's size before the sensor starts, and keyValues[i] holds its
            // start and end sizes.
            addRectangleLayer(factory, geometryRef, this.offsets[i], childrenLink,
                              layerRef, interpolatorRef, this.keyValues[i], this.sizes[i].toString());

            // Each layer needs both routes: the sensor fraction into its own interpolator, and
            // that interpolator's value into its layer's size.
            ts = factory.createElement("ROUTE");
            ts.setAttribute("fromNode", timeSensorRef);
            ts.setAttribute("fromField", "fraction_changed");
            ts.setAttribute("toNode", interpolatorRef);
            ts.setAttribute("toField", "set_fraction");
            insert.appendChild(ts);

            ts = factory.createElement("ROUTE");
            ts.setAttribute("fromNode", interpolatorRef);
            ts.setAttribute("fromField", "value_changed");
            ts.setAttribute("toNode", layerRef);
            ts.setAttribute("toField", "size");
            insert.appendChild(ts);

            // With singleFrame set, the loop ends after index 0, so entries 1 to 3 are not read.
            if (this.singleFrame) {
                break;
            }
        } // END for all four rectangles
        return true;
    }

    /**
     * For width 200, height 100, startFraction 0 and endFraction 1: a forward rectangle grows one
     * centered layer from 0 by 0 to 200 by 100. A reversed rectangle uses bands at (0, ±50)
     * shrinking from 200 by 100 to 200 by 0, and bands at (±100, 0) shrinking from 200 by 100 to 0
     * by 100.
     */
    private void computeRectangles() {
        double halfWidth = width / 2.0;
        double halfHeight = height / 2.0;

        if (super.subtype.equals("rectangle")) {
            if (super.forward) {
                this.singleFrame = true;

                // Forwards.  Only the first offset and size are used.
                this.offsets[0] = new Point2(0., 0.);
                this.sizes[0] = new Point2(width * super.startFraction, height * super.startFraction);

                this.keyValues[0] = new Point2(width * super.startFraction, height * super.startFraction).toString() + " " +
                                    new Point2(width * super.endFraction, height * super.endFraction).toString();
            } else {
                // Reversed. This needs four rectangles.
                this.singleFrame = false;

                this.offsets[0] = new Point2(0., halfHeight);
                this.offsets[1] = new Point2(halfWidth, 0.);
                this.offsets[2] = new Point2(0., -halfHeight);
                this.offsets[3] = new Point2(-halfWidth, 0.);

                // Indices 2 and 3 share the Point2 and string of indices 0 and 1, because opposite
                // bands have equal sizes and differ only in offset.
                this.sizes[0] = new Point2(width, height * (1. - super.startFraction));
                this.sizes[1] = new Point2(width * (1. - super.startFraction), height);
                this.sizes[2] = this.sizes[0];
                this.sizes[3] = this.sizes[1];

                this.keyValues[0] = new Point2(width, height * (1. - super.startFraction)).toString() + " " +
                                    new Point2(width, height * (1. - super.endFraction)).toString();
                this.keyValues[1] = new Point2(width * (1. - super.startFraction), height).toString() + " " +
                                    new Point2(width * (1. - super.endFraction), height).toString();
                this.keyValues[2] = this.keyValues[0];
                this.keyValues[3] = this.keyValues[1];
            }
        } else if (super.subtype.equals("reverseRectangle")) {
            // Mirrors the reversed rectangle with the fractions used directly, so fractions 0 and
            // 1 grow the bands from 200 by 0 to 200 by 100 and from 0 by 100 to 200 by 100.
            if (super.forward) {
                // Forwards.  This needs four rectangles.
                this.singleFrame = false;

                this.offsets[0] = new Point2(0., halfHeight);
                this.offsets[1] = new Point2(halfWidth, 0.);
                this.offsets[2] = new Point2(0., -halfHeight);
                this.offsets[3] = new Point2(-halfWidth, 0.);

                this.sizes[0] = new Point2(width, height * super.startFraction);
                this.sizes[1] = new Point2(width * super.startFraction, height);
                this.sizes[2] = this.sizes[0];
                this.sizes[3] = this.sizes[1];

                this.keyValues[0] = new Point2(width, height * super.startFraction).toString() + " " +
                                    new Point2(width, height * super.endFraction).toString();
                this.keyValues[1] = new Point2(width * super.startFraction, height).toString() + " " +
                                    new Point2(width * super.endFraction, height).toString();
                this.keyValues[2] = this.keyValues[0];
                this.keyValues[3] = this.keyValues[1];
            } else {
                // Reversed.  Only the first offset and size are used.
                this.singleFrame = true;
                // Reversed uses 1 minus each fraction, so fractions 0 and 1 shrink a centered 200
                // by 100 rectangle to 0 by 0.
                this.offsets[0] = new Point2(0., 0.);
                this.sizes[0] = new Point2(width * (1. - super.startFraction), height * (1. - super.startFraction));
                this.keyValues[0] = new Point2(width * (1. - super.startFraction), height * (1. - super.startFraction)).toString() + " " +
                                    new Point2(width * (1. - super.endFraction), height * (1. - super.endFraction)).toString();
            }
        }
    }
}
