/*
 * Draws and hit-tests a shape built from a PointTool's control points, in one of two forms.
 * Without segment types, the points define a single Bezier curve that is sampled into one polygon.
 * With segment types (Graphics2D only), the points are read as move, line, cubic and smooth-cubic
 * segments and stored as GeneralPath objects. refresh reads and validates the tool's data and
 * marks the geometry stale; computeGeometry rebuilds polygons, paths and bounds when a bounds
 * accessor next asks, and paint and hitTest use that geometry.
 */
package unnamed;

import java.awt.AlphaComposite;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Polygon;
import java.awt.Rectangle;
import java.awt.RenderingHints;
import java.awt.Shape;
import java.awt.TexturePaint;
import java.awt.geom.AffineTransform;
import java.awt.geom.GeneralPath;
import java.awt.image.BufferedImage;

public final class PathShape extends ImageGraphic
{
    /**
     * Points as read from the tool, unscaled; scaledPoints is either a scaled copy or this same
     * array.
     */
    private Vec2[] controlPoints;
    /**
     * Cleared whenever the points cannot form a valid shape; computeGeometry then leaves every
     * bound at zero.
     */
    private boolean hasPoints;
    private float fineness;
    /**
     * Segment codes as computeGeometry draws them: 0 move, 1 line, 2 cubic, 3 smooth cubic.
     */
    private int[] segmentTypes;
    private boolean usesPath;
    /**
     * 1 for a drawable shape and 0 when the data was rejected; paint and hitTest loop over this
     * many polygons.
     */
    private int polygonCount;
    /**
     * Cache flag cleared by refresh and onLayoutChanged. It does not depend on the scale argument,
     * so the first scale passed after invalidation is used until the next invalidation.
     */
    private boolean geometryValid;
    private float minX;
    private float maxX;
    private float minY;
    private float maxY;
    private Vec2[] scaledPoints;
    private float[][] polygonX;
    private float[][] polygonY;
    /**
     * Scratch integer coordinates, rewritten on every paint and hitTest call.
     */
    private int[][] screenX;
    private int[][] screenY;
    private int[] polygonSizes;
    private float boundsWidth;
    private float boundsHeight;
    /**
     * Open path used for outlines; fillPath holds the same segments closed, and is used for
     * filling and hit tests.
     */
    private Shape outlinePath;
    private Shape fillPath;
    /**
     * Count of points plus smooth segments, doubled to size the GeneralPath buffers.
     */
    private int pathCapacity;
    
    /**
     * Returns the height of the bounds computed at the given scale.
     */
    public float transformX(final float scale) {
        this.computeGeometry(scale);
        return this.boundsHeight;
    }
    
    /**
     * Horizontal centre of the bounds.
     */
    public float insetX(final float scale) {
        this.computeGeometry(scale);
        return (this.maxX + this.minX) / 2.0f;
    }
    
    /**
     * Vertical centre in the negated, downward y used for the bounds.
     */
    public float insetY(final float scale) {
        this.computeGeometry(scale);
        return (this.maxY + this.minY) / 2.0f;
    }
    
    /**
     * Returns the width of the bounds computed at the given scale.
     */
    public float transformY(final float scale) {
        this.computeGeometry(scale);
        return this.boundsWidth;
    }
    
