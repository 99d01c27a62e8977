/*
 * Read-only access to a font's raw family, justify, size, spacing, style and topToBottom attribute
 * strings.
 */
package unnamed;

/**
 * Font-related attribute access
 */
public interface FontAttributes {
    String getFamily();

    String getJustify();

    String getSize();

    String getSpacing();

    String getStyle();

    String getTopToBottom();
}
