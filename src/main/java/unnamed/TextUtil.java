package unnamed;

import java.awt.Dimension;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.GraphicsEnvironment;
import java.awt.Toolkit;
import java.awt.font.FontRenderContext;

/**
 * Utility class for formatting durations and for measuring text and creating
 * fonts with Java AWT.
 */
public class TextUtil {
    private static boolean debugEnabled = false;

    private static GraphicsEnvironment graphicsEnvironment = GraphicsEnvironment.getLocalGraphicsEnvironment();

    private static String[] fontFamilyNames = graphicsEnvironment.getAvailableFontFamilyNames();

    private static Toolkit toolkit = Toolkit.getDefaultToolkit();

    private static float pixelsPerPt;

    private static float screenDpi = toolkit.getScreenResolution();

    static {
        pixelsPerPt = screenDpi / 72f;
    }

    private static Dimension screenSize = toolkit.getScreenSize();

    /**
     * Format a time duration given two time reference points.
     *
     * @param later One point in time, in milliseconds
     * @param earlier Other point in time, in milliseconds
     * @return Duration formatted as [[[days:]hours:]minutes:]seconds[.fraction]
     */
    public static String formatDuration(long later, long earlier) {
        long delta = (later > earlier) ? later - earlier : earlier - later;
        long millisecond = delta % 1000;
        long second = (delta / 1000) % 60;
        long minute = (delta / 60000) % 60;
        long hour = (delta / 3600000) % 24;
        long day = (delta / 86400000);
        StringBuffer fraction = new StringBuffer();
        if (millisecond != 0) {
            fraction.append(millisecond % 1000);
            switch(fraction.length()) {
                case 1:
                    fraction = new StringBuffer();
                    fraction.append("00").append(millisecond % 1000);
                    break;
                case 2:
                    fraction = new StringBuffer();
                    fraction.append("0").append(millisecond % 1000);
                    break;
            }
            while (fraction.charAt(fraction.length() - 1) == '0') fraction.deleteCharAt(fraction.length() - 1);
        }
        int level = 3;
        if (minute > 0) level = 2;
        if (hour > 0) level = 1;
        if (day > 0) level = 0;
        StringBuffer sb = new StringBuffer();
        switch(level) {
            case 0:
                sb.append(day).append(":");
            case 1:
                sb.append(hour).append(":");
            case 2:
                sb.append(minute).append(":");
            default:
                break;
        }
        sb.append(second);
        if (millisecond != 0) sb.append(".").append(fraction);
        return sb.toString();
    }

    /**
     * Compute drawing size of text
     *
     * @param lines Strings representing content lines of the text
     * @param font Font object matching the text attributes
     * @param spacing Line spacing factor
     * @param usePixelMetrics Use metrics in pixels if true, otherwise scale by half the window width
     * @param windowWidth Window width
     * @return The size of the text layout block, followed by the offset of its origin relative to the center.
     */
    public static Point2[] measureText(String[] lines, Font font, float spacing, boolean usePixelMetrics, int windowWidth, String horizontalAlignment, String verticalAlignment, boolean shadow) {
        Point2[] results = new Point2[2];
        // A result of zero size occurs both if there are no lines and
        // also if there is no font object.
        results[0] = new Point2(0.0, 0.0);
        results[1] = new Point2(0.0, 0.0);
        if (lines == null || lines.length == 0 || font == null) return results;
        if (windowWidth <= 0) windowWidth = 1;
        FontMetrics metrics = toolkit.getFontMetrics(font);
        // Compute maximum text widths
        double width = 0;
        for (int i = 0; i < lines.length; i++) {
            if (lines[i] == null) continue;
            int offset = 0;
            int w = (int)(font.getStringBounds(lines[i], new FontRenderContext(null, true, true)).getWidth());
            if (w > width) width = w;
        }
        // Compute total height
        int h = (int) Math.ceil(font.getSize() * pixelsPerPt);
        double height = 0;
        if (lines.length > 0) {
            height = h;
            if (lines.length > 1)
                height += (float) (lines.length - 1) * h * spacing;
        }
        // Compute origin offset relative to center
        double x = 0;
        double y = 0;
        if (horizontalAlignment.equals("BEGIN") ||
                horizontalAlignment.equals("FIRST")) x = width / 2.0;
        else if (horizontalAlignment.equals("END")) x = -width / 2.0;
        if (verticalAlignment.equals("BEGIN")) y = -height / 2.0;
        else if (verticalAlignment.equals("FIRST")) y = -height / 2.0 + metrics.getMaxAscent();
        else if (verticalAlignment.equals("END")) y = height / 2.0;
        results[0] = new Point2(width * 1.0, height * 1.0);
        results[1] = new Point2(x, y);
        return results;
    }

    /**
     * Creates a Java Font object associated with a specified set of font
     * family preferences.
     *
     * @param familyNames Array of one or more font family names. 
     * The list is in decreasing order of priority.
     * @param styleName Style name, converted to a Java style code
     * @param size Font size in points, subject to rescaling.
     * @param usePixelMetrics Use metrics in pixels if true, otherwise scale by half the window width
     * @param windowWidth Window width
     * @return The Java font
     */
    public static Font javaFont(String[] familyNames, String styleName, float size, boolean usePixelMetrics, int windowWidth) {
        // Pick a font name to specify a font family
        String name = null;
        if (familyNames != null && familyNames.length != 0) {
            for (int i = 0; i < familyNames.length; i++) {
                if (familyNames[i].equals("SANS") ||
                        familyNames[i].equals("SERIF") ||
                        familyNames[i].equals("TYPEWRITER")) name = ParseUtil.parseFontFamily("\"" + familyNames[i] + "\"");
                else if (fontFamilyNames != null) {
                    for (int j = 0; j < fontFamilyNames.length; j++) {
                        if (familyNames[i].equals(fontFamilyNames[j])) {
                            name = familyNames[i];
                            break;
                        }
                    }
                }
                if (name != null) break;
            }
        }
        if (name == null) name = "SERIF";
        // Compute Java style code
        Integer code = ParseUtil.parseFontStyle(styleName);
        int styleCode = (code == null) ? Font.PLAIN : code.intValue();
        // Rescale the font size for screen resolution.
        if (windowWidth <= 0) windowWidth = 1;
        float screenDpiFactor = usePixelMetrics ? 1f : (float)(windowWidth / 2.0);
        int ptSize = (int)(size * screenDpiFactor / pixelsPerPt);
        if (debugEnabled) {
            System.out.println("TextUtil.javaFont() usePixelMetrics=" + usePixelMetrics + " screenSize.getWidth()=" + screenSize.getWidth() +
                    " windowWidth=" + windowWidth + " screenDpiFactor=" + screenDpiFactor + " size=" + size +
                    " pixelsPerPt=" + pixelsPerPt + " ptSize=" + ptSize);
        }
        if (ptSize <= 0) ptSize = 1;
        return new Font(name, styleCode, ptSize);
    }

}
