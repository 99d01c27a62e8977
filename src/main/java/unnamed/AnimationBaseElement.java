/*
 * Resolves and checks the target of an animation element, and names generated output per animated
 * attribute. setAttribute hands every attribute to TimingElement first, then keeps the raw to,
 * targetElement and xlink:href values. validateAttributes needs those calls to have happened. It
 * runs the inherited checks, settles a clash between href and targetElement, then finds the target
 * by id in idTable or falls back to the parent. The target is stored in targetAnimation when it
 * implements AttributeAccess. Each failure is reported through the inherited error methods, then
 * the element calls detach and returns false.
 */
package unnamed;

import java.text.MessageFormat;
import java.util.Hashtable;
import java.util.Locale;
import java.util.ResourceBundle;

/**
 * Subclasses inherit the timing fields from TimingElement, so durTime has already been parsed and
 * kind-checked by the time validateAttributes looks at it.
 */
public abstract class AnimationBaseElement extends TimingElement {
    //====================================================
    //  INSTANCE VARIABLES:
    //====================================================

    private static boolean      debugEnabled    = false;

    /**
     * Raw value of the to attribute, stored without any check in this class.
     */
    public String               to              = null;

    /**
     * validateAttributes clears it when it clashes with targetElement or is not a fragment
     * reference; a null here afterwards means targetElement or the parent decides the target.
     */
    private String              href            = null; // raw attribute
    private String              targetElement   = null; // raw attribute

    /**
     * Null until validateAttributes finds a target implementing AttributeAccess; it is assigned
     * before the dur check, so it can already be set when that check then fails.
     */
    public AttributeAccess      targetAnimation = null; // determined animation's target element

    /**
     * Cache for elementName keyed by ElasId, so repeated calls for one attribute give one name; a
     * Hashtable rejects a null key with NullPointerException.
     */
    private Hashtable           nameCache       = new Hashtable(89);

    /**
     * Both bundles are loaded for the default locale whenever an instance is built; a missing
     * bundle throws MissingResourceException at construction.
     */
    private ResourceBundle      commonResources2   = ResourceBundle.getBundle("alrofen.resources.AlroFenRes", Locale.getDefault());
    private ResourceBundle      animationResources = ResourceBundle.getBundle("alrofen.resources.AnimationBaseElementRes", Locale.getDefault());

    //====================================================
    //  OPERATIONS:
    //====================================================

    //----------------------------------------------------
    //  elementName()
    //----------------------------------------------------
    public String elementName(ElasId animAttribute) {
        // Returns the cached name on repeat calls; the first call for a key draws a new id of type
        // 25 from IdManager and, when this element has a non-empty id, appends an underscore and
        // that id, e.g. a drawn "n4" on element "fade" gives "n4_fade".
        String result = (String) nameCache.get(animAttribute);

        if (result == null) {
            result = IdManager.nextIdOfType(25);

            if (this.id != null && !this.id.equals("")) {
                result = new StringBuffer(String.valueOf(result)).append("_").append(this.id).toString();
            }

            nameCache.put(animAttribute, result);
        }

        return (result);
    }

    //----------------------------------------------------
    //  setAttribute()
    //----------------------------------------------------
    public boolean setAttribute(String attrName, String attrValue) {
        // Every attribute goes to the superclass first, even the three kept here, so inherited
        // handling still runs for them; those three then return true whatever the superclass
        // answered, and all other names return its result.
        boolean handled = super.setAttribute(attrName, attrValue);

        if ("to".equals(attrName)) {
            to = attrValue;

            return (true);
        } else if ("targetElement".equals(attrName)) {
            targetElement = attrValue;

            return (true);
        } else if ("xlink:href".equals(attrName)) {
            href = attrValue;

            return (true);
        } else {
            return (handled);
        }
    }

