/*
 * Converts a texture element that sits directly in defs into scene output. After the base class
 * emits the object descriptor, it adds a par at time 0 with an Insert into the parent's node,
 * holding a Shape whose Appearance carries a MovieTexture or ImageTexture and a TextureTransform.
 * The texture node's url points at the emitted object descriptor, and both texture nodes are
 * registered by DEF id in the shared name table. reset is the entry point and calls convert only
 * for textures in defs. configure needs an element that is both a TextureElement and
 * TextureAttributes, since the base class and this class keep it under two fields.
 */
package unnamed;

import java.text.Format;
import java.text.MessageFormat;
import java.util.Hashtable;
import java.util.Locale;
import java.util.ResourceBundle;

/**
 * Converts a texture element into an Insert of a textured Shape.
 **/
public class TextureMappingConverter extends ExternalElementConverter {
    private static boolean debug = false;

    private TextureAttributes texture = null;
    private ResourceBundle messages2 = ResourceBundle.getBundle("alrofen.resources.XchTextureRes", Locale.getDefault());

    public boolean convert() {

        // The object descriptor is emitted and attached before the checks below, so it stays in
        // the output even when convert then returns false.
        boolean result = super.convert();
        if (!result)
            return result;

        DomDocument nodeFactory = ((ElementNode) texture).resourceLoader;
        ElementTree parent = ((ElementTree) texture).parent;
        // doTimingMapping also checks this, but the check here keeps direct calls limited to
        // textures in defs; a parent that is not a PositionSource gives no insertion target.
        if (!texture.isDirectlyInDefs())
            return false;

        if (!(parent instanceof PositionSource))
            return false;
        String atNode = ((PositionSource) parent).getElementId(null);

        SceneNode par = nodeFactory.createElement("par");
        texture.addStartItem(par);
        par.setAttribute("begin", AttributeFormatter.formatTime(0));

        SceneNode inserter = nodeFactory.createElement("Insert");
        inserter.setAttribute("atNode", atNode);
        par.appendChild(inserter);

        // A null shape means the media kind was unsupported; the Insert is left empty and convert
        // still returns true.
        SceneNode shape = createShape();
        if (shape != null)
            inserter.appendChild(shape);

        return true;
    }

    /**
     * Returns null when no texture node can be made, dropping the Shape and Appearance already
     * created; otherwise the shape holds both texture and textureTransform.
     */
    public SceneNode createShape() {
        DomDocument nodeFactory = ((ElementNode) texture).resourceLoader;

        SceneNode shape = nodeFactory.createElement("Shape");
        DomNode shapeChild = shape.appendChild(nodeFactory.createElement("appearance"));
        DomNode appearanceChild = shapeChild.appendChild(nodeFactory.createElement("Appearance"));

        // add Texture
        SceneNode textureNode = createTextureNode(texture.getTextureId(), texture.getObjectDescriptorId());
        if (textureNode == null)
            return null;
        DomNode appearanceChild2 = appearanceChild.appendChild(nodeFactory.createElement("texture"));
        appearanceChild2.appendChild(textureNode);

        // add TextureTransform
        appearanceChild2 = appearanceChild.appendChild(nodeFactory.createElement("textureTransform"));
        appearanceChild2.appendChild(createTextureTransformNode(texture.getTextureTransformId()));

        return shape;
    }

