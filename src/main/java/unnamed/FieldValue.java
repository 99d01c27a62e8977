package unnamed;

/**
 * Interface to read values.
 */
public interface FieldValue extends RouteSource {
}
