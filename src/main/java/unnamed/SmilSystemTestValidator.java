/*
 * Collects the attributes of an element that carries an href, an actuate mode, a customTest name
 * and eleven system-test values, and reports bad values as attributes are set. setAttribute
 * forwards each name to the parent first, then stores recognized values in fields and claims them
 * by returning true. validateAttributes adds an href check after the parent's own checks. getName,
 * getText, isReady and getDescription read the stored values back, and getDescription joins the
 * non-empty system-test values into one string. resolve hands out generated ids per ElasId key and
 * remembers them in a per-instance cache.
 */
package unnamed;

import java.text.Format;
import java.text.MessageFormat;
import java.util.Hashtable;
import java.util.Locale;
import java.util.ResourceBundle;

public class SmilSystemTestValidator extends ElementNode implements ValueSource, Named, Described {

    /**
     * Null until an href attribute arrives; setAttribute stores any href value, even an empty one,
     * and validateAttributes reports it when it is null or empty.
     */
    private String href = null; // REQUIRED
    /**
     * True unless actuate is exactly "onLoad"; an unrecognized actuate value also sets it back to
     * true.
     */
    private boolean actuateOnRequest = true; // DEFAULT="onRequest"
    /**
     * Per-instance map from ElasId keys to generated id strings, filled lazily by resolve.
     */
    private Hashtable cache = new Hashtable(89);
    /**
     * Null until a non-empty customTest is set; getName returns it as it stands.
     */
    private String customTest = null;
    /**
     * The system-test fields start empty rather than null, and setAttribute only assigns non-empty
     * values to them, so getDescription can call equals on them directly.
     */
    private String systemAudioDesc = "";
    private String systemBitrate = "";
    private String systemCaptions = "";
    private String systemComponent = "";
    private String systemCPU = "";
    private String systemLanguage = "";
    private String systemOperatingSystem = "";
    private String systemOverdubOrSubtitle = "";
    private String systemRequired = "";
    private String systemScreenDepth = "";
    private String systemScreenSize = "";
    /**
     * Looked up once per instance. Its "g" and "l" patterns build the messages that setAttribute
     * and validateAttributes report. A missing bundle makes getBundle throw
     * MissingResourceException during construction.
     */
    private ResourceBundle resourceBundle = ResourceBundle.getBundle("alrofen.resources.AlroFenRes",
            Locale.getDefault());

    /**
     * Returns the cached id for a known key. On a miss it asks IdManager for a new id, appends "_"
     * plus this element's id when that id is non-empty, and caches the result, so repeat calls
     * with an equal key get the same string.
     */
    public String resolve(ElasId objKey) {
        String unKnownId = (String) cache.get(objKey);
        if (unKnownId == null) {
            unKnownId = IdManager.nextIdOfType(58);
            if (super.id != null && !super.id.equals("")) {
                unKnownId += "_" + super.id;
            }
            // The suffixed form is what gets cached, so a later change to super.id doesn't alter
            // ids already handed out.
            cache.put(objKey, unKnownId);
        }
        return unKnownId;
    }

    public String getName() {
        return customTest;
    }

    /**
     * Returns href as stored, which is null until the attribute is set.
     */
    public String getText() {
        return href;
    }

    /**
     * Reports the actuate mode: true for onRequest or any unrecognized value, false only for
     * onLoad.
     */
    public boolean isReady() {
        return actuateOnRequest;
    }

