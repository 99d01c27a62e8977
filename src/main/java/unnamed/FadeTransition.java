package unnamed;

import java.awt.Color;
import java.util.Hashtable;
import java.util.StringTokenizer;

public class FadeTransition extends AnimationBase {
    private static String familyName = "fade";
    private static String[] types = { "crossfade", "fadeFromColor", "fadeToColor", };
    private static String defaultType = types[0];

    // Used when the source material has no usable transparency.
    private double defaultTransparency = 0.0;
    // Key values of the transparency interpolator.
    private String keyValue = "0.0 0.0";
    // Shape drawn in the fade color.
    private CommandElement shapeNode = null;
    // DEF of the source material.
    private String targetNode = null;
    // DEF of the fade-color material.
    private String targetNode2 = null;
    // The fade-color material.
    private CommandElement materialNode = null;
    // Starting transparency of the fade-color material.
    private String transparencyString = null;
    // Transparency read from the source material.
    private double transparency = defaultTransparency;
    // Value set by the Replace command of a crossfade.
    private String replaceValue = null;

    public FadeTransition()
        throws IllegalSideException {
        setType(defaultType, false);
    }

    private CommandElement convertGeometry(NodeFactory factory, CommandElement originalGeometry, CommandElement materialNode) {
        CommandElement geometryNode = (CommandElement)originalGeometry.copy(false);

        // Drop the DEF so the copy does not redefine the original.
        geometryNode.removeAttribute("DEF");
        if (!geometryNode.getAttribute("textCoordIndex").equals("")) {
            // Just throw away the texture index information.
            geometryNode.removeAttribute("textCoordIndex");
            // And make sure it's filled.
            materialNode.setAttribute("filled", "true");
        }
        CommandElement color = null;
        CommandElement coord = null;
        NodeList nodes = originalGeometry.getChildren();
        if (nodes != null) {
            for (int i = 0; i < nodes.size(); i++) {
                ChildLink link = ((CommandElement)nodes.get(i));
                if (link.getName().equals("color")) {
                    ChildLink node = link.getFirstChild();
                    if ((node != null) && (node.getName().equals("Color"))) {
                        color = (CommandElement)node;
                    }
                } else if (link.getName().equals("coord")) {
                    ChildLink node = link.getFirstChild();
                    if ((node != null) && (node.getName().equals("Coordinate2D"))) {
                        coord = (CommandElement)node;
                    }
                } else if (link.getName().equals("textCoord")) {
                    ChildLink node = link.getFirstChild();
                    if ((node != null) && (node.getName().equals("Coordinate2D"))) {
                        // Texture coordinates are present, so make sure it's filled.
                        materialNode.setAttribute("filled", "true");
                    }
                }
            }
        }
        // Every color of the original is replaced by the fade color.
        if (color != null) {
            ChildLink link = factory.createNode("color");
            geometryNode.addChild(link);
            CommandElement colorNode = factory.createNode("Color");
            link.addChild(colorNode);
            int count = (new StringTokenizer(color.getAttribute("color"))).countTokens() / 3;
            if (count > 0) {
                Color[] colors = new Color[count];
                for (int i = 0; i < count; i++) {
                    colors[i] = fadeColor;
                }
                colorNode.setAttribute("color", ColorFormatter.formatColors(colors));
            }
        }
        // The coordinates are shared with the original through DEF and USE.
        if (coord != null) {
            String coordRef = coord.getAttribute("DEF");
            if ((coordRef == null) || (coordRef.equals(""))) {
                coordRef = IdGenerator.nextIdOfType(54);
                coord.setAttribute("DEF", coordRef);
            }
            ChildLink link = factory.createNode("coord");
            geometryNode.addChild(link);
            CommandElement coordNode = factory.createNode("Coordinate2D");
            coordNode.setAttribute("USE", coordRef);
            link.addChild(coordNode);
        }
        return geometryNode;
    }

