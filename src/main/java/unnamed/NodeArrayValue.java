package unnamed;

/**
 * Interface for multiple int32 values
 */
public interface NodeArrayValue extends FieldValue {
   SFInt32Value[] getArray();
}
