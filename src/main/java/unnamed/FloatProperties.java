/*
 * Static pass-throughs that read or write a single float on a BitBuffer.
 */
package unnamed;

public class FloatProperties
{
	public static float getFloat(BitBuffer bb)
	{
		return bb.readFloat();
	}

	public static void setFloat(
		BitBuffer bb, float refval)
	{
		bb.writeFloat(refval);
	}
}
