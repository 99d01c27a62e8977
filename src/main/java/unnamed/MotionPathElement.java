/*
 * Records origin and path on top of the animation base, and getName returns the path. Validation
 * adds a check of the translation attribute after the inherited check passes.
 */
package unnamed;

/**
 * Handles motion path attributes
 */
public class MotionPathElement
        extends AbstractAnimationElement {
    private String origin = null;
    private String path = null;

    public String getName() {
        return this.path;
    }

    public boolean setAttribute(String name, String value) {
        boolean handled = super.setAttribute(name, value);
        if ("origin".equals(name)) {
            this.origin = value;
            return true;
        }
        if ("path".equals(name)) {
            this.path = value;
            return true;
        }
        return handled;
    }

    /**
     * Stops at the first failing step. origin and path are not checked here.
     */
    public boolean validateAttributes() {
        boolean valid = super.validateAttributes();
        if (!valid) return valid;
        boolean translationValid = validateAttribute("translation");
        if (!translationValid) return translationValid;
        return valid;
    }
}
