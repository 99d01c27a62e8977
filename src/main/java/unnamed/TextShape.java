/*
 * Renders a text geometry's strings as lines of AWT text, reading the strings and font-style
 * settings from the source's text node. refresh turns family names, justify entries and the style
 * word into an AWT family, alignment codes and a Font style. layout, reached through the transform
 * and inset getters, builds the scaled Font, measures each line and derives the block's width,
 * height and line step. It caches these until refresh or onLayoutChanged clears the flag. insetX
 * and insetY store the alignment offsets that paint and hitTest add to the rotation pivot, and
 * paint draws the lines with or without Graphics2D.
 */
package unnamed;

import java.awt.AlphaComposite;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.GraphicsEnvironment;
import java.awt.Rectangle;
import java.awt.RenderingHints;
import java.awt.Shape;
import java.awt.Toolkit;
import java.awt.font.FontRenderContext;
import java.awt.geom.AffineTransform;
import java.awt.geom.Rectangle2D;

public final class TextShape extends ImageGraphic
{
    private String[] lines;
    private float[] spacings;
    private float size;
    private String[] families;
    private boolean horizontal;
    private String[] justifies;
    private String language;
    private boolean leftToRight;
    private float fontSize;
    private float spacing;
    private String style;
    private boolean reversed;
    private String family;
    private int fontStyle;
    private Font font;
    private int[] lineWidths;
    private float maxWidth;
    private float height;
    private int lineSpacing;
    /**
     * The shared toolkit, font family list and screen resolution are read once, when the class is
     * loaded.
     */
    private static Toolkit toolkit;
    private static String[] availableFonts;
    private FontMetrics metrics;
    private static float screenResolution;
    private boolean dirty;
    private int ascent;
    private int horizontalAlign;
    private int verticalAlign;
    /**
     * Set only by insetX and insetY, and 0 until one of them runs. paint and hitTest read them as
     * part of the rotation pivot.
     */
    public float offsetX;
    public float offsetY;
    
    static {
        TextShape.toolkit = Toolkit.getDefaultToolkit();
        TextShape.availableFonts = TextShape.toolkit.getFontList();
        TextShape.screenResolution = TextShape.toolkit.getScreenResolution();
        // With Graphics2D available, the installed family names from the local graphics
        // environment replace the toolkit's list.
        if (Widget.hasGraphics2D) {
            TextShape.availableFonts = GraphicsEnvironment.getLocalGraphicsEnvironment().getAvailableFontFamilyNames();
        }
    }
    
    public TextShape() {
        this.offsetX = 0.0f;
        this.offsetY = 0.0f;
    }
    
    @Override
	public float transformX(final float originX) {
        this.layout(originX);
        // Returns the block height, not a width.
        return this.height;
    }
    
    @Override
	public float insetX(final float originX) {
        this.layout(originX);
        // BEGIN and FIRST both give half the widest line, MIDDLE gives 0 and END gives minus half.
        // For example, a widest line of 120 gives 60, 0 or -60.
        if (this.horizontalAlign == 0) {
            this.offsetX = this.maxWidth / 2.0f;
        }
        else if (this.horizontalAlign == 1) {
            this.offsetX = this.maxWidth / 2.0f;
        }
        else if (this.horizontalAlign == 2) {
            this.offsetX = 0.0f;
        }
        else if (this.horizontalAlign == 3) {
            this.offsetX = -(this.maxWidth / 2.0f);
        }
        return this.offsetX;
    }
    
    @Override
	public float insetY(final float originX) {
        this.layout(originX);
        // FIRST subtracts the font's maximum ascent from half the height. BEGIN, MIDDLE and END
        // give half the height, 0 and minus half.
        if (this.verticalAlign == 0) {
            this.offsetY = this.height / 2.0f - this.metrics.getMaxAscent();
        }
        else if (this.verticalAlign == 1) {
            this.offsetY = this.height / 2.0f;
        }
        else if (this.verticalAlign == 2) {
            this.offsetY = 0.0f;
        }
        else if (this.verticalAlign == 3) {
            this.offsetY = -(this.height / 2.0f);
        }
        return this.offsetY;
    }
    
    @Override
	public float transformY(final float originX) {
        this.layout(originX);
        // Returns the widest line's width, not a height.
        return this.maxWidth;
    }
    
