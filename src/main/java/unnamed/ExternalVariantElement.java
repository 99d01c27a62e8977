/*
 * Adds two more identifier caches, keyed by interpreter context, to ExternalElement. Each is
 * filled the same way: a fresh id of type 3, suffixed with an underscore and the element's own id
 * when that id is non-empty, then stored for the context.
 */
package unnamed;

import java.util.Hashtable;

/**
 * ExternalElement with two further cached identifiers.
 */
public class ExternalVariantElement
        extends ExternalElement {
    private Hashtable fallbackIdentifierCache = new Hashtable(89);
    private Hashtable identifierCache = new Hashtable(89);

    public String getIdentifier(ElasId interpreterContext) {
        String id = (String) this.identifierCache.get(interpreterContext);
        if (id == null) {
            id = IdManager.nextIdOfType(3);
            if (this.id != null && !this.id.equals("")) {
                id = new StringBuffer(String.valueOf(id)).append("_").append(this.id).toString();
            }
            this.identifierCache.put(interpreterContext, id);
        }
        return id;
    }

    /**
     * Uses id type 3 like getIdentifier but keeps its own cache, so a context receives separately
     * generated fallback and regular identifiers.
     */
    public String getFallbackIdentifier(ElasId interpreterContext) {
        String id = (String) this.fallbackIdentifierCache.get(interpreterContext);
        if (id == null) {
            id = IdManager.nextIdOfType(3);
            if (this.id != null && !this.id.equals("")) {
                id = new StringBuffer(String.valueOf(id)).append("_").append(this.id).toString();
            }
            this.fallbackIdentifierCache.put(interpreterContext, id);
        }
        return id;
    }
}
