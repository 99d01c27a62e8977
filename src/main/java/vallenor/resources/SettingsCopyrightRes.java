package vallenor.resources;

import java.util.ListResourceBundle;

/**
 *<B>SettingsDialogCopyright Messages Resource Bundle</B>
 *
 */

public class SettingsCopyrightRes extends ListResourceBundle  {

    /**
     * Lookup goes by key, not row order, so listing "c" before "b" changes nothing.
     */
    public static final Object[][] copyrightStrings = {                                                                              
                                                                                               
        { "a", "Browse..."},
        { "c", "Copyright text"},            
        { "b", "Insert copyright text from file"},

        { "d", "Filename"}

    };

    public Object[][] getContents() {
        return copyrightStrings;
    }
}