    public SceneNode createTextureNode(String textureDefId, String textureUrl) {
        DomDocument nodeFactory = ((ElementNode) texture).resourceLoader;
        Hashtable nameTable = ((ElementNode) texture).nameTable;
        SceneNode textureNode;

        // The media kind comes from the base class's cached DecoderConfig for the same element.
        switch (getDecoderInfo().getMediaKind()) {

            // Movie
        case 1:
            textureNode = nodeFactory.createElement("MovieTexture");
            break;

            // Graphics image
        case 3:
            textureNode = nodeFactory.createElement("ImageTexture");
            break;

        // Unsupported media: logs a level-2 message naming the element, its id when non-empty, and
        // its src, then detaches the texture and returns null.
        default:
            Format formatter = new MessageFormat(messages2.getString("a"));
            StringBuffer p1 = new StringBuffer();
            p1.append(((ElementNode) texture).xmlElement.getNodeName());
            String id = ((ElementNode) texture).id;
            if (id != null && !id.equals("")) {
                p1.append(" ").append("id").append("=\"").append(id).append("\"");
            }
            StringBuffer p2 = new StringBuffer();
            p2.append("src").append("=\"").append(texture.getSource()).append("\"");
            log(2, 0,
                    formatter.format(new Object[] { p1, p2 }), ((ElementNode) texture).xmlElement);
            texture.detach();
            if (debug) this.log(1, 0, "XchTexture.createXmtaMappingTexture() - exiting");
            return null;
        }

        textureNode.setAttribute("url", "od://" + textureUrl);
        textureNode.setAttribute("DEF", textureDefId);
        // Hashtable needs a non-null DEF id; a repeated id replaces the earlier node.
        nameTable.put(textureDefId, textureNode);

        // repeatS and repeatT are copied only when the element sets them, and written only when
        // they differ from the node's current value.
        String value = texture.repeatS;
        if (value != null) {
            String oldValue = textureNode.getAttribute("repeatS");
            if (oldValue == null || !oldValue.equals(value)) {
                textureNode.setAttribute("repeatS", value);
            }
        }

        value = texture.repeatT;
        if (value != null) {
            String oldValue = textureNode.getAttribute("repeatT");
            if (oldValue == null || !oldValue.equals(value)) {
                textureNode.setAttribute("repeatT", value);
            }
        }
        return textureNode;
    }

    /**
     * Registers the node by DEF id, then copies center, rotation, scale and translation in the
     * same way, leaving unset ones off the node.
     */
    public SceneNode createTextureTransformNode(String defId) {
        DomDocument nodeFactory = ((ElementNode) texture).resourceLoader;
        Hashtable nameTable = ((ElementNode) texture).nameTable;

        SceneNode textureTransformNode = nodeFactory.createElement("TextureTransform");
        textureTransformNode.setAttribute("DEF", defId);
        nameTable.put(defId, textureTransformNode);

        String value = texture.center;
        if (value != null) {
            String oldValue = textureTransformNode.getAttribute("center");
            if (oldValue == null || !oldValue.equals(value)) {
                textureTransformNode.setAttribute("center", value);
            }
        }

        value = texture.rotation;
        if (value != null) {
            String oldValue = textureTransformNode.getAttribute("rotation");
            if (oldValue == null || !oldValue.equals(value)) {
                textureTransformNode.setAttribute("rotation", value);
            }
        }

        value = texture.scale;
        if (value != null) {
            String oldValue = textureTransformNode.getAttribute("scale");
            if (oldValue == null || !oldValue.equals(value)) {
                textureTransformNode.setAttribute("scale", value);
            }
        }

        value = texture.translation;
        if (value != null) {
            String oldValue = textureTransformNode.getAttribute("translation");
            if (oldValue == null || !oldValue.equals(value)) {
                textureTransformNode.setAttribute("translation", value);
            }
        }
        return textureTransformNode;
    }

    /**
     * Runs the timing mapping; the success flag is used only for debug logging.
     */
    public void reset() {
        if (debug) {
            this.log(1, 0, "XchTexture.doMapping() - entered convertElement="
                    + this.element);
        }
        boolean result = true;
        result = doTimingMapping();
        if (debug) {
            this.log(1, 0, "XchTexture.doMapping() - exiting success=" + result);
        }
    }

    /**
     * Returns true on both branches, whatever convert returns; textures outside defs produce no
     * output here.
     */
    private boolean doTimingMapping() {
        if (debug) this.log(1, 0, "XchTexture.doTimingMapping() - entered",
                    element.xmlElement);
        if (texture.isDirectlyInDefs()) {
            convert();
            if (debug) this.log(1, 0, "XchTexture.doTimingMapping() - exiting success=true");
            return true;
        } else {
            if (debug) this.log(1, 0, "XchTexture.doTimingMapping() - exiting success=true");
            return true;
        }
    }

    /**
     * The base configure has already required a TextureElement; this adds the TextureAttributes
     * requirement and throws an empty-message Exception otherwise.
     */
    public void configure(AlroFenConverter mainConverter, ElementNode element) throws Exception {
        super.configure(mainConverter, element);

        if (!(element instanceof TextureAttributes)) {
            if (debug) this.log(1, 0, "XchTexture.init() - element=" + element
                        + " is not an instance of texture");
            throw new Exception("");
        }

        texture = (TextureAttributes) element;
        if (debug) this.log(1, 0, "XchTexture.init() - treeTexture_=" + texture);
    }
}
