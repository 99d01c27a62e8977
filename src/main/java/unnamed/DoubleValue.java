package unnamed;

public interface DoubleValue extends ChangeListener2 {
	double getValue();
}
