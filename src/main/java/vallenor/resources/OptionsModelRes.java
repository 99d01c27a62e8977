package vallenor.resources;

import java.io.File;
import java.util.ListResourceBundle;

/**
 *<B>OptionsModel resource Bundle</B>
 *<pre>
 *Default values for the options model: profile name, browser,
 *help file and folder, and the web page address.
 *</pre>
 *
 */

public class OptionsModelRes extends ListResourceBundle {

    public static final Object[][] optionsModelStrings = {

        {"a", "Acme MPEG-4 Audio Video Content Generator Tool Profile"},
        {"b", "iexplore.exe"},
        {"c", "index.htm"},
        {"d", "help" + File.separator + "ValleNor"},
        {"e", "http://www.toolsite.example" }
    };

    public Object[][] getContents() {
        return optionsModelStrings;
    }
}
