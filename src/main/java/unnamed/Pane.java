/*
 * Start/stop lifecycle, pointer enter/exit events and bounds for a pane.
 */
package unnamed;

public interface Pane {
	 void start();
	 void stop();
	 boolean isActive();
	 void pointerEnter();
	 void pointerExit();
	 void setBounds(float x, float y, float w, float h);
}
