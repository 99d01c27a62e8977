/*
 * Unchecked exception carrying a message and a public index; parseFlags passes -1 as the index.
 */
package unnamed;

public class OptionException extends RuntimeException {
    public int index;
    public OptionException(String description, int index) {
        super(description);
        this.index = index;
        return;
    }
}
