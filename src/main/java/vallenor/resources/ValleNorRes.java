/*
 * Holds the English status, warning and error texts as a ListResourceBundle, where a
 * ResourceBundle lookup by a one-character key returns the text to show. Some entries carry {0}
 * and {1} placeholders, which the bundle returns untouched, so a caller must fill them in after
 * the lookup.
 */
package vallenor.resources;

import java.util.ListResourceBundle;

/**
 *<B>ValleNor Messages</B>
 *<pre>
 * This class is used to store the bundle resource messages
 *</pre>
 *
 */

public class ValleNorRes extends ListResourceBundle  {

    /**
     * Keys are case-sensitive, so "D" and "d" or "E" and "e" are separate messages, and "0" is a
     * digit key. A key absent from this table, such as "g", makes getString throw
     * MissingResourceException. The extension texts under "k", "D" and "E" name the same
     * extensions stored bare under "I", "J" and "K". The trailing comma after the last row is
     * legal in a Java array initializer.
     */
    public static final Object[][] messages = {
        { "a", "Info" },
        { "b", "Warning" },
        { "c", "Error" },
        { "d", "Finished" },
        { "e", "Cancelled" },
        { "f", "No input file specified" },
        { "h", "No output file specified" },
        { "i", "Invalid time scale" },
        { "j", "Creating" },
        { "k", "File extension is not .mp4"},
        { "D", "File extension is not .mv4"},
        { "E", "File extension is not .m4x"},
        { "l", "Unable to create a temporary file" },
        { "m", "Adding" },

        { "n", "No media samples found" },

        { "o", "Adding ISMA hints..." },

        { "p", "Adding 3GPP hints..." },
        { "N", "Error generating a MPEG-4 binary file" },
        { "q", "Error generating a Hinted MPEG-4 binary file" },  
        { "G", "Error generating an MVR MPEG-4 binary file" },  
        { "H", "Error generating an MPEG-4 Multiplex binary file" },  
        { "r", "Unable to determine the file type" },
        { "s", "Unsupported file type" },
        { "t", "File does not exist" },
        { "u", "Referenced track does not exist" },
        { "v", "Invalid hint packet size.  Using default value" },  
        { "F", "Invalid bit rate.  Using default value" },      
        { "w", "channel(s)" },
        { "x", "profile" },
        { "y", "none" },
        { "z", "The output is ISMA profile {0} compliant" },
        { "M", "The output is not ISMA compliant" },
        { "A", "Max hint packet size (bytes)" },
        { "B", "Bit rate (bps)" },
        { "Z", "Initial delay of {0}s" },
        { "C", "Packetizing..." },
        { "I", "mp4" },
        { "J", "mv4" },    
        { "K", "m4x" },     
        { "L", "Max frame size (bytes)" },    
        { "O", "Unsupported output file type" },       
        { "P", "Error MPEG-4 binary to MVR MPEG-4 file converter class file not found."},
        { "Q", "Error MPEG-4 binary to MPEG-4 Multiplex file converter class file not found."},
        { "R", "Error MPEG-4 binary to MVR MPEG-4 file converter class file not found. exception={0}."},
        { "S", "Error MPEG-4 binary to MPEG-4 Multiplex file converter class file not found. exception={0}."},
        { "T", "    Generated MVR MPEG-4 file - {0} with an initial delay of {1}s."},
        { "U", "    Generated MPEG-4 Multiplex file - {0} with an initial delay of {1}s."},
        { "V", "Error can not export to MVR MPEG-4 file. Possible problem is need to try a higher bitrate."}, 
        { "W", "Error can not export to MPEG-4 Multiplex file. Possible problem is need to try a higher bitrate."}, 
        { "X", "Error converting to a MVR MPEG-4 file \"{0}\" exception={1}." }, 
        { "Y", "Error converting to a MPEG-4 Multiplex file \"{0}\" exception={1}." },             
        { "0", "Error unable to delete temporary file {0}."}, 
    };

    /**
     * ListResourceBundle calls this when the bundle's contents are first needed and builds its
     * key-to-text lookup from the returned rows.
     */
    public Object[][] getContents() {
        return messages;
    }
}
