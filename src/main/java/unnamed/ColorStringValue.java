package unnamed;

/**
 * A single string value.
 */
public interface ColorStringValue extends ChangeListener2
{
    String getText();
}
