package unnamed;

public class NmtokenValidator extends NmtokenType {
    @Override // unnamed.NmtokenType, unnamed.SimpleType
    public void validate(String content, ValidationContext context) throws ValidationException {
        if (!XmlNameChars.isValidNmtoken(content)) {
            Object[] args = {content};
            throw new ValidationException("NMTOKENInvalid", args);
        }
    }
}
