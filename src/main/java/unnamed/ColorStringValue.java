package unnamed;

/**
 * A single string value.
 */
public interface ColorStringValue extends SegmentSource
{
    String getText();
}
