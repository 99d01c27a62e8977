/*
 * Reports whether an object sits in a defs section, and its id.
 */
package unnamed;

public interface DefsAware {
    boolean isDefsObject();

    String getDefsId();
}
