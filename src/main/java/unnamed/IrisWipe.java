package unnamed;

public class IrisWipe extends AnimationBase {
    private static String familyName = "irisWipe";
    private static String[] types = { "rectangle", "reverseRectangle", };
    private static String defaultType = types[0];

    private Vec2[] offsets = new Vec2[4];
    private String[] keyValues = new String[4];
    // When set, only the first rectangle is written.
    private boolean singleFrame = true;
    private Vec2[] sizes = new Vec2[4];

    public IrisWipe()
        throws IllegalSideException {
        setType(defaultType, false);
    }

    // The only type-specific work is translating the direction.
    public void setType(String type, boolean reverse)
        throws IllegalSideException {
        super.family = familyName;
        if ((type == null) || (type.length() == 0)) {
            type = defaultType;
        }
        if (type.equals("rectangle")) {
            if (reverse) {
                type = "reverseRectangle";
            }
        } else {
            throw new IllegalSideException();
        }
        super.type = type;
    }

    private void addRectangleLayer(NodeFactory factory, String atNodeName, Vec2 offset, ChildLink parentLink,
                                   String layerRef, String interpolatorRef, String value, String size) {
        CommandElement ts = factory.createNode("Transform2D");
        ts.setAttribute("translation", offset.toString());
        parentLink.addChild(ts);

        ChildLink childrenLink = factory.createNode("children");
        ts.addChild(childrenLink);

        CommandElement layer = factory.createNode("Layer2D");
        layer.setAttribute("DEF", layerRef);
        layer.setAttribute("size", size);
        childrenLink.addChild(layer);

        ChildLink layerChildrenLink = factory.createNode("children");
        layer.addChild(layerChildrenLink);

        ts = factory.createNode("Transform2D");
        ts.setAttribute("translation", new Vec2(-offset.x, -offset.y).toString());
        layerChildrenLink.addChild(ts);

        ChildLink groupChildrenLink = factory.createNode("children");
        ts.addChild(groupChildrenLink);

        CommandElement graphicsNode = factory.createNode("OrderedGroup");
        graphicsNode.setAttribute("USE", atNodeName);
        groupChildrenLink.addChild(graphicsNode);

        CommandElement interpolator = factory.createNode("PositionInterpolator2D");
        interpolator.setAttribute("DEF", interpolatorRef);
        interpolator.setAttribute("key", "0.0 1.0");
        interpolator.setAttribute("keyValue", value);
        childrenLink.addChild(interpolator);
    }

    public boolean appendToScene() {
        NodeFactory factory = this.nodeFactory;
        ChildLink childrenLink = commandLink;
        String modelDefRef = insertTarget;
        String geometryRef = contentRef;

        // Compute sizes and offsets for the current type and direction.
        computeRectangles();

        CommandElement insert = factory.createNode("Insert");
        insert.setAttribute("atNode", modelDefRef);
        childrenLink.addChild(insert);

        ChildLink parentLink = factory.createNode("OrderedGroup");
        insert.addChild(parentLink);
        childrenLink = factory.createNode("children");
        parentLink.addChild(childrenLink);
    
        CommandElement ts = factory.createNode("TimeSensor");
        String timeSensorRef = IdGenerator.nextIdOfType(54);
        ts.setAttribute("DEF", timeSensorRef);
        ts.setAttribute("cycleInterval", String.valueOf(super.duration));
        ts.setAttribute("loop", new Boolean(loop).toString());
        childrenLink.addChild(ts);

        // The objects differ only by translation.
        for (int i = 0; i < 4; i++) {

            // Two new nodes are needed for each layer.
            String layerRef = IdGenerator.nextIdOfType(54);
            String interpolatorRef = IdGenerator.nextIdOfType(54);

            addRectangleLayer(factory, geometryRef, this.offsets[i], childrenLink,
                              layerRef, interpolatorRef, this.keyValues[i], this.sizes[i].toString());

            ts = factory.createNode("ROUTE");
            ts.setAttribute("fromNode", timeSensorRef);
            ts.setAttribute("fromField", "fraction_changed");
            ts.setAttribute("toNode", interpolatorRef);
            ts.setAttribute("toField", "set_fraction");
            insert.addChild(ts);

            ts = factory.createNode("ROUTE");
            ts.setAttribute("fromNode", interpolatorRef);
            ts.setAttribute("fromField", "value_changed");
            ts.setAttribute("toNode", layerRef);
            ts.setAttribute("toField", "size");
            insert.addChild(ts);

            if (this.singleFrame) {
                break;
            }
        } // END for all four rectangles
        return true;
    }

