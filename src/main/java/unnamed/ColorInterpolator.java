/*
 * Interpolates java.awt.Color values for an animation by working in HSB space. The superclass
 * takes every timing and value parameter unchanged. This subclass overrides array creation to make
 * a Color array, and supplies a distance measure and an addition for two colors.
 */
package unnamed;

import java.awt.Color;

public class ColorInterpolator extends AnimationInterpolation
{
	public ColorInterpolator( Object from, Object to, Object by,
	Object on, Object[] values, String calcMode, String accum, String add,
	Float[] keys, Float[] keys2, String path, TimingAttribute start,
	TimingAttribute end, Float accDur, boolean loop )
	{
		super( from, to, by, on, values, calcMode, accum, add, keys, keys2, path,
				start, end, accDur, loop );
	}

	public Object[] createArray( int length ) {
		return new Color[length];
	}

	/**
	 * Sums the absolute differences of hue, saturation and brightness, each from 0 to 1, so the
	 * result lies between 0 and 3; e.g. pure red against pure blue differs only in hue (0 against
	 * about 0.667), giving about 0.667, and hue does not wrap around.
	 */
	public float distance(Object o1, Object o2) {
		Color c1 = (Color)o1;
		Color c2 = (Color)o2;
		float[] hsb1 = Color.RGBtoHSB(c1.getRed(), c1.getGreen(), c1.getBlue(), null);
		float[] hsb2 = Color.RGBtoHSB(c2.getRed(), c2.getGreen(), c2.getBlue(), null);
		float ret = 0;
		for(int i=0;i<hsb1.length;i++) {
			float d = hsb1[i]-hsb2[i];
			if(d<0)
				d = -d;
			ret += d;
		}
		return ret;
	}

	public Object combine(Object o1, Object o2) {
		Color c1 = (Color)o1;
		Color c2 = (Color)o2;
		float[] hsb1 = Color.RGBtoHSB(c1.getRed(), c1.getGreen(), c1.getBlue(), null);
		float[] hsb2 = Color.RGBtoHSB(c2.getRed(), c2.getGreen(), c2.getBlue(), null);
		float[] ret = new float[hsb1.length];
		for(int i=0;i<ret.length;i++) {
			// Each component is added and then clamped to 0..1, so a hue sum above 1 saturates at
			// 1 instead of wrapping.
			ret[i]=hsb1[i]+hsb2[i];
			if(ret[i]<0)
				ret[i] = 0;
			else
			if(ret[i]>1)
				ret[i] = 1;
		}
		return Color.getHSBColor(ret[0], ret[1], ret[2]);
	}
}
