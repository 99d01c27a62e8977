package unnamed;

import java.util.EventListener;

/**
 * Told when a ValleNor setting in OptionsModel2 changes.
 */
public interface OptionsChangeListener extends EventListener
{
	void onChange(ChangeEvent2 event);
}