    // The only type-specific work is translating the direction.
    public void setType(String type, boolean reverse)
        throws IllegalSideException {
        super.family = familyName;
        if ((type == null) || (type.length() == 0)) {
            type = defaultType;
        }
        if (type.equals("crossfade")) {
            // Nothing to do.
        } else if (type.equals("fadeFromColor")) {
            if (reverse) {
                type = "fadeToColor";
            }
        } else if (type.equals("fadeToColor")) {
            if (reverse) {
                type = "fadeFromColor";
            }
        } else {
            throw new IllegalSideException();
        }
        super.type = type;
    }

    public boolean appendToScene() {
        NodeFactory factory = this.nodeFactory;
        ChildLink childrenLink = commandLink;
        String modelDefRef = insertTarget;
        CommandElement insert = null;
        CommandElement ts = null;
        String transformDefRef = null;
        Hashtable h = attributes;

        if (!updateValues(defaultAttributes)) {
            return false;
        }

        if (!updateValues(h)) {
            return false;
        }

        materialNode.setAttribute("transparency", transparencyString);

        // A crossfade starting at 0 sets the source material's
        // transparency right away.
        if ((super.begin == 0.) && (super.type.equals("crossfade"))) {
            CommandElement replace = factory.createNode("Replace");
            replace.setAttribute("atNode", targetNode);
            replace.setAttribute("atField", "transparency");
            replace.setAttribute("value", replaceValue);
            childrenLink.addChild(replace);
        }

        insert = factory.createNode("Insert");
        insert.setAttribute("atNode", modelDefRef);
        childrenLink.addChild(insert);

        ts = factory.createNode("Transform2D");
        transformDefRef = IdGenerator.nextIdOfType(54);
        ts.setAttribute("DEF", transformDefRef);
        ts.setAttribute("translation", "0.0 0.0");
        insert.addChild(ts);

        childrenLink = factory.createNode("children");
        ts.addChild(childrenLink);
    
        ChildLink graphicsLink = factory.createNode("OrderedGroup");
        ((CommandElement)graphicsLink).setAttribute("USE", contentRef);
        childrenLink.addChild(graphicsLink);

        if (super.type.equals("crossfade")) {

            ts = factory.createNode("TimeSensor");
            String timeSensorRef = IdGenerator.nextIdOfType(54);
            ts.setAttribute("DEF", timeSensorRef);
            ts.setAttribute("cycleInterval", String.valueOf(super.duration));
            ts.setAttribute("loop", new Boolean(loop).toString());
            childrenLink.addChild(ts);

            ts = factory.createNode("ScalarInterpolator");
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

            ts = factory.createNode("ROUTE");
            ts.setAttribute("fromNode", interpolatorRef);
            ts.setAttribute("fromField", "value_changed");
            ts.setAttribute("toNode", this.targetNode);
            ts.setAttribute("toField", "transparency");
            insert.addChild(ts);

        } else {
            // Fades from or to a color build a shape
            // drawn in that color.
            ts = factory.createNode("Transform2D");
            buildAppearance(ts);
            ChildLink shapeChildrenLink = factory.createNode("children");
            ts.addChild(shapeChildrenLink);
            shapeChildrenLink.addChild(this.shapeNode);

            ts = factory.createNode("TimeSensor");
            String timeSensorRef = IdGenerator.nextIdOfType(54);
            ts.setAttribute("DEF", timeSensorRef);
            ts.setAttribute("cycleInterval", String.valueOf(super.duration));
            ts.setAttribute("loop", new Boolean(loop).toString());
            childrenLink.addChild(ts);

            ts = factory.createNode("ScalarInterpolator");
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

            ts = factory.createNode("ROUTE");
            ts.setAttribute("fromNode", interpolatorRef);
            ts.setAttribute("fromField", "value_changed");
            ts.setAttribute("toNode", this.targetNode2);
            ts.setAttribute("toField", "transparency");
            insert.addChild(ts);
          } // END else fadeFromColor
        return true;
    }

