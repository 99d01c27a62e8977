package unnamed;

/**
 * A settings node: the model that option handlers apply their values to and read them back from.
 */
public interface Node {
}
