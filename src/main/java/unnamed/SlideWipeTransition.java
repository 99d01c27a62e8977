package unnamed;

public class SlideWipeTransition extends TransitionBase {
    private static String transitionType = "slideWipe";
    private static String[] directions = { "fromLeft", "fromRight", "fromTop", "fromBottom" };
    private static String defaultDirection = directions[0];

    private String translation = "0.0 0.0";
    private String size = "0.0 0.0";
    private String keyValues = "0.0 0.0 0.0 0.0";

    public SlideWipeTransition() throws MappingException {
        setDirection(defaultDirection, false);
    }

    /**
     * Assigns the direction for this transition.
     */
    public void setDirection(String direction, boolean reversed) throws MappingException {
        super.type = transitionType;

        if (direction == null || direction.length() == 0) {
            direction = defaultDirection;
        }
        
        if (direction.equals("fromLeft")) {
            if (reversed) {
                direction = "fromRight";
            }
        }
        else if (direction.equals("fromRight")) {
            if (reversed) {
                direction = "fromLeft";
            }
        }
        else if (direction.equals("fromTop")) {
            if (reversed) {
                direction = "fromBottom";
            }
        }
        else if (direction.equals("fromBottom")) {
            if (reversed) {
                direction = "fromTop";
            }
        }
        else {
            throw new MappingException();
        }

        super.direction = direction;
    }

    /**
     * Builds the scene for this transition.
     */
    public boolean buildScene() {
        NodeFactory2 nodeFactory = super.nodeFactory;
        NodeList2 parentLink = super.parentLink;
        String targetNode = super.targetNode;
        String groupName = super.groupName;

        computeOffsets();

        // create the insertion node
        SceneNode insertNode = nodeFactory.createNode("Insert");
        insertNode.setAttribute("atNode", targetNode);
        parentLink.add(insertNode);

        // create the Layer2D node
        SceneNode layer2DNode = nodeFactory.createNode("Layer2D");
        layer2DNode.setAttribute("DEF", IdManager.nextIdOfType(54));
        layer2DNode.setAttribute("size", this.size);
        insertNode.addChild(layer2DNode);

        NodeList2 childNodeList = nodeFactory.createNode("children");
        layer2DNode.addChild(childNodeList);

        // create the Transform2D node
        SceneNode transform2DNode = nodeFactory.createNode("Transform2D");
        String transformId = IdManager.nextIdOfType(54);
        transform2DNode.setAttribute("DEF", transformId);
        transform2DNode.setAttribute("translation", this.translation);
        childNodeList.add(transform2DNode);

        NodeList2 transformNodeChildren = nodeFactory.createNode("children");
        transform2DNode.addChild(transformNodeChildren);

            // reuse the group that is being transitioned
            SceneNode orderedGroupNode = nodeFactory.createNode("OrderedGroup");
            orderedGroupNode.setAttribute("USE", groupName);
            transformNodeChildren.add(orderedGroupNode);

            // create the time sensor
            SceneNode timeSensorNode = nodeFactory.createNode("TimeSensor");
            String timeSensorId = IdManager.nextIdOfType(54);
            timeSensorNode.setAttribute("DEF", timeSensorId);
            timeSensorNode.setAttribute("cycleInterval", String.valueOf(super.duration));
            timeSensorNode.setAttribute("loop", new Boolean(super.loop).toString());
            transformNodeChildren.add(timeSensorNode);

            // create the interpolator
            SceneNode interpolatorNode = nodeFactory.createNode("PositionInterpolator2D");
            String interpolatorId = IdManager.nextIdOfType(54);
            interpolatorNode.setAttribute("DEF", interpolatorId);
            interpolatorNode.setAttribute("key", "0.0 1.0");
            interpolatorNode.setAttribute("keyValue", this.keyValues);
            transformNodeChildren.add(interpolatorNode);

            // route the timer to the interpolator
            SceneNode routeNode0 = nodeFactory.createNode("ROUTE");
            routeNode0.setAttribute("fromNode", timeSensorId);
            routeNode0.setAttribute("fromField", "fraction_changed");
            routeNode0.setAttribute("toNode", interpolatorId);
            routeNode0.setAttribute("toField", "set_fraction");
            insertNode.addChild(routeNode0);

            // route interpolator outputs to translation
            SceneNode routeNode1 = nodeFactory.createNode("ROUTE");
            routeNode1.setAttribute("fromNode", interpolatorId);
            routeNode1.setAttribute("fromField", "value_changed");
            routeNode1.setAttribute("toNode", transformId);
            routeNode1.setAttribute("toField", "translation");
            insertNode.addChild(routeNode1);

        return true;
    }

    /**
     * Computes the layer size, the start translation and the interpolator key values for the current direction.
     */
    private void computeOffsets() {
        this.size = new Point2(super.width, super.height).toString();

        if (super.direction.equals("fromLeft")) {
            if (!super.reversed) {
                double x = super.width;
                this.translation = new Point2(x * startFraction, 0.0).toString();
                this.keyValues = new StringBuffer(this.translation).append(" ").append(new Point2(x * endFraction, 0.0).toString()).toString();
            }
            else {
                double x = super.width * -1.0;
                this.translation = new Point2(x * (1.0 - startFraction), 0.0).toString();
                this.keyValues = new StringBuffer(this.translation).append(" ").append(new Point2(x * (1.0 - endFraction), 0.0).toString()).toString();
            }
        }
        else if (super.direction.equals("fromRight")) {
            if (super.reversed) {
                double x = super.width;
                this.translation = new Point2(x * (1.0 - startFraction), 0.0).toString();
                this.keyValues = new StringBuffer(this.translation).append(" ").append(new Point2(x * (1.0 - endFraction), 0.0).toString()).toString();
            }
            else {
                double x = super.width * -1.0;
                this.translation = new Point2(x * startFraction, 0.0).toString();
                this.keyValues = new StringBuffer(this.translation).append(" ").append(new Point2(x * endFraction, 0.0).toString()).toString();
            }
        }
        else if (super.direction.equals("fromTop")) {
            if (super.reversed) {
                double y = super.height;
                this.translation = new Point2(0.0, y * (1.0 - startFraction)).toString();
                this.keyValues = new StringBuffer(this.translation).append(" ").append(new Point2(0.0, y * (1.0 - endFraction)).toString()).toString();
            }
            else {
                double y = super.height * -1.0;
                this.translation = new Point2(0.0, y * startFraction).toString();
                this.keyValues = new StringBuffer(this.translation).append(" ").append(new Point2(0.0, y * endFraction).toString()).toString();
            }
        }
        else if (super.direction.equals("fromBottom")) {
            if (super.reversed) {
                double y = super.height * -1.0;
                this.translation = new Point2(0.0, y * (1.0 - startFraction)).toString();
                this.keyValues = new StringBuffer(this.translation).append(" ").append(new Point2(0.0, y * (1.0 - endFraction)).toString()).toString();
            }
            else {
                double y = super.height;
                this.translation = new Point2(0.0, y * startFraction).toString();
                this.keyValues = new StringBuffer(this.translation).append(" ").append(new Point2(0.0, y * endFraction).toString()).toString();
            }
        }
    }

}
