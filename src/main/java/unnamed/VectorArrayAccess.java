package unnamed;

/**
 * Field whose value is a list of 2D vectors.
 */
public interface VectorArrayAccess extends FieldValue {
    VectorField[] toPointArray();
}
