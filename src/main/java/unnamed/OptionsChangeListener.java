package unnamed;

import java.util.EventListener;

/**
 * Told when a ValleNor setting in ValleNorOptionsModel changes.
 */
public interface OptionsChangeListener extends EventListener
{
	void onChange(OptionsChangeEvent event);
}
