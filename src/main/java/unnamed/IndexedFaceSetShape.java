/*
 * Turns an indexed face set into flat 2D polygons and draws or hit-tests them with AWT. refresh
 * copies coordinates, colors and index lists from the source geometry node, checks the coordinate
 * index list and counts its polygons, and decides whether colors come from the color list and
 * through which index. computeGeometry builds the bounding box, scaled coordinates and per-polygon
 * point arrays once per refresh or layout change, and runs only when one of the four size
 * accessors is called. paint and hitTest read those arrays, so an accessor must run after each
 * refresh before either is used.
 */
package unnamed;

import java.awt.AlphaComposite;
import java.awt.Color;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Polygon;
import java.awt.Rectangle;
import java.awt.RenderingHints;
import java.awt.Shape;
import java.awt.TexturePaint;
import java.awt.geom.AffineTransform;
import java.awt.image.BufferedImage;

public final class IndexedFaceSetShape extends ImageGraphic
{
	/**
	 * Read from the source's color node when colorsPacked is true.
	 */
	private Color[] colorArray;
	private boolean colorsPacked;
	/**
	 * Source coordinates, or an empty array when the geometry has no coordinate node.
	 */
	private Vec2[] coordArray;
	private boolean coordsPacked;
	private Vec2[] texCoordArray;
	private boolean texCoordsPacked;
	private int[] colorIndexArray;
	private boolean colorPerVertex;
	private boolean convex;
	/**
	 * Coordinate indices with -1 closing each polygon; refresh replaces it with 0..n-1 when the
	 * list is empty or fails validation.
	 */
	private int[] coordIndexArray;
	private int[] texCoordIndexArray;
	/**
	 * Number of polygons that passed validation; sizes the per-polygon arrays built in
	 * computeGeometry.
	 */
	private int polyCount;
	/**
	 * When true, fill colors come from colorArray instead of fillColor.
	 */
	private boolean useColorMap;
	/**
	 * When true, colorArray is looked up through colorIndexArray rather than by face number or
	 * coordinate index.
	 */
	private boolean invertColorMap;
	/**
	 * Cleared by refresh and onLayoutChanged; computeGeometry does nothing while it is true.
	 */
	private boolean geometryReady;
	/**
	 * Bounds of the unscaled coordinates with y negated, so minY comes from the largest y and maxY
	 * from the smallest.
	 */
	private float minX;
	private float maxX;
	private float minY;
	private float maxY;
	/**
	 * Each coordinate multiplied by the scale of the last computeGeometry run, with y not negated.
	 */
	private Vec2[] scaledCoords;
	/**
	 * Scaled x and y of each polygon's points, in index-list order.
	 */
	private float[][] polyX;
	private float[][] polyY;
	/**
	 * Integer screen positions rewritten from polyX and polyY on every paint or hit test.
	 */
	private int[][] hpX;
	private int[][] hpY;
	private int[] pointCounts;
	private float width;
	private float height;

	/**
	 * Returns the scaled bounding-box height, while transformY returns the width; y from -1 to 3
	 * at scale 2 gives 8.
	 */
	@Override
	public float transformX(float scale) {
		this.computeGeometry(scale);
		return this.height;
	}

	/**
	 * Midpoint of the unscaled x bounds; x from -1 to 3 gives 1 at any scale.
	 */
	@Override
	public float insetX(float scale) {
		this.computeGeometry(scale);
		return (this.maxX + this.minX) / 2;
	}

	/**
	 * Midpoint of the negated, unscaled y bounds, so y from 1 to 5 gives -3.
	 */
	@Override
	public float insetY(float scale) {
		this.computeGeometry(scale);
		return (this.maxY + this.minY) / 2;
	}

	@Override
	public float transformY(float scale) {
		this.computeGeometry(scale);
		return this.width;
	}

