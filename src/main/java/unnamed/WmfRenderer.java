package unnamed;

import java.awt.image.BufferedImage;
import java.io.FileOutputStream;
import java.util.NoSuchElementException;
import java.util.Vector;

import javax.imageio.ImageIO;

/**
 *  Base class for generating rendered images for a WMF file.
 *  Some basic functionality is performed here while other
 *  methods are defined for subclasses implement.
 */
public abstract class WmfRenderer {
	private boolean metric = true;
	private boolean saveBitmaps = true;
	private int dpi = 100;
	private boolean usePercentScale = true;
	private String baseName;
	private String outputDir;

	private GdiObject[] objects;
	private Vector stateStack = new Vector();
	private RenderState state;
	private int imageCounter;

	/**
	 *  Constructs a WmfRenderer.
	 *
	 *  @param metric If true coordinates are mapped to pixels, otherwise
	 *                to a normalized range
	 *  @param saveBitmaps If true bitmap images referenced in the WMF are
	 *                 also saved as bmp files next to the generated
	 *                 JPEG images.
	 *  @param dpi If usePercentScale is true this parameter specifies the
	 *             image scale as a percentage, for example a dpi value of
	 *             50 would scale the generated images to 50%. If
	 *             usePercentScale is false this parameter is divided by
	 *             the image width in pixels to give the scale factor.
	 *  @param usePercentScale Controls the way that the dpi parameter is
	 *                         used to determine the scale of the generated
	 *                         images.
	 *  @param baseName Root name for the files that hold the generated
	 *                  images. Generated files are named
	 *                  "<baseName>_<auto increment
	 *                  counter starting with 1>.jpg"
	 *  @param outputDir The directory where the rendered images will be
	 *                   placed
	 */
	public WmfRenderer(boolean metric,
	                   boolean saveBitmaps,
	                   int dpi,
	                   boolean usePercentScale,
	                   String baseName,
	                   String outputDir) {
		this.metric = metric;
		this.saveBitmaps = saveBitmaps;
		this.dpi = dpi;
		this.usePercentScale = usePercentScale;
		this.baseName = baseName;
		this.outputDir = outputDir;
	}

	/**
	 *  Adds a table entry where a table entry contains a generic Windows
	 *  GDI object to this renderer.
	 *
	 *  @param obj GDI object to add to the table
	 */
	private void addObject(GdiObject obj) {
		for (int k = 0; k < objects.length; k++) {
			if (objects[k] == null) {
				objects[k] = obj;
				return;
			}
		}
	}

	/**
	 *  Renders an arc given its bounding rectangle and start and end points.
	 *
	 *  @param x1 the x coordinate of the first point
	 *  @param y1 the y coordinate of the first point
	 *  @param x2 the x coordinate of the second point
	 *  @param y2 the y coordinate of the second point
	 *  @param x3 the x coordinate of the third point
	 *  @param y3 the y coordinate of the third point
	 *  @param x4 the x coordinate of the fourth point
	 *  @param y4 the y coordinate of the fourth point
	 */
	public final void arc(int x1,
	                        int y1,
	                        int x2,
	                        int y2,
	                        int x3,
	                        int y3,
	                        int x4,
	                        int y4) {
		drawArc(state, x1, y1, x2, y2, x3, y3, x4, y4);
	}

	/**
	 *  Called to render an arc.
	 */
	public abstract void drawArc(RenderState st,
	                        int x1,
	                        int y1,
	                        int x2,
	                        int y2,
	                        int x3,
	                        int y3,
	                        int x4,
	                        int y4);

	/**
	 *  Renders a chord (defined as the arc above) filled with the current
	 *  brush.
	 */
	public final void chord(int x1,
	                        int y1,
	                        int x2,
	                        int y2,
	                        int x3,
	                        int y3,
	                        int x4,
	                        int y4) {
		drawChord(state, x1, y1, x2, y2, x3, y3, x4, y4);
	}

	/**
	 *  Called to implement the above.
	 */
	public abstract void drawChord(RenderState st,
	                        int x1,
	                        int y1,
	                        int x2,
	                        int y2,
	                        int x3,
	                        int y3,
	                        int x4,
	                        int y4);

