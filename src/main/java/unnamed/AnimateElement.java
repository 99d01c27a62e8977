/*
 * Stores the attributeName and attributeType values passed to setAttribute and checks them in
 * validateAttributes, but only after the superclass checks pass. If attributeName is missing or
 * empty, or attributeType is anything other than "XML" or "auto", the element reports a severity-3
 * error that names the element and its id. It then detaches itself and returns false. If both
 * values pass, the result is whatever validateAttribute returns for attributeName.
 */
package unnamed;

import java.text.Format;
import java.text.MessageFormat;
import java.util.Locale;
import java.util.ResourceBundle;

/**
 * Animation element with attributeName and attributeType attributes.
 * 
 */

public class AnimateElement extends AbstractAnimationElement {
	public String attributeName = null;

	private String attributeType = null;

	private ResourceBundle messages = ResourceBundle.getBundle("alrofen.resources.AlroFenRes", Locale.getDefault());
	private	ResourceBundle animateMessages = ResourceBundle.getBundle("alrofen.resources.AnimateRes", Locale.getDefault());

	/**
	 * Same functionality as referenced method. In addition it records the
	 * attributeName and attributeType attributes.
	 * 
	 * @see AbstractAnimationElement#setAttribute(String, String)
	 */
	public boolean setAttribute(String aname, String avalue) {
		// For other attribute names, the superclass result is returned unchanged. The two names
		// handled here always return true.
		boolean result = super.setAttribute(aname, avalue);

		if ("attributeName".equals(aname)) {
			this.attributeName = avalue;
			result = true;
		} else if ("attributeType".equals(aname)) {
			this.attributeType = avalue;
			result = true;
		}
		return result;
	}

	/**
	 * In addition to the referenced method it checks the attributeName and
	 * attributeType attributes.
	 * 
	 * @see AbstractAnimationElement#validateAttributes()
	 */
	public boolean validateAttributes() {

		boolean result = super.validateAttributes();

		// A superclass failure returns at once, so no attribute errors from this class are added
		// on top of it.
		if (!result) {
			return result;
		}

		// required attribute: attributeName
		if (this.attributeName == null || this.attributeName.equals("")) {
			
			Format formatter = new MessageFormat(animateMessages.getString("a"));			
			
			StringBuffer buffer = new StringBuffer();
			buffer.append(this.xmlElement.getNodeName());
			String id = this.id;
			if (id != null && !id.equals(""))
				buffer.append(" ").append("id").append("=").append("\"").append(id).append("\"");
					
			
			reportErrorWithAttribute(3, 0, formatter
					.format(new Object[] { buffer.toString(), "attributeName" }), this.xmlElement, "attributeName");
			
			
			// detach removes this element and its children from the key and id tables and from the
			// parent, so later passes skip it.
			detach();
			return false;
		}

		// attributeType may only be "XML" or "auto"
		if (this.attributeType != null
				&& (!this.attributeType.equals("XML") && !this.attributeType.equals("auto"))) {
			
			Format formatter = new MessageFormat(messages.getString("g"));
			
			StringBuffer buffer = new StringBuffer();
			buffer.append(this.xmlElement.getNodeName());
			String id = this.id;
			
			if (id != null && !id.equals(""))
				buffer.append(" ").append("id").append("=").append("\"").append(id).append("\"");
					
			
			reportError(3, 0, formatter
					.format(new Object[] { buffer, "attributeType", this.attributeType }), this.xmlElement);
			
			
			detach();
			return false;

		}

		// At this point result is true, so the method returns true unless this check fails.
		boolean valid = this.validateAttribute(this.attributeName);

		if (!valid) {
			return valid;
		}
		return result;
	}
}
