/*
 * Builds a slide-wipe transition as scene nodes. setSubtype fixes the direction, flipping it to
 * the opposite side when reversed. writeTransition calls computeOffsets, which reads the sizes,
 * forward flag and fractions from the base class to fill in the layer size, start translation and
 * interpolator key values. It then emits an Insert holding a Layer2D, a Transform2D around the
 * reused group, a TimeSensor, a PositionInterpolator2D and two ROUTEs. The three instance string
 * fields are the state shared between computeOffsets and writeTransition, and they are recomputed
 * on every write.
 */
package unnamed;

public class SlideWipeTransition extends TransitionBase {
    private static String transitionType = "slideWipe";
    /**
     * Only these four values pass setSubtype; the first one is the default direction.
     */
    private static String[] directions = { "fromLeft", "fromRight", "fromTop", "fromBottom" };
    private static String defaultDirection = directions[0];

    /**
     * Placeholders that computeOffsets overwrites before writeTransition reads them; each holds
     * space-separated numbers as produced by Point2.toString.
     */
    private String translation = "0.0 0.0";
    private String size = "0.0 0.0";
    private String keyValues = "0.0 0.0 0.0 0.0";

    public SlideWipeTransition() throws MappingException {
        // Starting as fromLeft, not reversed, gives super.subtype a known direction from
        // construction on, which computeOffsets relies on.
        setSubtype(defaultDirection, false);
    }

    /**
     * Assigns the direction for this transition.
     */
    public void setSubtype(String direction, boolean reversed) throws MappingException {
        super.type = transitionType;

        // A null or empty direction falls back to fromLeft instead of failing.
        if (direction == null || direction.length() == 0) {
            direction = defaultDirection;
        }
        
        // Reversing swaps to the opposite side on the same axis, so fromTop reversed becomes
        // fromBottom; without reversal the value passes unchanged.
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
            // Any other string is rejected and super.subtype keeps its old value, although
            // super.type has already been assigned above.
            throw new MappingException();
        }

        super.subtype = direction;
    }

    /**
     * Builds the scene for this transition.
     */
    public boolean writeTransition() {
        DomDocument nodeFactory = super.document;
        DomNode parentLink = super.bufferChildren;
        String targetNode = super.bufferDef;
        String groupName = super.transformDef;

        // Must run before the nodes are built, since size, translation and keyValues are read
        // below.
        computeOffsets();

        // create the insertion node
        SceneNode insertNode = nodeFactory.createElement("Insert");
        insertNode.setAttribute("atNode", targetNode);
        parentLink.appendChild(insertNode);

        // create the Layer2D node
        SceneNode layer2DNode = nodeFactory.createElement("Layer2D");
        // Each DEF takes a fresh id from IdManager so the USE and ROUTE references in the scene
        // resolve to distinct nodes.
        layer2DNode.setAttribute("DEF", IdManager.nextIdOfType(54));
        layer2DNode.setAttribute("size", this.size);
        insertNode.appendChild(layer2DNode);

        DomNode childNodeList = nodeFactory.createElement("children");
        layer2DNode.appendChild(childNodeList);

        // create the Transform2D node
        SceneNode transform2DNode = nodeFactory.createElement("Transform2D");
        String transformId = IdManager.nextIdOfType(54);
        transform2DNode.setAttribute("DEF", transformId);
        transform2DNode.setAttribute("translation", this.translation);
        childNodeList.appendChild(transform2DNode);

        DomNode transformNodeChildren = nodeFactory.createElement("children");
        transform2DNode.appendChild(transformNodeChildren);

            // reuse the group that is being transitioned
            SceneNode orderedGroupNode = nodeFactory.createElement("OrderedGroup");
            // USE refers to the existing group by name instead of building a copy, so the content
            // being wiped is that group itself.
            orderedGroupNode.setAttribute("USE", groupName);
            transformNodeChildren.appendChild(orderedGroupNode);

            // create the time sensor
            SceneNode timeSensorNode = nodeFactory.createElement("TimeSensor");
            String timeSensorId = IdManager.nextIdOfType(54);
            timeSensorNode.setAttribute("DEF", timeSensorId);
            timeSensorNode.setAttribute("cycleInterval", String.valueOf(super.duration));
            timeSensorNode.setAttribute("loop", new Boolean(super.loop).toString());
            transformNodeChildren.appendChild(timeSensorNode);

            // create the interpolator
            SceneNode interpolatorNode = nodeFactory.createElement("PositionInterpolator2D");
            String interpolatorId = IdManager.nextIdOfType(54);
            interpolatorNode.setAttribute("DEF", interpolatorId);
            // The two keys pair with the two points in keyValues: the start translation at
            // fraction 0 and the end translation at fraction 1.
            interpolatorNode.setAttribute("key", "0.0 1.0");
            interpolatorNode.setAttribute("keyValue", this.keyValues);
            transformNodeChildren.appendChild(interpolatorNode);

            // route the timer to the interpolator
            SceneNode routeNode0 = nodeFactory.createElement("ROUTE");
            routeNode0.setAttribute("fromNode", timeSensorId);
            routeNode0.setAttribute("fromField", "fraction_changed");
            routeNode0.setAttribute("toNode", interpolatorId);
            routeNode0.setAttribute("toField", "set_fraction");
            insertNode.appendChild(routeNode0);

            // route interpolator outputs to translation
            SceneNode routeNode1 = nodeFactory.createElement("ROUTE");
            routeNode1.setAttribute("fromNode", interpolatorId);
            routeNode1.setAttribute("fromField", "value_changed");
            routeNode1.setAttribute("toNode", transformId);
            routeNode1.setAttribute("toField", "translation");
            insertNode.appendChild(routeNode1);

        // Returns true on every path.
        return true;
    }

    /**
     * Computes the layer size, the start translation and the interpolator key values for the current direction.
     */
    private void computeOffsets() {
        // The layer is exactly as large as the transition area.
        this.size = new Point2(super.width, super.height).toString();

        // Each direction picks an axis and a sign, then scales that signed extent by the start and
        // end fractions, either directly or as one minus the fraction. For example, take fromLeft
        // with forward true, width 100, startFraction 0 and endFraction 1. Translation is then (0,
        // 0), and keyValues runs from (0, 0) to (100, 0).
        if (super.subtype.equals("fromLeft")) {
            // The double negation leaves forward unchanged, so here a true forward takes the first
            // branch, while the other three directions test !forward.
            if (!!super.forward) {
                double x = super.width;
                this.translation = new Point2(x * startFraction, 0.0).toString();
                this.keyValues = new StringBuffer(this.translation).append(" ").append(new Point2(x * endFraction, 0.0).toString()).toString();
            }
            else {
                // With width 100 and the same fractions, x is -100 and the points run from (-100,
                // 0) to (0, 0).
                double x = super.width * -1.0;
                this.translation = new Point2(x * (1.0 - startFraction), 0.0).toString();
                this.keyValues = new StringBuffer(this.translation).append(" ").append(new Point2(x * (1.0 - endFraction), 0.0).toString()).toString();
            }
        }
        else if (super.subtype.equals("fromRight")) {
            if (!super.forward) {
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
        else if (super.subtype.equals("fromTop")) {
            if (!super.forward) {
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
        else if (super.subtype.equals("fromBottom")) {
            // fromBottom mirrors fromTop: the negative height goes with the one-minus-fraction
            // form and the positive height with the plain fractions.
            if (!super.forward) {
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
