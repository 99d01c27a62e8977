/*
 * Supplies labels for the hinted MPEG-4 packet-size settings, looked up by key.
 */
package util.gui.resources;

import java.util.ListResourceBundle;

/**
 * Each preset's packet size is 40 bytes below its stated MTU: 576 − 536, 1492 − 1452 and 1500 −
 * 1460 all give 40.
 */
public class SettingsHintPacketSizeRes extends ListResourceBundle {
// FIELDS

 	public final static Object[][] settingsHintPacketSizeStrings = {
		{"a", "Hinted MPEG-4 binary file"},
		{"b", "Maximum RTP packet size"},
		{"e", "536 bytes (576 mtu for modem and ISDN)"},
		{"f", "1452 bytes (1492 mtu for PPPoE over DSL)"},
		{"g", "1460 bytes (1500 mtu for cable modem and LAN)"},
		{"d", "Custom:"},
		{"c", "bytes per packet"},
	};

// METHODS

   // Override the getContents method to return the dialog string
   // resources
   public Object[][] getContents() {
      return settingsHintPacketSizeStrings;
   }
}
