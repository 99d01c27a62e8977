package util.gui.resources;

import java.util.ListResourceBundle;

/**
 * ViewDialogRes class. String resource for the ViewDialog.
 */
public class ViewDialogRes extends ListResourceBundle {
    // FIELDS

    public final static Object[][] viewDialogStrings = {
	{"a", "Previewer"},
    };

    // METHODS

    // Override the getContents method to return the dialog string resources
    public Object[][] getContents() {
	return viewDialogStrings;
    }
}
