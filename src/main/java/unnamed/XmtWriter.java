/*
 * Turns drawing callbacks from the WmfRenderer base class into an XML scene tree inside a
 * DomDocument. beginDocument must be called first: writeHeader builds the head and body skeleton
 * and stores the innermost group in currentGroup, and every drawing method appends its element
 * there. Each drawn shape becomes an element with an indefinite duration. It carries a
 * transformation child for position, rotation or scale, and a material child built from the
 * state's brush, pen and raster operation. Positions pass through state.mapX/mapY and sizes
 * through scaleX/scaleY, and bitmaps become texture references prefixed with texturePrefix.
 * Several callbacks have empty bodies and add nothing to the tree.
 */
package unnamed;

/**
 * A renderer object that generates XMT output.
 */
public class XmtWriter extends WmfRenderer {

    // Document being created
    private DomDocument document;

    // Current group node that receives the drawn elements
    private SceneNode currentGroup;

    // Prefix string for texture URLs
    private String texturePrefix;

    /**
     * Create an XmtWriter, configured to use the specified DomDocument for
     * output.
     */

    public XmtWriter(
            DomDocument document,
            boolean useMeters,
            boolean saveBitmaps,
            int fallbackResolution,
            boolean fallbackVGA,
            String bitmapPrefix,
            String docName,
            String texturePrefix) {
        // The other options go to the base class; this class keeps only the target document and
        // the texture URL prefix.
        super(useMeters, saveBitmaps, fallbackResolution, fallbackVGA, bitmapPrefix, docName);
        this.document = document;
        this.texturePrefix = texturePrefix;
    }

    /**
     * Arcs add no element to the output.
     */
    public void drawArc(RenderState state, int x1, int y1, int x2, int y2,
            int startX, int startY, int endX, int endY) {
    }

    public void drawChord(RenderState state, int x1, int y1, int x2, int y2,
            int startX, int startY, int endX, int endY) {
    }

    // Creates a new document node of the given type
    private SceneNode saveBitmap(String type) {
        // Every node written by this class is created here, and it stays detached until a caller
        // appends it.
        return document.createElement(type);
    }

    /**
     * Only the top-level shape elements go through here; their transformation, material and
     * texture children are created without a duration.
     */
    private SceneNode newTimedElement(String type) {
        SceneNode node = saveBitmap(type);

        // Display for an indefinite duration
        node.setAttribute("dur", "indefinite");

        return node;
    }

    /**
     * Must run before any drawing call: until currentGroup is set it is null, and every drawing
     * method would throw a NullPointerException on appendChild.
     */
    private void writeHeader(RenderState state) {
        // Add basic content
        DomNode list = document.getFormat();

        // Head and body are both appended directly to the node returned by document.getFormat(),
        // in that order.
        SceneNode head = saveBitmap("head");
        list.appendChild(head);
        {

            // Add layout definition
            SceneNode layout = saveBitmap("layout");
            layout.setAttribute("type", "xmt/xmt-basic-layout");
            // The metrics attribute follows the state's mapping mode, so the coordinates written
            // later are read in pixels or in meters to match.
            layout.setAttribute("metrics", (state.isPixelMapped ? "pixel"
                    : "meter"));
            head.appendChild(layout);
            {

                // Add document layout
                SceneNode top = saveBitmap("topLayout");
                // -1 marks an unknown dimension, and the size attributes are left out if either
                // dimension is unknown.
                if (state.width != -1 && state.height != -1) {
                    top.setAttribute("width", String.valueOf(state.width));
                    top.setAttribute("height", String.valueOf(state.height));
                }
                top.setAttribute("backgroundColor", "1.0 1.0 1.0");
                layout.appendChild(top);
            }

        }

        SceneNode body = saveBitmap("body");
        list.appendChild(body);
        {
            SceneNode par = saveBitmap("par");
            body.appendChild(par);

            // Group that receives all drawn elements
            SceneNode group = saveBitmap("group");
            par.appendChild(group);

            // From here on, all drawn elements land in this single group; calling beginDocument
            // again would build a second head and body and send later drawing into the new group.
            currentGroup = group;
        }
    }

