package unnamed;

/**
 * Field whose value is a list of strings.
 */
public interface StringValues extends FieldValue
{
    ColorStringValue[] toArray();
}
