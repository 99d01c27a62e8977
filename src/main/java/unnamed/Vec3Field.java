/*
 * Field holding three floats in one fixed array that is never replaced. loadFrom, copyFrom and
 * setVector all copy components into that array, and printData writes them separated by spaces.
 */
package unnamed;

public final class Vec3Field extends RuntimeField implements Vec3Value
{
	private final float[] vector = new float[3];

	public Vec3Field(AbstractElement element, int qualifier, int flags, int mask, String name)
	{
		super(element, qualifier, flags, mask, name);
	}

	public Vec3Field(AbstractElement element, int qualifier, int flags, int mask, String name, float[] vector)
	{
		super(element, qualifier, flags, mask, name);
		setVector(vector);
	}

	public void loadFrom(Field value)
	{
		if (value != null)
		{
			Vec3Data box = (Vec3Data)value;
			vector[0] = box.x;
			vector[1] = box.y;
			vector[2] = box.z;
		}
	}

	public void copyFrom(RouteSource source)
	{
		setVector(((Vec3Value)source).getVector());
	}

	/**
	 * Returns the internal array itself, so a write through it changes this field.
	 */
	public float[] getVector() { return vector; }

	public void setVector(float[] vector)
	{
		// Only the first three entries are read; a shorter array throws
		// ArrayIndexOutOfBoundsException.
		this.vector[0] = vector[0];
		this.vector[1] = vector[1];
		this.vector[2] = vector[2];
	}

	public void printData(int indent, java.io.PrintStream output)
	{
		output.print(vector[0]);
		output.print(' ');
		output.print(vector[1]);
		output.print(' ');
		output.print(vector[2]);
	}
}
