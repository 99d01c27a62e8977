package unnamed;

public interface Vec3Value extends ChangeListener2
{
	float[] getVector();
}
