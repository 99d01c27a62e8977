/*
 * Supplies labels for the MVR and M4Mux download-buffer settings: connection presets, minimum and
 * maximum buffer amounts in seconds or bytes, and four ways of combining time and size limits.
 */
package util.gui.resources;

import java.util.ListResourceBundle;

public class SettingsMvrBufferSizeLimitRes extends ListResourceBundle {
// FIELDS

 	public final static Object[][] settingsMvrBufferSizeLimitStrings = {
		{"a", "MVR and M4Mux"},
		{"b", "Constraints for the download buffering"},
		{"l","28.8k modem"},
		{"m","56k modem"},
		{"n","128k dual-channel ISDN"},
		{"o","384k DSL"},
		{"p","768k DSL"},
		{"q","1.5M Cable modem"},
		{"r","10M LAN"},
		{"s","100M LAN"},
		{"d", "Custom:"},
		{"c", "seconds"},
		{"e", "bytes"},
		{"f", "Minimum buffer"},
		{"g", "Maximum buffer"},
		{"h", "Limit by time"},
		{"i", "Limit by size"},
		{"j", "Limit by minimum of time and size"},
		{"k", "Limit by maximum of time and size"},
	};

// METHODS

   // Override the getContents method to return the dialog string
   // resources
   public Object[][] getContents() {
      // Rows are listed out of key order (l–s before c–k), which is harmless because lookup goes
      // by key, not position.
      return settingsMvrBufferSizeLimitStrings;
   }
}
