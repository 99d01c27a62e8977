package unnamed;

/** Field that holds a single float. */
public interface SFFloatValue extends ChangeListener2 {
	float getValue();
}
