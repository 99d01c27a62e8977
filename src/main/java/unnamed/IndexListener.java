package unnamed;

import java.util.EventListener;

/**
 * A listener for index events.
 */
public interface IndexListener
	extends EventListener
{
    /**
     * Invoked when an index event is fired.
     */
    public void onIndexChanged (IndexEvent event);
}
