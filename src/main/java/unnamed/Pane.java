package unnamed;

public interface Pane {
	 void start();
	 void stop();
	 boolean isActive();
	 void pausePane();
	 void dispose2();
	 void setBounds(float x, float y, float w, float h);
}
