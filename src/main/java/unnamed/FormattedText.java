/*
 * Passes a format string and its items unchanged to FormatTemplate.
 */
package unnamed;

public class FormattedText extends FormatTemplate {

    public FormattedText(String format, Object[] items) {
        super(format,items);
    }
}
