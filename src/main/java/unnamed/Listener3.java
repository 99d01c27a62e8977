package unnamed;

public interface Listener3 {
	 void flush();
	 void setVolume(double v);
	 void add(ScriptableNode node);
	 void remove(ScriptableNode node);
}