	/**
	 *  Add a brush to the Gdi table.
	 *
	 *  @param style brush style code
	 *  @param color 3 byte rgb color value
	 *  @param hatch hatch style code
	 */
	public final void createBrush(int style, int color, int hatch) {
		addObject(new Brush(style, color, hatch));
	}

	/**
	 *  Add a brush represented by a bitmap to the Gdi table
	 *
	 *  @param style brush style code
	 *  @param unknown not used
	 *  @param dib bitmap data
	 */
	public final void createDibPatternBrush(int style, int unknown, byte[] dib) {
		addObject(new Brush(style, dib));
	}

	/**
	 *  Add a font to the Gdi table
	 *
	 *  @param height height of font
	 *  @param width width of font
	 *  @param escapement escapement angle
	 *  @param orientation orientation code
	 *  @param weight font weight
	 *  @param italic non-zero if italic
	 *  @param underline non-zero if underlined
	 *  @param strikeOut non-zero if struck out
	 *  @param faceName name of the font face
	 */
	public final void createFont(int height,
	                          int width,
	                          int escapement,
	                          int orientation,
	                          int weight,
	                          byte italic,
	                          byte underline,
	                          byte strikeOut,
	                          byte charSet,
	                          byte outPrecision,
	                          byte clipPrecision,
	                          byte quality,
	                          byte pitchAndFamily,
	                          String faceName) {
		addObject(new Font2(height, width, escapement, orientation,
			weight, italic, underline, strikeOut, charSet,
			outPrecision, clipPrecision, quality, pitchAndFamily,
			faceName));
	}

	/**
	 *  Saves the provided image as a bmp file and then converts it to
	 *  a JPEG file through ImageIO.
	 *
	 *  @param x0 left most pixel to draw
	 * @param y0 top most pixel to draw
	 * @param width Number of pixels wide to draw
	 * @param height Number of pixels high to draw
	 * @param pixels Bitmap data
	 * @param rop raster op code
	 * @return The JPEG image file name or null if it could not be written
	 */
	public String createTexture(int x0,
	                         int y0,
	                         int width,
	                         int height,
	                         byte[] pixels,
	                         int rop) {
		String prefix = baseName + "_" + (++imageCounter);
		String bmpFile = prefix + ".bmp";
		String jpgName = prefix + ".jpg";
		FileOutputStream fos = null;

		//  NOTSRCCOPY: invert the pixel data after the info header
		if (rop == 0x330008) {
			for (int k = 40; k < pixels.length; k++) {
				pixels[k] ^= 0xffffffff;
			}
		}

		if (saveBitmaps) {
			try {
				fos = new FileOutputStream(outputDir + bmpFile);
				//  assemble the bmp file header
				byte[] header = new byte[14];
				header[0] = 'B';
				header[1] = 'M';
				header[2] = (byte)((pixels.length + 14) & 0xff);
				header[3] = (byte)(((pixels.length + 14) >> 8) & 0xff);
				header[4] = (byte)(((pixels.length + 14) >> 16) & 0xff);
				header[5] = (byte)(((pixels.length + 14) >> 24) & 0xff);
				header[10] = 54;
				fos.write(header);

				fos.write(pixels);
			} catch (Exception ex) {
			} finally {
				try {
					if (fos != null) {
						fos.close();
						fos = null;
					}
				} catch (Exception ex2) {
					fos = null;
				}
			}
		}

		try {
			int bmpW = (pixels[4] & 0xff) +
				((pixels[5] & 0xff) << 8) +
				((pixels[6] & 0xff) << 16) +
				((pixels[7] & 0xff) << 24);
			int bmpH = (pixels[8] & 0xff) +
				((pixels[9] & 0xff) << 8) +
				((pixels[10] & 0xff) << 16) +
				((pixels[11] & 0xff) << 24);

			int RGBSize = 3;
			if ((bmpH <= 0) || (width <= 0) || (height <= 0) ||
					(x0 < 0) || (y0 < 0) ||
					((long)y0 + height > bmpH) ||
					((long)x0 + width > bmpW) ||
					(((long)x0 + width) * RGBSize > (pixels.length - 40) / bmpH)) {
				throw new IllegalArgumentException("bitmap region out of range");
			}

			fos = new FileOutputStream(outputDir + jpgName);
			//(F) Set up the image with each color consisting of 1 byte
			BufferedImage image = new BufferedImage(width, height, BufferedImage.TYPE_INT_RGB);

			int rowSize = (pixels.length - 40) / bmpH;

			//  bitmap images are built up from the bottom row so the
			//  rows of the input byte array are traversed in reverse
			//  order starting at row y0 from the top
			//(F) Grab the RGB data a line at a time
			int row = bmpH - (1 + y0);
			for (int y = 0; y < height; y++, row--) {
				int offset = row * rowSize + 40 + x0 * RGBSize;
				for (int x = 0; x < width; x++) {
					int blue = pixels[offset] & 0xff;
					int green = pixels[offset + 1] & 0xff;
					int red = pixels[offset + 2] & 0xff;

					int rgb = blue + (green << 8) + (red << 16);
					image.setRGB(x, y, rgb);
					offset += RGBSize;
				}
			}
			ImageIO.write(image, "jpg", fos);
		} catch (Exception ecst) {
			jpgName = null;
		} finally {
			try {
				if (fos != null) {
					fos.close();
					fos = null;
				}
			} catch (Exception ex2) {
				fos = null;
			}
		}

		return jpgName;
	}

