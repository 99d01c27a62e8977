/*
 * Interpolates 2D points held as Vectors of two Floats, x at index 0 and y at index 1. combine
 * adds points component by component into a new Vector, and distance is Euclidean, so paced keys
 * follow the path length. Elements after index 1 are ignored, while a Vector with fewer than two
 * elements throws.
 */
package unnamed;

import java.awt.geom.Point2D;
import java.util.Vector;

/**
 *	<p>Child class of class AnimationInterpolation used for interpolation of float coordinates.</p>
 *
 *	<p>Values computing and manipulation are done using Vector of Float, coordinates being
 * contained in cases 0 (x) and 1 (y).</p>
 */

public class PointInterpolation
	extends AnimationInterpolation
{

// --------------------------------------------------------------------- CONSTRUCTOR

	public PointInterpolation
	(
		Object base,
		Object from,
		Object to,
		Object by,
		Object[] values,
		String calcMode,
		String accumulate,
		String additive,
		Float[] keyTimes,
		Float[] keySplines,
		String path,
		TimingAttribute duration,
		TimingAttribute repeatDur,
		Float repeatCount,
		boolean indefinite
	)
	{
		// The superclass constructor calls build before returning, so these overrides already run
		// during construction.
		super
		(
			base,
			from,
			to,
			by,
			values,
			calcMode,
			accumulate,
			additive,
			keyTimes,
			keySplines,
			path,
			duration,
			repeatDur,
			repeatCount,
			indefinite
		);
	}

// --------------------------------------------------------------------- CREATEARRAY

	public Object[] createArray(int dim)
	{
		// Typed Vector so keyValues built here hold points.
		return new Vector[dim];
	}

// --------------------------------------------------------------------- DISTANCE

	public float distance(Object a, Object b)
	{
 		// For example (0,0) to (3,4) gives 5, so paced values (0,0), (3,4), (3,6) get keys 0, 5/7
 		// and 1.
 		return (float) Point2D.distance
		(
 			((Float) ((Vector) a).elementAt(0)).floatValue(),
			((Float) ((Vector) a).elementAt(1)).floatValue(),
			((Float) ((Vector) b).elementAt(0)).floatValue(),
			((Float) ((Vector) b).elementAt(1)).floatValue()
		);
	}

// --------------------------------------------------------------------- COMBINE

	public Object combine(Object a, Object b)
	{

		Vector a1 = (Vector) a;
		Vector b1 = (Vector) b;

		float x1 = ((Float) a1.elementAt(0)).floatValue();
		float y1 = ((Float) a1.elementAt(1)).floatValue();
		float x2 = ((Float) b1.elementAt(0)).floatValue();
		float y2 = ((Float) b1.elementAt(1)).floatValue();

		Float x = new Float(x1 + x2);
		Float y = new Float(y1 + y2);

		// A new Vector leaves both operands unchanged; for example (1,2) plus (3,4) gives (4,6).
		Vector point = new Vector(2);

		point.addElement(x);
		point.addElement(y);

		return point;

	}

// ---------------------------------------------------------------------

}