    private boolean updateValues(Hashtable h) {
        if (super.type.equals("crossfade")) {
            // Without a source material there is nothing to fade.
            if (this.targetNode == null) {
                return false;
            }

            if (super.forward) {
                // Forwards.
                this.replaceValue = new Double(1. - super.startProgress).toString();
                this.keyValue = new Vec2((1. - super.startProgress), transparency * super.endProgress).toString();
                this.transparencyString = new Double(1. - super.startProgress).toString();
            } else {
                // Reversed.
                this.replaceValue = new Double(transparency * (1. - super.startProgress)).toString();
                this.keyValue = new Vec2((transparency * (1. - super.startProgress)), super.endProgress).toString();
                this.transparencyString = new Double(transparency * (1. - super.startProgress)).toString();
            }
        } else if ((super.type.equals("fadeFromColor")) || (super.type.equals("fadeToColor"))) {
            if (super.forward) {
                // Forwards.
                this.keyValue = new Vec2(super.startProgress, super.endProgress).toString();
                this.transparencyString = new Double(super.startProgress).toString();
            } else {
                // Reversed.
                this.keyValue = new Vec2((1. - super.startProgress), (1. - super.endProgress)).toString();
                this.transparencyString = new Double(1. - super.startProgress).toString();
            } 
        }
        return true;
    }

