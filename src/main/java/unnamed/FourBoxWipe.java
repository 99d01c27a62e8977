package unnamed;

public class FourBoxWipe extends AnimationBase {
    private static String familyName = "fourBoxWipe";
    private static String[] types = { "cornersIn", "cornersOut", };
    private static String defaultType = types[0];

    private Vec2[] cornerOffsets = new Vec2[4];
    private String keyValue = "0.0 0.0 0.0 0.0";
    private Vec2 size = null;

    public FourBoxWipe()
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
        if (type.equals("cornersIn")) {
            if (reverse) {
                type = "cornersOut";
            }
        } else if (type.equals("cornersOut")) {
            if (reverse) {
                type = "cornersIn";
            }
        } else {
            throw new IllegalSideException();
        }
        super.type = type;
    }

    private String addCornerLayer(NodeFactory factory, String atNodeName, Vec2 offset, ChildLink parentLink) {
        CommandElement ts = factory.createNode("Transform2D");
        ts.setAttribute("translation", offset.toString());
        parentLink.addChild(ts);

        ChildLink childrenLink = factory.createNode("children");
        ts.addChild(childrenLink);

        CommandElement layer = factory.createNode("Layer2D");
        String targetNode = IdGenerator.nextIdOfType(54);
        layer.setAttribute("DEF", targetNode);
        layer.setAttribute("size", size.toString());
        childrenLink.addChild(layer);

        childrenLink = factory.createNode("children");
        layer.addChild(childrenLink);

        ts = factory.createNode("Transform2D");
        ts.setAttribute("translation", new Vec2(-offset.x, -offset.y).toString());
        childrenLink.addChild(ts);

        childrenLink = factory.createNode("children");
        ts.addChild(childrenLink);

        CommandElement graphicsNode = factory.createNode("OrderedGroup");
        graphicsNode.setAttribute("USE", atNodeName);
        childrenLink.addChild(graphicsNode);

        return targetNode;
    }

    public boolean appendToScene() {
        NodeFactory factory = this.nodeFactory;
        ChildLink childrenLink = commandLink;
        String modelDefRef = insertTarget;
        String geometryRef = contentRef;

        // Compute sizes and offsets for the current type and direction.
        computeCorners();

        CommandElement insert = factory.createNode("Insert");
        insert.setAttribute("atNode", modelDefRef);
        childrenLink.addChild(insert);

        ChildLink parentLink = factory.createNode("OrderedGroup");
        insert.addChild(parentLink);
        childrenLink = factory.createNode("children");
        parentLink.addChild(childrenLink);
    
        String[] targetLayers = new String[4];
        // The objects differ only by translation.
        for (int i = 0; i < 4; i++) {
            targetLayers[i] = addCornerLayer(factory, geometryRef, this.cornerOffsets[i], childrenLink);
        }

        CommandElement ts = factory.createNode("TimeSensor");
        String timeSensorRef = IdGenerator.nextIdOfType(54);
        ts.setAttribute("DEF", timeSensorRef);
        ts.setAttribute("cycleInterval", String.valueOf(super.duration));
        ts.setAttribute("loop", new Boolean(loop).toString());
        childrenLink.addChild(ts);

        ts = factory.createNode("PositionInterpolator2D");
        String interpolatorRef = IdGenerator.nextIdOfType(54);
        ts.setAttribute("DEF", interpolatorRef);
        ts.setAttribute("key", "0.0 1.0");
        ts.setAttribute("keyValue", keyValue);
        childrenLink.addChild(ts);

        ts = factory.createNode("ROUTE");
        ts.setAttribute("fromNode", timeSensorRef);
        ts.setAttribute("fromField", "fraction_changed");
        ts.setAttribute("toNode", interpolatorRef);
        ts.setAttribute("toField", "set_fraction");
        insert.addChild(ts);

        // One interpolator drives the size of all four layers.
        for (int i = 0; i < 4; i++) {
            ts = factory.createNode("ROUTE");
            ts.setAttribute("fromNode", interpolatorRef);
            ts.setAttribute("fromField", "value_changed");
            ts.setAttribute("toNode", targetLayers[i]);
            ts.setAttribute("toField", "size");
            insert.addChild(ts);
        }

        return true;
    }

    private void computeCorners() {
        double halfWidth = width / 2.0;
        double halfHeight = height / 2.0;
        double quarterWidth = width / 4.0;
        double quarterHeight = height / 4.0;

        if (super.type.equals("cornersIn")) {
            this.cornerOffsets[0] = new Vec2(-halfWidth, halfHeight);
            this.cornerOffsets[1] = new Vec2(halfWidth, halfHeight);
            this.cornerOffsets[2] = new Vec2(-halfWidth, -halfHeight);
            this.cornerOffsets[3] = new Vec2(halfWidth, -halfHeight);

            if (super.forward) {
                // Forwards.
                this.size = new Vec2(width * super.startProgress, height * super.startProgress);
                this.keyValue = new Vec2(width * super.startProgress, height * super.startProgress).toString() + " " +
                                new Vec2(width * super.endProgress, height * super.endProgress).toString();
            } else {
                // Reversed.
                this.size = new Vec2(width * (1. - super.startProgress), height * (1. - super.startProgress));
                this.keyValue = new Vec2(width * (1. - super.startProgress), height * (1. - super.startProgress)).toString() + " " +
                                new Vec2(width * (1. - super.endProgress), height * (1. - super.endProgress)).toString();
            }
        } else if (super.type.equals("cornersOut")) {
            this.cornerOffsets[0] = new Vec2(-quarterWidth, quarterHeight);
            this.cornerOffsets[1] = new Vec2(quarterWidth, quarterHeight);
            this.cornerOffsets[2] = new Vec2(-quarterWidth, -quarterHeight);
            this.cornerOffsets[3] = new Vec2(quarterWidth, -quarterHeight);

            if (super.forward) {
                // Forwards.
                this.size = new Vec2(halfWidth * super.startProgress, halfHeight * super.startProgress);
                this.keyValue = new Vec2(halfWidth * super.startProgress, halfHeight * super.startProgress).toString() + " " +
                                new Vec2(halfWidth * super.endProgress, halfHeight * super.endProgress).toString();
            } else {
                // Reversed.
                this.size = new Vec2(halfWidth * (1. - super.startProgress), halfHeight * (1. - super.startProgress));
                this.keyValue = new Vec2(halfWidth * (1. - super.startProgress), halfHeight * (1. - super.startProgress)).toString() + " " +
                                new Vec2(halfWidth * (1. - super.endProgress), halfHeight * (1. - super.endProgress)).toString();
            }
        }
    }
}
