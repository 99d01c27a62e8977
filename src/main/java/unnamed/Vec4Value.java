package unnamed;

public interface Vec4Value extends ChangeListener2
{
	float[] getVector();
}
