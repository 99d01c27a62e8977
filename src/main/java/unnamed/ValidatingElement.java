/*
 * Walks its XML element's attributes, passes each through setAttribute and reports every attribute
 * that no setAttribute in the hierarchy accepted. This class itself accepts defaultState (true or
 * false), override (visible or hidden) and uid. Other values for the first two fall through to the
 * parent's answer.
 */
package unnamed;

import java.text.Format;
import java.text.MessageFormat;
import java.util.Locale;
import java.util.ResourceBundle;

/**
 * Element that applies its XML attributes and reports those it cannot apply.
 */
public class ValidatingElement
        extends BaseElement {

    /**
     * Both flags keep these values unless a matching attribute changes them.
     */
    public boolean defaultState = false;
    public boolean visible = true;
    public String uid;
    private ResourceBundle messages =
            ResourceBundle.getBundle("alrofen.resources.AlroFenRes", Locale.getDefault());

    /**
     * The parent handles the attribute first. An unrecognised value for defaultState or override,
     * such as override shown, returns the parent's answer rather than true, so validateAttributes
     * reports it if the parent also declined.
     */
    public boolean setAttribute(String name, String value) {
        boolean handled = super.setAttribute(name, value);
        if ("defaultState".equals(name)) {
            // value is non-null when called from validateAttributes, which passes only non-empty
            // names and values.
            if (value.equals("true")) {
                defaultState = true;
                return true;
            }
            if (value.equals("false")) {
                defaultState = false;
                return true;
            }
        }
        if ("override".equals(name)) {
            if (value.equals("visible")) {
                this.visible = true;
                return true;
            }
            if (value.equals("hidden")) {
                this.visible = false;
                return true;
            }
        }
        if ("uid".equals(name)) {
            this.uid = value;
            return true;
        }
        return handled;
    }

    /**
     * Always returns true: problems are reported at level 2, but they never stop the loop or
     * detach the element.
     */
    public boolean validateAttributes() {
        DomNamedNodeMap attributes = super.xmlElement.getAttributes();
        for (int index = 0; index < attributes.getLength(); index++) {
            DomNode node = attributes.item(index);
            if (node.getNodeType() != 2) {
                // only nodes of type 2 are processed
                continue;
            }
            String name = node.getNodeName();
            String value = node.getNodeValue();
            // apply the attribute when it has both a name and a value
            boolean ok = false;
            if (name != null && value != null &&
                    !name.equals("") && !value.equals("")) {
                ok = setAttribute(name, value);
            }
            // a constraint node that is not required counts as handled
            if (!ok && node instanceof ConstraintNode) {
                ok = !((ConstraintNode) node).getSpecified();
            }
            // report the attribute that could not be applied
            if (!ok) {
                Format format = new MessageFormat(this.messages.getString("e"));
                StringBuffer buffer = new StringBuffer();
                buffer.append(super.xmlElement.getTagName());
                // The id is read straight from the XML attribute, so the message shows the id as
                // written in the document.
                String idValue = super.xmlElement.getAttribute("id");
                if (idValue != null && !idValue.equals("")) {
                    buffer.append(" ").append("id").append("=\"").append(idValue).append("\"");
                }
                StringBuffer buffer2 = new StringBuffer();
                buffer2.append(name);
                // An empty value produces just the attribute name, such as title, while a
                // non-empty one gives title="x".
                if (value != null && !value.equals("")) {
                    buffer2.append("=\"").append(value).append("\"");
                }
                reportErrorWithAttribute(2, 0,
                        format.format(new Object[]{buffer.toString(), buffer2.toString()}),
                        super.xmlElement, name);
            }
        }
        return true;
    }
}
