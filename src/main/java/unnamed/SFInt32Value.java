package unnamed;

/** Field that holds a single int32. */
public interface SFInt32Value extends RouteSource {
	int getValue();
}
