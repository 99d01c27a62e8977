package unnamed;

/**
 * Implemented by items that have a source.
 */
public interface SourceProvider {
    String getSource();
}