	/**
	 *  Add a palette to the Gdi table
	 *
	 *  @param unknown1 passed to the palette
	 *  @param brushList brush list
	 */
	public final void createPalette(int unknown1, int[] brushList) {
		addObject(new Palette(unknown1, brushList));
	}

	/**
	 *  Add a pen to the Gdi table
	 *
	 *  @param penStyle pen style
	 *  @param penWidth width of the pen
	 *  @param color 3 byte rgb color value.
	 */
	public final void createPen(int penStyle, int penWidth, int color) {
		addObject(new Pen(penStyle, penWidth, color));
	}

	/**
	 *  Add a rectangle to the Gdi table
	 *
	 *  @param left left coordinate
	 *  @param top top coordinate
	 *  @param right right coordinate
	 *  @param bottom bottom coordinate
	 */
	public final void createRegion(int left, int top, int right, int bottom) {
		addObject(new RectObject(left, top, right, bottom));
	}

	/**
	 *  Remove an object from the Gdi table
	 *
	 *  @param entry the Gdi table entry to remove
	 */
	public final void deleteObject(int entry) {
		if ((objects != null) && (entry >= 0) && (entry < objects.length)) {
			objects[entry] = null;
		}
	}

	/**
	 *  Renders an image provied as a Bitmap
	 *
	 *  @param x0 x coordinate to draw source image
	 *  @param y0 y coordinate to draw source image
	 *  @param width width of the image in pixels
	 *  @param height height of the image in pixels
	 *  @param sx0 x coordinate in source image to begin drawing
	 *  @param sy0 y coordinate in source image to begin drawing
	 *  @param unknown not used
	 *  @param pixels bitmap data
	 */
	public final void dibBitBlt(int x0,
	                        int y0,
	                        int width,
	                        int height,
	                        int sx0,
	                        int sy0,
	                        int unknown,
	                        byte[] pixels) {
		drawImage(state, x0, y0, width, height, sx0, sy0, unknown, pixels);
	}

	/**
	 *  Called to render a DIB image
	 */
	public abstract void drawImage(RenderState st,
	                        int x0,
	                        int y0,
	                        int width,
	                        int height,
	                        int sx0,
	                        int sy0,
	                        int unknown,
	                        byte[] pixels);

	/**
	 *  Renders a stretched bitmap. Same as stretchDib with colour usage 0.
	 *
	 *  @param dx1 x-offset in the drawing area of the image
	 *  @param dy1 y-offset in the drawing area of the image
	 *  @param width width of the image to draw
	 *  @param height height of the image to draw
	 *  @param sx1 The x-offset in the source image
	 *  @param sy1 The y-offset in the source image
	 *  @param usage Color table mapping mode
	 *  @param xformBits internal transformation value
	 *  @param rasterOp code specifying the raster operation
	 *  @param bitmap SRC bitmap
	 */
	public final void dibStretchBlt(int dx1,
	                        int dy1,
	                        int width,
	                        int height,
	                        int sx1,
	                        int sy1,
	                        int usage,
	                        int xformBits,
	                        int rasterOp,
	                        byte[] bitmap) {
		stretchDib(dx1, dy1, width, height, sx1, sy1,
			usage, xformBits, 0, rasterOp, bitmap);
	}

