package unnamed;

import org.apache.xerces.impl.dv.InvalidDatatypeValueException;

/**
 * A datatype of attribute values: validate throws when a value is not of the type.
 */
public abstract class NmtokenType
{
  public abstract void validate(String content, ValidationContext context)
    throws InvalidDatatypeValueException;
}
