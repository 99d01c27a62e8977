package unnamed;

/**
 * Field whose value is a list of floats.
 */
public interface FloatValues extends FieldValue
{
    SFFloatValue[] toArray();
}
