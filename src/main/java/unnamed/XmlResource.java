package unnamed;

import java.util.Enumeration;

/**
 * This interface manages XML resources providing generic name space support.
 */
public interface XmlResource {

    /** URI of namespace defined to bind the 'xml' prefix. */
    String XML_NAMESPACE_URI = "http://www.w3.org/XML/1998/namespace".intern();
    /** URI of namespace defined to bind the 'xmlns' prefix. */
    String XMLNS_URI = "http://www.w3.org/2000/xmlns/".intern();

    /**
     * Push a fresh empty context.
     */
    void pushContext();

    /**
     * Pops the top context.
     */
    void popContext();

    /**
     * Declares a prefix in the current context to bind it to a namespace.
     *
     * @param  prefix the prefix to declare in the current context
     * @param  uri the value for that binds the prefix in the namespace
     * @return {@code true} if the prefix was declared, {@code false} otherwise
     */
    boolean declarePrefix(String prefix, String uri);

    /**
     * Gets the namespace URI for the given prefix.
     *
     * @param  prefix the prefix to resolve in this initial context
     * @return the value of for that binds the prefix in the namespace or null
     *         if no uri is associated
     */
    String getUri(String prefix);

    /**
     * Reports the number of declared prefix in the current context.
     *
     * @return the number of prefixes declared in the current context
     */
    int getDeclaredPrefixCount();

    /**
     * Gets the declared prefix at the given index of this context.
     *
     * @param index the index of the prefix string we want
     * @return the prefix at index {@code index} or null if no prefix at
     *         that index is defined
     */
    String getDeclaredPrefixAt(int index);

    /**
     * Returns an enumeration of all prefixes whose declarations are active in
     * the current context. This includes declarations from parent contexts.
     *
     * @return an enumeration of all prefixes whose declarations are active in
     *         the current context
     */
    Enumeration getPrefixes();

    /**
     * This is used to reset the state of a namespace declarations context.
     */
    void reset();
}
