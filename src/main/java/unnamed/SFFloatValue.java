package unnamed;

/** Field that holds a single float. */
public interface SFFloatValue extends RouteSource {
	float getValue();
}
