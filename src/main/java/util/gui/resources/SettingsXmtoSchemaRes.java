package util.gui.resources;

import java.util.ListResourceBundle;

public class SettingsXmtoSchemaRes extends ListResourceBundle {
   // FIELDS
   public final static Object[][] settingsXmtoSchemaStrings = {
      {"a", "XMT-O Schema file settings"},
 	 };

   // METHODS

   // Override the getContents method to return the dialog string
   // resources
   public Object[][] getContents() {
      return settingsXmtoSchemaStrings;
   }
}