    @Override
	public boolean hitTest(final int x, final int y, final Graphics graphics) {
        boolean b = true;
        if (!Widget.hasGraphics2D) {
            // Without Graphics2D the superclass test decides.
            b = super.hitTest(x, y, graphics);
        }
        else {
            final Graphics2D graphics2D = (Graphics2D)graphics;
            final AffineTransform transform = graphics2D.getTransform();
            if (super.marginX != 0.0f) {
                // Applies the same rotation and scale as paint, so the tested box lines up with
                // the drawn text.
                graphics2D.rotate(-super.marginX, super.intOriginX + super.intRight / 2 - this.offsetX + super.scaledWidth, super.intOriginY + super.intBottom / 2 - this.offsetY - super.scaledHeight);
            }
            graphics2D.scale(super.originX, super.originY);
            // The integer box is divided by the scale to express it in scaled user space; for
            // example, intOriginX 40 with originX 2 gives 20.
            final int n = (int)(super.intOriginX / super.originX);
            final int n2 = (int)(super.intOriginY / super.originY);
            final int n3 = (int)(super.intRight / super.originX);
            final int n4 = (int)(super.intBottom / super.originY);
            final Rectangle rectangle = new Rectangle(x, y, 1, 1);
            final Rectangle2D.Float float1 = new Rectangle2D.Float(n, n2, n3, n4);
            // Tests whether the one-pixel device rectangle at (x, y) touches the transformed box;
            // onStroke false tests the filled interior.
            b = graphics2D.hit(rectangle, float1, false);
            // Putting the saved transform back keeps later drawing from being rotated or scaled.
            if (transform != null) {
                graphics2D.setTransform(transform);
            }
        }
        return b;
    }
    
    @Override
	public void paint(final Graphics graphics) {
        if (Widget.hasGraphics2D) {
            final Graphics2D graphics2D = (Graphics2D)graphics;
            final Object renderingHint = graphics2D.getRenderingHint(RenderingHints.KEY_ANTIALIASING);
            graphics2D.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
            graphics2D.setRenderingHint(RenderingHints.KEY_TEXT_ANTIALIASING, RenderingHints.VALUE_TEXT_ANTIALIAS_ON);
            graphics2D.setRenderingHint(RenderingHints.KEY_FRACTIONALMETRICS, RenderingHints.VALUE_FRACTIONALMETRICS_ON);
            // Rule 3 is AlphaComposite.SRC_OVER. With mirrorY set the text is opaque; otherwise
            // alpha is 1 minus the opacity.
            graphics2D.setComposite(AlphaComposite.getInstance(3, super.mirrorY ? 1.0f : 1.0f - super.opacity));
            final AffineTransform transform = graphics2D.getTransform();
            if (super.marginX != 0.0f) {
                graphics2D.rotate(-super.marginX, super.intOriginX + super.intRight / 2 - this.offsetX + super.scaledWidth, super.intOriginY + super.intBottom / 2 - this.offsetY - super.scaledHeight);
            }
            graphics2D.scale(super.originX, super.originY);
            graphics2D.setFont(this.font);
            graphics2D.setColor(super.fillColor);
            // The box position and size are divided by the scale, so after graphics2D.scale they
            // land back on the integer device box.
            final int n = (int)(super.intOriginX / super.originX);
            final int n2 = (int)(super.intOriginY / super.originY);
            final int n3 = (int)(super.intRight / super.originX);
            final int n4 = (int)(super.intBottom / super.originY);
            // Baselines start one maximum ascent below the top and step down by lineSpacing.
            int y = n2 + this.ascent;
            final int length = this.lines.length;
            for (int i = 0; i < length; ++i) {
                // With topToBottom set, lines are drawn in array order. Otherwise the last string
                // is drawn first, on the top line.
                final int n5 = this.reversed ? i : (length - 1 - i);
                int x = n;
                if (this.horizontalAlign == 2) {
                    x = (int)(x + (this.maxWidth - this.lineWidths[n5]) / 2.0f);
                }
                if (this.horizontalAlign == 3) {
                    x = (int)(x + (this.maxWidth - this.lineWidths[n5]));
                }
                if (super.image != null) {
                    // fill the glyph outlines with the image
                    final Shape clip = graphics2D.getClip();
                    graphics2D.clip(this.font.createGlyphVector(graphics2D.getFontRenderContext(), this.lines[n5]).getOutline(x, y));
                    // The image is stretched over the whole box but shows only inside the glyph
                    // clip. The previous clip is restored before the next line.
                    graphics2D.drawImage(super.image, n, n2, n3, n4, null);
                    graphics2D.setClip(clip);
                }
                else {
                    graphics2D.drawString(this.lines[n5], x, y);
                }
                y += this.lineSpacing;
            }
            if (transform != null) {
                graphics2D.setTransform(transform);
            }
            graphics2D.setRenderingHint(RenderingHints.KEY_ANTIALIASING, renderingHint);
            return;
        }
        // Without Graphics2D, text is drawn only while opacity is below 0.5, unscaled and
        // unrotated, at the integer box position; otherwise nothing is drawn.
        if (super.opacity < 0.5) {
            graphics.setFont(this.font);
            graphics.setColor(super.fillColor);
            int y2 = super.intOriginY + this.ascent;
            final int length2 = this.lines.length;
            for (int j = 0; j < length2; ++j) {
                final int n6 = this.reversed ? j : (length2 - 1 - j);
                int x2 = super.intOriginX;
                if (this.horizontalAlign == 2) {
                    x2 = (int)(x2 + (this.maxWidth - this.lineWidths[n6]) / 2.0f);
                }
                if (this.horizontalAlign == 3) {
                    x2 = (int)(x2 + (this.maxWidth - this.lineWidths[n6]));
                }
                graphics.drawString(this.lines[n6], x2, y2);
                y2 += this.lineSpacing;
            }
        }
    }
    
