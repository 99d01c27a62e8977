/*
 * Mutable 2D point that can be parsed from delimited text, with static helpers for axis-aligned
 * boxes and rotations. A box is passed as a two-element array, with the size first and the center
 * second. cornersOf expands such a pair into four corners, boundingBox folds any set of corners
 * back into that pair, and intersectBoxes chains both through an edge-by-edge overlap.
 * transformPoint composes rotateAndScale, rotatePoint and add, and each helper builds new Point2
 * objects for its results.
 */
package unnamed;

import java.util.StringTokenizer;

public class Point2 {
	private static boolean debug = false;

	public double x = 0.0;
	public double y = 0.0;

	public Point2() {
		this(0, 0);
	}
	public Point2(final double x, final double y) {
		this.x = x;
		this.y = y;
	}
	public Point2(final String point) throws NumberFormatException {
		this(point, null);
	}
	/**
	 * A null delim splits on whitespace; null text, or text that does not give exactly two tokens,
	 * raises NumberFormatException, so "3 4" gives (3, 4) but "3 4 5" fails.
	 */
	public Point2(final String point, final String delim) throws NumberFormatException {
		if (point == null) {
			throw new NumberFormatException();
		}
		StringTokenizer st = null;
		if (delim == null) st = new StringTokenizer(point);
		else st = new StringTokenizer(point, delim);
		if (st.countTokens() != 2) {
			throw new NumberFormatException();
		}
		this.x = new Double(st.nextToken()).doubleValue();
		this.y = new Double(st.nextToken()).doubleValue();
	}
	public Point2(final Point2 point) {
		x = point.x;
		y = point.y;
	}

	/**
	 * Returns null unless both arrays hold exactly two points, and returns the pair (-1, -1), (0,
	 * 0) when no overlap remains; for example, size (4, 2) at (0, 0) and size (2, 2) at (1, 1)
	 * overlap in x 0..2 and y 0..1, giving size (2, 1) at center (1, 0.5).
	 */
	public static Point2[] intersectBoxes(Point2[] b1, Point2[] b2) {
		// check input
		if (b1 == null || b2 == null) return null;
		if (b1.length != 2 || b2.length != 2) {
			return null;
		}

		// make copy of points so as to not change input
		Point2[] b1New = new Point2[2];
		Point2[] b2New = new Point2[2];
		b1New[0] = new Point2(b1[0]);
		b1New[1] = new Point2(b1[1]);
		b2New[0] = new Point2(b2[0]);
		b2New[1] = new Point2(b2[1]);
		b1 = b1New;
		b2 = b2New;

		// replace negative sizes with positive infinity
		if (b1[0].x < 0) b1[0].x = Double.POSITIVE_INFINITY;
		if (b1[0].y < 0) b1[0].y = Double.POSITIVE_INFINITY;
		if (b2[0].x < 0) b2[0].x = Double.POSITIVE_INFINITY;
		if (b2[0].y < 0) b2[0].y = Double.POSITIVE_INFINITY;

		// get corners
		Point2[] points1 = cornersOf(b1[0], b1[1]);
		Point2[] points2 = cornersOf(b2[0], b2[1]);

		// find the corners of the intersection
		Point2[] points = new Point2[4];
		points[0] = new Point2();	// nw
		points[1] = new Point2();	// ne
		points[2] = new Point2();	// se
		points[3] = new Point2();	// sw
		// 1st find x-coord for each
		if (points1[0].x > points2[0].x) {
			points[0].x = points1[0].x;
			points[3].x = points1[3].x;
		}
		else {
			points[0].x = points2[0].x;
			points[3].x = points2[3].x;
		}
		if (points1[1].x > points2[1].x) {
			points[1].x = points2[1].x;
			points[2].x = points2[2].x;
		}
		else {
			points[1].x = points1[1].x;
			points[2].x = points1[2].x;
		}
		// 2nd find y-coord for each
		if (points1[0].y > points2[0].y) {
			points[0].y = points2[0].y;
			points[1].y = points2[1].y;
		}
		else {
			points[0].y = points1[0].y;
			points[1].y = points1[1].y;
		}
		if (points1[2].y > points2[2].y) {
			points[2].y = points1[2].y;
			points[3].y = points1[3].y;
		}
		else {
			points[2].y = points2[2].y;
			points[3].y = points2[3].y;
		}

		// if any coordinate is still infinite, return an empty box
		boolean oneIsEntirelyInsideTheOther = true;
		int i = 0;
		for (i=0; i<4; i++) {
			if (points[i].x == Double.POSITIVE_INFINITY) {
				oneIsEntirelyInsideTheOther = false;
				break;
			}
		}
		boolean noCommonalityInX = true;
		for (i=0; i<4; i++) {
			if (points[i].y == Double.POSITIVE_INFINITY) {
				noCommonalityInX = false;
				break;
			}
		}
		// A positive-infinite corner appears only when both boxes are unbounded on the same axis,
		// and inverted edges mean the boxes are disjoint.
		if (!oneIsEntirelyInsideTheOther || !noCommonalityInX
				|| points[0].x > points[1].x || points[2].y > points[0].y) {
			Point2[] r = new Point2[2];
			r[0] = new Point2(-1, -1);
			r[1] = new Point2(0, 0);
			return r;
		}

		// find bounding box
		return boundingBox(points);
	}