    public void drawImage(RenderState state, int x, int y, int w, int h,
            int sx, int sy, int copyMode, byte[] data) {
        // The image becomes a rectangle whose size and center match the destination box; the
        // picture itself is attached as a texture.
        SceneNode node = newTimedElement("rectangle");

        StringBuffer buf = new StringBuffer(20);
        float width = state.scaleX(w);
        float height = state.scaleY(h);
        buf.append(width);
        buf.append(" ");
        buf.append(height);
        node.setAttribute("size", buf.toString());

        SceneNode transform = saveBitmap("transformation");
        // w / 2 is integer division, so odd widths lose half a unit: x=10, w=5 gives a center of
        // 12, not 12.5, before mapping.
        float centerX = state.mapX(x + w / 2);
        float centerY = state.mapY(y + h / 2);
        buf.setLength(0);
        buf.append(centerX);
        buf.append(" ");
        buf.append(centerY);
        transform.setAttribute("translation", buf.toString());
        node.appendChild(transform);

        // The two solid raster operations need no bitmap, so they get a plain black or white
        // filled material and data is ignored.
        switch (copyMode) {
        case 66: // BLACKNESS
        case 16711778: // WHITENESS
            // We aren't going to set a texture. Instead, we just manually
            // create
            // a Colour to match the colour desired:
            SceneNode material = saveBitmap("material");
            material.setAttribute("filled", "true");
            material.setAttribute("color", (copyMode == 66 ? "Black"
                    : "White"));
            node.appendChild(material);
            break;

        default: {
            if (data != null) {
                SceneNode materialX = saveBitmap("material");
                materialX.setAttribute("filled", "true");

                node.appendChild(materialX);

                // The source origin is paired with the destination width and height here. If
                // createTexture returns null, the rectangle keeps only the untextured filled
                // material.
                String textureHref = createTexture(sx, sy, w, h, data, copyMode);
                if (textureHref != null) {
                    SceneNode texture = saveBitmap("texture");
                    // The texture is a sibling of the material under the rectangle, not a child of
                    // the material.
                    texture.setAttribute("src", texturePrefix + textureHref);
                    node.appendChild(texture);
                }
            } else {
                // No image data: fill the rectangle with the current brush
                appendFill(state, node);
            }
            break;
        }
        }

        // Add to current group node
        currentGroup.appendChild(node);
    }

    public void drawOval(RenderState state, int x1, int y1, int x2, int y2) {
        // Skip if both the brush and the pen are null
        if (!(state.brush.brushStyle == 1
                && state.pen.penStyle == 5)) {
            // The ellipse is drawn as a circle with the half-height as its radius and is then
            // stretched along x only.
            SceneNode node = newTimedElement("circle");

            StringBuffer buf = new StringBuffer(20);
            // Float division keeps the half for odd heights: y1=0, y2=5 gives 2.5 before scaling.
            float radius = state.scaleY((y2 - y1) / 2.0F);
            buf.append(radius);
            node.setAttribute("radius", buf.toString());
            SceneNode transform = saveBitmap("transformation");
            float centerX = state.mapX((x1 + x2) / 2.0F);
            float centerY = state.mapY((y1 + y2) / 2.0F);
            buf.setLength(0);
            buf.append(centerX);
            buf.append(" ");
            buf.append(centerY);
            transform.setAttribute("translation", buf.toString());

            // Scale the circle horizontally into an ellipse
            buf.setLength(0);
            // state.scaleFactor receives the box width and height; its result scales x, and y
            // stays at 1.0, so the vertical radius is unchanged.
            float scale = state.scaleFactor((x2 - x1), (y2 - y1));
            buf.append(scale);
            buf.append(" ");
            buf.append("1.0");
            transform.setAttribute("scale", buf.toString());
            node.appendChild(transform);

            // The ellipse gets a brush material with the pen outline nested inside it, unless
            // appendOutline drops the outline.
            appendOutline(state, node);

            // Add node to current group
            currentGroup.appendChild(node);
        }
    }

    public void drawRoundRect(RenderState state, int x1, int y1, int x2, int y2) {
    }

