/*
 * Draws an indexed line set as polylines on an AWT surface, reading its geometry from the source's
 * line-set node. refresh copies colours, coordinates and index lists out of the node and validates
 * the -1-separated index list. When that list is invalid it falls back to one polyline through
 * every point, and it decides whether colours apply per polyline or per vertex. layout, reached
 * through the transform and inset getters, computes the bounding box and the scaled coordinates,
 * caching both until refresh or onLayoutChanged clears the cache flag. paint then walks the same
 * index list using either plain Graphics or Graphics2D.
 */
package unnamed;

import java.awt.AlphaComposite;
import java.awt.Color;
import java.awt.GradientPaint;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.RenderingHints;
import java.awt.geom.AffineTransform;
import java.awt.geom.GeneralPath;

public final class IndexedLineSetShape extends ImageGraphic
{
    private Color[] colors;
    private boolean hasColors;
    private Vec2[] coords;
    private boolean hasCoords;
    /**
     * Coordinate indices, where -1 ends a polyline. For example, [0,1,2,-1,3,4] is two polylines,
     * one of three points and one of two.
     */
    private int[] indices;
    private boolean colorPerVertex;
    /**
     * One entry per polyline when colorPerVertex is false. When it is true, there is one entry per
     * entry of indices, with -1 in the same places.
     */
    private int[] colorIndices;
    private int lineCount;
    /**
     * usesColors is set by refresh only when the colour data passes its checks; otherwise every
     * line is drawn in the outline colour. colorIndexed chooses colorIndices over direct
     * numbering.
     */
    private boolean usesColors;
    private boolean colorIndexed;
    /**
     * True once layout has computed the cached values. refresh and onLayoutChanged set it false to
     * force a recompute.
     */
    private boolean dirty;
    private float minX;
    private float maxX;
    private float minY;
    private float maxY;
    /**
     * Coordinates multiplied by the scale of the last layout call; paint reads these rather than
     * coords.
     */
    private Vec2[] scaledCoords;
    private float width;
    private float height;
    
    @Override
	public float transformX(final float n) {
        // Returns the scaled height, not a width. For example, coords (0,0) and (2,4) at scale 10
        // give minY -4, maxY 0 and height 40.
        this.layout(n);
        return this.height;
    }
    
    @Override
	public float insetX(final float n) {
        this.layout(n);
        // Centre of the unscaled x range, since minX and maxX are not multiplied by the scale; for
        // the same example this is 1.
        return (this.maxX + this.minX) / 2.0f;
    }
    
    @Override
	public float insetY(final float n) {
        this.layout(n);
        // Centre of the negated y range, which is -2 for coords (0,0) and (2,4).
        return (this.maxY + this.minY) / 2.0f;
    }
    
    @Override
	public float transformY(final float n) {
        this.layout(n);
        return this.width;
    }
    
