package unnamed;

public class SnakeWipe extends TransitionBase {

    // This is the transition type.
    private static String defaultTransition = "snakeWipe";

    // These are the allowable sides.
    private static String[] sideNames = { "topLeftHorizontal",
        "bottomLeftHorizontal", "topRightHorizontal",
        "bottomRightHorizontal", "topLeftVertical", "bottomLeftVertical",
        "topRightVertical", "bottomRightVertical" };

    // Define the default side.
    private static String defaultSide = sideNames[0];

    // private data

    // These interpolator keys are used for all sides and both directions.
    private static double[] fractions = { 0.0, 0.05, 0.05, 0.1, 0.1,
                                          0.15, 0.15, 0.2, 0.2, 0.25, 0.25, 0.3, 0.3, 0.35, 0.35, 0.4,
                                          0.4, 0.45, 0.45, 0.5, 0.5, 0.55, 0.55, 0.6, 0.6, 0.65, 0.65,
                                          0.7, 0.7, 0.75, 0.75, 0.8, 0.8, 0.85, 0.85, 0.9, 0.9, 0.95,
                                          0.95, 1.0 };

    // Size path of the first layer as (x, y) pairs in the reference frame.
    private static double[] wipePathPoints = {
        0.0, 20.0, 600.0, 20.0, 600.0, 20.0, 600.0, 20.0,
        0.0, 60.0, 600.0, 60.0, 600.0, 60.0, 600.0, 60.0,
        0.0, 100.0, 600.0, 100.0, 600.0, 100.0, 600.0, 100.0,
        0.0, 140.0, 600.0, 140.0, 600.0, 140.0, 600.0, 140.0,
        0.0, 180.0, 600.0, 180.0, 600.0, 180.0, 600.0, 180.0,
        0.0, 220.0, 600.0, 220.0, 600.0, 220.0, 600.0, 220.0,
        0.0, 260.0, 600.0, 260.0, 600.0, 260.0, 600.0, 260.0,
        0.0, 300.0, 600.0, 300.0, 600.0, 300.0, 600.0, 300.0,
        0.0, 340.0, 600.0, 340.0, 600.0, 340.0, 600.0, 340.0,
        0.0, 380.0, 600.0, 380.0, 600.0, 380.0, 600.0, 380.0 };

    // Size path of the second layer as (x, y) pairs in the reference frame.
    private static double[] wipePathAltPoints = {
        0.0, 0.0, 0.0, 0.0,
        0.0, 40.0, 600.0, 40.0, 600.0, 40.0, 600.0, 40.0,
        0.0, 80.0, 600.0, 80.0, 600.0, 80.0, 600.0, 80.0,
        0.0, 120.0, 600.0, 120.0, 600.0, 120.0, 600.0, 120.0,
        0.0, 160.0, 600.0, 160.0, 600.0, 160.0, 600.0, 160.0,
        0.0, 200.0, 600.0, 200.0, 600.0, 200.0, 600.0, 200.0,
        0.0, 240.0, 600.0, 240.0, 600.0, 240.0, 600.0, 240.0,
        0.0, 280.0, 600.0, 280.0, 600.0, 280.0, 600.0, 280.0,
        0.0, 320.0, 600.0, 320.0, 600.0, 320.0, 600.0, 320.0,
        0.0, 360.0, 600.0, 360.0, 600.0, 360.0, 600.0, 360.0,
        0.0, 400.0, 600.0, 400.0 };

    // Width and height of the reference frame the path points are given in.
    private static double referenceWidth = 300.0;

    private static double referenceHeight = 200.0;

    // values required for this Transition

    private String keys = "";

    private String translationOne = "0.0 0.0";

    private String translationTwo = "0.0 0.0";

    private String translationThree = "0.0 0.0";

    private String translationFour = "0.0 0.0";

    private String valuesPath = "";

    private String valuesPathAlt = "";

    private Point2 sizeLayer1 = null;

    private Point2 sizeLayer2 = null;

    // public methods

    /**
     * This is the default constructor that selects the topLeftHorizontal
     * side, not reversed.
     */
    public SnakeWipe() throws MappingException {

        // Utilize the superclass constructor
        super();

        // Setup default side specific parameters.
        setSubtype(defaultSide, false);

    }

    /**
     * Set the side of the output that is entering the image. When reversed,
     * the mirrored side is used. Send a MappingException if the side name is
     * invalid.
     */
    public void setSubtype(String side, boolean reversed)
    throws MappingException {

        // Set the transition type.
        super.type = defaultTransition;

        // An empty side selects the default side.
        if (side == null || side.length() == 0)
            side = defaultSide;

        // Is the type acceptable?
        if (side.equals(sideNames[0])) // topLeftHorizontal
        {
            if (reversed)
                side = sideNames[1];
        } else if (side.equals(sideNames[1])) // bottomLeftHorizontal
        {
            if (reversed)
                side = sideNames[0];
        } else if (side.equals(sideNames[2])) // topRightHorizontal
        {
            if (reversed)
                side = sideNames[3];
        } else if (side.equals(sideNames[3])) // bottomRightHorizontal
        {
            if (reversed)
                side = sideNames[2];
        } else if (side.equals(sideNames[4])) // topLeftVertical
        {
            if (reversed)
                side = sideNames[6];
        } else if (side.equals(sideNames[5])) // bottomLeftVertical
        {
            if (reversed)
                side = sideNames[7];
        } else if (side.equals(sideNames[6])) // topRightVertical
        {
            if (reversed)
                side = sideNames[4];
        } else if (side.equals(sideNames[7])) // bottomRightVertical
        {
            if (reversed)
                side = sideNames[5];
        } else {
            throw new MappingException();

        }

        // Set the side.
        super.subtype = side;

        // Initialize the interpolator keys.
        StringBuffer keyBuffer = new StringBuffer();

        for (int i = 0; i < fractions.length; i++) {
            keyBuffer.append(fractions[i]);
            keyBuffer.append(' ');
        }

        this.keys = keyBuffer.toString();
    }

