/*
 * Maps names to panel classes, which create instantiates and initialises for a host. The static
 * block registers each class only if it loads. register also stores the class under "Default" and
 * makes its name current, so the last class to load wins both. listNames and countNames leave out
 * the "Default" entry unless asked for it.
 */
package unnamed;

import java.util.Enumeration;
import java.util.Hashtable;

public class ModeRegistry {
    private static Hashtable registry;
    private static String currentName;

    static {
        registry = new Hashtable();

        try {
            register("Mini", Class.forName("unnamed.MiniControlBar"));
        }
        catch (Exception ex) {
        }

        try {
            register("Basic", Class.forName("unnamed.ControlToolbar"));
        }
        catch (Exception ex) {
        }
    }

    public static Panel2 create(String name, PlayerControl host) {
        return create(name, host, false);
    }

    /**
     * Returns null for an unknown name or if instantiation or init fails; failures print a stack
     * trace.
     */
    public static Panel2 create(String name, PlayerControl host, boolean modal) {
        Panel2 result = null;

        try {
            Class type = (Class) registry.get(name);

            if (type != null) {
                result = (Panel2) type.newInstance();
                result.init(host, modal);
            }
        }
        catch (Exception ex) {
            ex.printStackTrace();
        }

        return result;
    }

    /**
     * Names come in Hashtable order; the result is null, not an empty array, when the count is 0.
     */
    public static String[] listNames(boolean showDefault) {
        int count = countNames(showDefault);
        String[] result = null;

        if (count > 0) {
            result = new String[count];

            int i = 0;

            for (Enumeration keys = registry.keys(); keys.hasMoreElements();) {
                String name = (String) keys.nextElement();
                if (name.equalsIgnoreCase("Default") && !showDefault) continue;
                result[i++] = name;
            }
        }

        return result;
    }

    public static String getCurrentName() {
        return currentName;
    }

    public static int countNames(boolean showDefault) {
        int size = registry.size();

        // Subtracting one holds because register always adds "Default" alongside any entry: Mini,
        // Basic and Default give 2.
        if (!showDefault && (size > 0)) {
            size--;
        }

        return size;
    }

    private static final void register(String name, Class item) {
        currentName = name;
        registry.put(currentName, item);
        registry.put("Default", item);
    }
}
