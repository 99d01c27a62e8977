package unnamed;

/**
 * Base class for all def aware elements. That is: elements within defs section.
 */
public abstract class DefsAwareElement extends TimingElement implements DefsAware {
    private boolean statusChecked = false;
    private boolean defsObject = false;

    private boolean parentIsDefs = false;

    /**
     * Determines if this element is (within) a defs section in the input file.
     */
    public void resolveDefsStatus() {
        if (statusChecked) {
            return;
        }
        statusChecked = true;
        defsObject = false;
        parentIsDefs = false;

        ElementTree p = parent;
        if ((p != null) && (p instanceof TextElement)) {
            defsObject = true;
            parentIsDefs = true;
            return;
        }
        while (p != null) {
            if (p instanceof TextElement) {
                defsObject = true;
                return;
            }
            p = p.parent;
        }
    }

    public boolean isDefsObject() {
        if (!statusChecked) {
            resolveDefsStatus();
        }
        return defsObject;
    }

    public abstract String getDefsId();
}
