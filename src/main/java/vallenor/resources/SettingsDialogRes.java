/*
 * Holds the English settings-dialog labels as a ListResourceBundle keyed by single letters.
 */
package vallenor.resources;

import java.util.ListResourceBundle;

/**
 *<B>Settings dialog Messages Resource Bundle</B>
 *
 */
public class SettingsDialogRes extends ListResourceBundle  {

    /**
     * Keys "f" and "h" are separate entries that share the text "Help".
     */
    public static final Object[][] settingsDialogStrings = {
	{ "a", "Settings"},
	{ "b", "Copyright"},
	{ "c", "Packet size"},
	{ "d", "Buffer"},
	{ "e", "Connection"},

	{ "f", "Help"},
	{ "g", "Done"},

        { "h", "Help"}
    };

    public Object[][] getContents() {
        return settingsDialogStrings;
    }	                                                 
}
