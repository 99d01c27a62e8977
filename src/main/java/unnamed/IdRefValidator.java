package unnamed;

public class IdRefValidator extends IdRefType {
    @Override // unnamed.NmtokenType, unnamed.SimpleType
    public void validate(String content, ValidationContext context) throws ValidationException {
        if (context.useNamespaces()) {
            if (!XmlNameChars.isValidNCName(content)) {
                Object[] args = {content};
                throw new ValidationException("IDREFInvalidWithNamespaces", args);
            }
        } else if (!XmlNameChars.isValidName(content)) {
            Object[] args2 = {content};
            throw new ValidationException("IDREFInvalid", args2);
        }
        context.addIdRef(content);
    }
}
