/*
 * Holds the src attribute of an element that points at an outside file, resolved against the
 * directory of the document being read. When src is set, setAttribute resolves and checks the
 * path, storing both the raw value and the resolved path, or reports and detaches on failure.
 * validateAttributes later rejects an element whose src was never accepted. getCanonicalPath
 * reuses the stored path or resolves it lazily. Two caches keyed by interpreter context give each
 * context stable element and source identifiers.
 */
package unnamed;

import java.io.File;
import java.text.Format;
import java.text.MessageFormat;
import java.util.Hashtable;
import java.util.Locale;
import java.util.ResourceBundle;

/**
 * Element that refers to an external source file.
 */
public abstract class ExternalElement
        extends ExternalBase
        implements SourceProvider {

    /**
     * When true, getCanonicalPath reports the element and its resolved path through reportError at
     * level 1 on every call. Nothing in this class changes it from false.
     */
    private static boolean debugEnabled = false;
    private String source = null;
    private String canonicalPath = null;
    /**
     * Keyed by interpreter context, so each context gets its own identifier and receives the same
     * one on later calls.
     */
    private Hashtable sourceIdentifierCache = new Hashtable(89);
    private Hashtable elementIdentifierCache = new Hashtable(89);
    private ResourceBundle messages =
            ResourceBundle.getBundle("alrofen.resources.ExternalElementRes", Locale.getDefault());

    /**
     * Looks up the context's cached id. On a miss it takes a new id of type 3, and when the
     * element has a non-empty id such as logo it appends it as NEWID_logo before caching.
     */
    public String getElementIdentifier(ElasId interpreterContext) {
        String id = (String) this.elementIdentifierCache.get(interpreterContext);
        if (id == null) {
            id = IdManager.nextIdOfType(3);
            if (this.id != null && !this.id.equals("")) {
                id = new StringBuffer(String.valueOf(id)).append("_").append(this.id).toString();
            }
            this.elementIdentifierCache.put(interpreterContext, id);
        }
        return id;
    }

    /**
     * Same caching scheme as getElementIdentifier, but ids are drawn from type 4 and kept in a
     * separate cache.
     */
    public String getSourceIdentifier(ElasId interpreterContext) {
        String id = (String) this.sourceIdentifierCache.get(interpreterContext);
        if (id == null) {
            id = IdManager.nextIdOfType(4);
            if (this.id != null && !this.id.equals("")) {
                id = new StringBuffer(String.valueOf(id)).append("_").append(this.id).toString();
            }
            this.sourceIdentifierCache.put(interpreterContext, id);
        }
        return id;
    }

    public String getSource() {
        return this.source;
    }

    /**
     * setAttribute normally fills the path once src is accepted. The lazy branch resolves against
     * the dispatcher's file name on first use when no path is stored yet.
     */
    public String getCanonicalPath() {
        if (this.canonicalPath == null) {
            this.canonicalPath = resolveSourcePath(this.eventDispatcher.fileName, getSource());
        }
        if (debugEnabled) {
            StringBuffer buffer = new StringBuffer();
            buffer.append("ExternalElement.getXmtoAttrSrcCanonical() -");
            buffer.append(" <").append(super.xmlElement.getTagName());
            if (super.id != null && !super.id.equals("")) {
                buffer.append(" ").append("id").append("=\"").append(super.id).append("\"");
            }
            buffer.append(" ").append("src").append("=\"").append(getSource()).append("\">");
            buffer.append(" XmtODocPath=").append(this.eventDispatcher.fileName);
            buffer.append(" CanonicalPath=").append(this.canonicalPath);
            reportError(1, 0, buffer.toString(), super.xmlElement);
        }
        return this.canonicalPath;
    }

    // existing file -> canonical path; else prefix + relPath when its size is not zero; else relPath
    private String resolveSourcePath(String basePath, String relPath) {
        String prefix = FileUtils.getDirectoryPrefix(basePath);
        try {
            // The first attempt joins prefix and relPath through File and asks the file system.
            // The second concatenates them as plain strings and checks the result with
            // DecoderConfig instead.
            File file = new File(prefix, relPath);
            if (file.exists()) {
                return file.getCanonicalPath();
            }
            String candidate = new StringBuffer(String.valueOf(prefix)).append(relPath).toString();
            if (new DecoderConfig(candidate).getSize() != 0) {
                return candidate;
            }
            return relPath;
        } catch (Exception ex) {
            // Any exception, for instance from getCanonicalPath or the size check, falls back to
            // the unchanged relPath.
            return relPath;
        }
    }

    /**
     * Every attribute goes to the parent first. For src the method always returns true, even on
     * failure, because the error has already been reported and the element detached. Accepting src
     * requires the resolved path to have a nonzero size, so on failure source stays null and
     * validateAttributes also fails later.
     */
    public boolean setAttribute(String name, String value) {
        boolean handled = super.setAttribute(name, value);
        if ("src".equals(name)) {
            String resolved = resolveSourcePath(this.eventDispatcher.fileName, value);
            if (new DecoderConfig(resolved).getSize() != 0) {
                this.source = value;
                this.canonicalPath = resolved;
            } else {
                Format format = new MessageFormat(this.messages.getString("c"));
                StringBuffer buffer = new StringBuffer();
                buffer.append(super.xmlElement.getTagName());
                if (super.id != null && !super.id.equals("")) {
                    buffer.append(" ").append("id").append("=\"").append(super.id).append("\"");
                }
                reportErrorWithAttribute(3, 0,
                        format.format(new Object[]{buffer.toString(), value}),
                        super.xmlElement, name);
                detach();
            }
            return true;
        }
        return handled;
    }

    /**
     * Runs after attributes are set. An element whose src was absent or rejected, leaving source
     * null or empty, is reported at level 3 and detached.
     */
    public boolean validateAttributes() {
        boolean valid = super.validateAttributes();
        if (!valid) {
            return valid;
        }
        if (this.source == null || this.source.equals("")) {
            Format format = new MessageFormat(this.messages.getString("a"));
            StringBuffer buffer = new StringBuffer();
            buffer.append(super.xmlElement.getTagName());
            if (super.id != null && !super.id.equals("")) {
                buffer.append(" ").append("id").append("=\"").append(super.id).append("\"");
            }
            reportError(3, 0, format.format(new Object[]{buffer.toString()}), super.xmlElement);
            detach();
            return false;
        }
        return valid;
    }
}