	/**
	 * corners of a box given by its size and center
	 * @param corner_ width and height of the box
	 * @param center_ center point
	 * @return 4 points
	 */
	public static Point2[] cornersOf(Point2 corner_, Point2 center_) {
		if (corner_ == null) {
			return null;
		}
		if (center_ == null) {
			center_ = new Point2(0, 0);
		}
		// Uses y-up corners: size (4, 2) at (0, 0) gives nw (-2, 1) and se (2, -1).
		Point2 nw = new Point2(
			center_.x - corner_.x / 2,
			center_.y + corner_.y / 2);
		Point2 ne = new Point2(
			center_.x + corner_.x / 2,
			center_.y + corner_.y / 2);
		Point2 se = new Point2(
			center_.x + corner_.x / 2,
			center_.y - corner_.y / 2);
		Point2 sw = new Point2(
			center_.x - corner_.x / 2,
			center_.y - corner_.y / 2);
		Point2[] points = new Point2[4];
		points[0] = nw;
		points[1] = ne;
		points[2] = se;
		points[3] = sw;
		return points;
	}

	/**
	 * Exact == comparison, so NaN coordinates never match and 0.0 matches -0.0.
	 */
	public boolean equals(Object arg) {
		if (arg instanceof Point2) {
			Point2 point = (Point2)arg;
			return (x == point.x && y == point.y);
		}
		return false;
	}

	/**
	 * @param points - space separated coordinates
	 * @return parsed points, or null if there are none
	 */
	public static Point2[] parsePoints(String points) throws NumberFormatException {
		return parsePointsDelimited(points, null);
	}

	/**
	 * @param points - delimited coordinates
	 * @param delim - delimiters, a space if null
	 * @return parsed points, or null if there are none
	 */
	public static Point2[] parsePointsDelimited(String points, String delim) throws NumberFormatException {
		if (points == null) {
			throw new NumberFormatException();
		}
		// Unlike the two-string constructor, a null delimiter here means a single space only.
		if (delim == null) {
			delim = " ";
		}
		StringTokenizer st = new StringTokenizer(points, delim);
		int numPoints = st.countTokens()/2;
		// An odd token count rounds up, so "1 2 3" gives (1, 2) and (3, 0), and the last y keeps
		// its default.
		if ((st.countTokens()%2) == 1) numPoints++;
		if (numPoints == 0) {
			return null;
		}
		Point2[] retVal = new Point2[numPoints];
		int i = 0;
		while (st.hasMoreTokens()) {
 			retVal[i] = new Point2();
			retVal[i].x = new Double(st.nextToken()).doubleValue();
			if (st.hasMoreTokens()) {
				retVal[i].y = new Double(st.nextToken()).doubleValue();
			}
			i++;
		}
		return retVal;
	}