    /**
     * Without Graphics2D, each polygon is mapped to screen coordinates and tested with
     * Polygon.contains, stopping at the first hit. With Graphics2D, a 1x1 rectangle at the point
     * is tested by Graphics2D.hit under the shape's translation and rotation, and a path shape can
     * be hit only when filled. The caller's transform is restored afterwards.
     */
    @Override
    public boolean hitTest(final int x, final int y, final Graphics graphics) {
        boolean hit = false;
        if (!Widget.hasGraphics2D) {
            for (int i = 0; i < this.polygonCount; ++i) {
                for (int j = 0; j < this.polygonSizes[i]; ++j) {
                    // Screen x grows from intLeft by originX per unit, and y is subtracted from
                    // intTop because stored y points up.
                    this.screenX[i][j] = (int)(super.intLeft + this.polygonX[i][j] * super.originX);
                    this.screenY[i][j] = (int)(super.intTop - this.polygonY[i][j] * super.originY);
                }
                hit = new Polygon(this.screenX[i], this.screenY[i], this.polygonSizes[i]).contains(x, y);
                if (hit) {
                    return hit;
                }
            }
        }
        else {
            final Graphics2D graphics2D = (Graphics2D)graphics;
            final AffineTransform transform = graphics2D.getTransform();
            graphics2D.translate(super.intLeft, super.intTop);
            if (super.marginX != 0.0f) {
                // The rotation pivot is relative to the translated origin, matching the path
                // branch of paint.
                graphics2D.rotate(-super.marginX, super.scaledWidth, -super.scaledHeight);
            }
            if (!this.usesPath) {
                for (int k = 0; k < this.polygonCount; ++k) {
                    for (int l = 0; l < this.polygonSizes[k]; ++l) {
                        // Coordinates stay relative here because the translation is already in the
                        // transform.
                        this.screenX[k][l] = (int)(this.polygonX[k][l] * super.originX);
                        this.screenY[k][l] = (int)(-(this.polygonY[k][l] * super.originY));
                    }
                    if (hit = graphics2D.hit(new Rectangle(x, y, 1, 1), new Polygon(this.screenX[k], this.screenY[k], this.polygonSizes[k]), false)) {
                        break;
                    }
                }
            }
            else if (super.filled && this.polygonCount != 0) {
                graphics2D.scale(super.originX, super.originY);
                // Scaling by the origin factors lets the unscaled path coordinates be tested
                // directly.
                hit = graphics2D.hit(new Rectangle(x, y, 1, 1), this.fillPath, false);
            }
            if (transform != null) {
                graphics2D.setTransform(transform);
            }
        }
        return hit;
    }
    