    @Override
	public void paint(final Graphics graphics) {
        // Without Graphics2D the shape is drawn only while opacity is below 0.5, and then fully
        // opaque. At 0.5 or more nothing is drawn.
        if (!Widget.hasGraphics2D) {
            if (super.opacity < 0.5) {
                // Per-polyline colouring: each pass of the outer loop draws one polyline, with i
                // carried across passes so the next pass starts after the separator.
                if (!this.colorPerVertex) {
                    graphics.setColor(super.outlineColor);
                    int i = 0;
                    for (int j = 0; j < this.lineCount; ++j) {
                        if (this.usesColors) {
                            if (this.colorIndexed) {
                                graphics.setColor(this.colors[this.colorIndices[j]]);
                            }
                            else {
                                graphics.setColor(this.colors[j]);
                            }
                        }
                        // Draws consecutive pairs. For [0,1,2,-1,3,4] the first pass draws 0-1 and
                        // 1-2, sees -1 after index 2, jumps i to 4 and ends; the second pass draws
                        // 3-4.
                        while (i < this.indices.length - 1) {
                            final int k = this.indices[i];
                            final int l = this.indices[++i];
                            graphics.drawLine((int)(super.left + this.scaledCoords[k].x * super.originX), (int)(super.top - this.scaledCoords[k].y * super.originY), (int)(super.left + this.scaledCoords[l].x * super.originX), (int)(super.top - this.scaledCoords[l].y * super.originY));
                            // skip the -1 separator to the next polyline
                            if (i < this.indices.length - 1 && this.indices[i + 1] == -1) {
                                i += 2;
                                break;
                            }
                        }
                    }
                }
                else {
                    // Per-vertex colouring: each segment is drawn on its own, taking colours from
                    // its two ends.
                    int i = 0;
                    graphics.setColor(super.outlineColor);
                    while (i < this.indices.length - 1) {
                        final int k = this.indices[i];
                        final int l = this.indices[i + 1];
                        final int n2 = (int)(super.left + this.scaledCoords[k].x * super.originX);
                        final int n3 = (int)(super.top - this.scaledCoords[k].y * super.originY);
                        final int n4 = (int)(super.left + this.scaledCoords[l].x * super.originX);
                        final int n5 = (int)(super.top - this.scaledCoords[l].y * super.originY);
                        if (this.usesColors) {
                            Color color;
                            Color color2;
                            if (this.colorIndexed) {
                                // With colorIndexed, colours come from colorIndices at the same
                                // positions as the coordinate indices. Otherwise each vertex's
                                // coordinate index doubles as its colour index.
                                color = this.colors[this.colorIndices[i]];
                                color2 = this.colors[this.colorIndices[i + 1]];
                            }
                            else {
                                color = this.colors[this.indices[i]];
                                color2 = this.colors[this.indices[i + 1]];
                            }
                            graphics.setColor(color);
                            if (color.equals(color2)) {
                                graphics.drawLine(n2, n3, n4, n5);
                            }
                            else {
                                // two colours: draw each half of the segment in its end's colour
                                final int n6 = (int)(super.left + (this.scaledCoords[l].x + this.scaledCoords[k].x) * super.originX / 2.0f);
                                final int n7 = (int)(super.top - (this.scaledCoords[l].y + this.scaledCoords[k].y) * super.originY / 2.0f);
                                graphics.drawLine(n2, n3, n6, n7);
                                graphics.setColor(color2);
                                graphics.drawLine(n6, n7, n4, n5);
                            }
                        }
                        else {
                            graphics.drawLine(n2, n3, n4, n5);
                        }
                        // After stepping to the segment's end point, a following -1 is jumped over
                        // so that no segment joins two polylines. For example, [0,1,-1,2,3] draws
                        // 0-1 and then 2-3.
                        if (++i < this.indices.length - 1 && this.indices[i + 1] == -1) {
                            i += 2;
                        }
                    }
                }
                return;
            }
        }
        else {
            final Graphics2D graphics2D = (Graphics2D)graphics;
            final Object renderingHint = graphics2D.getRenderingHint(RenderingHints.KEY_ANTIALIASING);
            graphics2D.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
            graphics2D.setStroke(this.getStroke());
            // Rule 3 is AlphaComposite.SRC_OVER with alpha equal to 1 minus the opacity, so an
            // opacity of 0.25 paints at alpha 0.75.
            graphics2D.setComposite(AlphaComposite.getInstance(3, 1.0f - super.opacity));
            // The current transform is saved before translating to the shape's top-left corner and
            // restored after drawing.
            final AffineTransform transform = graphics2D.getTransform();
            graphics2D.translate(super.left, super.top);
            // Rotates by -marginX about (scaledWidth, -scaledHeight), relative to the translated
            // origin.
            if (super.marginX != 0.0f) {
                graphics2D.rotate(-super.marginX, super.scaledWidth, -super.scaledHeight);
            }
            // Only per-polyline mode scales the graphics; the per-vertex branch below multiplies
            // each coordinate by originX and originY itself.
            if (!this.colorPerVertex) {
                graphics2D.scale(super.originX, super.originY);
            }
            if (!this.colorPerVertex) {
                graphics2D.setColor(super.outlineColor);
                // Winding rule 0 is GeneralPath.WIND_EVEN_ODD, with initial room for as many
                // points as there are indices. The path is reset and reused for each polyline.
                final GeneralPath generalPath = new GeneralPath(0, this.indices.length);
                int i = 0;
                for (int n8 = 0; n8 < this.lineCount; ++n8) {
                    if (this.usesColors) {
                        if (this.colorIndexed) {
                            graphics2D.setColor(this.colors[this.colorIndices[n8]]);
                        }
                        else {
                            graphics2D.setColor(this.colors[n8]);
                        }
                    }
                    generalPath.reset();
                    int n9 = this.indices[i++];
                    // Points are truncated to whole units before the graphics scale applies, and y
                    // is negated because AWT y grows downward.
                    generalPath.moveTo((int)this.scaledCoords[n9].x, (int)(-this.scaledCoords[n9].y));
                    while (i < this.indices.length) {
                        n9 = this.indices[i++];
                        generalPath.lineTo((int)this.scaledCoords[n9].x, (int)(-this.scaledCoords[n9].y));
                        // Consuming the -1 here leaves i at the first index of the next polyline
                        // for the following pass.
                        if (i < this.indices.length && this.indices[i] == -1) {
                            ++i;
                            break;
                        }
                    }
                    graphics2D.draw(generalPath);
                }
            }
            else {
                int i = 0;
                graphics2D.setColor(super.outlineColor);
                while (i < this.indices.length - 1) {
                    final int n10 = this.indices[i];
                    final int n11 = this.indices[i + 1];
                    final int n12 = (int)(this.scaledCoords[n10].x * super.originX);
                    final int n13 = (int)(-(this.scaledCoords[n10].y * super.originY));
                    final int n14 = (int)(this.scaledCoords[n11].x * super.originX);
                    final int n15 = (int)(-(this.scaledCoords[n11].y * super.originY));
                    if (this.usesColors) {
                        Color color3;
                        Color color4;
                        if (this.colorIndexed) {
                            color3 = this.colors[this.colorIndices[i]];
                            color4 = this.colors[this.colorIndices[i + 1]];
                        }
                        else {
                            color3 = this.colors[this.indices[i]];
                            color4 = this.colors[this.indices[i + 1]];
                        }
                        // Equal end colours are drawn in a solid colour. Different end colours use
                        // a GradientPaint running from the first end point to the second.
                        if (color3.equals(color4)) {
                            graphics2D.setColor(color3);
                        }
                        else {
                            graphics2D.setPaint(new GradientPaint(n12, n13, color3, n14, n15, color4));
                        }
                    }
                    graphics2D.drawLine(n12, n13, n14, n15);
                    if (++i < this.indices.length - 1 && this.indices[i + 1] == -1) {
                        i += 2;
                    }
                }
            }
            if (transform != null) {
                graphics2D.setTransform(transform);
            }
            graphics2D.setRenderingHint(RenderingHints.KEY_ANTIALIASING, renderingHint);
        }
    }
    