    /**
     * Build the Scene Graph
     */
    public boolean writeTransition() {

        // Get the DomDocument and DomNode and the transition attachment
        // info.
        DomDocument factory = this.document;
        DomNode children = this.bufferChildren;
        String insertAtNode = this.bufferDef;
        String useOrderedGroup = this.transformDef;

        // Compute side specific geometry.
        computeGeometry();

        // Create an Insert to insert the transition into the Scene Graph.
        SceneNode insertNode = factory.createElement("Insert");
        insertNode.setAttribute("atNode", insertAtNode);
        children.appendChild(insertNode);

        // Create the first Transform to hold the first Layer2D. Every DEF of
        // this transition is taken from id type 54.
        SceneNode transformNodeOne = factory
                                     .createElement("Transform2D");
        String id = IdManager.nextIdOfType(54);
        transformNodeOne.setAttribute("DEF", id);
        transformNodeOne.setAttribute("translation", translationOne);

        insertNode.appendChild(transformNodeOne);

        // Set the children of the Transform
        DomNode th1Children = (DomNode) factory.createElement("children");

        transformNodeOne.appendChild(th1Children);

        // Get the DEF of this first Layer2D.
        SceneNode layerNodeOne = factory.createElement("Layer2D");

        String layerDefOne = IdManager.nextIdOfType(54);
        layerNodeOne.setAttribute("DEF", layerDefOne);
        layerNodeOne.setAttribute("size", sizeLayer1.toString());

        th1Children.appendChild(layerNodeOne);

        // Set the children of the first Layer2D.
        DomNode layer1Children = (DomNode) factory.createElement("children");

        layerNodeOne.appendChild(layer1Children);

        // Create the Transform2D inside the first Layer2D.
        SceneNode transformNodeTwo = factory
                                     .createElement("Transform2D");
        id = IdManager.nextIdOfType(54);
        transformNodeTwo.setAttribute("DEF", id);
        transformNodeTwo.setAttribute("translation", translationTwo);

        layer1Children.appendChild(transformNodeTwo);

        DomNode th2Children = (DomNode) factory.createElement("children");
        transformNodeTwo.appendChild(th2Children);

        // Create the OrderedGroup inside the Transform2D.
        SceneNode orderedGroupNodeOne = factory
                                        .createElement("OrderedGroup");
        orderedGroupNodeOne.setAttribute("USE", useOrderedGroup);

        th2Children.appendChild(orderedGroupNodeOne);

        // Create the second Transform to hold the second Layer2D.
        SceneNode transformNodeThree = factory
                                       .createElement("Transform2D");
        id = IdManager.nextIdOfType(54);
        transformNodeThree.setAttribute("DEF", id);
        transformNodeThree.setAttribute("translation", translationThree);

        insertNode.appendChild(transformNodeThree);

        // Set the children of the Transform
        DomNode th3Children = (DomNode) factory.createElement("children");

        transformNodeThree.appendChild(th3Children);

        // Get the DEF of this second Layer2D.
        SceneNode layerNodeTwo = factory.createElement("Layer2D");

        String layerDefTwo = IdManager.nextIdOfType(54);
        layerNodeTwo.setAttribute("DEF", layerDefTwo);
        layerNodeTwo.setAttribute("size", sizeLayer2.toString());

        th3Children.appendChild(layerNodeTwo);

        // Set the children of the second Layer2D.
        DomNode layer2Children = (DomNode) factory.createElement("children");

        layerNodeTwo.appendChild(layer2Children);

        // Create the Transform2D inside the second Layer2D.
        SceneNode transformNodeFour = factory
                                      .createElement("Transform2D");
        id = IdManager.nextIdOfType(54);
        transformNodeFour.setAttribute("DEF", id);
        transformNodeFour.setAttribute("translation", translationFour);

        layer2Children.appendChild(transformNodeFour);

        DomNode th4Children = (DomNode) factory.createElement("children");
        transformNodeFour.appendChild(th4Children);

        // Create the OrderedGroup inside the Transform2D.
        SceneNode orderedGroupNodeTwo = factory
                                        .createElement("OrderedGroup");
        orderedGroupNodeTwo.setAttribute("USE", useOrderedGroup);

        th4Children.appendChild(orderedGroupNodeTwo);

        // Add the TimeSensor node to trigger the animation.
        SceneNode timeSensorNode = factory
                                   .createElement("TimeSensor");
        String timerId = IdManager.nextIdOfType(54);
        timeSensorNode.setAttribute("DEF", timerId);
        timeSensorNode.setAttribute("cycleInterval", String
                                    .valueOf(super.duration));
        timeSensorNode.setAttribute("loop", new Boolean(super.loop)
                                    .toString());

        th1Children.appendChild(timeSensorNode);

        // Add an interpolator for the first layer.
        SceneNode interpolatorNodeOne = factory
                                        .createElement("PositionInterpolator2D");

        String interpolatorDefOne = IdManager.nextIdOfType(54);
        interpolatorNodeOne.setAttribute("DEF", interpolatorDefOne);
        interpolatorNodeOne.setAttribute("key", keys);
        interpolatorNodeOne.setAttribute("keyValue", valuesPath);

        th1Children.appendChild(interpolatorNodeOne);

        // Add an interpolator for the second layer.
        SceneNode interpolatorNodeTwo = factory
                                        .createElement("PositionInterpolator2D");

        String interpolatorDefTwo = IdManager.nextIdOfType(54);
        interpolatorNodeTwo.setAttribute("DEF", interpolatorDefTwo);
        interpolatorNodeTwo.setAttribute("key", keys);
        interpolatorNodeTwo.setAttribute("keyValue", valuesPathAlt);

        th1Children.appendChild(interpolatorNodeTwo);

        // Attach ROUTEs from the TimeSensor to interpolators.
        SceneNode routeNodeOne = factory.createElement("ROUTE");

        routeNodeOne.setAttribute("fromNode", timerId);
        routeNodeOne.setAttribute("fromField", "fraction_changed");
        routeNodeOne.setAttribute("toNode", interpolatorDefOne);
        routeNodeOne.setAttribute("toField", "set_fraction");

        insertNode.appendChild(routeNodeOne);

        SceneNode routeNodeTwo = factory.createElement("ROUTE");

        routeNodeTwo.setAttribute("fromNode", timerId);
        routeNodeTwo.setAttribute("fromField", "fraction_changed");
        routeNodeTwo.setAttribute("toNode", interpolatorDefTwo);
        routeNodeTwo.setAttribute("toField", "set_fraction");

        insertNode.appendChild(routeNodeTwo);

        // Attach the ROUTEs for the interpolators to the Layer2Ds.
        SceneNode routeNodeThree = factory.createElement("ROUTE");

        routeNodeThree.setAttribute("fromNode", interpolatorDefOne);
        routeNodeThree.setAttribute("fromField", "value_changed");
        routeNodeThree.setAttribute("toNode", layerDefOne);
        routeNodeThree.setAttribute("toField", "size");

        insertNode.appendChild(routeNodeThree);

        SceneNode routeNodeFour = factory.createElement("ROUTE");

        routeNodeFour.setAttribute("fromNode", interpolatorDefTwo);
        routeNodeFour.setAttribute("fromField", "value_changed");
        routeNodeFour.setAttribute("toNode", layerDefTwo);
        routeNodeFour.setAttribute("toField", "size");

        insertNode.appendChild(routeNodeFour);

        return true;

    }

