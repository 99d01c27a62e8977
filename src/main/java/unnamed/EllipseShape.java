/*
 * Draws and hit-tests an ellipse that fills the shape's integer bounding box, optionally textured
 * with an image and rotated by marginX. refresh pulls a radius value from the geometry target into
 * scale3, which transformX and transformY apply; without a target the shape is hidden. hitTest and
 * paint each choose a plain Graphics path or a Graphics2D path by Widget.hasGraphics2D. The
 * Graphics2D path rotates, draws, then restores the saved transform and rendering hints.
 */
package unnamed;

import java.awt.AlphaComposite;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Rectangle;
import java.awt.RenderingHints;
import java.awt.Shape;
import java.awt.TexturePaint;
import java.awt.geom.AffineTransform;
import java.awt.geom.Ellipse2D;
import java.awt.image.BufferedImage;

public final class EllipseShape extends ImageGraphic {
    private float scale3;

    @Override // unnamed.ShapeBase
    public float transformX(float baseX) {
        return 2.0f * this.scale3 * baseX;
    }

    @Override // unnamed.ShapeBase
    public float transformY(float baseY) {
        return 2.0f * this.scale3 * baseY;
    }

    @Override // unnamed.ShapeBase, unnamed.RangeElement
    public boolean hitTest(int x, int y, Graphics g) {
        boolean result = true;
        if (!Widget.hasGraphics2D) {
            // Without Graphics2D the point is normalized to the box and tested against a circle of
            // radius 0.5 about the box centre. For a 100x50 box at the origin, (50,25) gives
            // rx=ry=0 and hits, while (100,25) gives rx=0.5, squared 0.25, and misses. A zero or
            // negative size leaves the result true.
            double drawWidth = this.intRight;
            double drawHeight = this.intBottom;
            if (drawWidth > 0.0d && drawHeight > 0.0d) {
                double rx = ((x - this.intOriginX) / drawWidth) - 0.5d;
                double ry = ((y - this.intOriginY) / drawHeight) - 0.5d;
                result = (rx * rx) + (ry * ry) < 0.25d;
            }
        } else {
            Graphics2D g2 = (Graphics2D) g;
            AffineTransform stateBackup = null;
            if (this.marginX != 0.0f) {
                stateBackup = g2.getTransform();
                // Rotation is by the negated angle about the box centre shifted by (scaledWidth,
                // -scaledHeight), and intRight/2 uses integer division.
                g2.rotate(-this.marginX, this.intOriginX + (this.intRight / 2) + this.scaledWidth, (this.intOriginY + (this.intBottom / 2)) - this.scaledHeight);
            }
            result = g2.hit(new Rectangle(x, y, 1, 1), new Ellipse2D.Float(this.intOriginX, this.intOriginY, this.intRight, this.intBottom), false);
            if (stateBackup != null) {
                g2.setTransform(stateBackup);
            }
        }
        return result;
    }

    @Override // unnamed.ShapeBase, unnamed.RangeElement
    public void paint(Graphics g) {
        if (!Widget.hasGraphics2D) {
            // The plain path draws only when opacity is below 0.5, so a mostly transparent ellipse
            // is skipped entirely.
            if (this.opacity < 0.5f) {
                if (this.filled) {
                    g.setColor(this.fillColor);
                    g.fillOval(this.intOriginX, this.intOriginY, this.intRight, this.intBottom);
                }
                if (!this.filled || this.usesCustomStyle) {
                    g.setColor(this.outlineColor);
                    g.drawOval(this.intOriginX, this.intOriginY, this.intRight, this.intBottom);
                }
            }
        } else {
            Graphics2D g2 = (Graphics2D) g;
            Object aaHint = g2.getRenderingHint(RenderingHints.KEY_ANTIALIASING);
            g2.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
            Object rqHint = g2.getRenderingHint(RenderingHints.KEY_RENDERING);
            g2.setRenderingHint(RenderingHints.KEY_RENDERING, RenderingHints.VALUE_RENDER_QUALITY);
            // Rule 3 is SRC_OVER. Alpha is 1 - opacity (opacity 0.25 gives 0.75), or fully opaque
            // when mirrorY is set.
            g2.setComposite(AlphaComposite.getInstance(3, this.mirrorY ? 1.0f : 1.0f - this.opacity));
            AffineTransform stateBackup = null;
            if (this.marginX != 0.0f) {
                stateBackup = g2.getTransform();
                g2.rotate(-this.marginX, this.intOriginX + (this.intRight / 2) + this.scaledWidth, (this.intOriginY + (this.intBottom / 2)) - this.scaledHeight);
            }
            if (this.image != null) {
                BufferedImage bim = getRenderedImage();
                // With no rendered image, the raw image is scaled into the box and clipped to the
                // ellipse, and the previous clip is put back afterwards.
                if (bim == null) {
                    Shape clip = g2.getClip();
                    g2.clip(new Ellipse2D.Float(this.intOriginX, this.intOriginY, this.intRight, this.intBottom));
                    g2.drawImage(this.image, this.intOriginX, this.intOriginY, this.intRight, this.intBottom, null);
                    g2.setClip(clip);
                } else {
                    TexturePaint texture = new TexturePaint(bim, mapBounds(this.intOriginX, this.intOriginY, this.intRight, this.intBottom));
                    g2.setPaint(texture);
                    g2.fillOval(this.intOriginX, this.intOriginY, this.intRight, this.intBottom);
                }
            } else if (this.filled) {
                g2.setColor(this.fillColor);
                g2.fillOval(this.intOriginX, this.intOriginY, this.intRight, this.intBottom);
            }
            // The outline always uses 1 - opacity, so mirrorY affects only the fill.
            g2.setComposite(AlphaComposite.getInstance(3, 1.0f - this.opacity));
            if (!this.filled || this.usesCustomStyle) {
                g2.setColor(this.outlineColor);
                g2.setStroke(getStroke());
                g2.drawOval(this.intOriginX, this.intOriginY, this.intRight, this.intBottom);
            }
            if (stateBackup != null) {
                g2.setTransform(stateBackup);
            }
            g2.setRenderingHint(RenderingHints.KEY_RENDERING, rqHint);
            g2.setRenderingHint(RenderingHints.KEY_ANTIALIASING, aaHint);
        }
    }

    @Override // unnamed.ShapeBase, unnamed.Widget
    public void refresh(boolean init) {
        super.refresh(init);
        // The geometry target is cast to BlurEffect; when it is absent the shape is hidden and
        // scale3 keeps its previous value.
        BlurEffect effect = (BlurEffect) this.source.geometry.target;
        if (effect == null) {
            setVisible(false);
        } else {
            this.scale3 = effect.radiusParameter.getValue();
        }
    }
}
