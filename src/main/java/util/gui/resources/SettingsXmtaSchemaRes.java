package util.gui.resources;

import java.util.ListResourceBundle;

public class SettingsXmtaSchemaRes extends ListResourceBundle {
// FIELDS

 	public final static Object[][] settingsXmtaSchemaStrings = {
		{"a", "XMT-A Schema file settings"},
	};

// METHODS

   // Override the getContents method to return the dialog string
   // resources
   public Object[][] getContents() {
      return settingsXmtaSchemaStrings;
   }
}
