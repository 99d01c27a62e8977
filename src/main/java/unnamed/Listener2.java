package unnamed;

import java.util.EventListener;

// This is a listener
public interface Listener2 extends EventListener { }
