package unnamed;

/**
 * A source of settings looked up by key.
 */
public interface FallbackSource {

    boolean getBoolean(String key) throws SettingsException;


    Object getObject(String key) throws SettingsException;
}
