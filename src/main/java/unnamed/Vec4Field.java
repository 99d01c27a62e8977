/*
 * Field holding four floats in one fixed array that is never replaced. loadFrom, copyFrom and
 * setVector all copy x, y, z and w into that array, and printData writes the four components
 * separated by spaces.
 */
package unnamed;

public final class Vec4Field extends RuntimeField implements Vec4Value
{
	private final float[] vector = new float[4];

	public Vec4Field(AbstractElement element, int qualifier, int flags, int mask, String name)
	{
		super(element, qualifier, flags, mask, name);
	}

	public Vec4Field(AbstractElement element, int qualifier, int flags, int mask, String name, float[] vector)
	{
		super(element, qualifier, flags, mask, name);
		setVector(vector);
	}

	public void loadFrom(Field value)
	{
		if (value != null)
		{
			Vec4Data box = (Vec4Data)value;
			vector[0] = box.x;
			vector[1] = box.y;
			vector[2] = box.z;
			vector[3] = box.w;
		}
	}

	public void copyFrom(RouteSource source)
	{
		setVector(((Vec4Value)source).getVector());
	}

	/**
	 * Returns the internal array itself, so a write through it changes this field.
	 */
	public float[] getVector() { return vector; }

	public void setVector(float[] vector)
	{
		// Only the first four entries are read; a shorter array throws
		// ArrayIndexOutOfBoundsException.
		this.vector[0] = vector[0];
		this.vector[1] = vector[1];
		this.vector[2] = vector[2];
		this.vector[3] = vector[3];
	}

	public void printData(int indent, java.io.PrintStream output)
	{
		output.print(vector[0]);
		output.print(' ');
		output.print(vector[1]);
		output.print(' ');
		output.print(vector[2]);
		output.print(' ');
		output.print(vector[3]);
	}
}
