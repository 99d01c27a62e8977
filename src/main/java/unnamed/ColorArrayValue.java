package unnamed;

/**
 * Field whose value is a list of colors.
 */
public interface ColorArrayValue extends FieldValue {
    ColorValue[] toArray();
}
