package unnamed;

public interface BooleanValue extends ChangeListener2 {
	public boolean getValue();
}
