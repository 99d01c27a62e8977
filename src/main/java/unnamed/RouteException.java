/*
 * Marker exception type that adds nothing to Mp4Exception beyond its own type.
 */
package unnamed;

public class RouteException extends Mp4Exception {
}
