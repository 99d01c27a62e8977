package unnamed;

/** Thrown when a runtime scene node cannot tell its node type. */
public class ElementException extends Exception {
}
