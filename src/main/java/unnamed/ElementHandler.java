package unnamed;

public interface ElementHandler {
    public void handle(String localName, ValidationContext ctx) throws ValidationException;
}
