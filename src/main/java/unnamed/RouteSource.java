package unnamed;

/** A runtime field value that a route or a field copy reads from. */
public interface RouteSource {
}
