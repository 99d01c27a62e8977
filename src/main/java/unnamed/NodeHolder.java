/*
 * A route source that can also return its SoundSource node.
 */
package unnamed;

public interface NodeHolder extends RouteSource {
 SoundSource getNode();
}
