/*
 * Declares the switch-table getters and setters that OptionsModel implements.
 */
package unnamed;

import java.util.Hashtable;

public interface SwitchValuesModel extends OptionsModelBase
{

	public boolean isModified();

	public Hashtable getStateSwitchValues();

	public int getEffectiveMvrBitRate();

	public Hashtable getSecondarySwitchValues();

	/**
	 * In OptionsModel this setter also saves the profile and fires a change event.
	 */
	public void setStateSwitchValues( Hashtable newValue );

	public void setSecondarySwitchValues( Hashtable newValue );
}
