/*
 * Holds the drawing attributes and the window-to-viewport transform that a renderer reads while
 * drawing. Setters and the shift and scale methods change the window and viewport origins and
 * extents. mapX, mapY, scaleX and scaleY then turn record coordinates into output values, and the
 * format methods turn those values into strings. WmfRenderer keeps one current instance and stacks
 * copies of it.
 */
package unnamed;

import java.awt.Point;

/**
 *  This object holds the transformation state. Rendering methods
 *  use these transformation properties to render the image specified
 *  by the WMF.
 *
 */
public final class RenderState implements Cloneable {
	public int width;
	public int height;
	public boolean isPixelMapped;
	/**
	 * Applied last to every mapped and scaled value; it stays 1.0 unless the constructor receives
	 * a positive factor.
	 */
	private float scale = 1.0f;
	/**
	 * The device part of the mapping, fixed by the constructor, multiplies a window-normalized
	 * value by the scale and then adds the offset. The y scale is negative, so y is flipped.
	 */
	private float xScale;
	private float yScale;
	private float xOffset;
	private float yOffset;

	/**
	 * Window origin and extent; the extent divides every mapped and scaled value.
	 */
	private float xTrans = 0.0f;
	private float yTrans = 0.0f;
	private float windowW = 1.0f;
	private float windowH = 1.0f;
	private float viewX = 0.0f;
	private float viewY = 0.0f;
	private float viewScaleX = 1.0f;
	private float viewScaleY = 1.0f;

	public int mapMode;
	public int rowHeight = 8;
	public int rop2 = 13;
	public int penWidth = 1;
	public int strokeWidth = 1;
	public int zoomOut = 2;
	public int clipMode = -1;
	public int textAlign = 0;
	public int textRotation = 0;
	public int backgroundColor = 0xff000000;
	private int offsetX = 0;
	private int offsetY;
	public Point position = new Point();
	public Pen pen = new Pen();
	public Brush brush = new Brush();
	public Font2 font = new Font2();
	public RectObject region = new RectObject();
	public Palette polygon = new Palette();

	/**
	 *  Create the RenderState object the will hold the
	 *  transform state.
	 *
	 *  @param width image width to display in pixels
	 *  @param height image height to display in pixels
	 *  @param isPixelMapped If true represents the physical image
	 *                       as a pixel mapped image with pixel widths
	 *                       and heights of 1. Otherwise represents the
	 *                       image size as a size which should be
	 *                       preserved
	 *  @param scale A method controlled scaling factor that applies to
	 *               all image dimension equally
	 */
	public RenderState(int width,
											int height,
											boolean isPixelMapped,
											float scale) {
		this.width = width;
		this.height = height;
		this.isPixelMapped = isPixelMapped;

		if (scale > 0.0f) {
			this.scale = scale;
		}

		// Pixel mapping centres the output on 0: for width 400, x spans -200 to 200.
		if (isPixelMapped) {
			xScale = (float)width;
			yScale = -((float)height);
			xOffset = -((float)width) / 2.0f;
			yOffset = height / 2.0f;
		} else {
			// Normalized mapping makes x span -1 to 1 and y span height/width to its negative; for
			// 400 by 300, y runs from 0.75 down to -0.75.
			xScale = 2.0f;
			yScale = -((2.0f * height) / width);
			xOffset = -1.0f;
			yOffset = ((float)height) / width;
		}
	}

	public String angleText(int v) {
		float r = ((float)v) / 10.0f;

		// Angles arrive in tenths of a degree: 900 gives "90.0", or "-90.0" when the window height
		// is negative.
		if (windowH < 0.0f) {
			r = (float)(r * -1.0);
		}

		return Float.toString(r);
	}

	public String lineWidth(int xLength) {
		return Float.toString(scaleX((float)xLength));
	}

	public float mapX(float x) {
		// For a 400 by 300 normalized state with windowW 400 and no other transform, x 200 gives
		// (200/400*2 - 1) * 1 = 0.0, the centre.
		return (((((x - xTrans) * (viewScaleX / windowW)) + viewX) * xScale) + xOffset) * scale;
	}

