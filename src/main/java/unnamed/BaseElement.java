package unnamed;

/**
 * Abstract element type with no members of its own.
 */
public abstract class BaseElement
        extends ElementNode {
}
