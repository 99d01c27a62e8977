package unnamed;

import java.util.EventObject;

/**
 * An event carrying a level, a code and a text; a null text becomes empty.
 */
public class ConversionEvent extends EventObject {

    public int level;
    public int code;

    public String text;

    public ConversionEvent(Object source, int level, int code, String text) {
        super(source);
        this.level = level;
        this.code = code;
        this.text = text != null
                ? text : "";
    }
}