    @Override
	public void refresh(final boolean b) {
        super.refresh(b);
        this.dirty = false;
        // The geometry target is cast to IndexedLineSetNode. A null target hides the shape and
        // leaves the previous arrays in place.
        final IndexedLineSetNode indexedLineSetNode = (IndexedLineSetNode)super.source.geometry.target;
        if (indexedLineSetNode == null) {
            this.setVisible(false);
        }
        else {
            this.hasColors = (indexedLineSetNode.color.node != null);
            if (this.hasColors) {
                this.colors = indexedLineSetNode.color.node.color.getColorArray();
            }
            // Missing coordinates become an empty array, so the length checks below see zero
            // points.
            this.hasCoords = (indexedLineSetNode.coord.node != null);
            if (this.hasCoords) {
                this.coords = indexedLineSetNode.coord.node.point.toVec2Array();
            }
            else {
                this.coords = new Vec2[0];
            }
            this.indices = indexedLineSetNode.coordIndex.toIntArray();
            this.colorPerVertex = indexedLineSetNode.colorPerVertex.getValue();
            this.colorIndices = indexedLineSetNode.colorIndex.toIntArray();
            boolean b2 = false;
            this.lineCount = 0;
            // An empty index list with at least two points means one polyline through every point
            // in order; for example, three points give [0,1,2]. With fewer than two points and no
            // indices, lineCount stays 0 and indices stays empty.
            if (this.indices.length == 0 && this.coords.length >= 2) {
                this.lineCount = 1;
                this.indices = new int[this.coords.length];
                for (int i = 0; i < this.indices.length; ++i) {
                    this.indices[i] = i;
                }
            }
            else {
                // count polylines; each needs at least two points
                int n = 0;
                int j = 0;
                // n counts the points in the current polyline. The scan stops at the first error:
                // an index outside -1 to coords.length-1, or a polyline of fewer than two points.
                // With five points, [0,1,2,-1,3,4] gives lineCount 2, while [0,-1,1,2] fails at
                // the first -1 because n is 1. A leading or doubled -1 also fails.
                while (j < this.indices.length && !b2) {
                    if (this.indices[j] != -1) {
                        if (this.indices[j] > this.coords.length - 1 || this.indices[j] < -1) {
                            b2 = true;
                        }
                        else {
                            ++n;
                            // The last entry closes the final polyline even without a trailing -1.
                            if (j == this.indices.length - 1) {
                                if (n >= 2) {
                                    ++this.lineCount;
                                }
                                else {
                                    b2 = true;
                                }
                            }
                        }
                    }
                    else if (n >= 2) {
                        ++this.lineCount;
                        n = 0;
                    }
                    else {
                        b2 = true;
                    }
                    ++j;
                }
            }
            // invalid index list: draw one polyline through all points
            if (b2) {
                // The fallback still yields one line for a single point, and none when there are
                // no points.
                this.lineCount = (this.coords.length > 0) ? 1 : 0;
                this.indices = new int[this.coords.length];
                for (int k = 0; k < this.indices.length; ++k) {
                    this.indices[k] = k;
                }
            }
            this.usesColors = false;
            this.colorIndexed = false;
            // Per-polyline colours without colorIndex are taken by polyline number and need at
            // least lineCount of them. With colorIndex, the first lineCount entries must each name
            // a colour in range. Any failure leaves the lines in the outline colour.
            if (!this.colorPerVertex) {
                if (this.hasColors) {
                    if (this.colorIndices.length == 0) {
                        if (this.lineCount <= this.colors.length) {
                            this.usesColors = true;
                        }
                    }
                    else if (this.lineCount <= this.colorIndices.length) {
                        this.usesColors = true;
                        this.colorIndexed = true;
                        for (int l = 0; l < this.lineCount; ++l) {
                            if (this.colorIndices[l] > this.colors.length - 1 || this.colorIndices[l] < 0) {
                                this.usesColors = false;
                                this.colorIndexed = false;
                                break;
                            }
                        }
                    }
                }
            }
            else if (this.hasColors) {
                // Per-vertex colours without colorIndex apply only when the highest coordinate
                // index plus one equals the colour count exactly. For example, indices up to 4
                // need exactly five colours.
                if (this.colorIndices.length == 0) {
                    int n2 = 0;
                    for (int n3 = 0; n3 < this.indices.length; ++n3) {
                        if (this.indices[n3] > n2) {
                            n2 = this.indices[n3];
                        }
                    }
                    if (n2 + 1 == this.colors.length) {
                        this.usesColors = true;
                    }
                }
                else if (this.indices.length <= this.colorIndices.length) {
                    this.usesColors = true;
                    this.colorIndexed = true;
                    for (int n4 = 0; n4 < this.indices.length - 1; ++n4) {
                        if ((this.colorIndices[n4] == -1 && this.indices[n4] != -1) || (this.colorIndices[n4] != -1 && this.indices[n4] == -1) || this.colorIndices[n4] > this.colors.length - 1 || this.colorIndices[n4] < -1) {
                            this.usesColors = false;
                            this.colorIndexed = false;
                            break;
                        }
                    }
                    if (this.usesColors) {
                        int n5 = 0;
                        for (int n6 = 0; n6 < this.colorIndices.length; ++n6) {
                            if (this.colorIndices[n6] > n5) {
                                n5 = this.colorIndices[n6];
                            }
                        }
                        if (n5 + 1 != this.colors.length) {
                            this.usesColors = false;
                            this.colorIndexed = false;
                        }
                    }
                }
            }
        }
    }
    