    // Builds a shape that reuses the source geometry with a
    // Material2D in the fade color.
    private boolean buildAppearance(CommandElement transform) {
        try {
            NodeFactory factory = this.nodeFactory;
            CommandElement geometryNode = null;
            ChildLink backAppearanceLink = null;
            ChildLink backGeometryLink = null;
            String defValue = null;
            boolean needAppearance;

            needAppearance = (!super.type.equals("fadeFromColor") && !super.type.equals("fadeFromColor"));
            CommandElement shape = factory.createNode("Shape");

            ChildLink appearanceLink = factory.createNode("appearance");
            shape.addChild(appearanceLink);
            
            ChildLink appearance = factory.createNode("Appearance");
            appearanceLink.addChild(appearance);

            ChildLink ml = factory.createNode("material");
            appearance.addChild(ml);
            CommandElement mm = factory.createNode("Material2D");
            String modelDefRef = IdGenerator.nextIdOfType(54);
            mm.setAttribute("DEF", modelDefRef);
            String colorString = ColorFormatter.formatColor(super.fadeColor);
            mm.setAttribute("emissiveColor", colorString);
            mm.setAttribute("transparency", "0.0");
            mm.setAttribute("filled", "false");
            ml.addChild(mm);

            ChildLink gl = factory.createNode("geometry");
            shape.addChild(gl);
            // Walk down from the transform to the source shape.
            ChildLink sourceLink = transform.getFirstChild();
            if (sourceLink == null) {
                return false;
            }
            sourceLink = sourceLink.getFirstChild();
            if (sourceLink == null) {
                return false;
            }
            sourceLink = sourceLink.getFirstChild();
            if (sourceLink == null) {
                return false;
            }
            sourceLink = sourceLink.getFirstChild();
            if (sourceLink == null) {
                return false;
            }
            NodeList list = sourceLink.getChildren();
            if (list == null) {
                return false;
            }
            for (int i = 0; i < list.size(); i++) {
                sourceLink = list.get(i);
                if (sourceLink.getName().equals("appearance")) {
                    backAppearanceLink = sourceLink;
                } else if (sourceLink.getName().equals("geometry")) {
                    backGeometryLink = sourceLink;
                }
            }
            if (backGeometryLink == null) {
                return false;
            }
            sourceLink = backGeometryLink.getFirstChild();
            if (sourceLink == null) {
                return false;
            }
            geometryNode = (CommandElement)sourceLink;
            String typeName = geometryNode.getName();
            String geometryRef = geometryNode.getAttribute("DEF");
            if ((geometryRef == null) || (geometryRef.length() == 0)) {
                geometryRef = IdGenerator.nextIdOfType(54);
                geometryNode.setAttribute("DEF", geometryRef);
            }

            if (typeName.equals("Bitmap")) {
                // A bitmap is drawn as a filled rectangle of the same size.
                CommandElement rectangle = factory.createNode("Rectangle");
                rectangle.setAttribute("size", new Vec2(super.width, super.height).toString());
                sourceLink = rectangle;
                mm.setAttribute("filled", "true");
            } else if ((typeName.equals("PointSet2D")) || (typeName.equals("IndexedFaceSet2D")) || (typeName.equals("IndexedLineSet2D"))) {
                // These carry their own colors, so they are copied
                // with the fade color.
                sourceLink = convertGeometry(factory, geometryNode, mm);
            } else {
                // Other geometry is reused as it is.
                CommandElement reference = factory.createNode(typeName);
                reference.setAttribute("USE", geometryRef);
                sourceLink = reference;
            }
            gl.addChild(sourceLink);

            if (backAppearanceLink == null ) {
                return false;
            }
            ChildLink appearanceNode = (CommandElement)backAppearanceLink.getFirstChild();
            if (appearanceNode == null) {
                return false;
            }
            ChildLink materialLink = null;
            ChildLink textureLink = null;
            list = appearanceNode.getChildren();
            if (list != null) {
                for (int i = 0; i < list.size(); i++) {
                    sourceLink = list.get(i);
                    if (sourceLink.getName().equals("material")) {
                        materialLink = sourceLink;
                    } else if (sourceLink.getName().equals("texture")) {
                        textureLink = sourceLink;
                    }
                }
            } else if (needAppearance) {
                return false;
            }

            if (materialLink == null) {
                if (needAppearance) {
                    return false;
                }
            } else {
                CommandElement sourceMaterial = (CommandElement)materialLink.getFirstChild();
                if (sourceMaterial == null) {
                    if (needAppearance) {
                        CommandElement lp = factory.createNode("Material2D");
                        defValue = IdGenerator.nextIdOfType(54);
                        lp.setAttribute("DEF", defValue);
                        materialLink.addChild(lp);
                    }
                } else {
                    String value = null;

                    try {
                        this.transparency = new Double(sourceMaterial.getAttribute("transparency")).doubleValue();
                        // Fall back to the default when out of range.
                        if ((this.transparency < 0.) || (this.transparency > 1.0)) {
                            this.transparency = this.defaultTransparency;
                        }
                    } catch (Exception e) {
                        this.transparency = this.defaultTransparency;
                    }

                    value = sourceMaterial.getAttribute("filled");
                    if (value != null) {
                        mm.setAttribute("filled", value);
                    }

                    defValue = sourceMaterial.getAttribute("DEF");
                    if ((defValue == null) || (defValue.length() == 0)) {
                        defValue = IdGenerator.nextIdOfType(54);
                        sourceMaterial.setAttribute("DEF", defValue);
                    }

                    // Copy the line properties, drawn in the fade color.
                    sourceLink = sourceMaterial.getFirstChild();
                    if (sourceLink != null) {
                        CommandElement lineNode = (CommandElement)sourceLink.getFirstChild();
                        if (lineNode != null) {
                            ChildLink lineLink = factory.createNode("lineProps");
                            mm.addChild(lineLink);
                            CommandElement lp = factory.createNode("LineProperties");
                            lineLink.addChild(lp);
                            lp.setAttribute("lineColor", ColorFormatter.formatColor(super.fadeColor));

                            value = lineNode.getAttribute("lineStyle");
                            if (value != null) {
                                lp.setAttribute("lineStyle", value);
                            }

                            value = lineNode.getAttribute("width");
                            if (value != null) {
                                lp.setAttribute("width", value);
                            }
                        }
                    }
                }
            }

            if ((textureLink != null)
                && (textureLink.getFirstChild() != null)) {
                // A textured shape is drawn filled.
                mm.setAttribute("filled", "true");
            }

            this.shapeNode = shape;
            this.targetNode2 = modelDefRef;
            this.materialNode = mm;
            this.targetNode = defValue;
            return true;
            // Nodes of unexpected types end the build.
        } catch (ClassCastException e) {
            return false;
        }
    }
}
