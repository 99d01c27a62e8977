package unnamed;

/** Field that holds a single int32. */
public interface SFInt32Value extends ChangeListener2 {
	int getValue();
}