	public float scaleX(float xCoord) {
		// Lengths skip the origins and offsets and are never negative.
		return Math.abs((xCoord * xScale) / windowW) * scale;
	}

	public String formatLengthXValue(float x) {
		return Float.toString(scaleX(x));
	}

	public String formatLengthXValue(int xx) {
		return formatLengthXValue((float)xx);
	}

	public String formatX(float x) {
		return Float.toString(mapX(x));
	}

	public String formatX(int xx) {
		return formatX((float)xx);
	}

	public float mapY(float y) {
		return (((((y - yTrans) * (viewScaleY / windowH)) + viewY) * yScale) + yOffset) * scale;
	}

	public float scaleY(float yCoord) {
		return Math.abs((yCoord * yScale) / windowH) * scale;
	}

	public String formatYLengthValue(float y) {
		return Float.toString(scaleY(y));
	}

	public String formatYLengthValue(int yy) {
		return formatYLengthValue((float)yy);
	}

	public String formatY(float y) {
		return Float.toString(mapY(y));
	}

	public String formatY(int yy) {
		return formatY((float)yy);
	}

	public RenderState copy() {
		RenderState r = null;

		try {
			r = (RenderState)this.clone();
			// clone is shallow, so pen, brush, font, region and polygon stay shared; only position
			// gets its own Point, so later moves leave the saved copy unchanged.
			r.position = new Point(position);
		} catch (CloneNotSupportedException ex) {}

		return r;
	}

	public void setWindowOrg(int x, int y, int a, int b) {}

	public int getTextHAlign() {
		// 0x06 selects the horizontal bits of textAlign and 0x18 the vertical bits.
		return textAlign & 0x06;
	}

	public int getTextVAlign() {
		return textAlign & 0x18;
	}

	public String getBackgroundColor() {
		StringBuffer sb = new StringBuffer();
		// The low byte is printed first, so 0x0000ff gives "1.0 0.0 0.0".
		sb.append(((float)(backgroundColor & 0xff) / 255.0f));
		sb.append(" ");
		sb.append(((float)((backgroundColor >> 8) & 0xff) / 255.0f));
		sb.append(" ");
		sb.append(((float)((backgroundColor >> 16) & 0xff) / 255.0f));
		return sb.toString();
	}

	public float scaleFactor(int x, int y) {
		return scaleX((float)x)/scaleY(y);
	}

	public void setViewportExt(int x, int y, int w, int h) {}

	public void setPosition(int x, int y) {
		position.setLocation(x, y);
	}

	public void setWindowExt(int xScale, int yScale) {}

	public void shiftView(int dx, int dy) {
		// Offsets accumulate here, unlike setViewOrigin, which replaces them.
		viewX += (float)dx;
		viewY += (float)dy;
	}

	public void shiftOrigin(int x, int y) {
		xTrans += (float)x;
		yTrans += (float)y;
	}

	public void scaleView(int x, int y, int w, int h) {
		// Multiplies by x/y and w/h in float, so a zero denominator gives an infinite or NaN
		// scale.
		viewScaleX *= (float)x / y;
		viewScaleY *= (float)w / h;
	}

	public void scaleWindow(int x, int y, int w, int h) {
		windowW *= (float)x / y;
		windowH *= (float)w / h;
	}

	public void setOffset(int x, int y) {
		offsetX = x;
		offsetY = y;
	}

	public void setViewScale(int xScale, int yScale) {
		viewScaleX = (float)xScale;
		viewScaleY = (float)yScale;
	}

	public void setViewOrigin(int x, int y) {
		viewX = (float)x;
		viewY = (float)y;
	}

	public void setWindowScale(int xScale, int yScale) {
		windowW = (float)xScale;
		windowH = (float)yScale;
	}

	public void setWindowOrigin(int x, int y) {
		xTrans = (float)x;
		yTrans = (float)y;
	}
}
