/*
 * Stores font attributes as raw strings and answers AttributeAccess lookups from parallel arrays
 * searched by attribute name. setAttribute records values. getAttributeDefault returns a set
 * value, normalising family, justify and style through ParseUtil and AttributeFormatter, and
 * otherwise falls back to the table default. checkValue applies the same normalisation to a
 * candidate value when its expected and actual kinds match. validateAttributes accepts the element
 * only under a StringElement parent or as a defs object, and each interpreter context gets a
 * cached identifier of type 23.
 */
package unnamed;

import java.util.Hashtable;

/**
 * Font element with family, justify, size, spacing and style attributes.
 */
public class FontElement
        extends DefsElement
        implements AttributeAccess,
        FontAttributes {

    private String family = null;
    public String horizontal = null;
    private String justify = null;
    public String language = null;
    public String leftToRight = null;
    private String size = null;
    private String spacing = null;
    private String style = null;
    private String topToBottom = null;
    private Hashtable identifierCache = new Hashtable(89);
    /**
     * The five arrays are parallel: position i in each describes attributeNames[i], so a new
     * attribute must be inserted at the same index in all of them. attributeKinds and
     * attributeCodes hold identical values, as do attributeNames and xmlNames.
     */
    private String[] attributeNames = new String[]{"family", "horizontal", "justify", "language", "leftToRight", "size", "spacing", "style", "topToBottom"};
    private int[] attributeKinds = new int[]{12, 1, 12, 6, 1, 3, 3, 6, 1};
    private String[] xmlNames = new String[]{"family", "horizontal", "justify", "language", "leftToRight", "size", "spacing", "style", "topToBottom"};
    private int[] attributeCodes = new int[]{12, 1, 12, 6, 1, 3, 3, 6, 1};
    /**
     * Fallbacks for values that were never set; for example, size gives 1.0 and style gives PLAIN.
     */
    private String[] attributeDefaults = new String[]{"SERIF", "true", "BEGIN", "&quot;&quot;", "true", "1.0", "1.0", "PLAIN", "true"};

    /**
     * Returns an empty string for a null value or a kind mismatch. Family and justify with both
     * kinds 12, and style with both kinds 6, return the normalised form; any other case with equal
     * kinds returns value unchanged. Family passed with kinds 6 and 6, for instance, skips
     * normalisation and is returned as given.
     */
    public String checkValue(String name, String value, int expected, int actual) {
        if (value == null) return "";
        if ("family".equals(name) && expected == 12 && actual == 12) {
            return AttributeFormatter.quoteStrings(new String[] { ParseUtil.parseFontFamily(value) });
        }
        if ("justify".equals(name) && expected == 12 && actual == 12) {
            return AttributeFormatter.pair(ParseUtil.parseSegmentPosition(value), ParseUtil.parseSegmentPositionAfterSemicolon(value));
        }
        if ("style".equals(name) && expected == 6 && actual == 6) {
            return AttributeFormatter.formatFontStyle(ParseUtil.parseFontStyle(value).intValue());
        }
        if (expected == actual) return value;
        return "";
    }

    /**
     * Linear search over attributeNames; an unknown name yields 0.
     */
    public int getAttributeCode(String name) {
        for (int index = 0; index < attributeNames.length; index++) {
            if (attributeNames[index].equals(name)) {
                return attributeCodes[index];
            }
        }
        return 0;
    }

    /**
     * A set value wins over the table default. The defaults are returned raw, so an unset family
     * gives SERIF without the quoting applied to a set family.
     */
    public String getAttributeDefault(String name) {
        if ("family".equals(name) && family != null) {
            return AttributeFormatter.quoteStrings(new String[] { ParseUtil.parseFontFamily(family) });
        }
        if ("horizontal".equals(name) && horizontal != null) {
            return horizontal;
        }
        if ("justify".equals(name) && justify != null) {
            return AttributeFormatter.pair(ParseUtil.parseSegmentPosition(justify), ParseUtil.parseSegmentPositionAfterSemicolon(justify));
        }
        if ("language".equals(name) && language != null) {
            return language;
        }
        if ("leftToRight".equals(name) && leftToRight != null) {
            return leftToRight;
        }
        if ("size".equals(name) && size != null) {
            return size;
        }
        if ("spacing".equals(name) && spacing != null) {
            return spacing;
        }
        if ("style".equals(name) && style != null) {
            return AttributeFormatter.formatFontStyle(ParseUtil.parseFontStyle(style).intValue());
        }
        if ("topToBottom".equals(name) && this.topToBottom != null) {
            return this.topToBottom;
        }
        for (int index = 0; index < attributeNames.length; index++) {
            if (attributeNames[index].equals(name)) {
                return attributeDefaults[index];
            }
        }
        // Names outside the table end here with null rather than a default.
        return null;
    }

    public String getAttributeAltName(String name) {
        for (int index = 0; index < attributeNames.length; index++) {
            if (attributeNames[index].equals(name)) {
                return xmlNames[index];
            }
        }
        return null;
    }

    /**
     * Every name maps to the same label, the defs id.
     */
    public String getAttributeLabel(String name) {
        return getDefsId();
    }

    /**
     * The name is ignored: all attributes share the single identifier from makeIdentifier.
     */
    public String getIdForName(String name, ElasId interpreterContext) {
        return makeIdentifier(interpreterContext);
    }

    public int getAttributeType(String name) {
        for (int index = 0; index < attributeNames.length; index++) {
            if (attributeNames[index].equals(name)) {
                return attributeKinds[index];
            }
        }
        return 0;
    }

    public String getId(ElasId interpreterContext) {
        return makeIdentifier(interpreterContext);
    }

    /**
     * On a cache miss for the context, draws a new id of type 23 and appends an underscore plus
     * the element's non-empty id, giving for example NEWID_title.
     */
    public String makeIdentifier(ElasId interpreterContext) {
        String id = (String) identifierCache.get(interpreterContext);
        if (id == null) {
            id = IdManager.nextIdOfType(23);
            if (this.id != null && !this.id.equals("")) {
                id = new StringBuffer(String.valueOf(id)).append("_").append(this.id).toString();
            }
            identifierCache.put(interpreterContext, id);
        }
        return id;
    }

    public String getFamily() {
        return family;
    }

    public String getJustify() {
        return justify;
    }

    public String getSize() {
        return size;
    }

    public String getSpacing() {
        return spacing;
    }

    public String getStyle() {
        return style;
    }

    public String getTopToBottom() {
        return topToBottom;
    }

    /**
     * The parent sees every attribute first. A font attribute is stored raw and reported as
     * handled whatever the parent answered; any other name returns the parent's result.
     * Normalisation happens later, when values are read.
     */
    public boolean setAttribute(String name, String value) {
        boolean handled = super.setAttribute(name, value);
        if ("family".equals(name)) {
            this.family = value;
            return true;
        }
        if ("horizontal".equals(name)) {
            this.horizontal = value;
            return true;
        }
        if ("justify".equals(name)) {
            this.justify = value;
            return true;
        }
        if ("language".equals(name)) {
            this.language = value;
            return true;
        }
        if ("leftToRight".equals(name)) {
            this.leftToRight = value;
            return true;
        }
        if ("size".equals(name)) {
            this.size = value;
            return true;
        }
        if ("spacing".equals(name)) {
            this.spacing = value;
            return true;
        }
        if ("style".equals(name)) {
            this.style = value;
            return true;
        }
        if ("topToBottom".equals(name)) {
            this.topToBottom = value;
            return true;
        }
        return handled;
    }

    /** a fontStyle belongs to a string or to the defs */
    public boolean validateAttributes() {
        // Checked before the inherited validation, so a misplaced font is detached without running
        // the parent's checks.
        if (!(parent instanceof StringElement) && !isDefsObject()) {
            reportError(3, 0, java.util.ResourceBundle.getBundle("alrofen.resources.FontStyleRes").getString("a"), xmlElement);
            detach();
            return false;
        }
        return super.validateAttributes();
    }
}
