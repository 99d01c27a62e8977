/*
 * Draws the points of a ColorCoordBlock's coordinate list as single pixels, each in its own color
 * when there are enough colors, else in fillColor. refresh copies points and colors from the
 * source node and clears geometryReady; computeGeometry, run only by the four size accessors,
 * caches bounds and scaled points. paint reads scaledVertices, so an accessor must have run after
 * refresh before painting.
 */
package unnamed;

import java.awt.AlphaComposite;
import java.awt.Color;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.RenderingHints;
import java.awt.geom.AffineTransform;

public final class PointCloud extends ImageGraphic
{
    private Color[] colors;
    private boolean hasColors;
    private Vec2[] vertices;
    private boolean hasVertices;
    /**
     * True only when there is at least one color per vertex; extra colors are ignored.
     */
    private boolean useColors;
    private boolean geometryReady;

    private float minX;
    private float maxX;
    private float minY;
    private float maxY;
    private Vec2[] scaledVertices;
    private float width;
    private float height;

    /**
     * Returns the scaled bounding-box height, while transformY returns the width.
     */
    public float transformX(float scale) {
        this.computeGeometry(scale);
        return this.height;
    }

    /**
     * Midpoint of the unscaled x bounds; insetY does the same for negated y.
     */
    public float insetX(float scale) {
        this.computeGeometry(scale);
        return (this.maxX + this.minX) / 2;
    }

    public float insetY(float scale) {
        this.computeGeometry(scale);
        return (this.maxY + this.minY) / 2;
    }

    public float transformY(float scale) {
        this.computeGeometry(scale);
        return this.width;
    }

    /**
     * With Graphics2D, points are drawn relative to (left, top) under the marginX rotation with
     * alpha 1 - opacity; without it there is no rotation or alpha, and nothing is drawn at opacity
     * 0.5 or more.
     */
    public void paint(Graphics g) {
        if (hasGraphics2D == true) {
            Graphics2D g2d = (Graphics2D) g;

            g2d.setComposite(AlphaComposite.getInstance(AlphaComposite.SRC_OVER, 1 - this.opacity));

            Object a = g2d.getRenderingHint(RenderingHints.KEY_ANTIALIASING);
            // Antialiasing is off for the 1x1 rectangles, and the previous hint is restored after
            // drawing.
            g2d.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_OFF);

            AffineTransform s = g2d.getTransform();
            g2d.translate(this.left, this.top);
            if (this.marginX != 0)
                g2d.rotate(-this.marginX, this.scaledWidth, -this.scaledHeight);

            g2d.setColor(this.fillColor);

            for (int i = 0; i < this.vertices.length; i++) {
                if (this.useColors == true)
                    g2d.setColor(this.colors[i]);

                // y is negated so larger y appears higher; scaled y 2 with originY 3 is drawn at y
                // -6 relative to top.
                g2d.fillRect((int) (this.scaledVertices[i].x * this.originX),
                        (int) (-(this.scaledVertices[i].y * this.originY)), 1, 1);
            }

            if (s != null)
                g2d.setTransform(s);

            g2d.setRenderingHint(RenderingHints.KEY_ANTIALIASING, a);

            return;
        }

        if (this.opacity < 0.5) {
            g.setColor(this.fillColor);

            for (int i = 0; i < this.vertices.length; i++) {
                if (this.useColors == true)
                    g.setColor(this.colors[i]);

                g.fillRect((int) (this.left + this.scaledVertices[i].x * this.originX),
                        (int) (this.top - this.scaledVertices[i].y * this.originY), 1, 1);
            }

            return;
        }
    }

    @Override
    public void refresh(boolean force) {
		super.refresh(force);
		this.geometryReady = false;
		
		// With no geometry target the cloud is hidden and earlier data stays in place.
		ColorCoordBlock node = (ColorCoordBlock) this.source.geometry.target;

        if (node == null) {
            this.setVisible(false);
            return;
        }

        this.hasColors = node.colorProp.node != null;
        if (this.hasColors == true)
            this.colors = node.colorProp.node.color.getColorArray();

        this.hasVertices = node.coordProp.node != null;
        if (this.hasVertices == true)
            this.vertices = node.coordProp.node.point.toVec2Array();
        else
            this.vertices = new Vec2[0];
        
        this.useColors = false;
        
        // Four vertices with three colors, for example, draw every point in fillColor.
        if (this.hasColors == true && this.colors.length >= this.vertices.length) {
            this.useColors = true;
        }
    }

    @Override
    public void onLayoutChanged() {
		this.geometryReady = false;
    }

    /**
     * Bounds use negated y and the points are scaled copies, rebuilt only after refresh or
     * onLayoutChanged.
     */
    private void computeGeometry(float scale) {
        if (this.geometryReady == true)
            return;
        
        this.height = 0;
        this.width = 0;
        
		this.minX = 0;
		this.maxX = 0;
		this.minY = 0;
		this.maxY = 0;
        
		if (this.hasVertices == true) {
			this.minX = this.vertices[0].x;
			this.maxX = this.minX;
			this.minY = -this.vertices[0].y;
			this.maxY = this.minY;

			for (int i = 1; i < this.vertices.length; i++) {
				float x = this.vertices[i].x;

				if (x < this.minX)
					this.minX = x;
				if (x > this.maxX)
					this.maxX = x;

				float y = -this.vertices[i].y;

				if (y < this.minY)
					this.minY = y;
				if (y > this.maxY)
					this.maxY = y;
			}

			this.scaledVertices = new Vec2[this.vertices.length];

			for (int i = 0; i < this.vertices.length; i++) {
				this.scaledVertices[i] = new Vec2(this.vertices[i].x * scale, this.vertices[i].y * scale);
			}
		}
        
		this.height = scale * (this.maxY - this.minY);
		this.width = scale * (this.maxX - this.minX);
        
		this.geometryReady = true;
    }
}
