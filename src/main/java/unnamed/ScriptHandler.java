/*
 * A handler that takes scriptable nodes in and out, with volume and flush calls.
 */
package unnamed;

public interface ScriptHandler {
	 void flush();
	 void setVolume(double v);
	 void add(ScriptableNode node);
	 void remove(ScriptableNode node);
}
