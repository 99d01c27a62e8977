package unnamed;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.InputStream;

/**
 * Performs file, property and resource access directly.
 *
 * This class is basic (does not perform any privileged actions).
 */
public class PrivilegedActions {

    private final static Object instance;

    static {
        PrivilegedActions temp = null;

        try {
            // Use the access controller variant when java.security.AccessController is available.
            Class.forName("java.security.AccessController");
            temp = new ClassLoaderAccess();
        } catch (Exception ignored) {
        } finally {
            instance = temp == null ? new PrivilegedActions() : temp;
        }
    }

    /**
     * Retrieves the only instance of {@link PrivilegedActions}
     */
    public static PrivilegedActions getInstance() {
        return (PrivilegedActions) instance;
    }

    /**
     * @return null In basic mode, thread context class loader is ignored.
     */
    public ClassLoader getContextClassLoader() {
        return null;
    }

    /**
     * @return null In basic mode, system class loader is ignored.
     */
    public ClassLoader getSystemClassLoader() {
        return null;
    }

    /**
     * @return null In basic mode, parent class loader is ignored.
     */
    public ClassLoader getParentLoader(ClassLoader subClassLoader) {
        return null;
    }

    public String getSystemProperty(String property) {
        return System.getProperty(property);
    }

    /**
     * Opens the file directly. In basic mode, there is no privileged action.
     */
    public FileInputStream openFileStream(File file) throws FileNotFoundException {
        return new FileInputStream(file);
    }

    public InputStream getResourceStream(ClassLoader classLoader,
                                         String file) {
        InputStream instream;

        instream = classLoader == null
                ? ClassLoader.getSystemResourceAsStream(file)
                : classLoader.getResourceAsStream(file);

        return instream;
    }

    /**
     * Checks if a file exists. In basic mode, there is no privileged check.
     */
    public boolean fileExists(File file) {
        return file.exists();
    }


    public long fileLastModified(File file) {
        return file.lastModified();
    }
}