    /**
     * Emits a string element that is positioned at (x, y), rotated by the font escapement and
     * styled from state.font. The clipping box, options and dx spacing are not used.
     */
    public void drawText(RenderState state, int x, int y, int w, int h, int e1,
            int e2, int fontOptions, String text, int dxCount, int[] dx) {
        // Draw the text at the desired location
        SceneNode node = newTimedElement("string");

        Font2 font = state.font;

        StringBuffer buf = new StringBuffer(60);

        // Surround text with quotes:
        buf.append("\"");
        // The text goes in as is between double quotes.
        buf.append(text);
        buf.append("\"");
        node.setAttribute("textLines", buf.toString());

        SceneNode transform = saveBitmap("transformation");

        buf.setLength(0);
        float x0 = state.mapX(x);
        float y0 = state.mapY(y);
        buf.append(x0);
        buf.append(" ");
        buf.append(y0);
        transform.setAttribute("translation", buf.toString());

        // Rotation is written only for a non-zero escapement; state.angleText turns the escapement
        // into the attribute value.
        if (font.escapement != 0) {
            String value = state.angleText(font.escapement);
            transform.setAttribute("rotation", value);
        }

        node.appendChild(transform);

        // Add filled material
        SceneNode outline = saveBitmap("material");
        // The text color comes from the state's background color rather than the brush.
        outline.setAttribute("color", state.getBackgroundColor());
        outline.setAttribute("filled", "true");
        node.appendChild(outline);

        SceneNode fontNode = saveBitmap("fontStyle");

        buf.setLength(0);
        int pointSize = font.height;

        int dpi = 72;
        // Multiplying before dividing keeps precision in integer math: height 12 gives 1152 / 72 =
        // 16, and height 10 gives 13, truncated from 13.33.
        pointSize = pointSize * 96 / dpi;
        float size = state.scaleX(pointSize);

        buf.append(size);
        fontNode.setAttribute("size", buf.toString());

        // Weights below 600 are treated as regular and weights of 600 or more as bold. A regular,
        // upright font gets no style attribute at all.
        if (font.weight < 600) {
            if (font.italic != 0) {
                fontNode.setAttribute("style", "ITALIC");
            }
        } else {
            if (font.italic != 0) {
                fontNode.setAttribute("style", "BOLDITALIC");
            } else {
                fontNode.setAttribute("style", "BOLD");
            }
        }

        // Family: the quoted face name (if any), followed by a quoted
        // generic family: SERIF, SANS or TYPEWRITER
        buf.setLength(0);
        // With a face name, the value reads, for example, "Times New Roman" ;"SERIF": the quoted
        // name, a space, a semicolon, then the quoted generic family.
        if (font.faceName != null) {
            buf.append("\"");
            buf.append(font.faceName);
            buf.append("\" ");
            buf.append(";");
            buf.append("\"");
            String l = font.faceName.toLowerCase();

            // Determine the generic family from the face name and pitch
            if (l.lastIndexOf("courier") != -1 || font.getPitchHigh() == 48
                    || font.getPitchLow() == 1) {
                buf.append("TYPEWRITER");
            } else if (l.lastIndexOf("serif") != -1
                    || l.lastIndexOf("times") != -1
                    || l.lastIndexOf("roman") != -1 || font.getPitchHigh() == 16) {
                buf.append("SERIF");
            } else {
                buf.append("SANS");
            }

            buf.append("\"");
        } else {
            // Without a face name, only the pitch checks decide the family, and the value holds
            // just one quoted generic name.
            buf.append("\"");
            if (font.getPitchHigh() == 48 || font.getPitchLow() == 1) {
                buf.append("TYPEWRITER");
            } else if (font.getPitchHigh() == 16) {
                buf.append("SERIF");
            } else {
                buf.append("SANS");
            }
            buf.append("\"");
        }

        fontNode.setAttribute("family", buf.toString());

        // Justification from the horizontal and vertical text alignment
        buf.setLength(0);
        // Horizontal alignment gives the first term. Any value other than TA_RIGHT or TA_CENTER,
        // including TA_LEFT, gives BEGIN.
        switch (state.getTextHAlign()) {
        case 2: // TA_RIGHT
            buf.append("END");
            break;
        case 6: // TA_CENTER
            buf.append("MIDDLE");
            break;
        default:
            buf.append("BEGIN");
            break;
        }
        buf.append("; ");

        // TA_CENTER with TA_BASELINE yields "MIDDLE; FIRST". Values other than TA_BOTTOM and
        // TA_BASELINE, such as TA_TOP, give BEGIN.
        switch (state.getTextVAlign()) {

        case 8: // TA_BOTTOM
            buf.append("END");
            break;
        case 24: // TA_BASELINE
            buf.append("FIRST");
            break;
        default:
            buf.append("BEGIN");
            break;
        }
        fontNode.setAttribute("justify", buf.toString());

        node.appendChild(fontNode);

        // Add node to current group
        currentGroup.appendChild(node);
    }

