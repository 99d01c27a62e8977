package util.gui.resources;

import java.util.ListResourceBundle;

/**
 * AboutDialogRes class. String resource for the About Dialog
 */
public class AboutDialogRes extends ListResourceBundle {
    // FIELDS
    // license strings
    public final static Object[][] aboutDialogStrings = {
        {"a", "Version {0} Build {1}"},
        {"b", "\u00A9 Copyright Acme Corp. 1998, {0}"},
        {"c", "Licensed Material - Property of Acme - All Rights Reserved."},
        {"d", "\u00AE Acme is a registered trademark of Acme Corporation."},
        {"e", "http://www.acme.example"},
        {"f", "OK"}
    };

    // METHODS

    // Override the getContents method to return the dialog string resources
    public Object[][] getContents() {
        return aboutDialogStrings;
    }
}