	/**
	 *  Same as dibStretchBlt in terms of appearance but takes the colour usage.
	 */
	public final void stretchDib(int dx1,
	                        int dy1,
	                        int width,
	                        int height,
	                        int sx1,
	                        int sy1,
	                        int usage,
	                        int xformBits,
	                        int autoMask,
	                        int rasterOp,
	                        byte[] bitmap) {
		drawStretchedImage(state, dx1, dy1, width, height, sx1, sy1, usage, xformBits, autoMask, rasterOp, bitmap);
	}

	/**
	 *  Implements stretchDib
	 */
	public abstract void drawStretchedImage(RenderState st,
	                        int dx1,
	                        int dy1,
	                        int width,
	                        int height,
	                        int sx1,
	                        int sy1,
	                        int usage,
	                        int xformBits,
	                        int autoMask,
	                        int rasterOp,
	                        byte[] bitmap);

	/**
	 *  Not supported; does nothing.
	 */
	public final void setDibToDev(int yo,
	                        int xo,
	                        int scanWidth,
	                        int scanHeight,
	                        int sx1,
	                        int sy1,
	                        int usage,
	                        int autoMask,
	                        int rasterOp,
	                        byte[] bitmap) {
	}

	/**
	 *  Renders an ellipse inside the rectangle provided.
	 *
	 *  @param x0 the left coordinate of the rectangle
	 *  @param y0 the top coordinate of the rectangle
	 *  @param width the width of the ectangle
	 *  @param height the height of the rectangle
	 */
	public final void ellipse(int x0, int y0, int width, int height) {
		drawOval(state, x0, y0, width, height);
	}

	/**
	 *  Called to render an ellipse inside the rectangle specified
	 */
	public abstract void drawOval(RenderState st,
	                        int x0,
	                        int y0,
	                        int width,
	                        int height);

	/**
	 *  Flood fill from a point up to a border colour (not rendered).
	 *
	 *  @param left the left coordinate of the rectangle
	 *  @param top the top coordinate of the rectangle
	 *  @param right the right coordinate of the rectangle
	 *  @param bottom the bottom coordinate of the rectangle
	 */
	public final void extFloodFill(int left,
	                        int top,
	                        int right,
	                        int bottom) {
		drawRoundRect(state, left, top, right, bottom);
	}

	/**
	 *  Called to flood fill from a point
	 */
	public abstract void drawRoundRect(RenderState st,
	                        int left,
	                        int top,
	                        int right,
	                        int bottom);

	/**
	 *  Flood fill up to a border colour.
	 *
	 *  @param x0 The left corner of the region
	 *  @param y0 The top corner of the region
	 *  @param unknown passed as the third coordinate
	 */
	public final void floodFill(int x0,
	                        int y0,
	                        int unknown) {
		// the fourth coordinate is not supplied and is passed as 0
		drawRoundRect(state, x0, y0, unknown, 0);
	}

	/**
	 *  Draw a single pixel represending the suppled color
	 *
	 *  @param x0 x-coordinate of pixel
	 *  @param y0 y-coordinate of pixel
	 *  @param color The 3 byte rgb color (red is low order byte)
	 */
	public final void setPixel(int x0, int y0, int color) {
		setPixel(state, x0, y0, color);
	}

	/**
	 *  Called to draw the pixel specified
	 */
	public abstract void setPixel(RenderState st,
	                        int x0,
	                        int y0,
	                        int color);

	/**
	 *  Fills a region from the Gdi table with a brush from the
	 *  Gdi table, both selected by the indexes provided.
	 *
	 *  @param penID index in the Gdi table
	 *  @param brushID index in the Gdi table
	 */
	public final void fillRegion(int penID, int brushID) {
		RectObject r = getPen(penID);
		Brush b = getBrush(brushID);
		if ((r != null) && (b != null)) {
			drawGlyphs(state, r, b);
		}
	}

