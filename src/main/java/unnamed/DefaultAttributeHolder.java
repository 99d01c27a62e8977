package unnamed;

/**
 * Element that adds no attributes of its own.
 */
public class DefaultAttributeHolder
        extends InternalElement {
    public boolean setAttribute(String name, String value) {
        return super.setAttribute(name, value);
    }
}
