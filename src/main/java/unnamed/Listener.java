/*
 * Callback through which an element asks for a scene tick.
 */
package unnamed;

public interface Listener {
   void requestTick(SceneAware element);
}