    public void drawGlyphs(RenderState state, RectObject glyphs, Brush brush) {
    }

    public void drawGlyphRun(RenderState state, RectObject glyphIndices, Brush foreground, int ixFrame, int ixRect) {
    }

    /**
     * The color always comes from the brush. The filled flag is set only when the brush is not
     * null, so a null brush yields a material with a color and no fill.
     */
    private SceneNode createMaterial(RenderState state) {
        SceneNode node = saveBitmap("material");

        // Set color and fill flag
        node.setAttribute("color", state.brush.colorName());
        if (state.brush.brushStyle != 1) {
            node.setAttribute("filled", "true");
        }

        return node;
    }

    private SceneNode createOutline(RenderState state) {
        SceneNode node = saveBitmap("outline");
        // The line color follows the ROP2 mode: the black and white modes force those colors,
        // R2_NOTCOPYPEN uses penColorName(), and every other mode uses the pen's colorName().
        switch (state.rop2) {

        case 1: // R2_BLACK
            node.setAttribute("color", "Black");
            break;
        case 4: // R2_NOTCOPYPEN
            node.setAttribute("color", state.pen.penColorName());
            break;
        case 16: // R2_WHITE
            node.setAttribute("color", "White");
            break;
        default:
            node.setAttribute("color", state.pen.colorName());
            break;
        }

        // A null pen still gets an outline element, with zero width.
        if (state.pen.penStyle == 5) {
            node.setAttribute("width", "0.0");
        } else {
            String width;
            int penWidth = state.pen.penWidth;
            // Pen width 0 means one device pixel. When not pixel-mapped it becomes 2.0 /
            // state.width: a width of 400 gives 0.005, and an unknown width of -1 gives 2.0
            // because of Math.abs.
            if (penWidth == 0) {
                // Default to one pixel wide pen
                if (state.isPixelMapped) {
                    width = "1.0";
                } else {
                    width = Float.toString(Math.abs(2.0F / state.width));
                }
            } else {
                width = state.lineWidth(penWidth);
            }
            node.setAttribute("width", width);
        }

        String style;
        // Any style not listed, including the null style, is written as solid.
        switch (state.pen.penStyle) {
        case 1: // PS_DASH
            style = "dash";
            break;
        case 2: // PS_DOT
            style = "dot";
            break;
        case 3: // PS_DASHDOT
            style = "dash-dot";
            break;
        case 4: // PS_DASHDOTDOT
            style = "dash-dot-dot";
            break;
        default:
            style = "solid";
            break;
        }
        node.setAttribute("style", style);

        return node;
    }

    /**
     * Entry point that must precede all drawing calls, since it sets currentGroup.
     */
    public void beginDocument(RenderState state) {
        writeHeader(state);
    }

    public void drawShape(RenderState state, RectObject coords) {
    }

    /**
     * Draws from state.position to (x2, y2). This method reads the current position but does not
     * move it.
     */
    public void drawLine(RenderState state, int x2, int y2) {
        // Don't draw if NULL style:
        if (state.pen.penStyle != 5) {
            SceneNode node = newTimedElement("lines");
            StringBuffer buf = new StringBuffer(32);
            float x0 = state.mapX(state.position.x);
            float y0 = state.mapY(state.position.y);
            buf.append(x0);
            buf.append(" ");
            buf.append(y0);
            buf.append("; ");
            x0 = state.mapX(x2);
            y0 = state.mapY(y2);
            buf.append(x0);
            buf.append(" ");
            buf.append(y0);
            node.setAttribute("coord", buf.toString());

            // A line has no interior, so it gets only the pen outline, with no brush fill.
            appendMaterial(state, node);
            currentGroup.appendChild(node);

        }
    }

    public void endShape(RenderState state, RectObject coords) {
    }