    @Override
	public void refresh(final boolean b) {
        super.refresh(b);
        this.dirty = false;
        // The geometry target is cast to TextNode2. A null target hides the shape and keeps the
        // previous values.
        final TextNode2 textNode2 = (TextNode2)super.source.geometry.target;
        if (textNode2 == null) {
            this.setVisible(false);
        }
        else {
            this.lines = textNode2.string.getStrings();
            this.spacings = textNode2.length.getFloats();
            this.size = textNode2.maxExtent.getValue();
            FontStyleFields node = textNode2.fontStyle.fontSettings;
            if (node == null) {
                // Without a font style node, a fresh FontStyleFields supplies the settings read
                // below.
                node = new FontStyleFields();
            }
            this.families = node.family.getStrings();
            this.horizontal = node.horizontal.getValue();
            this.justifies = node.justify.getStrings();
            this.language = node.language.value;
            this.leftToRight = node.leftToRight.getValue();
            this.fontSize = node.size.getValue();
            this.spacing = node.spacing.getValue();
            this.style = node.style.value;
            this.reversed = node.topToBottom.getValue();
            // Serif remains the family when the list is empty or no entry matches.
            this.family = "Serif";
            // the first family that is generic or installed wins
            if (this.families != null && this.families.length > 0) {
                boolean b2 = false;
                int i = 0;
                while (i < this.families.length && !b2) {
                    b2 = true;
                    // SERIF, SANS and TYPEWRITER map case-insensitively to the AWT logical
                    // families. Any other name must equal an installed family exactly, case
                    // included. For example, ["Foo","SANS"] with no Foo installed gives SansSerif.
                    final String family = this.families[i];
                    if (family.equalsIgnoreCase("SERIF")) {
                        this.family = "Serif";
                    }
                    else if (family.equalsIgnoreCase("SANS")) {
                    	this.family = "SansSerif";
                    }
                    else if (family.equalsIgnoreCase("TYPEWRITER")) {
                    	this.family = "Monospaced";
                    }
                    else {
                        b2 = false;
                    }
                    if (!b2) {
                        for (int j = 0; j < TextShape.availableFonts.length; ++j) {
                            if (family.equals(TextShape.availableFonts[j])) {
                                this.family = family;
                                b2 = true;
                            }
                        }
                    }
                    ++i;
                }
            }
            // The defaults are BEGIN horizontally and FIRST vertically. The first justify entry
            // sets the horizontal code and the second sets the vertical code; an unrecognised word
            // keeps the default.
            this.horizontalAlign = 1;
            this.verticalAlign = 0;
            if (this.justifies != null && this.justifies.length > 0) {
                if (this.justifies[0].equalsIgnoreCase("FIRST")) {
                    this.horizontalAlign = 0;
                }
                else if (this.justifies[0].equalsIgnoreCase("BEGIN")) {
                    this.horizontalAlign = 1;
                }
                else if (this.justifies[0].equalsIgnoreCase("MIDDLE")) {
                    this.horizontalAlign = 2;
                }
                else if (this.justifies[0].equalsIgnoreCase("END")) {
                    this.horizontalAlign = 3;
                }
                if (this.justifies.length > 1) {
                    if (this.justifies[1].equalsIgnoreCase("FIRST")) {
                        this.verticalAlign = 0;
                    }
                    else if (this.justifies[1].equalsIgnoreCase("BEGIN")) {
                        this.verticalAlign = 1;
                    }
                    else if (this.justifies[1].equalsIgnoreCase("MIDDLE")) {
                        this.verticalAlign = 2;
                    }
                    else if (this.justifies[1].equalsIgnoreCase("END")) {
                        this.verticalAlign = 3;
                    }
                }
            }
            // Codes 0 to 3 match Font.PLAIN, BOLD, ITALIC and BOLD|ITALIC. A null or unknown style
            // stays plain.
            this.fontStyle = 0;
            if (this.style != null) {
                if (this.style.equalsIgnoreCase("PLAIN")) {
                    this.fontStyle = 0;
                }
                else if (this.style.equalsIgnoreCase("BOLD")) {
                    this.fontStyle = 1;
                }
                else if (this.style.equalsIgnoreCase("ITALIC")) {
                    this.fontStyle = 2;
                }
                else if (this.style.equalsIgnoreCase("BOLDITALIC")) {
                    this.fontStyle = 3;
                }
            }
        }
    }
    
