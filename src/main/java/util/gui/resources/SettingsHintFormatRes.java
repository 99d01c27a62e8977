package util.gui.resources;

import java.util.ListResourceBundle;

public class SettingsHintFormatRes extends ListResourceBundle {
// FIELDS

 	public final static Object[][] settingsHintFormatStrings = {
		{"a", "Hinted MPEG-4 binary file"},
		{"b", "Type of hinting"},
		{"c", "Hint the entire file"},
		{"d", "Hint only the audio and video tracks"},
		{"e", "Hint the audio and video tracks in ISMA format"},
		{"f", "Hint the audio and video tracks in 3GPP format"},
	};

// METHODS

   // Override the getContents method to return the dialog string
   // resources
   public Object[][] getContents() {
      return settingsHintFormatStrings;
   }
}