    public boolean setAttribute(String name, String value) {
        // The parent's setAttribute runs first for every name, so it sees the attributes handled
        // here as well; its result is returned only when none of the names below match.
        boolean validAttribute = super.setAttribute(name, value);
        if ("href".equals(name)) {
            // Stored without any check, so an empty href passes here and is caught later by
            // validateAttributes.
            href = value;
            return true;
        } else if ("customTest".equals(name)) {
            // A null or empty customTest is reported and the previous value is kept. The branch
            // still returns true, so the attribute counts as handled.
            if (value == null || value.equals("")) {
                // Pattern "g" receives three arguments: the element description, the attribute
                // name and the offending value, which here is an empty string.
                Format msgFmt = new MessageFormat(resourceBundle.getString("g"));
                StringBuffer args = new StringBuffer();
                // The element description is the node name, followed by id="..." when this element
                // has a non-empty id; e.g. an id of t1 adds id="t1".
                args.append(super.xmlElement.getNodeName());
                if (super.id != null && !super.id.equals("")) {
                    args.append(" ").append("id").append("=\"").append(super.id).append("\"");
                }
                reportErrorWithAttribute(3, 0, msgFmt.format(new Object[]{args.toString(), name, ""}), super.xmlElement, name);
            } else {
                customTest = value;
            }
            return true;
        } else if ("actuate".equals(name)) {
            if ("onRequest".equals(value)) {
                actuateOnRequest = true;
            } else if ("onLoad".equals(value)) {
                actuateOnRequest = false;
            } else {
                // Ignore illegal call: Set a sensible default and issue warning
                actuateOnRequest = true;
                // Unlike the empty-value branches, this branch passes the offending actuate value
                // itself into the message.
                Format msgFmt = new MessageFormat(resourceBundle.getString("g"));
                StringBuffer args = new StringBuffer();
                args.append(super.xmlElement.getNodeName());
                if (super.id != null && !super.id.equals("")) {
                    args.append(" ").append("id").append("=\"").append(super.id).append("\"");
                }
                reportErrorWithAttribute(3, 0,
                        msgFmt.format(new Object[]{args.toString(), name, value}), super.xmlElement, name);
            }
            return true;
        } else if ("systemAudioDesc".equals(name)) {
            // Each system-test branch below follows the customTest pattern. A null or empty value
            // is reported and leaves the field at its previous value, anything else is stored, and
            // every branch returns true.
            if (value == null || value.equals("")) {
                Format msgFmt = new MessageFormat(resourceBundle.getString("g"));
                StringBuffer args = new StringBuffer();
                args.append(super.xmlElement.getNodeName());
                if (super.id != null && !super.id.equals("")) {
                    args.append(" ").append("id").append("=\"").append(super.id).append("\"");
                }
                reportErrorWithAttribute(3, 0, msgFmt.format(new Object[]{args.toString(), name, ""}), super.xmlElement, name);
            } else {
                systemAudioDesc = value;
            }
            return true;
        } else if ("systemBitrate".equals(name)) {
            if (value == null || value.equals("")) {
                Format msgFmt = new MessageFormat(resourceBundle.getString("g"));
                StringBuffer args = new StringBuffer();
                args.append(super.xmlElement.getNodeName());
                if (super.id != null && !super.id.equals("")) {
                    args.append(" ").append("id").append("=\"").append(super.id).append("\"");
                }
                reportErrorWithAttribute(3, 0, msgFmt.format(new Object[]{args.toString(), name, ""}), super.xmlElement, name);
            } else {
                systemBitrate = value;
            }
            return true;
        } else if ("systemCaptions".equals(name)) {
            if (value == null || value.equals("")) {
                Format msgFmt = new MessageFormat(resourceBundle.getString("g"));
                StringBuffer args = new StringBuffer();
                args.append(super.xmlElement.getNodeName());
                if (super.id != null && !super.id.equals("")) {
                    args.append(" ").append("id").append("=\"").append(super.id).append("\"");
                }
                reportErrorWithAttribute(3, 0, msgFmt.format(new Object[]{args.toString(), name, ""}), super.xmlElement, name);
            } else {
                systemCaptions = value;
            }
            return true;
        } else if ("systemComponent".equals(name)) {
            if (value == null || value.equals("")) {
                Format msgFmt = new MessageFormat(resourceBundle.getString("g"));
                StringBuffer args = new StringBuffer();
                args.append(super.xmlElement.getNodeName());
                if (super.id != null && !super.id.equals("")) {
                    args.append(" ").append("id").append("=\"").append(super.id).append("\"");
                }
                reportErrorWithAttribute(3, 0, msgFmt.format(new Object[]{args.toString(), name, ""}), super.xmlElement, name);
            } else {
                systemComponent = value;
            }
            return true;
        } else if ("systemCPU".equals(name)) {
            if (value == null || value.equals("")) {
                Format msgFmt = new MessageFormat(resourceBundle.getString("g"));
                StringBuffer args = new StringBuffer();
                args.append(super.xmlElement.getNodeName());
                if (super.id != null && !super.id.equals("")) {
                    args.append(" ").append("id").append("=\"").append(super.id).append("\"");
                }
                reportErrorWithAttribute(3, 0, msgFmt.format(new Object[]{args.toString(), name, ""}), super.xmlElement, name);
            } else {
                systemCPU = value;
            }
            return true;
        } else if ("systemLanguage".equals(name)) {
            if (value == null || value.equals("")) {
                Format msgFmt = new MessageFormat(resourceBundle.getString("g"));
                StringBuffer args = new StringBuffer();
                args.append(super.xmlElement.getNodeName());
                if (super.id != null && !super.id.equals("")) {
                    args.append(" ").append("id").append("=\"").append(super.id).append("\"");
                }
                reportErrorWithAttribute(3, 0, msgFmt.format(new Object[]{args.toString(), name, ""}), super.xmlElement, name);
            } else {
                // E.g. systemLanguage="en" is stored here and later appears as systemLanguage=en|
                // in getDescription.
                systemLanguage = value;
            }
            return true;
        } else if ("systemOperatingSystem".equals(name)) {
            if (value == null || value.equals("")) {
                Format msgFmt = new MessageFormat(resourceBundle.getString("g"));
                StringBuffer args = new StringBuffer();
                args.append(super.xmlElement.getNodeName());
                if (super.id != null && !super.id.equals("")) {
                    args.append(" ").append("id").append("=\"").append(super.id).append("\"");
                }
                reportErrorWithAttribute(3, 0, msgFmt.format(new Object[]{args.toString(), name, ""}), super.xmlElement, name);
            } else {
                systemOperatingSystem = value;
            }
            return true;
        } else if ("systemOverdubOrSubtitle".equals(name)) {
            if (value == null || value.equals("")) {
                Format msgFmt = new MessageFormat(resourceBundle.getString("g"));
                StringBuffer args = new StringBuffer();
                args.append(super.xmlElement.getNodeName());
                if (super.id != null && !super.id.equals("")) {
                    args.append(" ").append("id").append("=\"").append(super.id).append("\"");
                }
                reportErrorWithAttribute(3, 0, msgFmt.format(new Object[]{args.toString(), name, ""}), super.xmlElement, name);
            } else {
                systemOverdubOrSubtitle = value;
            }
            return true;
        } else if ("systemRequired".equals(name)) {
            if (value == null || value.equals("")) {
                Format msgFmt = new MessageFormat(resourceBundle.getString("g"));
                StringBuffer args = new StringBuffer();
                args.append(super.xmlElement.getNodeName());
                if (super.id != null && !super.id.equals("")) {
                    args.append(" ").append("id").append("=\"").append(super.id).append("\"");
                }
                reportErrorWithAttribute(3, 0, msgFmt.format(new Object[]{args.toString(), name, ""}), super.xmlElement, name);
            } else {
                systemRequired = value;
            }
            return true;
        } else if ("systemScreenDepth".equals(name)) {
            if (value == null || value.equals("")) {
                Format msgFmt = new MessageFormat(resourceBundle.getString("g"));
                StringBuffer args = new StringBuffer();
                args.append(super.xmlElement.getNodeName());
                if (super.id != null && !super.id.equals("")) {
                    args.append(" ").append("id").append("=\"").append(super.id).append("\"");
                }
                reportErrorWithAttribute(3, 0, msgFmt.format(new Object[]{args.toString(), name, ""}), super.xmlElement, name);
            } else {
                systemScreenDepth = value;
            }
            return true;
        } else if ("systemScreenSize".equals(name)) {
            if (value == null || value.equals("")) {
                Format msgFmt = new MessageFormat(resourceBundle.getString("g"));
                StringBuffer args = new StringBuffer();
                args.append(super.xmlElement.getNodeName());
                if (super.id != null && !super.id.equals("")) {
                    args.append(" ").append("id").append("=\"").append(super.id).append("\"");
                }
                // Same report as the other system-test branches; systemScreenSize keeps its
                // previous value, which starts out empty.
                reportErrorWithAttribute(3, 0, msgFmt.format(new Object[]{args.toString(), name, ""}), super.xmlElement, name);
            } else {
                systemScreenSize = value;
            }
            return true;
        }
        // Names not handled here fall through with the parent's result.
        return validAttribute;
    }

