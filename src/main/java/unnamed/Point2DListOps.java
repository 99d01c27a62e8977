/*
 * Supplies the value operations that AnimationInterpolation needs for animating a list of 2D
 * points, where each value is a Vector of point Vectors whose elements 0 and 1 are Float x and y.
 * distance sums the straight-line distance between matching points, combine adds two lists point
 * by point, and createArray gives Vector storage for key values. Both operations loop over the
 * first argument's points, so the second needs at least as many; extra elements after y are
 * ignored.
 */
package unnamed;

import java.awt.geom.Point2D;
import java.util.Vector;

/**

    All methods that are specific to implementing Point2DList interpolation,
	extending the general AnimationInterpolation.

**/

public class Point2DListOps extends AnimationInterpolation
{

	public Point2DListOps(Object target,
			Object from, Object to, Object by, Object[] values, String calcMode, String additive,
			String accumulate, Float[] keyTimes, Float[] keySplines, String attributeName, TimingAttribute begin,
			TimingAttribute duration, Float repeatCount, boolean fill) {

		// All animation parameters go to the superclass unchanged.
		super(target, from, to, by, values, calcMode, additive, accumulate, keyTimes, keySplines, attributeName, begin, duration, repeatCount, fill);

	}

	public Object[] createArray(int size)
	{
		// Return a Vector array
		return (new Vector[size]);
	}

	/**
	 * Example: from [(0,0),(1,1)] to [(3,4),(1,2)] gives 5 + 1 = 6; the sum is built in double and
	 * narrowed to float at the end.
	 */
	public float distance(Object start, Object end)
	{
		// Calculate the sum of euclidean distances between the elements.
		Vector startValues = ((Vector) start);
		Vector endValues   = ((Vector) end);

		Vector sV, eV;

		double d = 0;
		for (int i = 0; i < startValues.size(); i++)
		{
			sV = ((Vector) startValues.elementAt(i));
			eV = ((Vector) endValues.elementAt(i));
			// For euclidean distance:
			d += Point2D.distance( ((Float) sV.elementAt(0)).floatValue(),
									((Float) sV.elementAt(1)).floatValue(),
									((Float) eV.elementAt(0)).floatValue(),
									((Float) eV.elementAt(1)).floatValue());

		}
		return ((float) d);
	}

	/**
	 * Example: [(1,2),(0,5)] combined with [(3,4),(1,1)] gives a new list [(4,6),(1,6)]; neither
	 * input is modified.
	 */
	public Object combine(Object soFar, Object value)
	{
		// Ex: add soFar and value.
		Vector soFarV = ((Vector) soFar);
		Vector valueV = ((Vector) value);
		Float x1, y1;
		Vector sV, eV, rV;
		float sx, sy, ex, ey;

		// Every point gets a new two-element Vector with fresh Float objects.
		Vector result = new Vector();

		for (int i = 0; i < soFarV.size(); i++)
		{
			sV = ((Vector) soFarV.elementAt(i));
			eV = ((Vector) valueV.elementAt(i));

			sx = ((Float) sV.elementAt(0)).floatValue();
			sy = ((Float) sV.elementAt(1)).floatValue();

			ex = ((Float) eV.elementAt(0)).floatValue();
			ey = ((Float) eV.elementAt(1)).floatValue();

			x1 = new Float(sx + ex );
			y1 = new Float(sy + ey );

			rV = new Vector(2);
			rV.addElement(x1);
			rV.addElement(y1);

			result.add(rV);
		}
		return (result);
	}
}