    @Override
	public void onLayoutChanged() {
        // Forces the next getter call to recompute the font and sizes.
        this.dirty = false;
    }
    
    private void layout(final float n) {
        // The cached font and sizes are reused, and a new scale is ignored, until the flag is
        // cleared.
        if (this.dirty) {
            return;
        }
        // convert the point size to screen pixels
        final float n2 = 72.0f;
        // The scaled size is divided by screen pixels per point and truncated, with a minimum of
        // 1. For example, size 1 at scale 96 on a 96-dpi screen gives 96 / 1.333 = 72.
        final float n3 = TextShape.screenResolution / n2;
        int fontSize = (int)(this.fontSize * n / n3);
        if (fontSize == 0) {
            fontSize = 1;
        }
        this.font = new Font(this.family, this.fontStyle, fontSize);
        this.metrics = TextShape.toolkit.getFontMetrics(this.font);
        this.lineWidths = new int[this.lines.length];
        int n4 = 0;
        for (int i = 0; i < this.lines.length; ++i) {
            int stringWidth = 0;
            // Graphics2D widths come from the string bounds under an identity, antialiased,
            // fractional-metrics render context, truncated to int; otherwise widths come from
            // FontMetrics. With no lines, maxWidth is 0.
            if (!Widget.hasGraphics2D) {
                stringWidth = this.metrics.stringWidth(this.lines[i]);
            }
            else {
                stringWidth = (int)this.font.getStringBounds(this.lines[i], new FontRenderContext(null, true, true)).getWidth();
            }
            this.lineWidths[i] = stringWidth;
            if (stringWidth > n4) {
                n4 = stringWidth;
            }
        }
        this.maxWidth = n4;
        // Height and line step use fontSize times the scale directly, without the resolution
        // conversion. Three lines at size 1, spacing 1 and scale 96 give 96 + 2 * 96 = 288, with a
        // step of 96.
        this.height = this.fontSize * n;
        if (this.lines.length > 1) {
            this.height += (this.lines.length - 1) * this.fontSize * this.spacing * n;
        }
        this.lineSpacing = (int)(this.fontSize * this.spacing * n);
        // paint uses the maximum ascent to place the first baseline.
        this.ascent = this.metrics.getMaxAscent();
        this.dirty = true;
    }
}