    /**
     * Runs the parent's checks first and stops there if they fail, so href is only checked on an
     * element that is otherwise valid.
     */
    public boolean validateAttributes() {
        boolean validAttribute = super.validateAttributes();
        if (!validAttribute) {
            return validAttribute;
        }
        // A missing or empty href is reported with pattern "l", given the element description and
        // the attribute name. The return value stays the parent's result either way.
        if (href == null || href.equals("")) {
            Format msgFmt = new MessageFormat(resourceBundle.getString("l"));
            StringBuffer args = new StringBuffer();
            args.append(super.xmlElement.getNodeName());
            String s = super.id;
            if (s != null && !s.equals("")) {
                args.append(" ").append("id").append("=\"").append(s).append("\"");
            }
            // The StringBuffer itself is passed as an argument, and MessageFormat renders it
            // through toString.
            reportErrorWithAttribute(2, 0, msgFmt.format(new Object[]{args, "href"}), super.xmlElement, "href");
        }
        return validAttribute;
    }

    /**
     * Builds name=value pairs in a fixed order, skipping empty fields, with each pair followed by
     * "|" except systemScreenSize. E.g. systemBitrate 56000 and systemLanguage en give
     * "systemBitrate=56000|systemLanguage=en|", and nothing set gives an empty string.
     */
    public String getDescription() {
        StringBuffer description = new StringBuffer();
        if (!systemAudioDesc.equals("") && systemAudioDesc != null) {
            description.append("systemAudioDesc=" + systemAudioDesc + "|");
        }
        if (!systemBitrate.equals("") && systemBitrate != null) {
            description.append("systemBitrate=" + systemBitrate + "|");
        }
        if (!systemCaptions.equals("") && systemCaptions != null) {
            description.append("systemCaptions=" + systemCaptions + "|");
        }
        if (!systemComponent.equals("") && systemComponent != null) {
            description.append("systemComponent=" + systemComponent + "|");
        }
        if (!systemCPU.equals("") && systemCPU != null) {
            description.append("systemCPU=" + systemCPU + "|");
        }
        if (!systemLanguage.equals("") && systemLanguage != null) {
            description.append("systemLanguage=" + systemLanguage + "|");
        }
        if (!systemOperatingSystem.equals("") && systemOperatingSystem != null) {
            description.append("systemOperatingSystem=" + systemOperatingSystem + "|");
        }
        if (!systemOverdubOrSubtitle.equals("") && systemOverdubOrSubtitle != null) {
            description.append("systemOverdubOrSubtitle=" + systemOverdubOrSubtitle + "|");
        }
        if (!systemRequired.equals("") && systemRequired != null) {
            description.append("systemRequired=" + systemRequired + "|");
        }
        if (!systemScreenDepth.equals("") && systemScreenDepth != null) {
            description.append("systemScreenDepth=" + systemScreenDepth + "|");
        }
        if (!systemScreenSize.equals("") && systemScreenSize != null) {
            // This last entry gets no separator, so the result ends with "|" whenever
            // systemScreenSize is empty but another field is set.
            description.append("systemScreenSize=" + systemScreenSize);
        }
        return description.toString();
    }
}
