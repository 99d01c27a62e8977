/*
 * Labels for the settings dialog: its title, one label per settings group (packet size, hint
 * format, schemas, validation, messages and more) and the Done, Default and Help buttons.
 */
package norlevan.resources.gui;

import java.util.ListResourceBundle;

/**
 * A localizable resource
 */
public class SettingsDialogRes extends ListResourceBundle
{
	public Object[][] getContents()
	{
		return settingsDialogStrings;
	}

	/**
	 * Keys d and e both read Help; because they are separate keys, a translation can word them
	 * differently.
	 */
	public static final Object[][] settingsDialogStrings = new Object[][]
	{
		{"a", "Settings"},
		{"g", "Packet size"},
		{"f", "Hint format"},
		{"h", "Buffer"},
		{"i", "Connection"},
		{"j", "Image"},
		{"k", "Scale"},
		{"l", "Metrics"},
		{"n", "XMT-A schema"},
		{"m", "XMT-O schema"},
		{"o", "Validation"},
		{"q", "Custom test"},
		{"p", "Messages"},
		{"e", "Help"},
		{"b", "Done"},
		{"c", "Default"},
		{"d", "Help"}
	};
}