	/**
	 * Frames a region from the Gdi table with a brush
	 * from the Gdi table, both selected by the indexes provided.
	 *
	 *  @param penID index in the Gdi table
	 *  @param brushID index in the Gdi table
	 *  @param x offset from the origin where the image should be drawn
	 *  @param y offset from the origin where the image should be drawn
	 */
	public final void frameRegion(int penID, int brushID, int x, int y) {
		RectObject r = getPen(penID);
		Brush b = getBrush(brushID);
		if ((r != null) && (b != null)) {
			drawGlyphRun(state, r, b, x, y);
		}
	}

	/**
	 *  Called to implement the above.
	 */
	public abstract void drawGlyphs(RenderState st, RectObject rect, Brush brush);

	/**
	 *  Cailed to implement the above
	 */
	public abstract void drawGlyphRun(RenderState st,
	                        RectObject rect,
	                        Brush brush,
	                        int x,
	                        int y);

	private GdiObject objectAt(int index) {
		if ((objects == null) || (index < 0) || (index >= objects.length)) {
			return null;
		}
		return objects[index];
	}

	private Brush getBrush(int index) {
		GdiObject g = objectAt(index);
		if (g instanceof Brush) {
			return (Brush)g;
		} else {
			return null;
		}
	}

	private RectObject getPen(int index) {
		GdiObject g = objectAt(index);
		if (g instanceof RectObject) {
			return (RectObject)g;
		} else {
			return null;
		}
	}

	/**
	 *  Set up the rendering context.
	 *
	 *  @param left coordinate of bounding rectangle (page_coordinates)
	 *  @param top coordinate of bounding rectangle (page_coordinates)
	 *  @param right Coordinate of bounding rectangle (page_coordinates)
	 *  @param bottom Coordinate of bounding rectangle (page_coordinates)
	 *  @param wmfResolution Resolution of the drawing as supplied by the WMF
	 *  @param maxTableSize Number of entries in the Gdi table
	 */
	public final void setup(int left,
	                        int top,
	                        int right,
	                        int bottom,
	                        int wmfResolution,
	                        int maxTableSize) {
		int width = (96 * (right - left)) / wmfResolution;
		int height = (96 * (bottom - top)) / wmfResolution;

		objects = new GdiObject[maxTableSize];
		float scaleFactor = 1.0f;

		if (usePercentScale) {
			scaleFactor = ((float)dpi) / 100.0f;
		} else {
			scaleFactor = ((float)dpi) / ((float)width);
		}

		state = new RenderState(width,
			height,
			metric,
			scaleFactor);
		state.setWindowScale(right - left, bottom - top);

		beginDocument(state);
	}

	/**
	 *  Called to perform any initialization required -- normally not needed
	 *
	 *  @param st rendering context
	 */
	public abstract void beginDocument(RenderState st);

	/**
	 *  Store the current rendering state.
	 */
	public final void restoreState() {
		RenderState rs = state.copy();
		stateStack.addElement(rs);
	}

	/**
	 *  Inverts the colours of a region from the Gdi table.
	 *
	 *  @param index The index in the Gdi table that holds the
	 *               rectangle to use
	 */
	public final void invertRegion(int index) {
		RectObject rect = getPen(index);
		if (rect != null) {
			drawShape(state, rect);
		}
	}

	/**
	 *  Inverts the colours of a region.
	 *
	 *  @param st rendering context
	 *  @param r rectangle to frame
	 */
	public abstract void drawShape(RenderState st, RectObject r);

	/**
	 *  Draws a line from the current position, which then moves to its end.
	 *
	 *  @param x x coordinate of new position
	 *  @param y y coordinate of new position
	 */
	public final void lineTo(int x, int y) {
		drawLine(state, x, y);
		moveTo(x, y);
	}

	/**
	 *  Called by lineTo(int,int)
	 *
	 *  @param st rendering context
	 *  @param x x-coordinate of the new position
	 *  @param y y-coordinate of the new position
	 */
	public abstract void drawLine(RenderState st, int x, int y);

