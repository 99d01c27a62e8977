package unnamed;

/**
 * Concrete BaseElement with no members of its own.
 */
public class ElementWrapper
        extends BaseElement {
}
