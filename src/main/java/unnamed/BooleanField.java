/*
 * Holds one boolean field value, filled from an SFBoolField through loadFrom or from another
 * BooleanValue route source through copyFrom. It writes the value in two spellings: lowercase for
 * printValue and printCompact, uppercase for printData.
 */
package unnamed;

import java.io.PrintStream;

public final class BooleanField extends RuntimeField implements BooleanValue {

    public boolean value;

    public BooleanField(AbstractElement owner, int kind, int inIx, int outIx, String name) {
        super(owner, kind, inIx, outIx, name);
    }

    public BooleanField(AbstractElement owner, int kind, int inIx, int outIx, String name, boolean value) {
        super(owner, kind, inIx, outIx, name);
        this.value = value;
    }

    public void printValue(int ind, PrintStream out) {
        out.print((this.value) ? "true" : "false");
    }

    public void loadFrom(Field data) {
        // Null data, or data of any other type, leaves the current value unchanged instead of
        // failing.
        if (data != null && data instanceof SFBoolField) {
            this.value = ((SFBoolField) data).value;
        }
    }

    public boolean getValue() {
        return value;
    }

    public void copyFrom(RouteSource src) {
        this.value = ((BooleanValue) src).getValue();
    }

    public void printData(int ind, PrintStream out) {
        out.print((this.value) ? "TRUE" : "FALSE");
    }


    /**
     * These static helpers read the same values as loadFrom and copyFrom without needing a field
     * instance. They cast without checking, so an argument of the wrong type throws
     * ClassCastException.
     */
    public static boolean readValue(Field data) {
        return ((SFBoolField) data).value;
    }

    public static boolean readFieldValue(RouteSource src) {
        return ((BooleanValue) src).getValue();
    }

    public void printCompact(int ind, PrintStream out) {
        out.print((this.value) ? "true" : "false");
    }
}
