/*
 * Looks up a message by key in a fixed resource bundle, using the given locale or the default
 * locale when it is null. When arguments are given, MessageFormat fills them in. An unknown key
 * surfaces as MissingResourceException.
 */
package unnamed;

import java.text.MessageFormat;
import java.util.Locale;
import java.util.MissingResourceException;
import java.util.ResourceBundle;

/**
 * This class formats error messages with the specified Locale. If the Locale
 * is not supported, the default Locale is used.
 */
public class MessageFormatter{	
        
    public static String formatMessage(Locale locale, 
                                          String key, 
                                          Object[] arguments)
        throws MissingResourceException {


        ResourceBundle resourceBundle = null;
        if (locale != null){
            // ResourceBundle.getBundle falls back to the default locale when no bundle matches,
            // and throws MissingResourceException if no bundle is found at all.
            resourceBundle = ResourceBundle.getBundle("org.apache.xerces.impl.msg.SAXMessages", locale);             
        }
        else {
            resourceBundle = ResourceBundle.getBundle("org.apache.xerces.impl.msg.SAXMessages");
        }

        String msg = null; 
        try {
            msg = resourceBundle.getString(key);
            if (arguments != null){
                try {
                    // If formatting throws, the result is the bundle's FormatFailed text, a space,
                    // and then the unformatted message.
                    msg = MessageFormat.format(msg, arguments);
                }
                catch (Exception e) {
                    msg = resourceBundle.getString("FormatFailed");
                    msg += " " + resourceBundle.getString(key);
                }
            }

        }
        catch (MissingResourceException e){
            // The new exception's message is the bundle's BadMessageKey text, and it reports the
            // requested key as both the class name and the key.
            msg = resourceBundle.getString("BadMessageKey");
            throw new MissingResourceException(key, msg, key);
        }
        
	if (msg == null){
            msg = key;
            if (arguments.length > 0){
                StringBuffer str = new StringBuffer(msg);
                str.append('?');
                for (int i = 0; i < arguments.length; i++){
                    if (i > 0){
                        str.append('&');    
                    }
                    str.append(String.valueOf(arguments[i]));                
                }
            }
        }
	return msg;
    } 
}