	/**
	 * Returns true for the first polygon that contains pixel (x, y); relies on polyX and polyY
	 * from computeGeometry.
	 */
	@Override
	public boolean hitTest(int x, int y, Graphics g) {
		// Without Graphics2D the marginX rotation is not applied: points are offset by left and
		// top with y flipped, and Polygon.contains decides.
		if (hasGraphics2D == false) {
			boolean hit = false;

			for (int i = 0; i < this.polyCount; i++) {
				for (int pt = 0; pt < this.pointCounts[i]; pt++) {
					this.hpX[i][pt] = (int) (this.left + this.polyX[i][pt] * this.originX);
					this.hpY[i][pt] = (int) (this.top - this.polyY[i][pt] * this.originY);
				}

				Polygon poly = new Polygon(this.hpX[i], this.hpY[i], this.pointCounts[i]);
				hit = poly.contains(x, y);

				if (hit == true)
					return hit;
			}

			return false;
		}

		// Here polygons are built relative to (left, top) and the graphics transform supplies the
		// offset and the rotation by -marginX about (scaledWidth, -scaledHeight); g2d.hit tests a
		// 1x1 rectangle at the point.
		Graphics2D g2d = (Graphics2D) g;
		Rectangle r = new Rectangle(x, y, 1, 1);
		boolean hit = false;

		AffineTransform a = g2d.getTransform();
		g2d.translate(this.left, this.top);
		if (this.marginX != 0)
			g2d.rotate(-this.marginX, this.scaledWidth, -this.scaledHeight);

		for (int i = 0; i < this.polyCount; i++) {
			for (int pt = 0; pt < this.pointCounts[i]; pt++) {
				this.hpX[i][pt] = (int) (this.polyX[i][pt] * this.originX);
				this.hpY[i][pt] = (int) (-(this.polyY[i][pt] * this.originY));
			}

			Polygon poly = new Polygon(this.hpX[i], this.hpY[i], this.pointCounts[i]);
			hit = g2d.hit(r, poly, false);

			if (hit == true)
				break;
		}

		// Restoring the saved transform leaves g as it was before the hit test.
		if (a != null)
			g2d.setTransform(a);

		return hit;
	}

