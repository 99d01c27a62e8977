package unnamed;

/**
 * A source of settings looked up by key.
 */
public interface FallbackSource {

    boolean hasProperty(String key) throws SettingsException;


    Object getProperty(String key) throws SettingsException;
}