    // Private methods

    /*
     * Compute the side specific Layer2D sizes, Transform2D translations and
     * interpolator values. The vertical sides use the path points with x and
     * y swapped.
     */
    private void computeGeometry() {

        if (super.subtype.equals(sideNames[0])) // topLeftHorizontal
            {

            double xScale = (super.width / referenceWidth);
            double yScale = (super.height / referenceHeight);

            if (!super.forward) {

                // The first layer starts at the first coordinate pair.
                sizeLayer1 = new Point2(xScale * wipePathPoints[0], yScale
                                        * wipePathPoints[1]);

                // The second layer starts at the first coordinate pair.
                sizeLayer2 = new Point2(xScale * wipePathAltPoints[0],
                                        yScale * wipePathAltPoints[1]);

                // Size values of the first layer, walking the path forwards.
                StringBuffer pathBuffer = new StringBuffer();

                for (int i = 0; i < wipePathPoints.length; i += 2) {
                    pathBuffer.append(new Point2(xScale * wipePathPoints[i],
                                                 yScale * wipePathPoints[i + 1]).toString());
                    pathBuffer.append(' ');
                }

                valuesPath = pathBuffer.toString();

                // Size values of the second layer, walking the path forwards.
                pathBuffer = new StringBuffer();

                for (int i = 0; i < wipePathAltPoints.length; i = i + 2) {
                    pathBuffer.append(new Point2(xScale
                                    * wipePathAltPoints[i], yScale * wipePathAltPoints[i + 1])
                                      .toString());
                    pathBuffer.append(' ');
                }

                valuesPathAlt = pathBuffer.toString();

                // Set the translations of the Layer2Ds and their contents.
                translationOne = (new Point2(-(super.width) / 2.0, super.height/2.0)).toString();
                translationTwo = (new Point2((super.width) / 2.0, -(super.height)/2.0)).toString();
                translationThree = (new Point2((super.width) / 2.0, (super.height)/2.0)).toString();
                translationFour = (new Point2(-(super.width) / 2.0, -(super.height)/2.0)).toString();


            } else {

                // The first layer starts at the last coordinate pair.
                sizeLayer1 = new Point2(xScale
                                        * wipePathPoints[wipePathPoints.length - 2], yScale
                                        * wipePathPoints[wipePathPoints.length - 1]);

                // The second layer starts at the last coordinate pair.
                sizeLayer2 = new Point2(xScale
                                        * wipePathAltPoints[wipePathAltPoints.length - 2], yScale
                                        * wipePathAltPoints[wipePathAltPoints.length - 1]);

                // Size values of the first layer, walking the path backwards.
                StringBuffer pathBuffer = new StringBuffer();

                for (int i = wipePathPoints.length - 2; i >= 0; i = i - 2) {
                    pathBuffer.append(new Point2(xScale * wipePathPoints[i],
                                                 yScale * wipePathPoints[i + 1]).toString());
                    pathBuffer.append(' ');
                }

                valuesPath = pathBuffer.toString();

                // Size values of the second layer, walking the path backwards.
                pathBuffer = new StringBuffer();

                for (int i = wipePathAltPoints.length - 2; i >= 0; i = i - 2) {
                    pathBuffer.append(new Point2(xScale
                                    * wipePathAltPoints[i], yScale * wipePathAltPoints[i + 1])
                                      .toString());
                    pathBuffer.append(' ');
                }

                valuesPathAlt = pathBuffer.toString();

                // Set the translations of the Layer2Ds and their contents.
                translationFour = (new Point2(-(super.width) / 2.0, super.height/2.0)).toString();
                translationThree = (new Point2((super.width) / 2.0, -(super.height)/2.0)).toString();
                translationTwo = (new Point2((super.width) / 2.0, (super.height)/2.0)).toString();
                translationOne = (new Point2(-(super.width) / 2.0, -(super.height)/2.0)).toString();
            }

        } else if (super.subtype.equals(sideNames[1])) // bottomLeftHorizontal
        {

            double xScale = (super.width / referenceWidth);
            double yScale = (super.height / referenceHeight);

            if (!super.forward) {

                // The first layer starts at the first coordinate pair.
                sizeLayer1 = new Point2(xScale * wipePathPoints[0], yScale
                                        * wipePathPoints[1]);

                // The second layer starts at the first coordinate pair.
                sizeLayer2 = new Point2(xScale * wipePathAltPoints[0],
                                        yScale * wipePathAltPoints[1]);

                // Size values of the first layer, walking the path forwards.
                StringBuffer pathBuffer = new StringBuffer();

                for (int i = 0; i < wipePathPoints.length; i += 2) {
                    pathBuffer.append(new Point2(xScale * wipePathPoints[i],
                                                 yScale * wipePathPoints[i + 1]).toString());
                    pathBuffer.append(' ');
                }

                valuesPath = pathBuffer.toString();

                // Size values of the second layer, walking the path forwards.
                pathBuffer = new StringBuffer();

                for (int i = 0; i < wipePathAltPoints.length; i = i + 2) {
                    pathBuffer.append(new Point2(xScale
                                    * wipePathAltPoints[i], yScale * wipePathAltPoints[i + 1])
                                      .toString());
                    pathBuffer.append(' ');
                }

                valuesPathAlt = pathBuffer.toString();

                // Set the translations of the Layer2Ds and their contents.
                translationFour = (new Point2(-(super.width) / 2.0, super.height/2.0)).toString();
                translationThree = (new Point2((super.width) / 2.0, -(super.height)/2.0)).toString();
                translationTwo = (new Point2((super.width) / 2.0, (super.height)/2.0)).toString();
                translationOne = (new Point2(-(super.width) / 2.0, -(super.height)/2.0)).toString();


            } else {

                // The first layer starts at the last coordinate pair.
                sizeLayer1 = new Point2(xScale
                                        * wipePathPoints[wipePathPoints.length - 2], yScale
                                        * wipePathPoints[wipePathPoints.length - 1]);

                // The second layer starts at the last coordinate pair.
                sizeLayer2 = new Point2(xScale
                                        * wipePathAltPoints[wipePathAltPoints.length - 2], yScale
                                        * wipePathAltPoints[wipePathAltPoints.length - 1]);

                // Size values of the first layer, walking the path backwards.
                StringBuffer pathBuffer = new StringBuffer();

                for (int i = wipePathPoints.length - 2; i >= 0; i = i - 2) {
                    pathBuffer.append(new Point2(xScale * wipePathPoints[i],
                                                 yScale * wipePathPoints[i + 1]).toString());
                    pathBuffer.append(' ');
                }

                valuesPath = pathBuffer.toString();

                // Size values of the second layer, walking the path backwards.
                pathBuffer = new StringBuffer();

                for (int i = wipePathAltPoints.length - 2; i >= 0; i = i - 2) {
                    pathBuffer.append(new Point2(xScale
                                    * wipePathAltPoints[i], yScale * wipePathAltPoints[i + 1])
                                      .toString());
                    pathBuffer.append(' ');
                }

                valuesPathAlt = pathBuffer.toString();

                // Set the translations of the Layer2Ds and their contents.
                translationOne = (new Point2(-(super.width) / 2.0, super.height/2.0)).toString();
                translationTwo = (new Point2((super.width) / 2.0, -(super.height)/2.0)).toString();
                translationThree = (new Point2((super.width) / 2.0, (super.height)/2.0)).toString();
                translationFour = (new Point2(-(super.width) / 2.0, -(super.height)/2.0)).toString();

            }

        } else if (super.subtype.equals(sideNames[2])) // topRightHorizontal
        {

            double xScale = (super.width / referenceWidth);
            double yScale = (super.height / referenceHeight);

            if (!super.forward) {

                // The first layer starts at the first coordinate pair.
                sizeLayer1 = new Point2(xScale * wipePathPoints[0], yScale
                                        * wipePathPoints[1]);

                // The second layer starts at the first coordinate pair.
                sizeLayer2 = new Point2(xScale * wipePathAltPoints[0],
                                        yScale * wipePathAltPoints[1]);

                // Size values of the first layer, walking the path forwards.
                StringBuffer pathBuffer = new StringBuffer();

                for (int i = 0; i < wipePathPoints.length; i += 2) {
                    pathBuffer.append(new Point2(xScale * wipePathPoints[i],
                                                 yScale * wipePathPoints[i + 1]).toString());
                    pathBuffer.append(' ');
                }

                valuesPath = pathBuffer.toString();

                // Size values of the second layer, walking the path forwards.
                pathBuffer = new StringBuffer();

                for (int i = 0; i < wipePathAltPoints.length; i = i + 2) {
                    pathBuffer.append(new Point2(xScale
                                    * wipePathAltPoints[i], yScale * wipePathAltPoints[i + 1])
                                      .toString());
                    pathBuffer.append(' ');
                }

                valuesPathAlt = pathBuffer.toString();

                // Set the translations of the Layer2Ds and their contents.
                translationThree = (new Point2(-(super.width) / 2.0, super.height/2.0)).toString();
                translationFour = (new Point2((super.width) / 2.0, -(super.height)/2.0)).toString();
                translationOne = (new Point2((super.width) / 2.0, (super.height)/2.0)).toString();
                translationTwo = (new Point2(-(super.width) / 2.0, -(super.height)/2.0)).toString();

            } else {

                // The first layer starts at the last coordinate pair.
                sizeLayer1 = new Point2(xScale
                                        * wipePathPoints[wipePathPoints.length - 2], yScale
                                        * wipePathPoints[wipePathPoints.length - 1]);

                // The second layer starts at the last coordinate pair.
                sizeLayer2 = new Point2(xScale
                                        * wipePathAltPoints[wipePathAltPoints.length - 2], yScale
                                        * wipePathAltPoints[wipePathAltPoints.length - 1]);

                // Size values of the first layer, walking the path backwards.
                StringBuffer pathBuffer = new StringBuffer();

                for (int i = wipePathPoints.length - 2; i >= 0; i = i - 2) {
                    pathBuffer.append(new Point2(xScale * wipePathPoints[i],
                                                 yScale * wipePathPoints[i + 1]).toString());
                    pathBuffer.append(' ');
                }

                valuesPath = pathBuffer.toString();

                // Size values of the second layer, walking the path backwards.
                pathBuffer = new StringBuffer();

                for (int i = wipePathAltPoints.length - 2; i >= 0; i = i - 2) {
                    pathBuffer.append(new Point2(xScale
                                    * wipePathAltPoints[i], yScale * wipePathAltPoints[i + 1])
                                      .toString());
                    pathBuffer.append(' ');
                }

                valuesPathAlt = pathBuffer.toString();

                // Set the translations of the Layer2Ds and their contents.
                translationTwo = (new Point2(-(super.width) / 2.0, super.height/2.0)).toString();
                translationOne = (new Point2((super.width) / 2.0, -(super.height)/2.0)).toString();
                translationFour = (new Point2((super.width) / 2.0, (super.height)/2.0)).toString();
                translationThree = (new Point2(-(super.width) / 2.0, -(super.height)/2.0)).toString();

            }

        } else if (super.subtype.equals(sideNames[3])) // bottomRightHorizontal
        {

            double xScale = (super.width / referenceWidth);
            double yScale = (super.height / referenceHeight);

            if (!super.forward) {

                // The first layer starts at the first coordinate pair.
                sizeLayer1 = new Point2(xScale * wipePathPoints[0], yScale
                                        * wipePathPoints[1]);

                // The second layer starts at the first coordinate pair.
                sizeLayer2 = new Point2(xScale * wipePathAltPoints[0],
                                        yScale * wipePathAltPoints[1]);

                // Size values of the first layer, walking the path forwards.
                StringBuffer pathBuffer = new StringBuffer();

                for (int i = 0; i < wipePathPoints.length; i += 2) {
                    pathBuffer.append(new Point2(xScale * wipePathPoints[i],
                                                 yScale * wipePathPoints[i + 1]).toString());
                    pathBuffer.append(' ');
                }

                valuesPath = pathBuffer.toString();

                // Size values of the second layer, walking the path forwards.
                pathBuffer = new StringBuffer();

                for (int i = 0; i < wipePathAltPoints.length; i = i + 2) {
                    pathBuffer.append(new Point2(xScale
                                    * wipePathAltPoints[i], yScale * wipePathAltPoints[i + 1])
                                      .toString());
                    pathBuffer.append(' ');
                }

                valuesPathAlt = pathBuffer.toString();

                // Set the translations of the Layer2Ds and their contents.
                translationTwo = (new Point2(-(super.width) / 2.0, super.height/2.0)).toString();
                translationOne = (new Point2((super.width) / 2.0, -(super.height)/2.0)).toString();
                translationFour = (new Point2((super.width) / 2.0, (super.height)/2.0)).toString();
                translationThree = (new Point2(-(super.width) / 2.0, -(super.height)/2.0)).toString();

            } else {

                // The first layer starts at the last coordinate pair.
                sizeLayer1 = new Point2(xScale
                                        * wipePathPoints[wipePathPoints.length - 2], yScale
                                        * wipePathPoints[wipePathPoints.length - 1]);

                // The second layer starts at the last coordinate pair.
                sizeLayer2 = new Point2(xScale
                                        * wipePathAltPoints[wipePathAltPoints.length - 2], yScale
                                        * wipePathAltPoints[wipePathAltPoints.length - 1]);

                // Size values of the first layer, walking the path backwards.
                StringBuffer pathBuffer = new StringBuffer();

                for (int i = wipePathPoints.length - 2; i >= 0; i = i - 2) {
                    pathBuffer.append(new Point2(xScale * wipePathPoints[i],
                                                 yScale * wipePathPoints[i + 1]).toString());
                    pathBuffer.append(' ');
                }

                valuesPath = pathBuffer.toString();

                // Size values of the second layer, walking the path backwards.
                pathBuffer = new StringBuffer();

                for (int i = wipePathAltPoints.length - 2; i >= 0; i = i - 2) {
                    pathBuffer.append(new Point2(xScale
                                    * wipePathAltPoints[i], yScale * wipePathAltPoints[i + 1])
                                      .toString());
                    pathBuffer.append(' ');
                }

                valuesPathAlt = pathBuffer.toString();

                // Set the translations of the Layer2Ds and their contents.
                translationThree = (new Point2(-(super.width) / 2.0, super.height/2.0)).toString();
                translationFour = (new Point2((super.width) / 2.0, -(super.height)/2.0)).toString();
                translationOne = (new Point2((super.width) / 2.0, (super.height)/2.0)).toString();
                translationTwo = (new Point2(-(super.width) / 2.0, -(super.height)/2.0)).toString();

            }

        } else if (super.subtype.equals(sideNames[4])) // topLeftVertical
        {

            double xScale = (super.width / referenceHeight);
            double yScale = (super.height / referenceWidth);

            if (!super.forward) {

                // The first layer starts at the first coordinate pair.
                sizeLayer1 = new Point2(xScale * wipePathPoints[1], yScale
                                        * wipePathPoints[0]);

                // The second layer starts at the first coordinate pair.
                sizeLayer2 = new Point2(xScale * wipePathAltPoints[1],
                                        yScale * wipePathAltPoints[0]);

                // Size values of the first layer, walking the path forwards.
                StringBuffer pathBuffer = new StringBuffer();

                for (int i = 0; i < wipePathPoints.length; i += 2) {
                    pathBuffer.append(new Point2(xScale
                                    * wipePathPoints[i + 1], yScale * wipePathPoints[i])
                                      .toString());
                    pathBuffer.append(' ');
                }

                valuesPath = pathBuffer.toString();

                // Size values of the second layer, walking the path forwards.
                pathBuffer = new StringBuffer();

                for (int i = 0; i < wipePathAltPoints.length; i = i + 2) {
                    pathBuffer.append(new Point2(xScale
                                    * wipePathAltPoints[i + 1],
                                    yScale * wipePathAltPoints[i]).toString());
                    pathBuffer.append(' ');
                }

                valuesPathAlt = pathBuffer.toString();

                // Set the translations of the Layer2Ds and their contents.
                translationOne = (new Point2(-(super.width) / 2.0, super.height/2.0)).toString();
                translationTwo = (new Point2((super.width) / 2.0, -(super.height)/2.0)).toString();
                translationThree = (new Point2(-(super.width) / 2.0, -(super.height)/2.0)).toString();
                translationFour = (new Point2((super.width) / 2.0, (super.height)/2.0)).toString();

            } else {

                // The first layer starts at the last coordinate pair.
                sizeLayer1 = new Point2(xScale
                                        * wipePathPoints[wipePathPoints.length - 1], yScale
                                        * wipePathPoints[wipePathPoints.length - 2]);

                // The second layer starts at the last coordinate pair.
                sizeLayer2 = new Point2(xScale
                                        * wipePathAltPoints[wipePathAltPoints.length - 1], yScale
                                        * wipePathAltPoints[wipePathAltPoints.length - 2]);

                // Size values of the first layer, walking the path backwards.
                StringBuffer pathBuffer = new StringBuffer();

                for (int i = wipePathPoints.length - 2; i >= 0; i = i - 2) {
                    pathBuffer.append(new Point2(xScale
                                    * wipePathPoints[i + 1], yScale * wipePathPoints[i])
                                      .toString());
                    pathBuffer.append(' ');
                }

                valuesPath = pathBuffer.toString();

                // Size values of the second layer, walking the path backwards.
                pathBuffer = new StringBuffer();

                for (int i = wipePathAltPoints.length - 2; i >= 0; i = i - 2) {
                    pathBuffer.append(new Point2(xScale
                                    * wipePathAltPoints[i + 1],
                                    yScale * wipePathAltPoints[i]).toString());
                    pathBuffer.append(' ');
                }

                valuesPathAlt = pathBuffer.toString();

                // Set the translations of the Layer2Ds and their contents.
                translationFour = (new Point2(-(super.width) / 2.0, super.height/2.0)).toString();
                translationThree = (new Point2((super.width) / 2.0, -(super.height)/2.0)).toString();
                translationTwo = (new Point2(-(super.width) / 2.0, -(super.height)/2.0)).toString();
                translationOne = (new Point2((super.width) / 2.0, (super.height)/2.0)).toString();

            }

        } else if (super.subtype.equals(sideNames[5])) // bottomLeftVertical
        {

            double xScale = (super.width / referenceHeight);
            double yScale = (super.height / referenceWidth);

            if (!super.forward) {

                // The first layer starts at the first coordinate pair.
                sizeLayer1 = new Point2(xScale * wipePathPoints[1], yScale
                                        * wipePathPoints[0]);

                // The second layer starts at the first coordinate pair.
                sizeLayer2 = new Point2(xScale * wipePathAltPoints[1],
                                        yScale * wipePathAltPoints[0]);

                // Size values of the first layer, walking the path forwards.
                StringBuffer pathBuffer = new StringBuffer();

                for (int i = 0; i < wipePathPoints.length; i += 2) {
                    pathBuffer.append(new Point2(xScale
                                    * wipePathPoints[i + 1], yScale * wipePathPoints[i])
                                      .toString());
                    pathBuffer.append(' ');
                }

                valuesPath = pathBuffer.toString();

                // Size values of the second layer, walking the path forwards.
                pathBuffer = new StringBuffer();

                for (int i = 0; i < wipePathAltPoints.length; i = i + 2) {
                    pathBuffer.append(new Point2(xScale
                                    * wipePathAltPoints[i + 1],
                                    yScale * wipePathAltPoints[i]).toString());
                    pathBuffer.append(' ');
                }

                valuesPathAlt = pathBuffer.toString();

                // Set the translations of the Layer2Ds and their contents.
                translationThree = (new Point2(-(super.width) / 2.0, super.height/2.0)).toString();
                translationFour = (new Point2((super.width) / 2.0, -(super.height)/2.0)).toString();
                translationOne = (new Point2(-(super.width) / 2.0, -(super.height)/2.0)).toString();
                translationTwo = (new Point2((super.width) / 2.0, (super.height)/2.0)).toString();

            } else {

                // The first layer starts at the last coordinate pair.
                sizeLayer1 = new Point2(xScale
                                        * wipePathPoints[wipePathPoints.length - 1], yScale
                                        * wipePathPoints[wipePathPoints.length - 2]);

                // The second layer starts at the last coordinate pair.
                sizeLayer2 = new Point2(xScale
                                        * wipePathAltPoints[wipePathAltPoints.length - 1], yScale
                                        * wipePathAltPoints[wipePathAltPoints.length - 2]);

                // Size values of the first layer, walking the path backwards.
                StringBuffer pathBuffer = new StringBuffer();

                for (int i = wipePathPoints.length - 2; i >= 0; i = i - 2) {
                    pathBuffer.append(new Point2(xScale
                                    * wipePathPoints[i + 1], yScale * wipePathPoints[i])
                                      .toString());
                    pathBuffer.append(' ');
                }

                valuesPath = pathBuffer.toString();

                // Size values of the second layer, walking the path backwards.
                pathBuffer = new StringBuffer();

                for (int i = wipePathAltPoints.length - 2; i >= 0; i = i - 2) {
                    pathBuffer.append(new Point2(xScale
                                    * wipePathAltPoints[i + 1],
                                    yScale * wipePathAltPoints[i]).toString());
                    pathBuffer.append(' ');
                }

                valuesPathAlt = pathBuffer.toString();

                // Set the translations of the Layer2Ds and their contents.
                translationTwo = (new Point2(-(super.width) / 2.0, super.height/2.0)).toString();
                translationOne = (new Point2((super.width) / 2.0, -(super.height)/2.0)).toString();
                translationFour = (new Point2(-(super.width) / 2.0, -(super.height)/2.0)).toString();
                translationThree = (new Point2((super.width) / 2.0, (super.height)/2.0)).toString();

            }

        } else if (super.subtype.equals(sideNames[6])) // topRightVertical
        {

            double xScale = (super.width / referenceHeight);
            double yScale = (super.height / referenceWidth);

            if (!super.forward) {

                // The first layer starts at the first coordinate pair.
                sizeLayer1 = new Point2(xScale * wipePathPoints[1], yScale
                                        * wipePathPoints[0]);

                // The second layer starts at the first coordinate pair.
                sizeLayer2 = new Point2(xScale * wipePathAltPoints[1],
                                        yScale * wipePathAltPoints[0]);

                // Size values of the first layer, walking the path forwards.
                StringBuffer pathBuffer = new StringBuffer();

                for (int i = 0; i < wipePathPoints.length; i += 2) {
                    pathBuffer.append(new Point2(xScale
                                    * wipePathPoints[i + 1], yScale * wipePathPoints[i])
                                      .toString());
                    pathBuffer.append(' ');
                }

                valuesPath = pathBuffer.toString();

                // Size values of the second layer, walking the path forwards.
                pathBuffer = new StringBuffer();

                for (int i = 0; i < wipePathAltPoints.length; i = i + 2) {
                    pathBuffer.append(new Point2(xScale
                                    * wipePathAltPoints[i + 1],
                                    yScale * wipePathAltPoints[i]).toString());
                    pathBuffer.append(' ');
                }

                valuesPathAlt = pathBuffer.toString();

                // Set the translations of the Layer2Ds and their contents.
                translationFour = (new Point2(-(super.width) / 2.0, super.height/2.0)).toString();
                translationThree = (new Point2((super.width) / 2.0, -(super.height)/2.0)).toString();
                translationTwo = (new Point2(-(super.width) / 2.0, -(super.height)/2.0)).toString();
                translationOne = (new Point2((super.width) / 2.0, (super.height)/2.0)).toString();

            } else {

                // The first layer starts at the last coordinate pair.
                sizeLayer1 = new Point2(xScale
                                        * wipePathPoints[wipePathPoints.length - 1], yScale
                                        * wipePathPoints[wipePathPoints.length - 2]);

                // The second layer starts at the last coordinate pair.
                sizeLayer2 = new Point2(xScale
                                        * wipePathAltPoints[wipePathAltPoints.length - 1], yScale
                                        * wipePathAltPoints[wipePathAltPoints.length - 2]);

                // Size values of the first layer, walking the path backwards.
                StringBuffer pathBuffer = new StringBuffer();

                for (int i = wipePathPoints.length - 2; i >= 0; i = i - 2) {
                    pathBuffer.append(new Point2(xScale
                                    * wipePathPoints[i + 1], yScale * wipePathPoints[i])
                                      .toString());
                    pathBuffer.append(' ');
                }

                valuesPath = pathBuffer.toString();

                // Size values of the second layer, walking the path backwards.
                pathBuffer = new StringBuffer();

                for (int i = wipePathAltPoints.length - 2; i >= 0; i = i - 2) {
                    pathBuffer.append(new Point2(xScale
                                    * wipePathAltPoints[i + 1],
                                    yScale * wipePathAltPoints[i]).toString());
                    pathBuffer.append(' ');
                }

                valuesPathAlt = pathBuffer.toString();

                // Set the translations of the Layer2Ds and their contents.
                translationOne = (new Point2(-(super.width) / 2.0, super.height/2.0)).toString();
                translationTwo = (new Point2((super.width) / 2.0, -(super.height)/2.0)).toString();
                translationThree = (new Point2(-(super.width) / 2.0, -(super.height)/2.0)).toString();
                translationFour = (new Point2((super.width) / 2.0, (super.height)/2.0)).toString();

            }

        } else if (super.subtype.equals(sideNames[7])) // bottomRightVertical
        {

            double xScale = (super.width / referenceHeight);
            double yScale = (super.height / referenceWidth);

            if (!super.forward) {

                // The first layer starts at the first coordinate pair.
                sizeLayer1 = new Point2(xScale * wipePathPoints[1], yScale
                                        * wipePathPoints[0]);

                // The second layer starts at the first coordinate pair.
                sizeLayer2 = new Point2(xScale * wipePathAltPoints[1],
                                        yScale * wipePathAltPoints[0]);

                // Size values of the first layer, walking the path forwards.
                StringBuffer pathBuffer = new StringBuffer();

                for (int i = 0; i < wipePathPoints.length; i += 2) {
                    pathBuffer.append(new Point2(xScale
                                    * wipePathPoints[i + 1], yScale * wipePathPoints[i])
                                      .toString());
                    pathBuffer.append(' ');
                }

                valuesPath = pathBuffer.toString();

                // Size values of the second layer, walking the path forwards.
                pathBuffer = new StringBuffer();

                for (int i = 0; i < wipePathAltPoints.length; i = i + 2) {
                    pathBuffer.append(new Point2(xScale
                                    * wipePathAltPoints[i + 1],
                                    yScale * wipePathAltPoints[i]).toString());
                    pathBuffer.append(' ');
                }

                valuesPathAlt = pathBuffer.toString();

                // Set the translations of the Layer2Ds and their contents.
                translationTwo = (new Point2(-(super.width) / 2.0, super.height/2.0)).toString();
                translationOne = (new Point2((super.width) / 2.0, -(super.height)/2.0)).toString();
                translationFour = (new Point2(-(super.width) / 2.0, -(super.height)/2.0)).toString();
                translationThree = (new Point2((super.width) / 2.0, (super.height)/2.0)).toString();

            } else {

                // The first layer starts at the last coordinate pair.
                sizeLayer1 = new Point2(xScale
                                        * wipePathPoints[wipePathPoints.length - 1], yScale
                                        * wipePathPoints[wipePathPoints.length - 2]);

                // The second layer starts at the last coordinate pair.
                sizeLayer2 = new Point2(xScale
                                        * wipePathAltPoints[wipePathAltPoints.length - 1], yScale
                                        * wipePathAltPoints[wipePathAltPoints.length - 2]);

                // Size values of the first layer, walking the path backwards.
                StringBuffer pathBuffer = new StringBuffer();

                for (int i = wipePathPoints.length - 2; i >= 0; i = i - 2) {
                    pathBuffer.append(new Point2(xScale
                                    * wipePathPoints[i + 1], yScale * wipePathPoints[i])
                                      .toString());
                    pathBuffer.append(' ');
                }

                valuesPath = pathBuffer.toString();

                // Size values of the second layer, walking the path backwards.
                pathBuffer = new StringBuffer();

                for (int i = wipePathAltPoints.length - 2; i >= 0; i = i - 2) {
                    pathBuffer.append(new Point2(xScale
                                    * wipePathAltPoints[i + 1],
                                    yScale * wipePathAltPoints[i]).toString());
                    pathBuffer.append(' ');
                }

                valuesPathAlt = pathBuffer.toString();

                // Set the translations of the Layer2Ds and their contents.
                translationThree = (new Point2(-(super.width) / 2.0, super.height/2.0)).toString();
                translationFour = (new Point2((super.width) / 2.0, -(super.height)/2.0)).toString();
                translationOne = (new Point2(-(super.width) / 2.0, -(super.height)/2.0)).toString();
                translationTwo = (new Point2((super.width) / 2.0, (super.height)/2.0)).toString();

            }

        }

    }

}
