package unnamed;

/**
 * A single string value.
 */
public interface ColorStringValue extends RouteSource
{
    String getText();
}
