/*
 * Rejects any string that is not a valid XML NMTOKEN, throwing with the key NMTOKENInvalid and the
 * string as argument; the context is not used.
 */
package unnamed;

import org.apache.xerces.impl.dv.InvalidDatatypeValueException;
import org.apache.xerces.util.XMLChar;

public class NmtokenValidator extends NmtokenType {
    @Override // unnamed.NmtokenType, unnamed.SimpleType
    public void validate(String content, ValidationContext context) throws InvalidDatatypeValueException {
        if (!XMLChar.isValidNmtoken(content)) {
            Object[] args = {content};
            throw new InvalidDatatypeValueException("NMTOKENInvalid", args);
        }
    }
}
