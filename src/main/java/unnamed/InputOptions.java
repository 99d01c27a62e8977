package unnamed;

/**
 * Input and output settings of the converter window.
 */
public interface InputOptions extends Node {
}
