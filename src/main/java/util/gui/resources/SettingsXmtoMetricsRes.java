package util.gui.resources;

import java.util.ListResourceBundle;

/**
 * SettingsXmtoMetricsRes class.  String resource for the XmtoMetrics Panel.
 */
public class SettingsXmtoMetricsRes extends ListResourceBundle {
   // FIELDS
   public final static Object[][] settingsXmtoMetricsStrings = {
      {"a", "WMF to MPEG-4 XMT-O conversion"},
      {"b", "Coordinate system metrics"},
      {"c", "Use pixel metrics"},
      {"d", "Use meter metrics"},
     };

   // METHODS

   // Override the getContents method to return the dialog string
   // resources
   public Object[][] getContents() {
      return settingsXmtoMetricsStrings;
   }
}