	@Override
	public void paint(Graphics g) {
		// Without Graphics2D there is no alpha, so polygons are drawn only while opacity is below
		// 0.5 and skipped entirely otherwise; the Graphics2D branch uses 1 - opacity as alpha.
		if (hasGraphics2D != true) {
			if (this.opacity < 0.5) {
				if (this.colorPerVertex == false) {
					for (int i = 0; i < this.polyCount; i++) {
						// Per-face color: face number i picks the color directly, or through
						// colorIndexArray when invertColorMap is set.
						if (this.useColorMap == true) {
							if (this.invertColorMap == true)
								g.setColor(this.colorArray[this.colorIndexArray[i]]);
							else
								g.setColor(this.colorArray[i]);
						}
						else
							g.setColor(this.fillColor);

						for (int pt = 0; pt < this.pointCounts[i]; pt++) {
							this.hpX[i][pt] = (int) (this.left + this.polyX[i][pt] * this.originX);
							this.hpY[i][pt] = (int) (this.top - this.polyY[i][pt] * this.originY);
						}

						if (this.filled == true) {
							g.fillPolygon(this.hpX[i], this.hpY[i], this.pointCounts[i]);
						}
						// An outline is drawn when the polygon is unfilled or a custom style is
						// set; it switches to outlineColor only for a custom style that is filled
						// or not color mapped, so an unfilled mapped polygon keeps its mapped
						// color.
						if (this.filled != true || this.usesCustomStyle == true) {
							if (this.usesCustomStyle == true && (this.useColorMap != true || this.filled == true))
								g.setColor(this.outlineColor);
							g.drawPolygon(this.hpX[i], this.hpY[i], this.pointCounts[i]);
						}
					}
				}
				else {
					// pointer marks where the current polygon starts in the index lists, so each
					// polygon takes the color of its first vertex.
					int pointer = 0;

					for (int i = 0; i < this.polyCount; i++) {
						if (this.useColorMap == true) {
							if (this.invertColorMap == true)
								g.setColor(this.colorArray[this.colorIndexArray[pointer]]);
							else
								g.setColor(this.colorArray[this.coordIndexArray[pointer]]);

							// Skips this polygon's points and its -1 separator: for
							// [0,1,2,-1,2,3,4,-1] pointer goes 0 then 4. It advances only when a
							// color map is in use, the only case that reads it.
							pointer += this.pointCounts[i] + 1;
						}
						else
							g.setColor(this.fillColor);

						for (int pt = 0; pt < this.pointCounts[i]; pt++) {
							this.hpX[i][pt] = (int) (this.left + this.polyX[i][pt] * this.originX);
							this.hpY[i][pt] = (int) (this.top - this.polyY[i][pt] * this.originY);
						}

						if (this.filled == true) {
							g.fillPolygon(this.hpX[i], this.hpY[i], this.pointCounts[i]);
						}
						if (this.filled != true || this.usesCustomStyle == true) {
							if (this.usesCustomStyle == true && (this.useColorMap != true || this.filled == true))
								g.setColor(this.outlineColor);
							g.drawPolygon(this.hpX[i], this.hpY[i], this.pointCounts[i]);
						}
					}
				}
			}
		}
		else {
			Graphics2D g2d = (Graphics2D) g;

			//Antialiasing
			Object a = g2d.getRenderingHint(RenderingHints.KEY_ANTIALIASING);
			g2d.setRenderingHint(RenderingHints.KEY_ANTIALIASING,
					RenderingHints.VALUE_ANTIALIAS_ON);
			// The previous hints are saved so the end of paint can restore them.
			Object f = g2d.getRenderingHint(RenderingHints.KEY_RENDERING);
			g2d.setRenderingHint(RenderingHints.KEY_RENDERING,
					RenderingHints.VALUE_RENDER_QUALITY);

			g2d.setStroke(this.getStroke());

			AffineTransform s = g2d.getTransform();
			// The pivot adds intLeft and intTop because polygon points here already include left
			// and top, unlike hitTest, which translates first.
			if (this.marginX != 0)
				g2d.rotate(-this.marginX, this.intLeft + this.scaledWidth, this.intTop - this.scaledHeight);

			if (this.colorPerVertex == false) {
				for (int i = 0; i < this.polyCount; i++) {
					if (this.useColorMap == true) {
						if (this.invertColorMap == true)
							g2d.setColor(this.colorArray[this.colorIndexArray[i]]);
						else
							g2d.setColor(this.colorArray[i]);
					}
					else
						g2d.setColor(this.fillColor);

					for (int pt = 0; pt < this.pointCounts[i]; pt++) {
						this.hpX[i][pt] = (int) (this.left + this.polyX[i][pt] * this.originX);
						this.hpY[i][pt] = (int) (this.top - this.polyY[i][pt] * this.originY);
					}

					// Fill alpha is 1 - opacity, or fully opaque when mirrorY is set; the outline
					// composite below always uses 1 - opacity.
					g2d.setComposite(AlphaComposite.getInstance(AlphaComposite.SRC_OVER, this.mirrorY ? 1.0f : 1 - this.opacity));

					// A set image is painted whether or not filled is true: with no rendered image
					// it is drawn clipped to the polygon at (intOriginX, intOriginY) with intRight
					// and intBottom as width and height, otherwise the rendered image is tiled
					// with TexturePaint anchored at the rectangle from mapBounds.
					if (this.image != null) {
						BufferedImage im = this.getRenderedImage();

						if (im == null) {
							Shape r = g2d.getClip();
							g2d.clip(new Polygon(this.hpX[i], this.hpY[i], this.pointCounts[i]));
							g2d.drawImage(this.image, this.intOriginX, this.intOriginY, this.intRight, this.intBottom, null);
							// Restoring the saved clip keeps one polygon's clip from narrowing the
							// next.
							g2d.setClip(r);
						}
						else {
							g2d.setPaint(new TexturePaint(im, this.mapBounds(this.intOriginX, this.intOriginY, this.intRight, this.intBottom)));
							g2d.fillPolygon(this.hpX[i], this.hpY[i], this.pointCounts[i]);
						}
					}
					else if (this.filled == true)
						g2d.fillPolygon(this.hpX[i], this.hpY[i], this.pointCounts[i]);

					g2d.setComposite(AlphaComposite.getInstance(AlphaComposite.SRC_OVER, 1 - this.opacity));
					if (this.filled != true || this.usesCustomStyle == true) {
						if (this.usesCustomStyle == true && (this.useColorMap != true || this.filled == true))
							g2d.setColor(this.outlineColor);
						g2d.drawPolygon(this.hpX[i], this.hpY[i], this.pointCounts[i]);
					}
				}
			}
			else {
				int pointer = 0;

				for (int i = 0; i < this.polyCount; i++) {
					if (this.useColorMap == true) {
						if (this.invertColorMap == true)
							g2d.setColor(this.colorArray[this.colorIndexArray[pointer]]);
						else
							g2d.setColor(this.colorArray[this.coordIndexArray[pointer]]);

						pointer += this.pointCounts[i] + 1;
					}
					else
						g2d.setColor(this.fillColor);

					for (int pt = 0; pt < this.pointCounts[i]; pt++) {
						this.hpX[i][pt] = (int) (this.left + this.polyX[i][pt] * this.originX);
						this.hpY[i][pt] = (int) (this.top - this.polyY[i][pt] * this.originY);
					}

					g2d.setComposite(AlphaComposite.getInstance(AlphaComposite.SRC_OVER, this.mirrorY ? 1.0f : 1 - this.opacity));

					if (this.image != null) {
						BufferedImage im = this.getRenderedImage();

						if (im == null) {
							Shape r = g2d.getClip();
							g2d.clip(new Polygon(this.hpX[i], this.hpY[i], this.pointCounts[i]));
							g2d.drawImage(this.image, this.intOriginX, this.intOriginY, this.intRight, this.intBottom, null);
							g2d.setClip(r);
						}
						else {
							g2d.setPaint(new TexturePaint(im, this.mapBounds(this.intOriginX, this.intOriginY, this.intRight, this.intBottom)));
							g2d.fillPolygon(this.hpX[i], this.hpY[i], this.pointCounts[i]);
						}
					}
					else if (this.filled == true)
						g2d.fillPolygon(this.hpX[i], this.hpY[i], this.pointCounts[i]);

					g2d.setComposite(AlphaComposite.getInstance(AlphaComposite.SRC_OVER, 1 - this.opacity));
					if (this.filled != true || this.usesCustomStyle == true) {
						if (this.usesCustomStyle == true && (this.useColorMap != true || this.filled == true))
							g2d.setColor(this.outlineColor);
						g2d.drawPolygon(this.hpX[i], this.hpY[i], this.pointCounts[i]);
					}
				}
			}

			// Undoes the marginX rotation, then restores the two saved hints.
			if (s != null)
				g2d.setTransform(s);

			g2d.setRenderingHint(RenderingHints.KEY_RENDERING, f);

			//Antialiasing
			g2d.setRenderingHint(RenderingHints.KEY_ANTIALIASING, a);
		}
	}

