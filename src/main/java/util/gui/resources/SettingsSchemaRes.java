package util.gui.resources;

import java.util.ListResourceBundle;

public class SettingsSchemaRes extends ListResourceBundle {
// FIELDS

 	public final static Object[][] settingsSchemaStrings = {
		{"b", "Namespace"},
		{"c", "Directory"},
		{"d", "Filename"},
		{"e", "Browse..."},
		{"f", "xsd"},
		{"g", "XSD schema files"},
		{"h", "Find XML Schema File"},
		{"i", "OK"},
	};

// METHODS

   // Override the getContents method to return the dialog string
   // resources
   public Object[][] getContents() {
      return settingsSchemaStrings;
   }
}