    @Override
    public void paint(final Graphics graphics) {
        // Without Graphics2D there is no alpha, so the shape is drawn only when opacity is below
        // one half; at or above it nothing is drawn.
        if (!Widget.hasGraphics2D) {
            if (super.opacity < 0.5f) {
                for (int i = 0; i < this.polygonCount; ++i) {
                    graphics.setColor(super.fillColor);
                    for (int j = 0; j < this.polygonSizes[i]; ++j) {
                        this.screenX[i][j] = (int)(super.intLeft + this.polygonX[i][j] * super.originX);
                        this.screenY[i][j] = (int)(super.intTop - this.polygonY[i][j] * super.originY);
                    }
                    if (super.filled) {
                        graphics.fillPolygon(this.screenX[i], this.screenY[i], this.polygonSizes[i]);
                        if (super.usesCustomStyle) {
                            graphics.setColor(super.outlineColor);
                            graphics.drawPolygon(this.screenX[i], this.screenY[i], this.polygonSizes[i]);
                        }
                    }
                    // An unfilled polygon is an open polyline: n points give n - 1 segments, and
                    // the last point is not joined back to the first.
                    if (!super.filled) {
                        graphics.setColor(super.outlineColor);
                        for (int k = 0; k < this.polygonSizes[i] - 1; ++k) {
                            graphics.drawLine(this.screenX[i][k], this.screenY[i][k], this.screenX[i][k + 1], this.screenY[i][k + 1]);
                        }
                    }
                }
                return;
            }
        }
        else {
            final Graphics2D graphics2D = (Graphics2D)graphics;
            // The previous hint values are kept so they can be put back at the end.
            final Object renderingHint = graphics2D.getRenderingHint(RenderingHints.KEY_ANTIALIASING);
            graphics2D.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
            final Object renderingHint2 = graphics2D.getRenderingHint(RenderingHints.KEY_RENDERING);
            graphics2D.setRenderingHint(RenderingHints.KEY_RENDERING, RenderingHints.VALUE_RENDER_QUALITY);
            graphics2D.setStroke(this.getStroke());
            final AffineTransform transform = graphics2D.getTransform();
            if (!this.usesPath) {
                if (super.marginX != 0.0f) {
                    // Points here are absolute, so the rotation pivot adds left and top, unlike
                    // the path branch, which translates first.
                    graphics2D.rotate(-super.marginX, super.left + super.scaledWidth, super.top - super.scaledHeight);
                }
                for (int l = 0; l < this.polygonCount; ++l) {
                    graphics2D.setColor(super.fillColor);
                    for (int m = 0; m < this.polygonSizes[l]; ++m) {
                        this.screenX[l][m] = (int)(super.intLeft + this.polygonX[l][m] * super.originX);
                        this.screenY[l][m] = (int)(super.intTop - this.polygonY[l][m] * super.originY);
                    }
                    if (super.filled) {
                        // AlphaComposite rule 3 is SRC_OVER. The fill uses alpha 1 - opacity, or
                        // full alpha when mirrorY is set; opacity 0.25 gives alpha 0.75.
                        graphics2D.setComposite(AlphaComposite.getInstance(3, (!super.mirrorY) ? (1.0f - super.opacity) : 1.0f));
                        if (super.image != null) {
                            final BufferedImage renderedImage = this.getRenderedImage();
                            // Without a rendered image, the raw image is clipped to the polygon
                            // and drawn at intOriginX, intOriginY with intRight and intBottom as
                            // its width and height, after which the old clip is restored.
                            // Otherwise the image tiles as a TexturePaint anchored on the
                            // mapBounds rectangle.
                            if (renderedImage == null) {
                                final Shape clip = graphics2D.getClip();
                                graphics2D.clip(new Polygon(this.screenX[l], this.screenY[l], this.polygonSizes[l]));
                                graphics2D.drawImage(super.image, super.intOriginX, super.intOriginY, super.intRight, super.intBottom, null);
                                graphics2D.setClip(clip);
                            }
                            else {
                                graphics2D.setPaint(new TexturePaint(renderedImage, this.mapBounds(super.intOriginX, super.intOriginY, super.intRight, super.intBottom)));
                                graphics2D.fillPolygon(this.screenX[l], this.screenY[l], this.polygonSizes[l]);
                            }
                        }
                        else {
                            graphics2D.fillPolygon(this.screenX[l], this.screenY[l], this.polygonSizes[l]);
                        }
                        // The outline alpha is always 1 - opacity, whatever mirrorY is.
                        graphics2D.setComposite(AlphaComposite.getInstance(3, 1.0f - super.opacity));
                        if (super.usesCustomStyle) {
                            graphics2D.setColor(super.outlineColor);
                            graphics2D.drawPolygon(this.screenX[l], this.screenY[l], this.polygonSizes[l]);
                        }
                    }
                    if (!super.filled) {
                        graphics2D.setColor(super.outlineColor);
                        graphics2D.setComposite(AlphaComposite.getInstance(3, 1.0f - super.opacity));
                        for (int m = 0; m < this.polygonSizes[l] - 1; ++m) {
                            graphics2D.drawLine(this.screenX[l][m], this.screenY[l][m], this.screenX[l][m + 1], this.screenY[l][m + 1]);
                        }
                    }
                }
            }
            else if (this.polygonCount != 0) {
                // Path coordinates are unscaled and relative, so the graphics are translated to
                // the shape, rotated about its corner, then scaled by the origin factors.
                graphics2D.translate(super.left, super.top);
                if (super.marginX != 0.0f) {
                    graphics2D.rotate(-super.marginX, super.scaledWidth, -super.scaledHeight);
                }
                graphics2D.scale(super.originX, super.originY);
                graphics2D.setColor(super.fillColor);
                if (super.filled) {
                    graphics2D.setComposite(AlphaComposite.getInstance(3, (!super.mirrorY) ? (1.0f - super.opacity) : 1.0f));
                    graphics2D.fill((GeneralPath)this.fillPath);
                    graphics2D.setComposite(AlphaComposite.getInstance(3, 1.0f - super.opacity));
                    if (super.usesCustomStyle) {
                        graphics2D.setColor(super.outlineColor);
                        graphics2D.draw((GeneralPath)this.fillPath);
                    }
                }
                else {
                    graphics2D.setComposite(AlphaComposite.getInstance(3, 1.0f - super.opacity));
                    graphics2D.setColor(super.outlineColor);
                    // Unfilled paths use the open outline, so the last point is not joined to the
                    // first.
                    graphics2D.draw((GeneralPath)this.outlinePath);
                }
            }
            // Only the transform and the two hints are put back; colour, stroke and composite stay
            // as set here.
            if (transform != null) {
                graphics2D.setTransform(transform);
            }
            graphics2D.setRenderingHint(RenderingHints.KEY_RENDERING, renderingHint2);
            graphics2D.setRenderingHint(RenderingHints.KEY_ANTIALIASING, renderingHint);
        }
    }
    