	/**
	 * @param points
	 * return [0] = bounding box, [1] = center of bounding box
	 */
	public static Point2[] boundingBox(Point2[] points) {
		if (points == null) {
			return null;
		}
		// Opposite infinities let the first point set every extreme; points (0, 0), (2, 1) and
		// (-1, 3) give size (3, 3) at center (0.5, 1.5), while an empty array gives size
		// (-Infinity, -Infinity) with a NaN center.
		double minX = Double.POSITIVE_INFINITY;
		double minY = Double.POSITIVE_INFINITY;
		double maxX = Double.NEGATIVE_INFINITY;
		double maxY = Double.NEGATIVE_INFINITY;
		int i = 0;
		for (i=0; i<points.length; i++) {
			if (points[i].x < minX) {
				minX = points[i].x;
			}
			if (points[i].x > maxX) {
				maxX = points[i].x;
			}
			if (points[i].y < minY) {
				minY = points[i].y;
			}
			if (points[i].y > maxY) {
				maxY = points[i].y;
			}
		}
		Point2[] retVal = new Point2[2];
		double width = maxX - minX;
		double height = maxY - minY;
		double centerX = (minX + maxX) / 2;
		double centerY = (minY + maxY) / 2;
		retVal[0] = new Point2(width, height);
		retVal[1] = new Point2(centerX, centerY);
		return retVal;
	}

	/**
	 * Rotates counterclockwise by theta radians about center (the origin when null) by
	 * translating, applying the rotation matrix and translating back, so (1, 0) turned by pi/2
	 * becomes about (0, 1).
	 */
	public static Point2 rotatePoint(Point2 point, double theta, Point2 center) {
		if (point == null) {
			return null;
		}
		if (theta == 0) {
			return new Point2(point);
		}
		if (center == null) {
			center = new Point2(0, 0);
		}
		Point2 p = new Point2(point.x - center.x, point.y - center.y);
		p = new Point2(
			p.x * Math.cos(theta) - p.y * Math.sin(theta),
			p.x * Math.sin(theta) + p.y * Math.cos(theta)
		);
		p = new Point2(p.x + center.x, p.y + center.y);
		return p;
	}

	/**
	 * Scales along axes tilted by theta: the point is rotated by theta, its offset from center is
	 * scaled, and the result is rotated back. Scale must be non-null, and scale (0, 0) returns an
	 * unchanged copy.
	 */
	public static Point2 rotateAndScale(Point2 point, Point2 scale, double theta, Point2 center) {
		Point2 p = null;
		if (point == null) {
			return null;
		}
		if (scale.equals(new Point2(0, 0))) {
			return new Point2(point);
		}
		if (center == null) {
			center = new Point2(0, 0);
		}
		p = rotatePoint(point, theta, center);
		p = new Point2((p.x - center.x) * scale.x + center.x, (p.y - center.y) * scale.y + center.y);
		p = rotatePoint(p, -theta, center);
		return p;
	}

	public String toString() {
		return String.valueOf(x) + " " + String.valueOf(y);
	}

	/**
	 * Order is scale along rotation-tilted axes, then rotation by orientation about the same
	 * center, then translation; a null translation is skipped by add.
	 */
	public static Point2 transformPoint(Point2 point, Point2 translation, Point2 scale, double rotation, double orientation, Point2 center) {
		if (point == null) {
			return null;
		}
		if (center == null) {
			center = new Point2(0, 0);
		}

		Point2 p = rotateAndScale(point, scale, rotation, center);
 		p = rotatePoint(p, orientation, center);
 		p = add(p, translation);

 		return new Point2(p);
	}

	/**
	 * A null p2 yields a copy of p1.
	 */
	public static Point2 add(Point2 p1, Point2 p2) {
		if (p1 == null) {
			return null;
		}
		if (p2 == null) {
			return new Point2(p1);
		}
		return new Point2(p1.x + p2.x, p1.y + p2.y);
	}
}