	/**
	 *  Set the drawing position used for text drawing and
	 *  bit blitting.
	 *
	 *  @param x the x coordinate of the new position
	 *  @param y the y coordinate of the new position
	 */
	public final void moveTo(int x, int y) {
		state.setPosition(x, y);
	}

	/**
	 *  Moves the clipping region; the rendering state ignores it.
	 *
	 *  @param width The X extent
	 *  @param height The Y extent
	 */
	public final void offsetClipRegion(int width, int height) {
		state.setWindowExt(width, height);
	}

	/**
	 *  Increment the view origin by the values provided.
	 *
	 *  @param x x dimension to add to the view origin
	 *  @param y y dimension to add to the view origin
	 */
	public final void offsetViewportOrg(int x, int y) {
		state.shiftView(x, y);
	}

	/**
	 *  Increment the translation parameters by the parameters provided.
	 *
	 *  @param x x dimension to add to the origin parameter
	 *  @param y y dimension to add to the origin parameter
	 */
	public final void offsetWindowOrg(int x, int y) {
		state.shiftOrigin(x, y);
	}

	/**
	 *  Excludes a rectangle from the clipping region; the rendering state
	 *  currently ignores it.
	 */
	public final void excludeClipRect(int x, int y, int w, int h) {
		state.setWindowOrg(x, y, w, h);
	}

	/**
	 *  Intersects the clipping region with a rectangle; the rendering state
	 *  currently ignores it.
	 */
	public final void intersectClipRect(int x, int y, int width, int height) {
		state.setViewportExt(x, y, width, height);
	}

	/**
	 *  Multiply the X and Y view scale parameters by the factors provided.
	 *
	 *  @param x numerator of the x factor
	 *  @param y denominator of the x factor
	 *  @param w numerator of the y factor
	 *  @param h denominator of the y factor
	 */
	public final void scaleViewportExt(int x, int y, int w, int h) {
		state.scaleView(x, y, w, h);
	}

	/**
	 *  Multiply the X and Y window scale parameters by the factors provided.
	 *
	 *  @param x numerator of the x factor
	 *  @param y denominator of the x factor
	 *  @param w numerator of the y factor
	 *  @param h denominator of the y factor
	 */
	public final void scaleWindowExt(int x, int y, int w, int h) {
		state.scaleWindow(x, y, w, h);
	}

	/**
	 *  Set the text justification parameters.
	 *
	 *  @param x new x offset
	 *  @param y new y offset
	 */
	public final void setTextJustification(int x, int y) {
		state.setOffset(x, y);
	}

	/**
	 *  Set the X and Y extents of the viewport.
	 *
	 *  @param x x numerator
	 *  @param y y numerator
	 */
	public final void setViewportExt(int x, int y) {
		state.setViewScale(x, y);
	}

	/**
	 *  Set the viewport origin.
	 *
	 *  @param x new x origin
	 *  @param y new y origin
	 */
	public final void setViewportOrg(int x, int y) {
		state.setViewOrigin(x,y);
	}

	/**
	 *  Set the X and Y extents of the window.
	 *
	 *  @param x x numerator
	 *  @param y y numerator
	 */
	public final void setWindowExt(int x, int y) {
		state.setWindowScale(x,y);
	}

	/**
	 * Set the window origin.
	 *
	 * @param x new x origin
	 * @param y new y origin
	 */
	public final void setWindowOrg(int x, int y) {
		state.setWindowOrigin(x,y);
	}

	/**
	 *  Paints a region from the Gdi table with the current brush.
	 *
	 *  @param index index in the Gdi table
	 */
	public final void paintRegion(int index) {
		RectObject rect = getPen(index);
		if (rect != null) {
			endShape(state, rect);
		}
	}

	/**
	 *  Invoked by paintRegion to render the region
	 */
	public abstract void endShape(RenderState st, RectObject rect);

	/**
	 *  Renders a rectangle given its corners.
	 *
	 *  @param x coordinate of top left corner of image
	 *  @param y coordinate of top left corner of image
	 *  @param width output image width
	 *  @param height output image height
	 */
	public final void rectangle(int x,
	                        int y,
	                        int width,
	                        int height) {
		drawRectangleCorners(state, x, y, width, height);
	}

