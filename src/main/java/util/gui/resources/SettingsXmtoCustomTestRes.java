/*
 * Supplies the error messages shown when a customTest value is rejected, keyed by descriptive
 * names instead of single letters.
 */
package util.gui.resources;

import java.util.ListResourceBundle;

public class SettingsXmtoCustomTestRes extends ListResourceBundle {
    // FIELDS

    public final static Object[][] settingsXmtoCustomTestStrings = {
	    {"MsgErrorEmptyString", "The customTest value entered is invalid. It has cannot be blank"},
	    {"MsgErrorNameStartsWithXml", "The customTest value entered is invalid. It cannot begin with the letters XML"},
	    {"MsgErrorNameStartsWithInvalidCharacter", "The customTest value entered is invalid. It cannot begin with that character."},
	    {"MsgErrorNameContainsInvalidCharacter", "The customTest value entered is invalid. It cannot contain the value "},
    };

    // METHODS

    // Override the getContents method to return the dialog string
    // resources
    public Object[][] getContents() {
        // The MsgErrorNameContainsInvalidCharacter text ends in "the value " with a trailing space
        // and has no {0} placeholder, so getString alone yields the sentence without the offending
        // value.
        return settingsXmtoCustomTestStrings;
    }
}
