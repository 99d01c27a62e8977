package util.gui.resources;

import java.util.ListResourceBundle;

/**
 * SettingsXmtoScaleRes class.  String resource for the Xmto Scale Panel.
 */
public class SettingsXmtoScaleRes extends ListResourceBundle {
   // FIELDS
   public final static Object[][] settingsXmtoScaleStrings = {
      {"a", "WMF to MPEG-4 XMT-O conversion"},
      {"b", "Presentation scaling"},
      {"p", "Presentation window width"},
      {"c", "100 pixels"},
      {"d", "200 pixels"},
      {"e", "400 pixels"},
      {"f", "Custom:"},
      {"n", "pixels"},
      {"g", "Use width from WMF file"},
      {"q", "Scale scene inside presentation window"},
      {"h", "125%"},
      {"i", "100%"},
      {"j", "75%"},
      {"k", "50%"},
      {"l", "25%"},
      {"m", "Custom:"},
      {"o", "%"},
     };

   // METHODS

   // Override the getContents method to return the dialog string
   // resources
   public Object[][] getContents() {
      return settingsXmtoScaleStrings;
   }
}
