/*
 * Builds the scene markup for a fade transition in one of three subtypes. A crossfade animates the
 * transparency of the media's own material. A fade from or to a solid color lays a copy of the
 * media's shape, drawn in that color, beside the media and animates the copy's transparency.
 * writeTransition drives the work: buildAppearance walks the media's shape under rootNode, fills
 * the instance fields and reads the source transparency. updateValues then turns the start and end
 * fractions into key values and a starting transparency. Both must succeed before anything is
 * appended to bufferChildren.
 */
package unnamed;

import java.awt.Color;
import java.util.Hashtable;
import java.util.StringTokenizer;

/**
 * The subtype is checked and direction-flipped in setSubtype. The remaining instance state is
 * rewritten by buildAppearance and updateValues on each writeTransition call.
 */
public class FadeTransition extends TransitionBase {
    private static String familyName = "fade";
    /**
     * setSubtype accepts only these three names, and the first, crossfade, is used for a null or
     * empty name.
     */
    private static String[] types = { "crossfade", "fadeFromColor", "fadeToColor", };
    private static String defaultType = types[0];

    // Used when the source material has no usable transparency.
    private double defaultTransparency = 0.0;
    // Key values of the transparency interpolator.
    private String keyValue = "0.0 0.0";
    // Shape drawn in the fade color.
    private SceneNode shapeNode = null;
    // DEF of the source material.
    private String targetNode = null;
    // DEF of the fade-color material.
    private String targetNode2 = null;
    // The fade-color material.
    private SceneNode materialNode = null;
    // Starting transparency of the fade-color material.
    private String transparencyString = null;
    // Transparency read from the source material.
    private double transparency = defaultTransparency;
    // Value set by the Replace command of a crossfade.
    private String replaceValue = null;

    public FadeTransition()
        throws MappingException {
        // Starts as a crossfade; with the flag false the name is kept as given.
        setSubtype(defaultType, false);
    }

    /**
     * Makes a copy of a colored 2D geometry for the fade shape, with new color and coord children.
     * The given fade material is switched to filled when texture data is found. The source node
     * itself changes only by its Coordinate2D gaining a DEF.
     */
    private SceneNode convertGeometry(DomDocument factory, SceneNode originalGeometry, SceneNode materialNode) {
        // Cloned with deep set to false, so the color and coord children the copy needs are
        // rebuilt below.
        SceneNode geometryNode = (SceneNode)originalGeometry.cloneNode(false);

        // Drop the DEF so the copy does not redefine the original.
        geometryNode.removeAttribute("DEF");
        // getAttribute is compared with the empty string, so an absent textCoordIndex reads as "".
        // When one is present the copy drops it, and the copy never receives a textCoord child.
        if (!geometryNode.getAttribute("textCoordIndex").equals("")) {
            // Just throw away the texture index information.
            geometryNode.removeAttribute("textCoordIndex");
            // And make sure it's filled.
            materialNode.setAttribute("filled", "true");
        }
        SceneNode color = null;
        SceneNode coord = null;
        // Only the first child under each color, coord and textCoord link is examined, and only
        // when it is a Color or Coordinate2D node; if a link name repeats, the last match wins.
        BoxList nodes = originalGeometry.getChildNodes();
        if (nodes != null) {
            for (int i = 0; i < nodes.getLength(); i++) {
                DomNode link = ((SceneNode)nodes.item(i));
                if (link.getNodeName().equals("color")) {
                    DomNode node = link.getFirstChild();
                    if ((node != null) && (node.getNodeName().equals("Color"))) {
                        color = (SceneNode)node;
                    }
                } else if (link.getNodeName().equals("coord")) {
                    DomNode node = link.getFirstChild();
                    if ((node != null) && (node.getNodeName().equals("Coordinate2D"))) {
                        coord = (SceneNode)node;
                    }
                } else if (link.getNodeName().equals("textCoord")) {
                    DomNode node = link.getFirstChild();
                    if ((node != null) && (node.getNodeName().equals("Coordinate2D"))) {
                        // Texture coordinates are present, so make sure it's filled.
                        materialNode.setAttribute("filled", "true");
                    }
                }
            }
        }
        // Every color of the original is replaced by the fade color.
        if (color != null) {
            DomNode link = factory.createElement("color");
            geometryNode.appendChild(link);
            SceneNode colorNode = factory.createElement("Color");
            link.appendChild(colorNode);
            // One fade color is written per group of three numbers: "1 0 0 0 1 0" gives six tokens
            // and count 2, and a stray seventh token is dropped by the integer division. With
            // fewer than three tokens the Color node gets no color attribute at all.
            int count = (new StringTokenizer(color.getAttribute("color"))).countTokens() / 3;
            if (count > 0) {
                Color[] colors = new Color[count];
                for (int i = 0; i < count; i++) {
                    colors[i] = super.color;
                }
                colorNode.setAttribute("color", AttributeFormatter.formatColors(colors));
            }
        }
        // The coordinates are shared with the original through DEF and USE.
        if (coord != null) {
            // A source Coordinate2D without a DEF is given a fresh id, so the copy can reference
            // the same point list by USE instead of duplicating it. The id stays on the source
            // node.
            String coordRef = coord.getAttribute("DEF");
            if ((coordRef == null) || (coordRef.equals(""))) {
                coordRef = IdManager.nextIdOfType(54);
                coord.setAttribute("DEF", coordRef);
            }
            DomNode link = factory.createElement("coord");
            geometryNode.appendChild(link);
            SceneNode coordNode = factory.createElement("Coordinate2D");
            coordNode.setAttribute("USE", coordRef);
            link.appendChild(coordNode);
        }
        return geometryNode;
    }