    @Override
	public void onLayoutChanged() {
        // Clearing the cache flag makes the next getter call rerun layout with the scale it is
        // given.
        this.dirty = false;
    }
    
    private void layout(final float n) {
        // While the flag is true the cached box is reused and a different scale argument is
        // ignored.
        if (this.dirty) {
            return;
        }
        this.width = 0.0f;
        this.height = 0.0f;
        this.minX = 0.0f;
        this.maxX = 0.0f;
        this.minY = 0.0f;
        this.maxY = 0.0f;
        if (this.hasCoords) {
            // Bounds start from the first point rather than from zero. Without coordinates, all
            // bounds and sizes stay 0.
            this.minX = this.coords[0].x;
            this.maxX = this.minX;
            this.minY = -this.coords[0].y;
            this.maxY = this.minY;
            for (int i = 1; i < this.coords.length; ++i) {
                final float x = this.coords[i].x;
                if (x < this.minX) {
                    this.minX = x;
                }
                if (x > this.maxX) {
                    this.maxX = x;
                }
                final float n2 = -this.coords[i].y;
                if (n2 < this.minY) {
                    this.minY = n2;
                }
                if (n2 > this.maxY) {
                    this.maxY = n2;
                }
            }
            this.scaledCoords = new Vec2[this.coords.length];
            for (int j = 0; j < this.coords.length; ++j) {
                this.scaledCoords[j] = new Vec2(this.coords[j].x * n, this.coords[j].y * n);
            }
        }
        this.width = (this.maxX - this.minX) * n;
        this.height = (this.maxY - this.minY) * n;
        this.dirty = true;
    }
}
