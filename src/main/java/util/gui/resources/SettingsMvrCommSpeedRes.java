/*
 * Supplies labels for choosing the expected client connection speed for MVR and M4Mux, from fixed
 * presets or a custom bits-per-second value.
 */
package util.gui.resources;

import java.util.ListResourceBundle;

public class SettingsMvrCommSpeedRes extends ListResourceBundle {
// FIELDS

 	public final static Object[][] settingsMvrCommSpeedStrings = {
		{"a", "MVR and M4Mux"},
		{"b", "Anticipated client connection speed:"},
		{"e","25.92k (10% less for 28.8k modem)"},
		{"f","50.4k (10% less for 56k modem)"},
		{"g","115.2k (10% less for 128k dual-channel ISDN)"},
		{"h","307.2k (20% less for 384k DSL)"},
		{"i","614.4k (20% less for 768k DSL)"},
		{"j","1.35M (10% less for 1.5M Cable modem)"},
		{"k","5M (50% less for 10M LAN)"},
		{"l","50M (50% less for 100M LAN)"},
		{"c", "Custom:"},
		{"d", "bits per second"},
	};

// METHODS

   // Override the getContents method to return the dialog string
   // resources
   public Object[][] getContents() {
      // Each preset is the nominal link speed reduced by its stated margin, for example 28.8k ×
      // 0.9 = 25.92k, 384k × 0.8 = 307.2k and 10M × 0.5 = 5M, so editing a label means recomputing
      // its figure the same way.
      return settingsMvrCommSpeedStrings;
   }
}
