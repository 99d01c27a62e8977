package util.gui.resources;

import java.util.ListResourceBundle;

/**
 * SettingsHelpRes class. String resource for the Settings-Help Pane
 */
public class SettingsHelpRes extends ListResourceBundle {
// FIELDS
// specific strings

	public final static Object[][] settingsHelpStrings = {
			{ "a", "Help settings" },
			{ "b", "Directory" },
			{ "c", "Filename" },
			{ "d", "Browser" },
			{ "e", "Browse..." },
			{ "f", "Browse..." },
			{ "g", "htm" },
			{ "h", "HTML files" },
			{ "i", "Find Help File" },
			{ "j", "OK" },
			{ "k", "exe" },
			{ "l", "Executable files" },
			{ "m", "Find Browser" },
			{ "n", "OK" } };

	// METHODS

	// Override the getContents method to return the dialog string resources
	public Object[][] getContents() {
		return settingsHelpStrings;
	}
}
