package unnamed;

public interface ColorValue extends ChangeListener2 {
	public float[] getRgb();
}