    private void computeRectangles() {
        double halfWidth = width / 2.0;
        double halfHeight = height / 2.0;

        if (super.type.equals("rectangle")) {
            if (super.forward) {
                this.singleFrame = true;

                // Forwards.  Only the first offset and size are used.
                this.offsets[0] = new Vec2(0., 0.);
                this.sizes[0] = new Vec2(width * super.startProgress, height * super.startProgress);

                this.keyValues[0] = new Vec2(width * super.startProgress, height * super.startProgress).toString() + " " +
                                    new Vec2(width * super.endProgress, height * super.endProgress).toString();
            } else {
                // Reversed. This needs four rectangles.
                this.singleFrame = false;

                this.offsets[0] = new Vec2(0., halfHeight);
                this.offsets[1] = new Vec2(halfWidth, 0.);
                this.offsets[2] = new Vec2(0., -halfHeight);
                this.offsets[3] = new Vec2(-halfWidth, 0.);

                this.sizes[0] = new Vec2(width, height * (1. - super.startProgress));
                this.sizes[1] = new Vec2(width * (1. - super.startProgress), height);
                this.sizes[2] = this.sizes[0];
                this.sizes[3] = this.sizes[1];

                this.keyValues[0] = new Vec2(width, height * (1. - super.startProgress)).toString() + " " +
                                    new Vec2(width, height * (1. - super.endProgress)).toString();
                this.keyValues[1] = new Vec2(width * (1. - super.startProgress), height).toString() + " " +
                                    new Vec2(width * (1. - super.endProgress), height).toString();
                this.keyValues[2] = this.keyValues[0];
                this.keyValues[3] = this.keyValues[1];
            }
        } else if (super.type.equals("reverseRectangle")) {
            if (super.forward) {
                // Forwards.  This needs four rectangles.
                this.singleFrame = false;

                this.offsets[0] = new Vec2(0., halfHeight);
                this.offsets[1] = new Vec2(halfWidth, 0.);
                this.offsets[2] = new Vec2(0., -halfHeight);
                this.offsets[3] = new Vec2(-halfWidth, 0.);

                this.sizes[0] = new Vec2(width, height * super.startProgress);
                this.sizes[1] = new Vec2(width * super.startProgress, height);
                this.sizes[2] = this.sizes[0];
                this.sizes[3] = this.sizes[1];

                this.keyValues[0] = new Vec2(width, height * super.startProgress).toString() + " " +
                                    new Vec2(width, height * super.endProgress).toString();
                this.keyValues[1] = new Vec2(width * super.startProgress, height).toString() + " " +
                                    new Vec2(width * super.endProgress, height).toString();
                this.keyValues[2] = this.keyValues[0];
                this.keyValues[3] = this.keyValues[1];
            } else {
                // Reversed.  Only the first offset and size are used.
                this.singleFrame = true;
                this.offsets[0] = new Vec2(0., 0.);
                this.sizes[0] = new Vec2(width * (1. - super.startProgress), height * (1. - super.startProgress));
                this.keyValues[0] = new Vec2(width * (1. - super.startProgress), height * (1. - super.startProgress)).toString() + " " +
                                    new Vec2(width * (1. - super.endProgress), height * (1. - super.endProgress)).toString();
            }
        }
    }
}
