/*
 * Supplies Float arithmetic to the AnimationInterpolation key builder: every value is cast to
 * Float, so any other type raises ClassCastException. combine adds two floats for by and additive
 * sums, and distance gives the absolute difference used to place paced keys.
 */
package unnamed;

/**
 *	<p>Child class of class AnimationInterpolation used for interpolation of floating values.</p>
 *
 */

public class FloatInterpolation
	extends AnimationInterpolation
{

// --------------------------------------------------------------------- CONSTRUCTOR

	/**
	 *	Public constructor.
	 */

	public FloatInterpolation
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
		// The superclass constructor validates the attributes and calls build, which already uses
		// createArray, combine and distance.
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
		// Typed Float so keyValues built here hold Floats.
		return new Float[dim];
	}

// --------------------------------------------------------------------- DISTANCE

	public float distance(Object a, Object b)
	{
		// For example distance(2, 5) is 3.
		float d = ( (Float) a).floatValue() - ( (Float) b).floatValue();
		if(d < 0) {
			d = -d;
		}
		return d;
	}

// --------------------------------------------------------------------- COMBINE

	public Object combine(Object a, Object b)
	{
		// For example from 2 with by 3 gives a to value of 5.
		return new Float( ((Float) a).floatValue() + ((Float) b).floatValue() );
	}

// ---------------------------------------------------------------------

}
