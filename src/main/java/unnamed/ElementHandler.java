/*
 * Callback that processes one element by local name within a validation context.
 */
package unnamed;

import org.apache.xerces.impl.dv.InvalidDatatypeValueException;

public interface ElementHandler {
    public void handle(String localName, ValidationContext ctx) throws InvalidDatatypeValueException;
}