	/**
	 *  Invoked by rectangle
	 */
	public abstract void drawRectangleCorners(RenderState st,
	                        int x,
	                        int y,
	                        int width,
	                        int height);

	/**
	 *  Renders a pie given its bounding rectangle and start and end points.
	 */
	public final void pie(int x0,
	                        int y0,
	                        int width,
	                        int height,
	                        int sx0,
	                        int sy0,
	                        int bltOp,
	                        int host) {
		drawSpan(state, x0, y0, width, height, sx0, sy0, bltOp, host);
	}

	/**
	 *  Called by pie to render the pie shape
	 */
	public abstract void drawSpan(RenderState st,
	                        int x0,
	                        int y0,
	                        int width,
	                        int height,
	                        int sx0,
	                        int sy0,
	                        int bltOp,
	                        int host);

	/**
	 *  Fills a rectangle with the current brush by the raster operation.
	 */
	public final void patBlt(int x0, int y0, int width, int height, int unknown) {
		drawFilledRect(state, x0, y0, width, height, unknown);
	}

	/**
	 *  Called by patBlt to fill the rectangle
	 *
	 *  @param st rendering context
	 *  @param x0 coordinate of bounding rectangle
	 *  @param y0 coordinate of bounding rectangle
	 *  @param width width of bounding rectangle
	 *  @param height height of bounding rectangle
	 *  @param unknown passed on from the record
	 */
	public abstract void drawFilledRect(RenderState st,
	                        int x0,
	                        int y0,
	                        int width,
	                        int height,
	                        int unknown);

	/**
	 *  Renders a rectangle with rounded corners.
	 */
	public final void roundRect(int x0, int y0, int x1, int y1, int x2, int y2) {
		drawSpan(state, x0, y0, x1, y1, x2, y2);
	}

	/**
	 *  Called to render a rectangle with rounded corners
	 */
	public abstract void drawSpan(RenderState st,
	                        int x0,
	                        int y0,
	                        int x1,
	                        int y1,
	                        int x2,
	                        int y2);

	/**
	 *  Renders a polygon using previously set pen properties.
	 */
	public final void drawPolygon(int[] coords) {
		drawPolygon(state, coords);
	}

	/**
	 *  Render a polygon using previously set pen properties
	 */
	public abstract void drawPolygon(RenderState st, int[] coords);

	/**
	 *  Renders a polygon with auto-closing property set to false.
	 * That is, the path of the polygon does not need to close back to
	 * the starting point.
	 */
	public final void drawPolyline(int[] coords) {
		drawPolyline(state, coords);
	}

	/**
	 *  Called to render a polyline
	 *
	 *  @param st rendering context
	 * @param coords array of x,y coordinates -> [ x1, y1, x2, y2, ... ]
	 */
	public abstract void drawPolyline(RenderState st, int[] coords);

	/**
	 *  Renders a set of polygons.
	 *
	 *  @param polyCoords one coordinate array per polygon
	 */
	public final void polyPolygon(int[][] polyCoords) {
		drawCurve(state, polyCoords);
	}

	/**
	 *  Called to implement the above
	 *
	 *  @param st rendering context
	 *  @param polyCoords see above
	 */
	public abstract void drawCurve(RenderState st,
	                        int[][] polyCoords);

	/**
	 *  Realizes the selected palette; not used
	 */
	public final void realizePalette() {}

	/**
	 *  Restore a saved rendering state.
	 *
	 *  @param index the stack index of the state to restore, or -1
	 *        for the most recently saved state
	 */
	public final void popState(int index) {
		int sz = stateStack.size() - 1;
		int upto = sz;
		if (index != -1) {
			upto = index;
		}
		try {
			for (int k = sz; k > upto; k--) {
				stateStack.removeElementAt(k);
			}
			sz = stateStack.size() - 1;
			state = (RenderState)stateStack.elementAt(sz);
			stateStack.removeElementAt(sz);
		} catch (NoSuchElementException ex) {
		} catch (ArrayIndexOutOfBoundsException ex) {}
	}

	/**
	 *  Renders text at the location provided.
	 *
	 *  @param x x-coordinate of the left edge of the text string
	 *  @param y y-coordinate of the left edge of the baseline
	 *  @param str String object containing the text to print
	 *  @param numChars specifies the length of the string
	 */
	public final void drawText(int x, int y, String str, int numChars) {
		extTextOut(x, y, 0, 0, 0, 0, 0, str, numChars, null);
	}