    public void drawFilledRect(RenderState state, int x, int y, int w, int h,
            int copyMode) {
        // Same geometry as drawImage, including the truncating w / 2 center, but the fill comes
        // from the brush unless the copy mode forces black or white.
        SceneNode node = newTimedElement("rectangle");

        // Store size of rectangle
        StringBuffer buf = new StringBuffer(20);
        float width = state.scaleX(w);
        float height = state.scaleY(h);
        buf.append(width);
        buf.append(" ");
        buf.append(height);
        node.setAttribute("size", buf.toString());
        SceneNode transform = saveBitmap("transformation");
        float centerX = state.mapX(x + w / 2);
        float centerY = state.mapY(y + h / 2);
        buf.setLength(0);
        buf.append(centerX);
        buf.append(" ");
        buf.append(centerY);
        transform.setAttribute("translation", buf.toString());
        node.appendChild(transform);

        switch (copyMode) {
        case 66: // BLACKNESS
        case 16711778: // WHITENESS
            // We aren't going to set a texture. Instead, we just manually
            // create
            // a Colour to match the colour desired:
            SceneNode material = saveBitmap("material");
            material.setAttribute("filled", "true");
            material.setAttribute("color", (copyMode == 66 ? "Black"
                    : "White"));
            node.appendChild(material);
            break;

        default:
            appendFill(state, node);
            break;
        }

        // Add node to current group
        currentGroup.appendChild(node);

    }

    /**
     * Span callbacks with bitmap offsets add nothing to the output.
     */
    public void drawSpan(RenderState state, int lpBitsInfo, int bitsInfoOffset,
            int lpBits, int bitsOffset, int x, int y, int w, int h) {
    }

    public void drawCurve(RenderState state, int[][] segments) {
        // Test for null fill and null stroke, and skip if both:
        if (!(state.brush.brushStyle == 1
                && state.pen.penStyle == 5)) {
            // Each segment is a flat x,y array, so its length must be even, or segment[j + 1]
            // throws ArrayIndexOutOfBoundsException. The buffer sizes below are only capacity
            // hints.
            SceneNode node = newTimedElement("curve");
            // Generate the set of points and indices:
            int nSegments = segments.length;
            int nPoints = 0;
            for (int i = 0; i < nSegments; i++)
                nPoints += segments[i].length;
            StringBuffer pointsBuffer = new StringBuffer(nPoints * 8);
            // nSegments relates to the ';' separators in between segments.
            int estimatedSize = nPoints + nSegments;
            StringBuffer indicesBuffer = new StringBuffer(estimatedSize * 3);
            for (int i = 0; i < nSegments; i++) {
                int[] segment = segments[i];
                int length = segment.length;
                for (int j = 0; j < length; j += 2) {
                    float x0 = state.mapX(segment[j]);
                    float y0 = state.mapY(segment[j + 1]);
                    pointsBuffer.append(x0);
                    pointsBuffer.append(" ");
                    pointsBuffer.append(y0);
                    // The type list gets a "1" for each point after the first in a segment, and
                    // "0" between segments. For two segments of two points each, points is "p0;
                    // p1; p2; p3" and type is "1; 0; 1".
                    if (j > 0) {
                        indicesBuffer.append("1");
                        if (j < (length - 2)) {
                            indicesBuffer.append("; ");
                        }
                    }
                    if (j < (length - 2)) {
                        pointsBuffer.append("; ");
                    }
                }
                // Add separator token if this isn't last segment:
                if (i < (nSegments - 1)) {
                    pointsBuffer.append("; ");
                    indicesBuffer.append("; 0; ");
                }
            }
            node.setAttribute("points", pointsBuffer.toString());
            node.setAttribute("type", indicesBuffer.toString());

            // Curves get only the brush material, with no pen outline, even when the pen is the
            // only visible part.
            appendFill(state, node);

            // Add node to current group
            currentGroup.appendChild(node);
        }
    }

    public void drawPolygon(RenderState state, int[] points) {
        // Test for null fill and null stroke, and skip if both:
        if (!(state.brush.brushStyle == 1
                && state.pen.penStyle == 5)) {
            SceneNode node = newTimedElement("polygons");

            // points holds x,y pairs and needs even length. For [0,0,10,0,10,10], coord gets three
            // mapped pairs separated by "; ".
            StringBuffer buf = new StringBuffer(points.length * 8);
            for (int i = 0; i < points.length;) {
                float x0 = state.mapX(points[i++]);
                float y0 = state.mapY(points[i++]);
                buf.append(x0);
                buf.append(" ");
                buf.append(y0);
                if (i < points.length) {
                    buf.append("; ");
                }
            }
            node.setAttribute("coord", buf.toString());
            appendOutline(state, node);

            // Add node to current group
            currentGroup.appendChild(node);
        }
    }