	/**
	 * Reloads the source node's data and revalidates indices and color mapping; clearing
	 * geometryReady makes the next size accessor rebuild the polygons.
	 */
	@Override
	public void refresh(boolean force) {
		super.refresh(force);
		this.geometryReady = false;

		// With no geometry target the shape is hidden and the rest of refresh is skipped.
		IndexedFaceSetNode node = (IndexedFaceSetNode) this.source.geometry.target;

		if (node == null) {
			this.setVisible(false);
			return;
		}

		// Colors and texture coordinates are replaced only when present, while absent coordinates
		// become an empty array.
		this.colorsPacked = node.color.node != null;
		if (this.colorsPacked == true)
			this.colorArray = node.color.node.color.getColorArray();

		this.coordsPacked = node.coord.node != null;
		if (this.coordsPacked == true)
			this.coordArray = node.coord.node.point.toVec2Array();
		else
			this.coordArray = new Vec2[0];

		this.texCoordsPacked = node.texCoord.texCoord != null;
		if (this.texCoordsPacked == true)
			this.texCoordArray = node.texCoord.texCoord.point.toVec2Array();

		this.colorIndexArray = node.colorIndex.toIntArray();
		this.colorPerVertex = node.colorPerVertex.getValue();
		this.convex = node.convex.getValue();
		this.coordIndexArray = node.coordIndex.toIntArray();
		this.texCoordIndexArray = node.texCoordIndex.toIntArray();

		boolean invalidGeometry = false;

		this.polyCount = 0;

		// An empty index list with at least three coordinates becomes one polygon over all
		// coordinates in order; with fewer, polyCount stays 0.
		if (this.coordIndexArray.length == 0 && this.coordArray.length >= 3) {
			this.polyCount = 1;

			this.coordIndexArray = new int[this.coordArray.length];

			for (int i = 0; i < this.coordIndexArray.length; i++)
				this.coordIndexArray[i] = i;
		}
		else {
			// Each -1 closes a polygon that needs at least three vertices, and a list not ending
			// in -1 closes its last polygon the same way: [0,1,2,-1,3,4,5] gives 2, while [0,1,-1]
			// fails.
			int detectedVertexCount = 0;

			for (int i = 0; i < this.coordIndexArray.length; i++) {
				if (invalidGeometry == true)
					break;

				if (this.coordIndexArray[i] != -1) {
					// Values below -1 also fail here, so vertex indices must run from 0 to
					// coordArray.length - 1.
					if (this.coordIndexArray[i] <= this.coordArray.length - 1 && this.coordIndexArray[i] >= -1) {
						detectedVertexCount++;

						if (i == this.coordIndexArray.length - 1) {
							if (detectedVertexCount >= 3) {
								this.polyCount++;
								break;
							}
							else {
								invalidGeometry = true;
								break;
							}
						}
					}
					else {
						invalidGeometry = true;
						break;
					}
				}
				else if (detectedVertexCount >= 3) {
					this.polyCount++;
					detectedVertexCount = 0;
				}
				else {
					invalidGeometry = true;
					break;
				}
			}
		}
		// Any failure discards the polygons counted so far and falls back to one polygon over all
		// coordinates, or none without a coordinate node.
		if (invalidGeometry == true) {
			// replace empty or invalid index array with something valid
			this.polyCount = this.coordsPacked ? 1 : 0;

			this.coordIndexArray = new int[this.coordArray.length];

			for (int i = 0; i < this.coordIndexArray.length; i++)
				this.coordIndexArray[i] = i;
		}

		this.useColorMap = false;
		this.invertColorMap = false;
		// Per-face colors: without colorIndex, face i uses colorArray[i] and needs at least
		// polyCount colors; with it, each of the first polyCount entries must be a valid color
		// index.
		if (this.colorPerVertex == false) {
			if (this.colorsPacked == true) {
				if (this.colorIndexArray.length == 0) {
					if (this.polyCount <= this.colorArray.length)
						this.useColorMap = true;
				}
				else {
					if (this.polyCount <= this.colorIndexArray.length) {
						this.useColorMap = true;
						this.invertColorMap = true;

						for (int i = 0; i < this.polyCount; i++) {
							if (!(this.colorIndexArray[i] <= this.colorArray.length - 1)
									|| !(this.colorIndexArray[i] >= 0)) {
								this.useColorMap = false;
								this.invertColorMap = false;
								break;
							}
						}
					}
				}
			}
		}
		else {
			// Per-vertex colors without colorIndex: the largest coordinate index plus one must
			// equal the color count exactly, so indices up to 4 need exactly five colors, looked
			// up by coordinate index.
			if (this.colorsPacked == true) {
				if (this.colorIndexArray.length == 0) {
					int maxIndex = 0;

					for (int i = 0; i < this.coordIndexArray.length; i++) {
						if (this.coordIndexArray[i] > maxIndex)
							maxIndex = this.coordIndexArray[i];
					}

					if (maxIndex + 1 == this.colorArray.length) {
						this.useColorMap = true;
					}
				}
				else {
					// colorIndex must be at least as long as coordIndex, and at each position but
					// the last the two lists must have -1 in the same places and no color index
					// past the last color.
					if (this.coordIndexArray.length <= this.colorIndexArray.length) {
						this.useColorMap = true;
						this.invertColorMap = true;

						for (int i = 0; i < this.coordIndexArray.length - 1; i++) {
							if (this.colorIndexArray[i] == -1 && this.coordIndexArray[i] != -1
									|| this.colorIndexArray[i] != -1 && this.coordIndexArray[i] == -1
									|| !(this.colorIndexArray[i] <= this.colorArray.length - 1)
									|| !(this.colorIndexArray[i] >= -1)) {
								this.useColorMap = false;
								this.invertColorMap = false;
								break;
							}
						}

						// The largest color index plus one must also equal the number of colors;
						// [0,2,1,-1] needs exactly three.
						if (this.useColorMap == true) {
							int maxIndex = 0;

							for (int i = 0; i < this.colorIndexArray.length; i++) {
								if (this.colorIndexArray[i] > maxIndex)
									maxIndex = this.colorIndexArray[i];
							}

							if (maxIndex + 1 != this.colorArray.length) {
								this.useColorMap = false;
								this.invertColorMap = false;
							}
						}
					}
				}
			}
		}
	}

