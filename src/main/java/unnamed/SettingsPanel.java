package unnamed;

import javax.swing.JPanel;

public abstract class SettingsPanel extends JPanel
{
	// Refresh controls after a model change
	public abstract void refresh();

	// Apply changes from controls to model
	public abstract void apply();
}