    public void drawPolyline(RenderState state, int[] points) {
        // A polyline with a null pen is skipped whatever the brush, because it has nothing to
        // fill.
        if (state.pen.penStyle != 5) {
            SceneNode node = newTimedElement("lines");

            StringBuffer buf = new StringBuffer(points.length * 8);
            for (int i = 0; i < points.length;) {
                float x0 = state.mapX(points[i++]);
                float y0 = state.mapY(points[i++]);
                buf.append(x0);
                buf.append(" ");
                buf.append(y0);
                if (i < points.length) {
                    buf.append("; ");
                }
            }
            node.setAttribute("coord", buf.toString());
            appendMaterial(state, node);

            // Add node to current group
            currentGroup.appendChild(node);
        }
    }

    // Draws a rectangle given two opposite corners
    public void drawRectangleCorners(RenderState state, int x1, int y1, int x2,
            int y2) {

        // Test for null fill and null stroke, and skip if both:
        if (!(state.brush.brushStyle == 1
                && state.pen.penStyle == 5)) {
            SceneNode node = newTimedElement("rectangle");

            // Store size of rectangle
            StringBuffer buf = new StringBuffer(20);
            // Reversed corners give a negative size, since no ordering is applied.
            float width = state.scaleX(x2 - x1);
            float height = state.scaleY(y2 - y1);
            buf.append(width);
            buf.append(" ");
            buf.append(height);
            node.setAttribute("size", buf.toString());
            SceneNode transform = saveBitmap("transformation");
            // (x1 + x2) / 2 truncates: x1=0, x2=5 gives a center of 2 before mapping.
            float centerX = state.mapX((x1 + x2) / 2);
            float centerY = state.mapY((y1 + y2) / 2);
            buf.setLength(0);
            buf.append(centerX);
            buf.append(" ");
            buf.append(centerY);
            transform.setAttribute("translation", buf.toString());
            node.appendChild(transform);

            appendOutline(state, node);

            // Add node to current group
            currentGroup.appendChild(node);
        }
    }

    public void drawSpan(RenderState state, int x1, int y1, int x2, int y2,
            int w, int h) {
        // This overload ignores w and h and draws an outlined rectangle between the two corners.
        drawRectangleCorners(state, x1, y1, x2, y2);
    }

    // Adds a material for the current brush
    private void appendFill(RenderState state, SceneNode node) {
        // The brush material has no outline, unlike appendOutline.
        node.appendChild(createMaterial(state));
    }

    // Adds a material for the current brush, with an outline unless the pen
    // is null or the raster operation is R2_NOP
    private void appendOutline(RenderState state, SceneNode node) {
        SceneNode material = createMaterial(state);
        // When the outline is skipped, the material still carries the brush color and the fill
        // flag.
        if (state.pen.penStyle != 5 && state.rop2 != 11) {
            material.appendChild(createOutline(state));
        }
        node.appendChild(material);
    }

    // Adds a material holding only the outline of the current pen
    private void appendMaterial(RenderState state, SceneNode node) {
        SceneNode material = saveBitmap("material");
        // The outline is nested inside a material with no color or fill of its own.
        material.appendChild(createOutline(state));
        node.appendChild(material);
    }

    public void setPixel(RenderState state, int x, int y, int color) {
    }

    public void drawStretchedImage(RenderState state, int x, int y, int w, int h,
            int sx, int sy, int sw, int sh, int colorUse, int copyMode, byte[] data) {
        // Unlike drawImage, there is no shortcut for the black or white copy modes and no fallback
        // for null data: the source rectangle, data and copyMode all go straight to createTexture,
        // while the size and center come from the destination box.
        SceneNode node = newTimedElement("rectangle");

        StringBuffer buf = new StringBuffer(20);
        float width = state.scaleX(w);
        float height = state.scaleY(h);
        buf.append(width);
        buf.append(" ");
        buf.append(height);
        node.setAttribute("size", buf.toString());

        SceneNode transform = saveBitmap("transformation");
        float centerX = state.mapX(x + w / 2);
        float centerY = state.mapY(y + h / 2);
        buf.setLength(0);
        buf.append(centerX);
        buf.append(" ");
        buf.append(centerY);
        transform.setAttribute("translation", buf.toString());
        node.appendChild(transform);

        SceneNode material = saveBitmap("material");
        material.setAttribute("filled", "true");
        node.appendChild(material);

        String textureHref = createTexture(sx, sy, sw, sh, data, copyMode);
        if (textureHref != null) {
            SceneNode texture = saveBitmap("texture");
            texture.setAttribute("src", texturePrefix + textureHref);
            node.appendChild(texture);
        }

        // Add to current group node
        currentGroup.appendChild(node);
    }
}