    //----------------------------------------------------
    //  validateAttributes()
    //----------------------------------------------------
    public boolean validateAttributes() {
        // Inherited validation must pass first; on failure the target is never resolved and
        // targetAnimation stays null.
        boolean isValid = super.validateAttributes();

        if (!isValid) {
            return (isValid);
        }

        // Four cases: neither attribute, both, only href, only targetElement; only the case with
        // both needs correcting before the lookup.
        if ((href == null) && (targetElement == null)) {
            ; // all right
        } else if ((href != null) && (targetElement != null)) {
            // Both were given: an error is reported, href is dropped so targetElement decides, and
            // validation goes on without detaching.
            MessageFormat mf  = new MessageFormat(animationResources.getString("a"));
            StringBuffer  e1  = new StringBuffer();
            StringBuffer  aa1 = new StringBuffer();
            StringBuffer  aa2 = new StringBuffer();
            StringBuffer  aa3 = new StringBuffer();
            String        id_value;

            e1.append(xmlElement.getNodeName());

            if (((id_value = id) != null) && !id_value.equals("")) {
                e1.append(" ").append("id").append("=\"").append(id_value).append("\"");
            }

            aa1.append(" ").append("xlink:href").append("=\"").append(href).append("\"");
            aa2.append(" ").append("targetElement").append("=\"").append(targetElement).append("\"");
            aa3.append(" ").append("xlink:href").append("=\"").append(href).append("\"");
            reportError(3, 0, mf.format(new Object[] { e1, aa1, aa2, aa3 }), xmlElement);

            href = null; // we keep targetElement
        }
        // href must be a fragment reference: "#c1" passes, while "c1" or an empty value is
        // reported, cleared and the element detached.
        if (href != null) {
            //------------------------------------------------------------------------------------
            // only fragment URLs are allowed
            //------------------------------------------------------------------------------------

            if (href.length() == 0 || href.charAt(0) != '#') {
                MessageFormat mf = new MessageFormat(animationResources.getString("b"));
                StringBuffer  e  = new StringBuffer();
                StringBuffer  a  = new StringBuffer();
                String        id_value;

                e.append(xmlElement.getNodeName());

                if (((id_value = id) != null) && !id_value.equals("")) {
                    e.append(" ").append("id").append("=\"").append(id_value).append("\"");
                }

                a.append("xlink:href").append("=\"").append(href).append("\"");
                reportErrorWithAttribute(3, 0, mf.format(new Object[] { e.toString(), a.toString() }),
                                         xmlElement, "xlink:href");
                href = null;
                detach();

                return (false);
            }
        }

        ElementNode target        = null;
        String      referenceName = null;

        if ((href == null) && (targetElement == null)) {
            // With neither attribute the parent node is the target; the cast assumes the parent is
            // an ElementNode.
            target = (ElementNode) parent; // use parent
        } else {
            if (href == null) {
                referenceName = targetElement; // use targetElement
            } else {
                // substring(1) strips the leading '#', so "#c1" looks up "c1"; a bare "#" leaves
                // an empty name, skips the lookup and ends in the not-found error.
                referenceName = href.substring(1); // use href
            }

            if ((referenceName != null) && !referenceName.equals("")) {
                target = (ElementNode) idTable.get(referenceName);
            }

            // The id was not in idTable: the message names whichever attribute was used (after the
            // clash above only one can be set), both raw values are cleared and the element
            // detached.
            if (target == null) {
                MessageFormat  mf  = new MessageFormat(animationResources.getString("c"));
                StringBuffer   e   = new StringBuffer();
                StringBuffer   a   = new StringBuffer();
                String         msg = null;
                String         attributeName;
                String         id_value;

                e.append(xmlElement.getNodeName());

                if (((id_value = id) != null) && !id_value.equals("")) {
                    e.append(" ").append("id").append("=\"").append(id_value).append("\"");
                }

                if (targetElement != null) {
                    a.append("targetElement").append("=\"").append(targetElement).append("\"");
                    attributeName = "targetElement";
                } else {
                    a.append("xlink:href").append("=\"").append(href).append("\"");
                    attributeName = "xlink:href";
                }

                reportErrorWithAttribute(3, 0, mf.format(new Object[] { e.toString(), a, referenceName }), xmlElement,
                                         attributeName);
                targetElement = null;
                href          = null;
                detach();

                return (false);
            }
        }

        // The target must implement AttributeAccess to be animated; any other element ends in the
        // error branch below.
        if (target instanceof AttributeAccess) {
            targetAnimation = (AttributeAccess) target;

            // Debug trace: when the static flag is set, the resolved pair is passed to
            // reportErrorWithAttribute with first argument 1 and the attribute that named the
            // target.
            if (debugEnabled) {
                StringBuffer e = new StringBuffer();
                String       id_value;

                e.append("AnimationBaseElement.validateSyntax() - <");
                e.append(xmlElement.getNodeName());

                if (((id_value = id) != null) && !id_value.equals("")) {
                    e.append(" ").append("id").append("=\"").append(id_value).append("\"");
                }

                e.append("> animates <");
                e.append(((ElementNode) targetAnimation).xmlElement.getNodeName());

                if (((id_value = ((ElementNode) targetAnimation).id) != null) && !id_value.equals("")) {
                    e.append(" ").append("id").append("=\"").append(id_value).append("\"");
                }

                e.append(">");

                String attributeName = targetElement != null ? "targetElement"
                                                             : "xlink:href";

                reportErrorWithAttribute(1, 0, e.toString(), xmlElement, attributeName);
            }

            // durTime is set only when the dur value passed TimingElement's kind checks, so null
            // means no usable dur.
            TimingAttribute dur = super.durTime;

            // kind 10 is a "media" duration
            if ((dur != null) && (dur.kind == 10)) {
                MessageFormat mf = new MessageFormat(commonResources2.getString("g"));
                StringBuffer  e  = new StringBuffer();
                String        id_value;

                e.append(xmlElement.getNodeName());

                if (((id_value = id) != null) && !id_value.equals("")) {
                    e.append(" ").append("id").append("=\"").append(id_value).append("\"");
                }

                reportError(3, 0, mf.format(new Object[] { e, "dur", "media" }), xmlElement);
                detach();

                return (false);
            }
        } else {
            // The target exists but lacks AttributeAccess: the message names both this element and
            // the target, then this element is detached.
            MessageFormat mf = new MessageFormat(animationResources.getString("d"));
            StringBuffer  e  = new StringBuffer();
            StringBuffer  a  = new StringBuffer();
            String        id_value;

            e.append(xmlElement.getNodeName());

            if (((id_value = id) != null) && !id_value.equals("")) {
                e.append(" ").append("id").append("=\"").append(id_value).append("\"");
            }

            a.append(target.xmlElement.getNodeName());

            if (((id_value = target.id) != null) && !id_value.equals("")) {
                a.append(" ").append("id").append("=\"").append(id_value).append("\"");
            }

            reportError(3, 0, mf.format(new Object[] { e.toString(), a }), xmlElement);
            detach();

            return (false);
        }

        // Reached only when every check passed, so this is the true value from the inherited
        // validation.
        return (isValid);
    }
}
