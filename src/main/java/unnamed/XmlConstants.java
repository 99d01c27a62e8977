/*
 * Shared interned strings for XML and DTD keywords, so parser code can compare tokens to them by
 * reference once those tokens are interned too.
 */
package unnamed;

public class XmlConstants {
    public static final String EMPTY = "".intern();
    public static final String XML = "xml".intern();
    public static final String XMLNS = "xmlns".intern();
    /**
     * Content-model and attribute-type keywords from DTD declarations.
     */
    public static final String ANY = "ANY".intern();
    public static final String CDATA = "CDATA".intern();
    public static final String ID = "ID".intern();
    public static final String IDREF = "IDREF".intern();
    public static final String IDREFS = "IDREFS".intern();
    public static final String ENTITY = "ENTITY".intern();
    public static final String ENTITIES = "ENTITIES".intern();
    public static final String NMTOKEN = "NMTOKEN".intern();
    public static final String NMTOKENS = "NMTOKENS".intern();
    public static final String NOTATION = "NOTATION".intern();
    public static final String ENUMERATION = "ENUMERATION".intern();
    /**
     * Attribute default keywords keep their leading '#', as written in DTDs.
     */
    public static final String IMPLIED = "#IMPLIED".intern();
    public static final String REQUIRED = "#REQUIRED".intern();
    public static final String FIXED = "#FIXED".intern();

    public XmlConstants() {
    }
}