	/**
	 *  Renders text at the location provided.
	 *  @param x x-coordinate of the left edge of the text string
	 *  @param y y-coordinate of the left edge of the baseline (or center line)
	 *  @param top maximum y-value of string bounding box
	 *  @param bottom minimum y-value of string bounding box
	 *  @param left minimum x-value of string bounding box
	 *  @param right maximum x-value of string bounding box
	 *  @param fhandler not used
	 *  @param str String object containing the text to print
	 *  @param numChars specifies the length of the string
	 *  @param ignored not used
	 */
	public final void extTextOut(int x,
	                        int y,
	                        int top,
	                        int bottom,
	                        int left,
	                        int right,
	                        int fhandler,
	                        String str,
	                        int numChars,
	                        int[] ignored) {
		drawText(state, x, y, top, bottom, left, right, fhandler, str, numChars, ignored);
	}

	/**
	 *  Invoked by extTextOut to draw the string
	 */
	public abstract void drawText(RenderState st,
	                        int x,
	                        int y,
	                        int top,
	                        int bottom,
	                        int left,
	                        int right,
	                        int fhandler,
	                        String str,
	                        int numChars,
	                        int[] ignored);

	/**
	 *  Selects the Gdi table object at the index into the rendering state.
	 */
	public final void selectObject(int index) {
		GdiObject object = objectAt(index);

		if (object instanceof Pen) {
			state.pen = (Pen)object;
		} else if (object instanceof Brush) {
			state.brush = (Brush)object;
		} else if (object instanceof Font2) {
			state.font = (Font2)object;
		} else if (object instanceof RectObject) {
			state.region = (RectObject)object;
		} else if (object instanceof Palette) {
			state.polygon = (Palette)object;
		}
	}

	/**
	 *  Selects the palette at the index into the rendering state.
	 *
	 *  @param index index into the Gdi table
	 */
	public final void selectPalette(int index) {
		GdiObject object = objectAt(index);
		if (object instanceof Palette) {
			state.polygon = (Palette)object;
		}
	}

	/**
	 *  Set the clip region property.
	 *
	 *  @param w clip mode
	 */
	public final void selectClipRegion(int w) {
		state.clipMode = w;
	}

	/**
	 *  Not used: the background colour
	 */
	public final void setBkColor(int u) {}

	/**
	 *  Set the background mode property (kept as zoomOut).
	 */
	public final void setBkMode(int v) {
		state.zoomOut = v;
	}

	/**
	 *  Set the font mapper flags (kept as textRotation).
	 */
	public final void setMapperFlags(int i) {
		state.textRotation = i;
	}

	/**
	 *  Set the polygon fill mode (kept as rowHeight).
	 *
	 *  @param r row height
	 */
	public final void setPolyFillMode(int r) {
		state.rowHeight = r;
	}

	/**
	 *  Set the relative/absolute mode (kept as strokeWidth).
	 *
	 *  @param u stroke width
	 */
	public final void setRelAbs(int u) {
		state.strokeWidth = u;
	}

	/**
	 *  Set the binary raster operation property.
	 */
	public final void setRop2(int i) {
		state.rop2 = i;
	}

	/**
	 *  Set the current mapping mode property.
	 *
	 *  @param q mapping mode
	 */
	public final void setMapMode(int q) {
		state.mapMode = q;
	}

	/**
	 *  Not used: the stretch mode
	 */
	public final void setStretchBltMode(int t) {}

	/**
	 *  Set the extra character spacing (kept as penWidth).
	 *
	 *  @param t line width
	 */
	public final void setTextCharExtra(int t) {
		state.penWidth = t;
	}

	/**
	 *  Set the currect text align property.
	 *
	 *  @param x flags representing the text align mode
	 */
	public final void setTextAlign(int x) {
		state.textAlign = x;
	}

	/**
	 *  Set the text colour property (kept as backgroundColor).
	 *
	 *  @param z background color value
	 */
	public final void setTextColor(int z) {
		state.backgroundColor = z;
	}
}
