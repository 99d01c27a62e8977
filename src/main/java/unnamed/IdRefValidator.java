/*
 * Validates an IDREF string and then records it in the validation context through addRejected.
 */
package unnamed;

import org.apache.xerces.impl.dv.InvalidDatatypeValueException;
import org.apache.xerces.util.XMLChar;

public class IdRefValidator extends IdRefType {
    @Override // unnamed.NmtokenType, unnamed.SimpleType
    public void validate(String content, ValidationContext context) throws InvalidDatatypeValueException {
        // When isStreamable is true the value must be an NCName, which forbids colons; otherwise
        // any XML Name, colons included, passes.
        if (context.isStreamable()) {
            if (!XMLChar.isValidNCName(content)) {
                Object[] args = {content};
                throw new InvalidDatatypeValueException("IDREFInvalidWithNamespaces", args);
            }
        } else if (!XMLChar.isValidName(content)) {
            Object[] args2 = {content};
            throw new InvalidDatatypeValueException("IDREFInvalid", args2);
        }
        context.addRejected(content);
    }
}