    @Override
    public void refresh(final boolean changed) {
        super.refresh(changed);
        this.geometryValid = false;
        final PointTool pointTool = (PointTool)super.source.geometry.target;
        if (pointTool == null) {
            this.setVisible(false);
        }
        else {
            this.hasPoints = (pointTool.pointProp.node != null);
            if (this.hasPoints) {
                this.controlPoints = pointTool.pointProp.node.point.toVec2Array();
                // An empty point list counts as no points.
                if (this.controlPoints.length == 0) {
                    this.hasPoints = false;
                }
            }
            this.fineness = pointTool.finenessProp.getValue();
            // Path mode applies only when the type list has items and converts to a non-empty
            // array.
            this.usesPath = (pointTool.typeProp.getItemVector().size() != 0);
            if (this.usesPath) {
                this.segmentTypes = pointTool.typeProp.toIntArray();
                if (this.segmentTypes.length == 0) {
                    this.usesPath = false;
                }
            }
            this.polygonCount = 1;
            if (this.usesPath) {
                // Path mode needs Graphics2D; without it the shape is disabled rather than drawn
                // as a curve.
                if (!Widget.hasGraphics2D) {
                    this.hasPoints = false;
                    this.polygonCount = 0;
                }
                else {
                    // Count the points each segment consumes and check the segment sequence
                    this.pathCapacity = 0;
                    // Starts at 1 for the initial point used by the path's first moveTo.
                    int pointCount = 1;
                    // Starting at 0 means a move as the very first segment is rejected, just like
                    // two moves in a row.
                    int previousType = 0;
                    for (int i = 0; i < this.segmentTypes.length && this.hasPoints; ++i) {
                        switch (this.segmentTypes[i]) {
                            case 0: {
                                if (previousType == 0) {
                                    this.hasPoints = false;
                                    this.polygonCount = 0;
                                }
                                ++pointCount;
                                break;
                            }
                            case 1: {
                                ++pointCount;
                                break;
                            }
                            case 2: {
                                pointCount += 3;
                                break;
                            }
                            case 3: {
                                // A smooth cubic must directly follow a plain cubic, since its
                                // first control point is mirrored from that cubic's last two
                                // points.
                                if (previousType != 2) {
                                    this.hasPoints = false;
                                    this.polygonCount = 0;
                                }
                                // Each smooth segment adds one to the capacity on top of the
                                // points it consumes.
                                ++this.pathCapacity;
                                pointCount += 2;
                                break;
                            }
                            default: {
                                this.hasPoints = false;
                                this.polygonCount = 0;
                                break;
                            }
                        }
                        previousType = this.segmentTypes[i];
                    }
                    this.pathCapacity += pointCount;
                    // The counted points must equal the control point count exactly. For types 1,
                    // 2, 3 that is 1 + 1 + 3 + 2 = 7 points, and pathCapacity becomes 8.
                    if (!this.hasPoints || pointCount != this.controlPoints.length) {
                        this.hasPoints = false;
                        this.polygonCount = 0;
                    }
                }
            }
            else if (!this.hasPoints || this.controlPoints.length < 2) {
                this.hasPoints = false;
                this.polygonCount = 0;
            }
        }
    }
    
    @Override
    public void onLayoutChanged() {
        this.geometryValid = false;
    }
    
