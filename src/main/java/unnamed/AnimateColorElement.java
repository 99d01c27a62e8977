/*
 * Extends the inherited animation check with one more rule. After the parent's validation passes,
 * the target must report attribute code 2 for the named attribute. Otherwise an error naming the
 * tag, id and attributeName is reported at level 3 and the element is detached.
 */
package unnamed;

import java.text.Format;
import java.text.MessageFormat;
import java.util.Locale;
import java.util.ResourceBundle;

/**
 * Animate element whose target attribute must have attribute code 2.
 */
public class AnimateColorElement
        extends AnimateElement {
    private ResourceBundle messages3 =
            ResourceBundle.getBundle("alrofen.resources.AnimateColorRes", Locale.getDefault());

    /**
     * Returns false only when the inherited check fails or the code differs from 2. A missing
     * attributeName or target skips the extra check and keeps the inherited result.
     */
    public boolean validateAttributes() {
        boolean valid = super.validateAttributes();
        if (!valid) return valid;
        String attributeName = super.attributeName;
        AttributeAccess targetAnimation = super.targetAnimation;
        if (attributeName == null || targetAnimation == null) return valid;
        int type = targetAnimation.getAttributeCode(attributeName);
        if (type != 2) {
            Format format = new MessageFormat(this.messages3.getString("b"));
            StringBuffer buffer = new StringBuffer();
            buffer.append(super.xmlElement.getTagName());
            if (super.id != null && !super.id.equals("")) {
                buffer.append(" ").append("id").append("=\"").append(super.id).append("\"");
            }
            StringBuffer buffer2 = new StringBuffer();
            buffer2.append("attributeName").append("=\"").append(attributeName).append("\"");
            reportErrorWithAttribute(3, 0,
                    format.format(new Object[]{buffer, buffer2}),
                    super.xmlElement, "attributeName");
            detach();
            return false;
        }
        return valid;
    }
}