    // The only type-specific work is translating the direction.
    public void setSubtype(String type, boolean reverse)
        throws MappingException {
        // The family name is stored before the check, so it is set even when an unknown subtype
        // throws below.
        super.type = familyName;
        if ((type == null) || (type.length() == 0)) {
            type = defaultType;
        }
        // Reversing swaps fadeFromColor and fadeToColor, while crossfade keeps its name; any other
        // name throws MappingException and leaves subtype as it was.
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
            throw new MappingException();
        }
        super.subtype = type;
    }

    /**
     * Returns false, with nothing appended, when the source shape cannot be read or a crossfade
     * has no source material. Otherwise it writes an Insert at bufferDef holding a fresh
     * Transform2D that reuses the media group, a time sensor and a scalar interpolator. Routes
     * then feed the interpolated transparency to the source material for a crossfade, or to the
     * fade-color material for the color fades.
     */
    public boolean writeTransition() {
        DomDocument factory = this.document;
        DomNode childrenLink = bufferChildren;
        String modelDefRef = bufferDef;
        SceneNode insert = null;
        SceneNode ts = null;
        String transformDefRef = null;
        Hashtable h = params;

        // the fade shape and the source material come from the media's shape under the entry
        if (!buildAppearance(rootNode)) {
            return false;
        }

        // Fails only for a crossfade whose source material DEF is missing. The transparencyString
        // it leaves becomes the fade-color material's starting transparency below.
        if (!updateValues(params)) {
            return false;
        }

        if (!updateValues(h)) {
            return false;
        }

        // Set for every subtype, although the shape holding this material is added to the scene
        // only for the color fades.
        materialNode.setAttribute("transparency", transparencyString);

        // A crossfade starting at 0 sets the source material's
        // transparency right away.
        if ((super.delay == 0.) && (super.subtype.equals("crossfade"))) {
            // Sets the source material's transparency to the starting value as the transition
            // begins, and only when there is no delay. A forward start fraction of 0.25 writes
            // "0.75" here.
            SceneNode replace = factory.createElement("Replace");
            replace.setAttribute("atNode", targetNode);
            replace.setAttribute("atField", "transparency");
            replace.setAttribute("value", replaceValue);
            childrenLink.appendChild(replace);
        }

        // The Insert at bufferDef receives the new content, and every ROUTE below is appended to
        // the Insert rather than to the children list.
        insert = factory.createElement("Insert");
        insert.setAttribute("atNode", modelDefRef);
        childrenLink.appendChild(insert);

        ts = factory.createElement("Transform2D");
        transformDefRef = IdManager.nextIdOfType(54);
        ts.setAttribute("DEF", transformDefRef);
        ts.setAttribute("translation", "0.0 0.0");
        insert.appendChild(ts);

        // childrenLink now points inside the new Transform2D, so the media group, sensor,
        // interpolator and any fade shape all become its children.
        childrenLink = factory.createElement("children");
        ts.appendChild(childrenLink);
    
        // Reuses the already defined media group by USE of transformDef rather than copying it;
        // the fade shape of the color fades is listed after it.
        DomNode graphicsLink = factory.createElement("OrderedGroup");
        ((SceneNode)graphicsLink).setAttribute("USE", transformDef);
        childrenLink.appendChild(graphicsLink);

        // Both branches build the same sensor, interpolator and pair of routes. The color fades
        // first add the fade shape and route to targetNode2, the fade-color material. The
        // crossfade routes to targetNode, the source material.
        if (super.subtype.equals("crossfade")) {

            ts = factory.createElement("TimeSensor");
            String timeSensorRef = IdManager.nextIdOfType(54);
            ts.setAttribute("DEF", timeSensorRef);
            ts.setAttribute("cycleInterval", String.valueOf(super.duration));
            ts.setAttribute("loop", new Boolean(loop).toString());
            childrenLink.appendChild(ts);

            ts = factory.createElement("ScalarInterpolator");
            String interpolatorRef = IdManager.nextIdOfType(54);
            ts.setAttribute("DEF", interpolatorRef);
            // Keys 0 and 1 span the whole cycle, so the output moves linearly from the first to
            // the second value in keyValue as the sensor fraction runs from 0 to 1.
            ts.setAttribute("key", "0.0 1.0");
            ts.setAttribute("keyValue", keyValue);
            childrenLink.appendChild(ts);

            // The sensor fraction drives the interpolator, whose output sets the material
            // transparency; both routes are needed for the fade to animate.
            ts = factory.createElement("ROUTE");
            ts.setAttribute("fromNode", timeSensorRef);
            ts.setAttribute("fromField", "fraction_changed");
            ts.setAttribute("toNode", interpolatorRef);
            ts.setAttribute("toField", "set_fraction");
            insert.appendChild(ts);

            ts = factory.createElement("ROUTE");
            ts.setAttribute("fromNode", interpolatorRef);
            ts.setAttribute("fromField", "value_changed");
            ts.setAttribute("toNode", this.targetNode);
            ts.setAttribute("toField", "transparency");
            insert.appendChild(ts);

        } else {
            // Fades from or to a color build a shape
            // drawn in that color.
            ts = factory.createElement("Transform2D");
            DomNode shapeChildrenLink = factory.createElement("children");
            ts.appendChild(shapeChildrenLink);
            // The wrapping Transform2D has no DEF or translation and holds only the shape built by
            // buildAppearance.
            shapeChildrenLink.appendChild(this.shapeNode);
            childrenLink.appendChild(ts);

            ts = factory.createElement("TimeSensor");
            String timeSensorRef = IdManager.nextIdOfType(54);
            ts.setAttribute("DEF", timeSensorRef);
            ts.setAttribute("cycleInterval", String.valueOf(super.duration));
            ts.setAttribute("loop", new Boolean(loop).toString());
            childrenLink.appendChild(ts);

            ts = factory.createElement("ScalarInterpolator");
            String interpolatorRef = IdManager.nextIdOfType(54);
            ts.setAttribute("DEF", interpolatorRef);
            ts.setAttribute("key", "0.0 1.0");
            ts.setAttribute("keyValue", keyValue);
            childrenLink.appendChild(ts);

            ts = factory.createElement("ROUTE");
            ts.setAttribute("fromNode", timeSensorRef);
            ts.setAttribute("fromField", "fraction_changed");
            ts.setAttribute("toNode", interpolatorRef);
            ts.setAttribute("toField", "set_fraction");
            insert.appendChild(ts);

            ts = factory.createElement("ROUTE");
            ts.setAttribute("fromNode", interpolatorRef);
            ts.setAttribute("fromField", "value_changed");
            ts.setAttribute("toNode", this.targetNode2);
            ts.setAttribute("toField", "transparency");
            insert.appendChild(ts);
          } // END else fadeFromColor
        return true;
    }

    private boolean updateValues(Hashtable h) {
        if (super.subtype.equals("crossfade")) {
            // Without a source material there is nothing to fade.
            if (this.targetNode == null) {
                return false;
            }

            // For a forward crossfade with startFraction 0.25, endFraction 1.0 and a source
            // transparency of 0.5, replaceValue and transparencyString are "0.75", and the key
            // values run from 0.75 to 0.5.
            if (super.forward) {
                // Forwards.
                this.replaceValue = new Double(1. - super.startFraction).toString();
                this.keyValue = new Point2((1. - super.startFraction), transparency * super.endFraction).toString();
                this.transparencyString = new Double(1. - super.startFraction).toString();
            } else {
                // Reversed.
                this.replaceValue = new Double(transparency * (1. - super.startFraction)).toString();
                // Reversed, the same inputs give a start of 0.5 × 0.75 = 0.375 and an end of 1.0,
                // which is the endFraction itself.
                this.keyValue = new Point2((transparency * (1. - super.startFraction)), super.endFraction).toString();
                this.transparencyString = new Double(transparency * (1. - super.startFraction)).toString();
            }
        } else if ((super.subtype.equals("fadeFromColor")) || (super.subtype.equals("fadeToColor"))) {
            // For the color fades the source transparency is not used. Forwards, fractions 0.2 and
            // 0.8 give key values from 0.2 to 0.8 and a starting transparency of 0.2. Reversed,
            // they run from 0.8 to 0.2 and start at 0.8.
            if (super.forward) {
                // Forwards.
                this.keyValue = new Point2(super.startFraction, super.endFraction).toString();
                this.transparencyString = new Double(super.startFraction).toString();
            } else {
                // Reversed.
                this.keyValue = new Point2((1. - super.startFraction), (1. - super.endFraction)).toString();
                this.transparencyString = new Double(1. - super.startFraction).toString();
            } 
        }
        return true;
    }

    // Builds a shape that reuses the source geometry with a
    // Material2D in the fade color.
    private boolean buildAppearance(SceneNode transform) {
        // Returns false when a level of the source tree is missing, or when a crossfade lacks the
        // appearance data it needs. The instance fields are assigned only at the end, so on
        // failure they keep their earlier values. A DEF already added to a source node stays
        // there.
        try {
            DomDocument factory = this.document;
            SceneNode geometryNode = null;
            DomNode backAppearanceLink = null;
            DomNode backGeometryLink = null;
            String defValue = null;
            boolean needAppearance;

            // Only a crossfade needs the source material, because it routes its animation into
            // that material; the color fades animate their own Material2D.
            needAppearance = (!super.subtype.equals("fadeFromColor") && !super.subtype.equals("fadeToColor"));
            SceneNode shape = factory.createElement("Shape");

            DomNode appearanceLink = factory.createElement("appearance");
            shape.appendChild(appearanceLink);
            
            DomNode appearance = factory.createElement("Appearance");
            appearanceLink.appendChild(appearance);

            DomNode ml = factory.createElement("material");
            appearance.appendChild(ml);
            // The fade material glows in the fade color and starts unfilled; a bitmap, texture or
            // the source's filled value can change that. Its transparency of 0.0 is overwritten
            // with transparencyString in writeTransition, and its DEF becomes targetNode2.
            SceneNode mm = factory.createElement("Material2D");
            String modelDefRef = IdManager.nextIdOfType(54);
            mm.setAttribute("DEF", modelDefRef);
            String colorString = AttributeFormatter.formatColor(super.color);
            mm.setAttribute("emissiveColor", colorString);
            mm.setAttribute("transparency", "0.0");
            mm.setAttribute("filled", "false");
            ml.appendChild(mm);

            DomNode gl = factory.createElement("geometry");
            shape.appendChild(gl);
            // Walk down from the transform to the source shape.
            DomNode sourceLink = transform.getFirstChild();
            // The source shape lies four first-child steps below the transform; any missing step
            // ends the build with false.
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
            // Among the source shape's children, the last appearance link and the last geometry
            // link found are kept.
            BoxList list = sourceLink.getChildNodes();
            if (list == null) {
                return false;
            }
            for (int i = 0; i < list.getLength(); i++) {
                sourceLink = list.item(i);
                if (sourceLink.getNodeName().equals("appearance")) {
                    backAppearanceLink = sourceLink;
                } else if (sourceLink.getNodeName().equals("geometry")) {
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
            geometryNode = (SceneNode)sourceLink;
            String typeName = geometryNode.getNodeName();
            // A geometry without a DEF gets a fresh one, so the fallback case below can reference
            // it by USE.
            String geometryRef = geometryNode.getAttribute("DEF");
            if ((geometryRef == null) || (geometryRef.length() == 0)) {
                geometryRef = IdManager.nextIdOfType(54);
                geometryNode.setAttribute("DEF", geometryRef);
            }

            // A Bitmap becomes a filled Rectangle of width by height. PointSet2D, IndexedFaceSet2D
            // and IndexedLineSet2D are copied by convertGeometry so their own color lists are
            // replaced by the fade color. Any other type becomes a USE reference to the source
            // geometry.
            if (typeName.equals("Bitmap")) {
                // A bitmap is drawn as a filled rectangle of the same size.
                SceneNode rectangle = factory.createElement("Rectangle");
                rectangle.setAttribute("size", new Point2(super.width, super.height).toString());
                sourceLink = rectangle;
                mm.setAttribute("filled", "true");
            } else if ((typeName.equals("PointSet2D")) || (typeName.equals("IndexedFaceSet2D")) || (typeName.equals("IndexedLineSet2D"))) {
                // These carry their own colors, so they are copied
                // with the fade color.
                sourceLink = convertGeometry(factory, geometryNode, mm);
            } else {
                // Other geometry is reused as it is.
                SceneNode reference = factory.createElement(typeName);
                reference.setAttribute("USE", geometryRef);
                sourceLink = reference;
            }
            gl.appendChild(sourceLink);

            // An appearance link with a first child is required for every subtype.
            if (backAppearanceLink == null ) {
                return false;
            }
            DomNode appearanceNode = (SceneNode)backAppearanceLink.getFirstChild();
            if (appearanceNode == null) {
                return false;
            }
            DomNode materialLink = null;
            DomNode textureLink = null;
            list = appearanceNode.getChildNodes();
            // With no child list a crossfade fails, while a color fade continues without material
            // or texture information.
            if (list != null) {
                for (int i = 0; i < list.getLength(); i++) {
                    sourceLink = list.item(i);
                    if (sourceLink.getNodeName().equals("material")) {
                        materialLink = sourceLink;
                    } else if (sourceLink.getNodeName().equals("texture")) {
                        textureLink = sourceLink;
                    }
                }
            } else if (needAppearance) {
                return false;
            }

            // A crossfade with an empty material link gets a new Material2D with a fresh DEF,
            // which becomes targetNode. A color fade in the same case, or with no material link,
            // leaves targetNode null.
            if (materialLink == null) {
                if (needAppearance) {
                    return false;
                }
            } else {
                SceneNode sourceMaterial = (SceneNode)materialLink.getFirstChild();
                if (sourceMaterial == null) {
                    if (needAppearance) {
                        SceneNode lp = factory.createElement("Material2D");
                        defValue = IdManager.nextIdOfType(54);
                        lp.setAttribute("DEF", defValue);
                        materialLink.appendChild(lp);
                    }
                } else {
                    String value = null;

                    try {
                        // An absent or non-numeric value throws and is caught; a value outside 0
                        // to 1, such as 1.5, also falls back to defaultTransparency, 0.0.
                        this.transparency = new Double(sourceMaterial.getAttribute("transparency")).doubleValue();
                        // Fall back to the default when out of range.
                        if ((this.transparency < 0.) || (this.transparency > 1.0)) {
                            this.transparency = this.defaultTransparency;
                        }
                    } catch (Exception e) {
                        this.transparency = this.defaultTransparency;
                    }

                    // A non-empty filled value from the source replaces the false set above, but
                    // the texture check later can still force true.
                    value = sourceMaterial.getAttribute("filled");
                    if ((value != null) && (value.length() > 0)) {
                        mm.setAttribute("filled", value);
                    }

                    // The source material's DEF, created if absent, becomes targetNode, the node
                    // the crossfade routes transparency into.
                    defValue = sourceMaterial.getAttribute("DEF");
                    if ((defValue == null) || (defValue.length() == 0)) {
                        defValue = IdManager.nextIdOfType(54);
                        sourceMaterial.setAttribute("DEF", defValue);
                    }

                    // Copy the line properties, drawn in the fade color.
                    sourceLink = sourceMaterial.getFirstChild();
                    // Line properties are looked for as the first child of the source material's
                    // first child. Only lineStyle and width are copied, and the line color is the
                    // fade color.
                    if (sourceLink != null) {
                        SceneNode lineNode = (SceneNode)sourceLink.getFirstChild();
                        if (lineNode != null) {
                            DomNode lineLink = factory.createElement("lineProps");
                            mm.appendChild(lineLink);
                            SceneNode lp = factory.createElement("LineProperties");
                            lineLink.appendChild(lp);
                            lp.setAttribute("lineColor", AttributeFormatter.formatColor(super.color));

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

            // The four fields are assigned together after every check passed, so a failed call
            // leaves no partial state from this build in them.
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