    /**
     * Rebuilds bounds, polygons or paths only when the cache is stale. With no valid points every
     * bound stays zero. The scale multiplies each control point; at exactly 1 the original array
     * is used as is.
     */
    private void computeGeometry(final float scale) {
        if (!this.geometryValid) {
            this.boundsWidth = 0.0f;
            this.boundsHeight = 0.0f;
            this.minX = 0.0f;
            this.maxX = 0.0f;
            this.minY = 0.0f;
            this.maxY = 0.0f;
            if (this.hasPoints) {
                if (scale != 1.0f) {
                    this.scaledPoints = new Vec2[this.controlPoints.length];
                    for (int i = 0; i < this.controlPoints.length; ++i) {
                        this.scaledPoints[i] = new Vec2(this.controlPoints[i].x * scale, this.controlPoints[i].y * scale);
                    }
                }
                else {
                    this.scaledPoints = this.controlPoints;
                }
                this.polygonX = new float[this.polygonCount][];
                this.polygonY = new float[this.polygonCount][];
                this.screenX = new int[this.polygonCount][];
                this.screenY = new int[this.polygonCount][];
                this.polygonSizes = new int[this.polygonCount];
                int polygon = 0;
                if (this.usesPath) {
                    this.outlinePath = null;
                    // Winding rule 0 is WIND_EVEN_ODD. Both paths receive the same segments, and
                    // only fillPath is closed at the end.
                    final GeneralPath outline = new GeneralPath(0, this.pathCapacity * 2);
                    final GeneralPath closedPath = new GeneralPath(0, this.pathCapacity * 2);
                    // y is negated so the path is already in downward screen y.
                    outline.moveTo(this.scaledPoints[0].x, -this.scaledPoints[0].y);
                    closedPath.moveTo(this.scaledPoints[0].x, -this.scaledPoints[0].y);
                    int point = 1;
                    for (int k = 0; k < this.segmentTypes.length; ++k) {
                        switch (this.segmentTypes[k]) {
                            case 0: {
                                outline.moveTo(this.scaledPoints[point].x, -this.scaledPoints[point].y);
                                closedPath.moveTo(this.scaledPoints[point].x, -this.scaledPoints[point].y);
                                ++point;
                                break;
                            }
                            case 1: {
                                outline.lineTo(this.scaledPoints[point].x, -this.scaledPoints[point].y);
                                closedPath.lineTo(this.scaledPoints[point].x, -this.scaledPoints[point].y);
                                ++point;
                                break;
                            }
                            case 2: {
                                outline.curveTo(this.scaledPoints[point].x, -this.scaledPoints[point].y, this.scaledPoints[point + 1].x, -this.scaledPoints[point + 1].y, this.scaledPoints[point + 2].x, -this.scaledPoints[point + 2].y);
                                closedPath.curveTo(this.scaledPoints[point].x, -this.scaledPoints[point].y, this.scaledPoints[point + 1].x, -this.scaledPoints[point + 1].y, this.scaledPoints[point + 2].x, -this.scaledPoints[point + 2].y);
                                point += 3;
                                break;
                            }
                            // With a previous control point of (1, 1) and an end point of (2, 2),
                            // the mirrored control point is (3, 3).
                            case 3: {
                                // Smooth curve: first control point mirrors the previous one
                                outline.curveTo(2.0f * this.scaledPoints[point - 1].x - this.scaledPoints[point - 2].x, -(2.0f * this.scaledPoints[point - 1].y - this.scaledPoints[point - 2].y), this.scaledPoints[point].x, -this.scaledPoints[point].y, this.scaledPoints[point + 1].x, -this.scaledPoints[point + 1].y);
                                closedPath.curveTo(2.0f * this.scaledPoints[point - 1].x - this.scaledPoints[point - 2].x, -(2.0f * this.scaledPoints[point - 1].y - this.scaledPoints[point - 2].y), this.scaledPoints[point].x, -this.scaledPoints[point].y, this.scaledPoints[point + 1].x, -this.scaledPoints[point + 1].y);
                                point += 2;
                                break;
                            }
                        }
                    }
                    closedPath.closePath();
                    this.outlinePath = outline;
                    this.fillPath = closedPath;
                    // The bounds come from the integer rectangle that encloses the closed path, so
                    // they are rounded outward to whole units.
                    final Rectangle bounds = closedPath.getBounds();
                    this.minX = (float)bounds.getX();
                    this.minY = (float)bounds.getY();
                    this.boundsWidth = (float)bounds.getWidth();
                    this.boundsHeight = (float)bounds.getHeight();
                    this.maxX = this.minX + this.boundsWidth;
                    this.maxY = this.minY + this.boundsHeight;
                    this.geometryValid = true;
                    return;
                }
                // The sample count grows with fineness, using at least 50 or three per control
                // point. Fineness 1 with 4 points gives 50 steps and step 0.02, then 51 curve
                // samples from t = 0 to about 1 plus the two exact end points, 53 in all. A
                // fineness that gives 0 steps leaves just the two end points, a straight segment.
                float step = 0.01f;
                int steps = (int)(this.fineness * Math.max(50.0f, 3.0f * this.controlPoints.length));
                if (steps > 0) {
                    step = 1.0f / steps;
                    ++steps;
                }
                final int sampleCount = steps + 2;
                this.polygonX[polygon] = new float[sampleCount];
                this.polygonY[polygon] = new float[sampleCount];
                this.screenX[polygon] = new int[sampleCount];
                this.screenY[polygon] = new int[sampleCount];
                this.polygonSizes[polygon] = sampleCount;
                int index = 0;
                this.polygonX[polygon][index] = this.scaledPoints[0].x;
                this.polygonY[polygon][index++] = this.scaledPoints[0].y;
                // The curve is one Bezier of degree n - 1 over all n control points.
                final int degree = this.controlPoints.length - 1;
                float t = 0.0f;
                while (index < sampleCount - 1) {
                    float px = 0.0f;
                    float py = 0.0f;
                    final float oneMinusT = 1.0f - t;
                    for (int k = 0; k <= degree; ++k) {
                        // Bernstein weight: C(degree, k) * t^k * (1 - t)^(degree - k)
                        float weight = 1.0f;
                        // Together with the next loop this yields degree! / k! / (degree - k)!;
                        // degree 3 and k 1 give 3 * 2 / 2 = 3.
                        for (int factor = degree; factor > k; --factor) {
                            weight *= (float)factor;
                        }
                        for (int factor = degree - k; factor > 1; --factor) {
                            weight /= (float)factor;
                        }
                        for (int power = 1; power <= k; ++power) {
                            weight *= t;
                        }
                        for (int power = 1; power <= degree - k; ++power) {
                            weight *= oneMinusT;
                        }
                        px += this.scaledPoints[k].x * weight;
                        py += this.scaledPoints[k].y * weight;
                    }
                    this.polygonX[polygon][index] = px;
                    this.polygonY[polygon][index] = py;
                    // t accumulates in float, so the last sample may land slightly off 1; the
                    // exact final point is appended after the loop.
                    t += step;
                    ++index;
                }
                this.polygonX[polygon][index] = this.scaledPoints[degree].x;
                this.polygonY[polygon][index] = this.scaledPoints[degree].y;
                // Bounds are taken with y negated, matching the downward y of the path branch.
                this.minX = this.polygonX[0][0];
                this.maxX = this.minX;
                this.minY = -this.polygonY[0][0];
                this.maxY = this.minY;
                for (int p = 0; p < this.polygonCount; ++p) {
                    for (int v = 0; v < this.polygonSizes[p]; ++v) {
                        final float vx = this.polygonX[p][v];
                        if (vx < this.minX) {
                            this.minX = vx;
                        }
                        if (vx > this.maxX) {
                            this.maxX = vx;
                        }
                        final float vy = -this.polygonY[p][v];
                        if (vy < this.minY) {
                            this.minY = vy;
                        }
                        if (vy > this.maxY) {
                            this.maxY = vy;
                        }
                    }
                }
            }
            this.boundsWidth = this.maxX - this.minX;
            this.boundsHeight = this.maxY - this.minY;
            this.geometryValid = true;
        }
    }
}