	/**
	 * Only invalidates the cached geometry; it is rebuilt at the next size accessor call.
	 */
	@Override
	public void onLayoutChanged() {
		this.geometryReady = false;
	}

	/**
	 * Runs once until geometryReady is cleared, so a later call with a different scale returns the
	 * cached result.
	 */
	private void computeGeometry(float scale) {
		if (this.geometryReady == true)
			return;

		this.width = 0;
		this.height = 0;
		this.minX = 0;
		this.maxX = 0;
		this.minY = 0;
		this.maxY = 0;

		// With no coordinates or no polygons the bounds stay 0, so width and height come out 0.
		if (this.coordsPacked == true && this.polyCount > 0) {
			// Bounds cover every coordinate, including ones no polygon uses.
			this.minX = this.coordArray[0].x;
			this.maxX = this.minX;
			this.minY = -this.coordArray[0].y;
			this.maxY = this.minY;

			for (int i = 1; i < this.coordArray.length; i++) {
				float x = this.coordArray[i].x;
				if (x < this.minX)
					this.minX = x;
				if (x > this.maxX)
					this.maxX = x;
				float y = -this.coordArray[i].y;
				if (y < this.minY)
					this.minY = y;
				if (y > this.maxY)
					this.maxY = y;
			}

			this.scaledCoords = new Vec2[this.coordArray.length];

			for (int i = 0; i < this.coordArray.length; i++) {
				this.scaledCoords[i] = new Vec2(this.coordArray[i].x * scale, this.coordArray[i].y * scale);
			}

			this.polyX = new float[this.polyCount][];
			this.polyY = new float[this.polyCount][];
			this.hpX = new int[this.polyCount][];
			this.hpY = new int[this.polyCount][];
			this.pointCounts = new int[this.polyCount];

			// split the index list into polygons at each -1 separator
			for (int i = 0, startPt = 0, poly = 0; i < this.coordIndexArray.length; i++) {
				// A polygon ends at a -1 or at the last entry, and only a last entry that is a
				// vertex counts itself: [0,1,2,-1,3,4,5] closes at i=3 with 3 points and at i=6
				// with 6-4+1 = 3 points.
				if (i == this.coordIndexArray.length - 1 || this.coordIndexArray[i] == -1) {
					int x = i - startPt;

					if (i == this.coordIndexArray.length - 1 && this.coordIndexArray[i] != -1)
						x++;

					this.polyX[poly] = new float[x];
					this.polyY[poly] = new float[x];

					this.hpX[poly] = new int[x];
					this.hpY[poly] = new int[x];

					this.pointCounts[poly] = x;

					for (int p = startPt, x2 = 0; x > 0; p++, x--, x2++) {
						this.polyX[poly][x2] = this.scaledCoords[this.coordIndexArray[p]].x;
						this.polyY[poly][x2] = this.scaledCoords[this.coordIndexArray[p]].y;
					}
					// startPt becomes the first entry after the -1, and the loop's own step then
					// moves past it.
					if (this.coordIndexArray[i] == -1)
						i++;
					startPt = i;
					poly++;
				}
			}
		}

		// Width and height are scaled, unlike the bounds and the midpoints returned by insetX and
		// insetY.
		this.width = scale * (this.maxX - this.minX);
		this.height = scale * (this.maxY - this.minY);

		this.geometryReady = true;
	}
}
