/*
 * Converts between text and values: colors, integers, floats, booleans, coordinate pairs, quoted
 * strings, and font, dash and position keywords. The list parsers all work the same way. They
 * split the input with a StringTokenizer, trim each token, hand it to a single-value parser, keep
 * the results in a Vector and copy them into a typed array. They return null for null input or
 * when nothing usable was found. The format methods go the other way: each item is written with
 * Float, Integer, Boolean or color component text and joined by the delimiter plus one space,
 * which the parsers trim away again. State shared by all callers is static and built lazily: the
 * named-color table (filled on the first parseColor call), a number format and a flag that turns
 * on error printing. No call order is required of callers.
 */
package unnamed;

import java.awt.Color;
import java.text.DecimalFormat;
import java.util.Hashtable;
import java.util.StringTokenizer;
import java.util.Vector;

/**
 * Every member is static and the class holds no instance state, so all callers in the process
 * share the color table, the number format and the error flag declared below.
 */
public class ParseUtil
{
    // print paramToValue exception error messages to stdout
    private static boolean printErrors = false;

    // format numbers to not use grouping symbol (often ',')
    private static DecimalFormat numberFormat = null;

    private static boolean legacyFlag = false;

    private static float defaultLineWidth = (float) 1.0;

    /**
     * Set to true by initColorTable after it has filled the table. Later calls then return at
     * once, and parseColor checks it to decide whether the table must be built before the lookup.
     */
    private static volatile boolean colorTableReady = false;
    /**
     * Maps lowercase color names to Color objects. It stays null until initColorTable runs, which
     * is why parseColor triggers that method before calling get on it.
     */
    private static Hashtable namedColors = null;

    // names for numerical dash styles
    private static final String dashStyleNames[] = 
        {"solid",                 // index = 0
         "dash",                  // index = 1
         "dot",                   // index = 2
         "dash-dot",              // index = 3
         "dash-dash-dot",         // index = 4
         "dash-dot-dot",         // index = 5
         };

    /**
     * Format an array of coordinate pairs into a String with a delimiter
     * string between each pair.
     */
    public static String formatVectors(Vector [] value, String delimiter)
    {
        // A null array gives the empty string rather than null. Each element must be a Vector
        // holding Float objects at indexes 0 and 1, the shape that parseFloatPair builds. Any
        // other shape fails with a cast or index exception, and a null element fails with
        // NullPointerException.
        if (value == null) return "";
        StringBuffer buffer = new StringBuffer();
        for (int i = 0; i < value.length; i++)
        {
            // Each pair becomes "x y" text via formatFloatPair. For example, a Vector holding 1.0f
            // and 2.5f becomes "1.0 2.5". Elements past index 1 in a pair Vector are ignored.
            String str = formatFloatPair(((Float)value[i].elementAt(0)).floatValue(), 
                                          ((Float)value[i].elementAt(1)).floatValue());
            if (str.length() > 0)
                {
                    // The delimiter plus a space goes before every item except index 0. With ";"
                    // and two pairs the result is "1.0 2.0; 3.0 4.0". parseFloatPairGroups reads
                    // that back, because it trims each token after splitting on ";".
                    if (i > 0) {
                        buffer.append(delimiter);
                        buffer.append(" ");
                    }
                    buffer.append(str);
                }
        }
        return buffer.toString();
    }

    /** 
     * Format a color value into a string of its red, green and blue components.
     *
     * @return The string "r g b" with float components, or "" for null.
     */
    public static String formatColor(Color value)
    {
        // A null color gives the empty string. formatColors relies on that to leave such an entry
        // out of the list.
        if (value == null) return "";
        // Takes the red, green and blue components as floats scaled to 0..1, without alpha. For
        // example, new Color(255,0,0) yields "1.0 0.0 0.0", which is the space-separated form that
        // parseColor accepts, so the text reads back as a color.
        float[] rgb = value.getRGBColorComponents(null);
        if (rgb.length < 3) return ""; 
        StringBuffer buffer = new StringBuffer();
        buffer.append(rgb[0]);
        buffer.append(" ");
        buffer.append(rgb[1]);
        buffer.append(" ");
        buffer.append(rgb[2]);
        return buffer.toString();
    }

    /** 
     * Format an array of colors into a String with a delimiter string between
     * each color.
     *
     * @return The string for the list of colors.
     */
    public static String formatColors(Color [] value, String delimiter)
    {
        if (value == null) return "";
        StringBuffer buffer = new StringBuffer();
        for (int i = 0; i < value.length; i++)
        {
            // Entries whose text is empty (null colors) are skipped. The delimiter test looks at
            // the index, not at whether anything was written yet. So with ";" the array {null,
            // red} gives "; 1.0 0.0 0.0", while {red, null} gives "1.0 0.0 0.0".
            String str = formatColor(value[i]);
            if (str.length() > 0)
            {
                if (i > 0) {
                   // One space is always written after the delimiter. parseColors trims its
                   // tokens, so "1.0 0.0 0.0; 0.0 0.0 1.0" splits back into two colors.
                   buffer.append(delimiter);
                   buffer.append(" ");
                }
                buffer.append(str);
            }
        }
        return buffer.toString();
    }

    /**
     * Format a float value using Float.toString().
     */
    public static String formatFloat(float floatValue)
    {
        // The returned text comes straight from Float.toString. Whole numbers keep a ".0" (for
        // example, 2f gives "2.0"), and very large or small magnitudes come out in exponent form
        // (for example, 1e10f gives "1.0E10").
        if (numberFormat == null) initNumberFormat();
        return Float.toString(floatValue);
    }

    /**
     * Fills namedColors once. It is called from parseColor whenever colorTableReady is false. The
     * insertion order matters: a put for a key that is already present replaces the earlier Color,
     * so entries near the end of this method decide the final value of any name that appears more
     * than once.
     */
    private static synchronized void initColorTable() 
    {
        // Returns at once after the first run, so calling it repeatedly costs nothing and never
        // rebuilds or resets the table.
        if (colorTableReady) return;
        namedColors = new Hashtable(1439);
        // Every key is written in lowercase because parseColor lowercases the name before the
        // lookup. A key added with an uppercase letter could never be found. Where the same key is
        // put twice in a row with the same components, the second put replaces the first with an
        // equal Color, and lookups see no difference.
        namedColors.put("aliceblue", new Color(240,248,255));
        namedColors.put("aliceblue", new Color(240,248,255));
        namedColors.put("antiquewhite", new Color(250,235,215));
        namedColors.put("antiquewhite", new Color(250,235,215));
        namedColors.put("antiquewhite1", new Color(255,239,219));
        namedColors.put("antiquewhite2", new Color(238,223,204));
        namedColors.put("antiquewhite3", new Color(205,192,176));
        namedColors.put("antiquewhite4", new Color(139,131,120));
        namedColors.put("aquamarine", new Color(127,255,212));
        namedColors.put("aquamarine1", new Color(127,255,212));
        namedColors.put("aquamarine2", new Color(118,238,198));
        namedColors.put("aquamarine3", new Color(102,205,170));
        namedColors.put("aquamarine4", new Color(69,139,116));
        namedColors.put("azure", new Color(240,255,255));
        namedColors.put("azure1", new Color(240,255,255));
        namedColors.put("azure2", new Color(224,238,238));
        namedColors.put("azure3", new Color(193,205,205));
        namedColors.put("azure4", new Color(131,139,139));
        namedColors.put("beige", new Color(245,245,220));
        namedColors.put("bisque", new Color(255,228,196));
        namedColors.put("bisque1", new Color(255,228,196));
        namedColors.put("bisque2", new Color(238,213,183));
        namedColors.put("bisque3", new Color(205,183,158));
        namedColors.put("bisque4", new Color(139,125,107));
        // "black" is put again near the end of this method from a hex string. Whatever Color that
        // final put creates is the one parseColor returns for "black".
        namedColors.put("black", new Color(0,0,0));
        namedColors.put("blanchedalmond", new Color(255,235,205));
        namedColors.put("blanchedalmond", new Color(255,235,205));
        namedColors.put("blue", new Color(0,0,255));
        namedColors.put("blue1", new Color(0,0,255));
        namedColors.put("blue2", new Color(0,0,238));
        namedColors.put("blue3", new Color(0,0,205));
        namedColors.put("blue4", new Color(0,0,139));
        namedColors.put("blueviolet", new Color(138,43,226));
        namedColors.put("blueviolet", new Color(138,43,226));
        namedColors.put("brown", new Color(165,42,42));
        namedColors.put("brown1", new Color(255,64,64));
        namedColors.put("brown2", new Color(238,59,59));
        namedColors.put("brown3", new Color(205,51,51));
        namedColors.put("brown4", new Color(139,35,35));
        namedColors.put("burlywood", new Color(222,184,135));
        namedColors.put("burlywood1", new Color(255,211,155));
        namedColors.put("burlywood2", new Color(238,197,145));
        namedColors.put("burlywood3", new Color(205,170,125));
        namedColors.put("burlywood4", new Color(139,115,85));
        namedColors.put("cadetblue", new Color(95,158,160));
        namedColors.put("cadetblue", new Color(95,158,160));
        namedColors.put("cadetblue1", new Color(152,245,255));
        namedColors.put("cadetblue2", new Color(142,229,238));
        namedColors.put("cadetblue3", new Color(122,197,205));
        namedColors.put("cadetblue4", new Color(83,134,139));
        namedColors.put("chartreuse", new Color(127,255,0));
        namedColors.put("chartreuse1", new Color(127,255,0));
        namedColors.put("chartreuse2", new Color(118,238,0));
        namedColors.put("chartreuse3", new Color(102,205,0));
        namedColors.put("chartreuse4", new Color(69,139,0));
        namedColors.put("chocolate", new Color(210,105,30));
        namedColors.put("chocolate1", new Color(255,127,36));
        namedColors.put("chocolate2", new Color(238,118,33));
        namedColors.put("chocolate3", new Color(205,102,29));
        namedColors.put("chocolate4", new Color(139,69,19));
        namedColors.put("coral", new Color(255,127,80));
        namedColors.put("coral1", new Color(255,114,86));
        namedColors.put("coral2", new Color(238,106,80));
        namedColors.put("coral3", new Color(205,91,69));
        namedColors.put("coral4", new Color(139,62,47));
        namedColors.put("cornflowerblue", new Color(100,149,237));
        namedColors.put("cornflowerblue", new Color(100,149,237));
        namedColors.put("cornsilk", new Color(255,248,220));
        namedColors.put("cornsilk1", new Color(255,248,220));
        namedColors.put("cornsilk2", new Color(238,232,205));
        namedColors.put("cornsilk3", new Color(205,200,177));
        namedColors.put("cornsilk4", new Color(139,136,120));
        namedColors.put("cyan", new Color(0,255,255));
        namedColors.put("cyan1", new Color(0,255,255));
        namedColors.put("cyan2", new Color(0,238,238));
        namedColors.put("cyan3", new Color(0,205,205));
        namedColors.put("cyan4", new Color(0,139,139));
        namedColors.put("darkblue", new Color(0,0,139));
        namedColors.put("darkblue", new Color(0,0,139));
        namedColors.put("darkcyan", new Color(0,139,139));
        namedColors.put("darkcyan", new Color(0,139,139));
        namedColors.put("darkgoldenrod", new Color(184,134,11));
        namedColors.put("darkgoldenrod", new Color(184,134,11));
        namedColors.put("darkgoldenrod1", new Color(255,185,15));
        namedColors.put("darkgoldenrod2", new Color(238,173,14));
        namedColors.put("darkgoldenrod3", new Color(205,149,12));
        namedColors.put("darkgoldenrod4", new Color(139,101,8));
        namedColors.put("darkgray", new Color(169,169,169));
        namedColors.put("darkgray", new Color(169,169,169));
        namedColors.put("darkgreen", new Color(0,100,0));
        namedColors.put("darkgreen", new Color(0,100,0));
        namedColors.put("darkgrey", new Color(169,169,169));
        namedColors.put("darkgrey", new Color(169,169,169));
        namedColors.put("darkkhaki", new Color(189,183,107));
        namedColors.put("darkkhaki", new Color(189,183,107));
        namedColors.put("darkmagenta", new Color(139,0,139));
        namedColors.put("darkmagenta", new Color(139,0,139));
        namedColors.put("darkolivegreen", new Color(85,107,47));
        namedColors.put("darkolivegreen", new Color(85,107,47));
        namedColors.put("darkolivegreen1", new Color(202,255,112));
        namedColors.put("darkolivegreen2", new Color(188,238,104));
        namedColors.put("darkolivegreen3", new Color(162,205,90));
        namedColors.put("darkolivegreen4", new Color(110,139,61));
        namedColors.put("darkorange", new Color(255,140,0));
        namedColors.put("darkorange", new Color(255,140,0));
        namedColors.put("darkorange1", new Color(255,127,0));
        namedColors.put("darkorange2", new Color(238,118,0));
        namedColors.put("darkorange3", new Color(205,102,0));
        namedColors.put("darkorange4", new Color(139,69,0));
        namedColors.put("darkorchid", new Color(153,50,204));
        namedColors.put("darkorchid", new Color(153,50,204));
        namedColors.put("darkorchid1", new Color(191,62,255));
        namedColors.put("darkorchid2", new Color(178,58,238));
        namedColors.put("darkorchid3", new Color(154,50,205));
        namedColors.put("darkorchid4", new Color(104,34,139));
        namedColors.put("darkred", new Color(139,0,0));
        namedColors.put("darkred", new Color(139,0,0));
        namedColors.put("darksalmon", new Color(233,150,122));
        namedColors.put("darksalmon", new Color(233,150,122));
        namedColors.put("darkseagreen", new Color(143,188,143));
        namedColors.put("darkseagreen", new Color(143,188,143));
        namedColors.put("darkseagreen1", new Color(193,255,193));
        namedColors.put("darkseagreen2", new Color(180,238,180));
        namedColors.put("darkseagreen3", new Color(155,205,155));
        namedColors.put("darkseagreen4", new Color(105,139,105));
        namedColors.put("darkslateblue", new Color(72,61,139));
        namedColors.put("darkslateblue", new Color(72,61,139));
        namedColors.put("darkslategray", new Color(47,79,79));
        namedColors.put("darkslategray", new Color(47,79,79));
        namedColors.put("darkslategray1", new Color(151,255,255));
        namedColors.put("darkslategray2", new Color(141,238,238));
        namedColors.put("darkslategray3", new Color(121,205,205));
        namedColors.put("darkslategray4", new Color(82,139,139));
        namedColors.put("darkslategrey", new Color(47,79,79));
        namedColors.put("darkslategrey", new Color(47,79,79));
        namedColors.put("darkturquoise", new Color(0,206,209));
        namedColors.put("darkturquoise", new Color(0,206,209));
        namedColors.put("darkviolet", new Color(148,0,211));
        namedColors.put("darkviolet", new Color(148,0,211));
        namedColors.put("deeppink", new Color(255,20,147));
        namedColors.put("deeppink", new Color(255,20,147));
        namedColors.put("deeppink1", new Color(255,20,147));
        namedColors.put("deeppink2", new Color(238,18,137));
        namedColors.put("deeppink3", new Color(205,16,118));
        namedColors.put("deeppink4", new Color(139,10,80));
        namedColors.put("deepskyblue", new Color(0,191,255));
        namedColors.put("deepskyblue", new Color(0,191,255));
        namedColors.put("deepskyblue1", new Color(0,191,255));
        namedColors.put("deepskyblue2", new Color(0,178,238));
        namedColors.put("deepskyblue3", new Color(0,154,205));
        namedColors.put("deepskyblue4", new Color(0,104,139));
        namedColors.put("dimgray", new Color(105,105,105));
        namedColors.put("dimgray", new Color(105,105,105));
        namedColors.put("dimgrey", new Color(105,105,105));
        namedColors.put("dimgrey", new Color(105,105,105));
        namedColors.put("dodgerblue", new Color(30,144,255));
        namedColors.put("dodgerblue", new Color(30,144,255));
        namedColors.put("dodgerblue1", new Color(30,144,255));
        namedColors.put("dodgerblue2", new Color(28,134,238));
        namedColors.put("dodgerblue3", new Color(24,116,205));
        namedColors.put("dodgerblue4", new Color(16,78,139));
        namedColors.put("firebrick", new Color(178,34,34));
        namedColors.put("firebrick1", new Color(255,48,48));
        namedColors.put("firebrick2", new Color(238,44,44));
        namedColors.put("firebrick3", new Color(205,38,38));
        namedColors.put("firebrick4", new Color(139,26,26));
        namedColors.put("floralwhite", new Color(255,250,240));
        namedColors.put("floralwhite", new Color(255,250,240));
        namedColors.put("forestgreen", new Color(34,139,34));
        namedColors.put("forestgreen", new Color(34,139,34));
        namedColors.put("gainsboro", new Color(220,220,220));
        namedColors.put("ghostwhite", new Color(248,248,255));
        namedColors.put("ghostwhite", new Color(248,248,255));
        namedColors.put("gold", new Color(255,215,0));
        namedColors.put("gold1", new Color(255,215,0));
        namedColors.put("gold2", new Color(238,201,0));
        namedColors.put("gold3", new Color(205,173,0));
        namedColors.put("gold4", new Color(139,117,0));
        namedColors.put("goldenrod", new Color(218,165,32));
        namedColors.put("goldenrod1", new Color(255,193,37));
        namedColors.put("goldenrod2", new Color(238,180,34));
        namedColors.put("goldenrod3", new Color(205,155,29));
        namedColors.put("goldenrod4", new Color(139,105,20));
        // The final block of this method puts "gray" again from a hex string, so this mapping is
        // replaced. "grey" is not put again, so after initialization it keeps the components
        // (190,190,190) and the two spellings resolve to different colors. The numbered
        // "gray0".."gray100" keys are separate entries and are not affected.
        namedColors.put("gray", new Color(190,190,190));
        namedColors.put("gray0", new Color(0,0,0));
        namedColors.put("gray1", new Color(3,3,3));
        namedColors.put("gray10", new Color(26,26,26));
        namedColors.put("gray100", new Color(255,255,255));
        namedColors.put("gray11", new Color(28,28,28));
        namedColors.put("gray12", new Color(31,31,31));
        namedColors.put("gray13", new Color(33,33,33));
        namedColors.put("gray14", new Color(36,36,36));
        namedColors.put("gray15", new Color(38,38,38));
        namedColors.put("gray16", new Color(41,41,41));
        namedColors.put("gray17", new Color(43,43,43));
        namedColors.put("gray18", new Color(46,46,46));
        namedColors.put("gray19", new Color(48,48,48));
        namedColors.put("gray2", new Color(5,5,5));
        namedColors.put("gray20", new Color(51,51,51));
        namedColors.put("gray21", new Color(54,54,54));
        namedColors.put("gray22", new Color(56,56,56));
        namedColors.put("gray23", new Color(59,59,59));
        namedColors.put("gray24", new Color(61,61,61));
        namedColors.put("gray25", new Color(64,64,64));
        namedColors.put("gray26", new Color(66,66,66));
        namedColors.put("gray27", new Color(69,69,69));
        namedColors.put("gray28", new Color(71,71,71));
        namedColors.put("gray29", new Color(74,74,74));
        namedColors.put("gray3", new Color(8,8,8));
        namedColors.put("gray30", new Color(77,77,77));
        namedColors.put("gray31", new Color(79,79,79));
        namedColors.put("gray32", new Color(82,82,82));
        namedColors.put("gray33", new Color(84,84,84));
        namedColors.put("gray34", new Color(87,87,87));
        namedColors.put("gray35", new Color(89,89,89));
        namedColors.put("gray36", new Color(92,92,92));
        namedColors.put("gray37", new Color(94,94,94));
        namedColors.put("gray38", new Color(97,97,97));
        namedColors.put("gray39", new Color(99,99,99));
        namedColors.put("gray4", new Color(10,10,10));
        namedColors.put("gray40", new Color(102,102,102));
        namedColors.put("gray41", new Color(105,105,105));
        namedColors.put("gray42", new Color(107,107,107));
        namedColors.put("gray43", new Color(110,110,110));
        namedColors.put("gray44", new Color(112,112,112));
        namedColors.put("gray45", new Color(115,115,115));
        namedColors.put("gray46", new Color(117,117,117));
        namedColors.put("gray47", new Color(120,120,120));
        namedColors.put("gray48", new Color(122,122,122));
        namedColors.put("gray49", new Color(125,125,125));
        namedColors.put("gray5", new Color(13,13,13));
        namedColors.put("gray50", new Color(127,127,127));
        namedColors.put("gray51", new Color(130,130,130));
        namedColors.put("gray52", new Color(133,133,133));
        namedColors.put("gray53", new Color(135,135,135));
        namedColors.put("gray54", new Color(138,138,138));
        namedColors.put("gray55", new Color(140,140,140));
        namedColors.put("gray56", new Color(143,143,143));
        namedColors.put("gray57", new Color(145,145,145));
        namedColors.put("gray58", new Color(148,148,148));
        namedColors.put("gray59", new Color(150,150,150));
        namedColors.put("gray6", new Color(15,15,15));
        namedColors.put("gray60", new Color(153,153,153));
        namedColors.put("gray61", new Color(156,156,156));
        namedColors.put("gray62", new Color(158,158,158));
        namedColors.put("gray63", new Color(161,161,161));
        namedColors.put("gray64", new Color(163,163,163));
        namedColors.put("gray65", new Color(166,166,166));
        namedColors.put("gray66", new Color(168,168,168));
        namedColors.put("gray67", new Color(171,171,171));
        namedColors.put("gray68", new Color(173,173,173));
        namedColors.put("gray69", new Color(176,176,176));
        namedColors.put("gray7", new Color(18,18,18));
        namedColors.put("gray70", new Color(179,179,179));
        namedColors.put("gray71", new Color(181,181,181));
        namedColors.put("gray72", new Color(184,184,184));
        namedColors.put("gray73", new Color(186,186,186));
        namedColors.put("gray74", new Color(189,189,189));
        namedColors.put("gray75", new Color(191,191,191));
        namedColors.put("gray76", new Color(194,194,194));
        namedColors.put("gray77", new Color(196,196,196));
        namedColors.put("gray78", new Color(199,199,199));
        namedColors.put("gray79", new Color(201,201,201));
        namedColors.put("gray8", new Color(20,20,20));
        namedColors.put("gray80", new Color(204,204,204));
        namedColors.put("gray81", new Color(207,207,207));
        namedColors.put("gray82", new Color(209,209,209));
        namedColors.put("gray83", new Color(212,212,212));
        namedColors.put("gray84", new Color(214,214,214));
        namedColors.put("gray85", new Color(217,217,217));
        namedColors.put("gray86", new Color(219,219,219));
        namedColors.put("gray87", new Color(222,222,222));
        namedColors.put("gray88", new Color(224,224,224));
        namedColors.put("gray89", new Color(227,227,227));
        namedColors.put("gray9", new Color(23,23,23));
        namedColors.put("gray90", new Color(229,229,229));
        namedColors.put("gray91", new Color(232,232,232));
        namedColors.put("gray92", new Color(235,235,235));
        namedColors.put("gray93", new Color(237,237,237));
        namedColors.put("gray94", new Color(240,240,240));
        namedColors.put("gray95", new Color(242,242,242));
        namedColors.put("gray96", new Color(245,245,245));
        namedColors.put("gray97", new Color(247,247,247));
        namedColors.put("gray98", new Color(250,250,250));
        namedColors.put("gray99", new Color(252,252,252));
        // This entry for "green" is replaced by the hex-based put near the end of the method.
        // "green1" and the other numbered variants keep the components given here.
        namedColors.put("green", new Color(0,255,0));
        namedColors.put("green1", new Color(0,255,0));
        namedColors.put("green2", new Color(0,238,0));
        namedColors.put("green3", new Color(0,205,0));
        namedColors.put("green4", new Color(0,139,0));
        namedColors.put("greenyellow", new Color(173,255,47));
        namedColors.put("greenyellow", new Color(173,255,47));
        // Unlike "gray", this key is never put again, so parseColor("grey") and parseColor("GREY")
        // both return a Color with components (190,190,190).
        namedColors.put("grey", new Color(190,190,190));
        namedColors.put("grey0", new Color(0,0,0));
        namedColors.put("grey1", new Color(3,3,3));
        namedColors.put("grey10", new Color(26,26,26));
        namedColors.put("grey100", new Color(255,255,255));
        namedColors.put("grey11", new Color(28,28,28));
        namedColors.put("grey12", new Color(31,31,31));
        namedColors.put("grey13", new Color(33,33,33));
        namedColors.put("grey14", new Color(36,36,36));
        namedColors.put("grey15", new Color(38,38,38));
        namedColors.put("grey16", new Color(41,41,41));
        namedColors.put("grey17", new Color(43,43,43));
        namedColors.put("grey18", new Color(46,46,46));
        namedColors.put("grey19", new Color(48,48,48));
        namedColors.put("grey2", new Color(5,5,5));
        namedColors.put("grey20", new Color(51,51,51));
        namedColors.put("grey21", new Color(54,54,54));
        namedColors.put("grey22", new Color(56,56,56));
        namedColors.put("grey23", new Color(59,59,59));
        namedColors.put("grey24", new Color(61,61,61));
        namedColors.put("grey25", new Color(64,64,64));
        namedColors.put("grey26", new Color(66,66,66));
        namedColors.put("grey27", new Color(69,69,69));
        namedColors.put("grey28", new Color(71,71,71));
        namedColors.put("grey29", new Color(74,74,74));
        namedColors.put("grey3", new Color(8,8,8));
        namedColors.put("grey30", new Color(77,77,77));
        namedColors.put("grey31", new Color(79,79,79));
        namedColors.put("grey32", new Color(82,82,82));
        namedColors.put("grey33", new Color(84,84,84));
        namedColors.put("grey34", new Color(87,87,87));
        namedColors.put("grey35", new Color(89,89,89));
        namedColors.put("grey36", new Color(92,92,92));
        namedColors.put("grey37", new Color(94,94,94));
        namedColors.put("grey38", new Color(97,97,97));
        namedColors.put("grey39", new Color(99,99,99));
        namedColors.put("grey4", new Color(10,10,10));
        namedColors.put("grey40", new Color(102,102,102));
        namedColors.put("grey41", new Color(105,105,105));
        namedColors.put("grey42", new Color(107,107,107));
        namedColors.put("grey43", new Color(110,110,110));
        namedColors.put("grey44", new Color(112,112,112));
        namedColors.put("grey45", new Color(115,115,115));
        namedColors.put("grey46", new Color(117,117,117));
        namedColors.put("grey47", new Color(120,120,120));
        namedColors.put("grey48", new Color(122,122,122));
        namedColors.put("grey49", new Color(125,125,125));
        namedColors.put("grey5", new Color(13,13,13));
        namedColors.put("grey50", new Color(127,127,127));
        namedColors.put("grey51", new Color(130,130,130));
        namedColors.put("grey52", new Color(133,133,133));
        namedColors.put("grey53", new Color(135,135,135));
        namedColors.put("grey54", new Color(138,138,138));
        namedColors.put("grey55", new Color(140,140,140));
        namedColors.put("grey56", new Color(143,143,143));
        namedColors.put("grey57", new Color(145,145,145));
        namedColors.put("grey58", new Color(148,148,148));
        namedColors.put("grey59", new Color(150,150,150));
        namedColors.put("grey6", new Color(15,15,15));
        namedColors.put("grey60", new Color(153,153,153));
        namedColors.put("grey61", new Color(156,156,156));
        namedColors.put("grey62", new Color(158,158,158));
        namedColors.put("grey63", new Color(161,161,161));
        namedColors.put("grey64", new Color(163,163,163));
        namedColors.put("grey65", new Color(166,166,166));
        namedColors.put("grey66", new Color(168,168,168));
        namedColors.put("grey67", new Color(171,171,171));
        namedColors.put("grey68", new Color(173,173,173));
        namedColors.put("grey69", new Color(176,176,176));
        namedColors.put("grey7", new Color(18,18,18));
        namedColors.put("grey70", new Color(179,179,179));
        namedColors.put("grey71", new Color(181,181,181));
        namedColors.put("grey72", new Color(184,184,184));
        namedColors.put("grey73", new Color(186,186,186));
        namedColors.put("grey74", new Color(189,189,189));
        namedColors.put("grey75", new Color(191,191,191));
        namedColors.put("grey76", new Color(194,194,194));
        namedColors.put("grey77", new Color(196,196,196));
        namedColors.put("grey78", new Color(199,199,199));
        namedColors.put("grey79", new Color(201,201,201));
        namedColors.put("grey8", new Color(20,20,20));
        namedColors.put("grey80", new Color(204,204,204));
        namedColors.put("grey81", new Color(207,207,207));
        namedColors.put("grey82", new Color(209,209,209));
        namedColors.put("grey83", new Color(212,212,212));
        namedColors.put("grey84", new Color(214,214,214));
        namedColors.put("grey85", new Color(217,217,217));
        namedColors.put("grey86", new Color(219,219,219));
        namedColors.put("grey87", new Color(222,222,222));
        namedColors.put("grey88", new Color(224,224,224));
        namedColors.put("grey89", new Color(227,227,227));
        namedColors.put("grey9", new Color(23,23,23));
        namedColors.put("grey90", new Color(229,229,229));
        namedColors.put("grey91", new Color(232,232,232));
        namedColors.put("grey92", new Color(235,235,235));
        namedColors.put("grey93", new Color(237,237,237));
        namedColors.put("grey94", new Color(240,240,240));
        namedColors.put("grey95", new Color(242,242,242));
        namedColors.put("grey96", new Color(245,245,245));
        namedColors.put("grey97", new Color(247,247,247));
        namedColors.put("grey98", new Color(250,250,250));
        namedColors.put("grey99", new Color(252,252,252));
        namedColors.put("honeydew", new Color(240,255,240));
        namedColors.put("honeydew1", new Color(240,255,240));
        namedColors.put("honeydew2", new Color(224,238,224));
        namedColors.put("honeydew3", new Color(193,205,193));
        namedColors.put("honeydew4", new Color(131,139,131));
        namedColors.put("hotpink", new Color(255,105,180));
        namedColors.put("hotpink", new Color(255,105,180));
        namedColors.put("hotpink1", new Color(255,110,180));
        namedColors.put("hotpink2", new Color(238,106,167));
        namedColors.put("hotpink3", new Color(205,96,144));
        namedColors.put("hotpink4", new Color(139,58,98));
        namedColors.put("indianred", new Color(205,92,92));
        namedColors.put("indianred", new Color(205,92,92));
        namedColors.put("indianred1", new Color(255,106,106));
        namedColors.put("indianred2", new Color(238,99,99));
        namedColors.put("indianred3", new Color(205,85,85));
        namedColors.put("indianred4", new Color(139,58,58));
        namedColors.put("ivory", new Color(255,255,240));
        namedColors.put("ivory1", new Color(255,255,240));
        namedColors.put("ivory2", new Color(238,238,224));
        namedColors.put("ivory3", new Color(205,205,193));
        namedColors.put("ivory4", new Color(139,139,131));
        namedColors.put("khaki", new Color(240,230,140));
        namedColors.put("khaki1", new Color(255,246,143));
        namedColors.put("khaki2", new Color(238,230,133));
        namedColors.put("khaki3", new Color(205,198,115));
        namedColors.put("khaki4", new Color(139,134,78));
        namedColors.put("lavender", new Color(230,230,250));
        namedColors.put("lavenderblush", new Color(255,240,245));
        namedColors.put("lavenderblush", new Color(255,240,245));
        namedColors.put("lavenderblush1", new Color(255,240,245));
        namedColors.put("lavenderblush2", new Color(238,224,229));
        namedColors.put("lavenderblush3", new Color(205,193,197));
        namedColors.put("lavenderblush4", new Color(139,131,134));
        namedColors.put("lawngreen", new Color(124,252,0));
        namedColors.put("lawngreen", new Color(124,252,0));
        namedColors.put("lemonchiffon", new Color(255,250,205));
        namedColors.put("lemonchiffon", new Color(255,250,205));
        namedColors.put("lemonchiffon1", new Color(255,250,205));
        namedColors.put("lemonchiffon2", new Color(238,233,191));
        namedColors.put("lemonchiffon3", new Color(205,201,165));
        namedColors.put("lemonchiffon4", new Color(139,137,112));
        namedColors.put("lightblue", new Color(173,216,230));
        namedColors.put("lightblue", new Color(173,216,230));
        namedColors.put("lightblue1", new Color(191,239,255));
        namedColors.put("lightblue2", new Color(178,223,238));
        namedColors.put("lightblue3", new Color(154,192,205));
        namedColors.put("lightblue4", new Color(104,131,139));
        namedColors.put("lightcoral", new Color(240,128,128));
        namedColors.put("lightcoral", new Color(240,128,128));
        namedColors.put("lightcyan", new Color(224,255,255));
        namedColors.put("lightcyan", new Color(224,255,255));
        namedColors.put("lightcyan1", new Color(224,255,255));
        namedColors.put("lightcyan2", new Color(209,238,238));
        namedColors.put("lightcyan3", new Color(180,205,205));
        namedColors.put("lightcyan4", new Color(122,139,139));
        namedColors.put("lightgoldenrod", new Color(238,221,130));
        namedColors.put("lightgoldenrod", new Color(238,221,130));
        namedColors.put("lightgoldenrod1", new Color(255,236,139));
        namedColors.put("lightgoldenrod2", new Color(238,220,130));
        namedColors.put("lightgoldenrod3", new Color(205,190,112));
        namedColors.put("lightgoldenrod4", new Color(139,129,76));
        namedColors.put("lightgoldenrodyellow", new Color(250,250,210));
        namedColors.put("lightgoldenrodyellow", new Color(250,250,210));
        namedColors.put("lightgray", new Color(211,211,211));
        namedColors.put("lightgray", new Color(211,211,211));
        namedColors.put("lightgreen", new Color(144,238,144));
        namedColors.put("lightgreen", new Color(144,238,144));
        namedColors.put("lightgrey", new Color(211,211,211));
        namedColors.put("lightgrey", new Color(211,211,211));
        namedColors.put("lightpink", new Color(255,182,193));
        namedColors.put("lightpink", new Color(255,182,193));
        namedColors.put("lightpink1", new Color(255,174,185));
        namedColors.put("lightpink2", new Color(238,162,173));
        namedColors.put("lightpink3", new Color(205,140,149));
        namedColors.put("lightpink4", new Color(139,95,101));
        namedColors.put("lightsalmon", new Color(255,160,122));
        namedColors.put("lightsalmon", new Color(255,160,122));
        namedColors.put("lightsalmon1", new Color(255,160,122));
        namedColors.put("lightsalmon2", new Color(238,149,114));
        namedColors.put("lightsalmon3", new Color(205,129,98));
        namedColors.put("lightsalmon4", new Color(139,87,66));
        namedColors.put("lightseagreen", new Color(32,178,170));
        namedColors.put("lightseagreen", new Color(32,178,170));
        namedColors.put("lightskyblue", new Color(135,206,250));
        namedColors.put("lightskyblue", new Color(135,206,250));
        namedColors.put("lightskyblue1", new Color(176,226,255));
        namedColors.put("lightskyblue2", new Color(164,211,238));
        namedColors.put("lightskyblue3", new Color(141,182,205));
        namedColors.put("lightskyblue4", new Color(96,123,139));
        namedColors.put("lightslateblue", new Color(132,112,255));
        namedColors.put("lightslateblue", new Color(132,112,255));
        namedColors.put("lightslategray", new Color(119,136,153));
        namedColors.put("lightslategray", new Color(119,136,153));
        namedColors.put("lightslategrey", new Color(119,136,153));
        namedColors.put("lightslategrey", new Color(119,136,153));
        namedColors.put("lightsteelblue", new Color(176,196,222));
        namedColors.put("lightsteelblue", new Color(176,196,222));
        namedColors.put("lightsteelblue1", new Color(202,225,255));
        namedColors.put("lightsteelblue2", new Color(188,210,238));
        namedColors.put("lightsteelblue3", new Color(162,181,205));
        namedColors.put("lightsteelblue4", new Color(110,123,139));
        namedColors.put("lightyellow", new Color(255,255,224));
        namedColors.put("lightyellow", new Color(255,255,224));
        namedColors.put("lightyellow1", new Color(255,255,224));
        namedColors.put("lightyellow2", new Color(238,238,209));
        namedColors.put("lightyellow3", new Color(205,205,180));
        namedColors.put("lightyellow4", new Color(139,139,122));
        namedColors.put("limegreen", new Color(50,205,50));
        namedColors.put("limegreen", new Color(50,205,50));
        namedColors.put("linen", new Color(250,240,230));
        namedColors.put("magenta", new Color(255,0,255));
        namedColors.put("magenta1", new Color(255,0,255));
        namedColors.put("magenta2", new Color(238,0,238));
        namedColors.put("magenta3", new Color(205,0,205));
        namedColors.put("magenta4", new Color(139,0,139));
        // "maroon" and "purple" are both put again in the final hex block, so lookups of those two
        // names return the later values. Their numbered variants keep the components shown here.
        namedColors.put("maroon", new Color(176,48,96));
        namedColors.put("maroon1", new Color(255,52,179));
        namedColors.put("maroon2", new Color(238,48,167));
        namedColors.put("maroon3", new Color(205,41,144));
        namedColors.put("maroon4", new Color(139,28,98));
        namedColors.put("mediumaquamarine", new Color(102,205,170));
        namedColors.put("mediumaquamarine", new Color(102,205,170));
        namedColors.put("mediumblue", new Color(0,0,205));
        namedColors.put("mediumblue", new Color(0,0,205));
        namedColors.put("mediumorchid", new Color(186,85,211));
        namedColors.put("mediumorchid", new Color(186,85,211));
        namedColors.put("mediumorchid1", new Color(224,102,255));
        namedColors.put("mediumorchid2", new Color(209,95,238));
        namedColors.put("mediumorchid3", new Color(180,82,205));
        namedColors.put("mediumorchid4", new Color(122,55,139));
        namedColors.put("mediumpurple", new Color(147,112,219));
        namedColors.put("mediumpurple", new Color(147,112,219));
        namedColors.put("mediumpurple1", new Color(171,130,255));
        namedColors.put("mediumpurple2", new Color(159,121,238));
        namedColors.put("mediumpurple3", new Color(137,104,205));
        namedColors.put("mediumpurple4", new Color(93,71,139));
        namedColors.put("mediumseagreen", new Color(60,179,113));
        namedColors.put("mediumseagreen", new Color(60,179,113));
        namedColors.put("mediumslateblue", new Color(123,104,238));
        namedColors.put("mediumslateblue", new Color(123,104,238));
        namedColors.put("mediumspringgreen", new Color(0,250,154));
        namedColors.put("mediumspringgreen", new Color(0,250,154));
        namedColors.put("mediumturquoise", new Color(72,209,204));
        namedColors.put("mediumturquoise", new Color(72,209,204));
        namedColors.put("mediumvioletred", new Color(199,21,133));
        namedColors.put("mediumvioletred", new Color(199,21,133));
        namedColors.put("midnightblue", new Color(25,25,112));
        namedColors.put("midnightblue", new Color(25,25,112));
        namedColors.put("mintcream", new Color(245,255,250));
        namedColors.put("mintcream", new Color(245,255,250));
        namedColors.put("mistyrose", new Color(255,228,225));
        namedColors.put("mistyrose", new Color(255,228,225));
        namedColors.put("mistyrose1", new Color(255,228,225));
        namedColors.put("mistyrose2", new Color(238,213,210));
        namedColors.put("mistyrose3", new Color(205,183,181));
        namedColors.put("mistyrose4", new Color(139,125,123));
        namedColors.put("moccasin", new Color(255,228,181));
        namedColors.put("navajowhite", new Color(255,222,173));
        namedColors.put("navajowhite", new Color(255,222,173));
        namedColors.put("navajowhite1", new Color(255,222,173));
        namedColors.put("navajowhite2", new Color(238,207,161));
        namedColors.put("navajowhite3", new Color(205,179,139));
        namedColors.put("navajowhite4", new Color(139,121,94));
        // "navy" is put again at the end of the method from a hex string, so this first mapping
        // does not survive. "navyblue" is not put again.
        namedColors.put("navy", new Color(0,0,128));
        namedColors.put("navyblue", new Color(0,0,128));
        namedColors.put("navyblue", new Color(0,0,128));
        namedColors.put("oldlace", new Color(253,245,230));
        namedColors.put("oldlace", new Color(253,245,230));
        namedColors.put("olivedrab", new Color(107,142,35));
        namedColors.put("olivedrab", new Color(107,142,35));
        namedColors.put("olivedrab1", new Color(192,255,62));
        namedColors.put("olivedrab2", new Color(179,238,58));
        namedColors.put("olivedrab3", new Color(154,205,50));
        namedColors.put("olivedrab4", new Color(105,139,34));
        namedColors.put("orange", new Color(255,165,0));
        namedColors.put("orange1", new Color(255,165,0));
        namedColors.put("orange2", new Color(238,154,0));
        namedColors.put("orange3", new Color(205,133,0));
        namedColors.put("orange4", new Color(139,90,0));
        namedColors.put("orangered", new Color(255,69,0));
        namedColors.put("orangered", new Color(255,69,0));
        namedColors.put("orangered1", new Color(255,69,0));
        namedColors.put("orangered2", new Color(238,64,0));
        namedColors.put("orangered3", new Color(205,55,0));
        namedColors.put("orangered4", new Color(139,37,0));
        namedColors.put("orchid", new Color(218,112,214));
        namedColors.put("orchid1", new Color(255,131,250));
        namedColors.put("orchid2", new Color(238,122,233));
        namedColors.put("orchid3", new Color(205,105,201));
        namedColors.put("orchid4", new Color(139,71,137));
        namedColors.put("palegoldenrod", new Color(238,232,170));
        namedColors.put("palegoldenrod", new Color(238,232,170));
        namedColors.put("palegreen", new Color(152,251,152));
        namedColors.put("palegreen", new Color(152,251,152));
        namedColors.put("palegreen1", new Color(154,255,154));
        namedColors.put("palegreen2", new Color(144,238,144));
        namedColors.put("palegreen3", new Color(124,205,124));
        namedColors.put("palegreen4", new Color(84,139,84));
        namedColors.put("paleturquoise", new Color(175,238,238));
        namedColors.put("paleturquoise", new Color(175,238,238));
        namedColors.put("paleturquoise1", new Color(187,255,255));
        namedColors.put("paleturquoise2", new Color(174,238,238));
        namedColors.put("paleturquoise3", new Color(150,205,205));
        namedColors.put("paleturquoise4", new Color(102,139,139));
        namedColors.put("palevioletred", new Color(219,112,147));
        namedColors.put("palevioletred", new Color(219,112,147));
        namedColors.put("palevioletred1", new Color(255,130,171));
        namedColors.put("palevioletred2", new Color(238,121,159));
        namedColors.put("palevioletred3", new Color(205,104,137));
        namedColors.put("palevioletred4", new Color(139,71,93));
        namedColors.put("papayawhip", new Color(255,239,213));
        namedColors.put("papayawhip", new Color(255,239,213));
        namedColors.put("peachpuff", new Color(255,218,185));
        namedColors.put("peachpuff", new Color(255,218,185));
        namedColors.put("peachpuff1", new Color(255,218,185));
        namedColors.put("peachpuff2", new Color(238,203,173));
        namedColors.put("peachpuff3", new Color(205,175,149));
        namedColors.put("peachpuff4", new Color(139,119,101));
        namedColors.put("peru", new Color(205,133,63));
        namedColors.put("pink", new Color(255,192,203));
        namedColors.put("pink1", new Color(255,181,197));
        namedColors.put("pink2", new Color(238,169,184));
        namedColors.put("pink3", new Color(205,145,158));
        namedColors.put("pink4", new Color(139,99,108));
        namedColors.put("plum", new Color(221,160,221));
        namedColors.put("plum1", new Color(255,187,255));
        namedColors.put("plum2", new Color(238,174,238));
        namedColors.put("plum3", new Color(205,150,205));
        namedColors.put("plum4", new Color(139,102,139));
        namedColors.put("powderblue", new Color(176,224,230));
        namedColors.put("powderblue", new Color(176,224,230));
        namedColors.put("purple", new Color(160,32,240));
        namedColors.put("purple1", new Color(155,48,255));
        namedColors.put("purple2", new Color(145,44,238));
        namedColors.put("purple3", new Color(125,38,205));
        namedColors.put("purple4", new Color(85,26,139));
        // "red" and "blue" are also put again at the end from hex strings, and those final Color
        // objects are the ones returned. The numbered variants such as "red2" or "blue3" stay as
        // written here.
        namedColors.put("red", new Color(255,0,0));
        namedColors.put("red1", new Color(255,0,0));
        namedColors.put("red2", new Color(238,0,0));
        namedColors.put("red3", new Color(205,0,0));
        namedColors.put("red4", new Color(139,0,0));
        namedColors.put("rosybrown", new Color(188,143,143));
        namedColors.put("rosybrown", new Color(188,143,143));
        namedColors.put("rosybrown1", new Color(255,193,193));
        namedColors.put("rosybrown2", new Color(238,180,180));
        namedColors.put("rosybrown3", new Color(205,155,155));
        namedColors.put("rosybrown4", new Color(139,105,105));
        namedColors.put("royalblue", new Color(65,105,225));
        namedColors.put("royalblue", new Color(65,105,225));
        namedColors.put("royalblue1", new Color(72,118,255));
        namedColors.put("royalblue2", new Color(67,110,238));
        namedColors.put("royalblue3", new Color(58,95,205));
        namedColors.put("royalblue4", new Color(39,64,139));
        namedColors.put("saddlebrown", new Color(139,69,19));
        namedColors.put("saddlebrown", new Color(139,69,19));
        namedColors.put("salmon", new Color(250,128,114));
        namedColors.put("salmon1", new Color(255,140,105));
        namedColors.put("salmon2", new Color(238,130,98));
        namedColors.put("salmon3", new Color(205,112,84));
        namedColors.put("salmon4", new Color(139,76,57));
        namedColors.put("sandybrown", new Color(244,164,96));
        namedColors.put("sandybrown", new Color(244,164,96));
        namedColors.put("seagreen", new Color(46,139,87));
        namedColors.put("seagreen", new Color(46,139,87));
        namedColors.put("seagreen1", new Color(84,255,159));
        namedColors.put("seagreen2", new Color(78,238,148));
        namedColors.put("seagreen3", new Color(67,205,128));
        namedColors.put("seagreen4", new Color(46,139,87));
        namedColors.put("seashell", new Color(255,245,238));
        namedColors.put("seashell1", new Color(255,245,238));
        namedColors.put("seashell2", new Color(238,229,222));
        namedColors.put("seashell3", new Color(205,197,191));
        namedColors.put("seashell4", new Color(139,134,130));
        namedColors.put("sienna", new Color(160,82,45));
        namedColors.put("sienna1", new Color(255,130,71));
        namedColors.put("sienna2", new Color(238,121,66));
        namedColors.put("sienna3", new Color(205,104,57));
        namedColors.put("sienna4", new Color(139,71,38));
        namedColors.put("skyblue", new Color(135,206,235));
        namedColors.put("skyblue", new Color(135,206,235));
        namedColors.put("skyblue1", new Color(135,206,255));
        namedColors.put("skyblue2", new Color(126,192,238));
        namedColors.put("skyblue3", new Color(108,166,205));
        namedColors.put("skyblue4", new Color(74,112,139));
        namedColors.put("slateblue", new Color(106,90,205));
        namedColors.put("slateblue", new Color(106,90,205));
        namedColors.put("slateblue1", new Color(131,111,255));
        namedColors.put("slateblue2", new Color(122,103,238));
        namedColors.put("slateblue3", new Color(105,89,205));
        namedColors.put("slateblue4", new Color(71,60,139));
        namedColors.put("slategray", new Color(112,128,144));
        namedColors.put("slategray", new Color(112,128,144));
        namedColors.put("slategray1", new Color(198,226,255));
        namedColors.put("slategray2", new Color(185,211,238));
        namedColors.put("slategray3", new Color(159,182,205));
        namedColors.put("slategray4", new Color(108,123,139));
        namedColors.put("slategrey", new Color(112,128,144));
        namedColors.put("slategrey", new Color(112,128,144));
        namedColors.put("snow", new Color(255,250,250));
        namedColors.put("snow1", new Color(255,250,250));
        namedColors.put("snow2", new Color(238,233,233));
        namedColors.put("snow3", new Color(205,201,201));
        namedColors.put("snow4", new Color(139,137,137));
        namedColors.put("springgreen", new Color(0,255,127));
        namedColors.put("springgreen", new Color(0,255,127));
        namedColors.put("springgreen1", new Color(0,255,127));
        namedColors.put("springgreen2", new Color(0,238,118));
        namedColors.put("springgreen3", new Color(0,205,102));
        namedColors.put("springgreen4", new Color(0,139,69));
        namedColors.put("steelblue", new Color(70,130,180));
        namedColors.put("steelblue", new Color(70,130,180));
        namedColors.put("steelblue1", new Color(99,184,255));
        namedColors.put("steelblue2", new Color(92,172,238));
        namedColors.put("steelblue3", new Color(79,148,205));
        namedColors.put("steelblue4", new Color(54,100,139));
        namedColors.put("tan", new Color(210,180,140));
        namedColors.put("tan1", new Color(255,165,79));
        namedColors.put("tan2", new Color(238,154,73));
        namedColors.put("tan3", new Color(205,133,63));
        namedColors.put("tan4", new Color(139,90,43));
        namedColors.put("thistle", new Color(216,191,216));
        namedColors.put("thistle1", new Color(255,225,255));
        namedColors.put("thistle2", new Color(238,210,238));
        namedColors.put("thistle3", new Color(205,181,205));
        namedColors.put("thistle4", new Color(139,123,139));
        namedColors.put("tomato", new Color(255,99,71));
        namedColors.put("tomato1", new Color(255,99,71));
        namedColors.put("tomato2", new Color(238,92,66));
        namedColors.put("tomato3", new Color(205,79,57));
        namedColors.put("tomato4", new Color(139,54,38));
        namedColors.put("turquoise", new Color(64,224,208));
        namedColors.put("turquoise1", new Color(0,245,255));
        namedColors.put("turquoise2", new Color(0,229,238));
        namedColors.put("turquoise3", new Color(0,197,205));
        namedColors.put("turquoise4", new Color(0,134,139));
        namedColors.put("violet", new Color(238,130,238));
        namedColors.put("violetred", new Color(208,32,144));
        namedColors.put("violetred", new Color(208,32,144));
        namedColors.put("violetred1", new Color(255,62,150));
        namedColors.put("violetred2", new Color(238,58,140));
        namedColors.put("violetred3", new Color(205,50,120));
        namedColors.put("violetred4", new Color(139,34,82));
        namedColors.put("wheat", new Color(245,222,179));
        namedColors.put("wheat1", new Color(255,231,186));
        namedColors.put("wheat2", new Color(238,216,174));
        namedColors.put("wheat3", new Color(205,186,150));
        namedColors.put("wheat4", new Color(139,126,102));
        // "white" and "yellow" are put again from hex strings in the block that follows the
        // alphabetical list, so that block decides their final values.
        namedColors.put("white", new Color(255,255,255));
        namedColors.put("whitesmoke", new Color(245,245,245));
        namedColors.put("whitesmoke", new Color(245,245,245));
        namedColors.put("yellow", new Color(255,255,0));
        namedColors.put("yellow1", new Color(255,255,0));
        namedColors.put("yellow2", new Color(238,238,0));
        namedColors.put("yellow3", new Color(205,205,0));
        namedColors.put("yellow4", new Color(139,139,0));
        namedColors.put("yellowgreen", new Color(154,205,50));
        namedColors.put("yellowgreen", new Color(154,205,50));
        // Each Color in this block is built from a six-digit hex string through Integer.parseInt
        // with radix 16 and the single-int Color constructor, which gives an opaque color. Because
        // these puts run last, they replace any earlier mapping with the same key. Names that
        // appear only here, such as "silver", "lime", "olive", "teal", "fuchsia" and "aqua", are
        // added as new keys.
        namedColors.put("black", new Color(Integer.parseInt("000000", 16)));
        namedColors.put("green", new Color(Integer.parseInt("008000", 16)));
        namedColors.put("silver", new Color(Integer.parseInt("C0C0C0", 16)));
        namedColors.put("lime", new Color(Integer.parseInt("00FF00", 16)));
        namedColors.put("gray", new Color(Integer.parseInt("808080", 16)));
        namedColors.put("olive", new Color(Integer.parseInt("808000", 16)));
        namedColors.put("white", new Color(Integer.parseInt("FFFFFF", 16)));
        namedColors.put("yellow", new Color(Integer.parseInt("FFFF00", 16)));
        namedColors.put("maroon", new Color(Integer.parseInt("800000", 16)));
        namedColors.put("navy", new Color(Integer.parseInt("000080", 16)));
        namedColors.put("red", new Color(Integer.parseInt("FF0000", 16)));
        namedColors.put("blue", new Color(Integer.parseInt("0000FF", 16)));
        namedColors.put("purple", new Color(Integer.parseInt("800080", 16)));
        namedColors.put("teal", new Color(Integer.parseInt("008080", 16)));
        namedColors.put("fuchsia", new Color(Integer.parseInt("FF00FF", 16)));
        namedColors.put("aqua", new Color(Integer.parseInt("00FFFF", 16)));
        colorTableReady = true;
    }

    /** 
     * Initializes a number format to the format used to convert integers
     * and floats to string values. The format does not use a grouping separator
     * and requires no minimum number of digits after the decimal.
     */
    private static void initNumberFormat()
    {
        // Change format to avoid use of grouping symbol
        if (numberFormat == null)
        {
            // Built with the default locale's symbols, then changed so that digits are never
            // grouped and no fraction digits are forced. The null check in the calling methods
            // means this object is created at most once.
            numberFormat = new DecimalFormat();
            numberFormat.setGroupingUsed(false);
            numberFormat.setMinimumFractionDigits(0);
        }
    }

    /** 
     * Format a Integer[] array into a String with an separator string between
     * each element of the array. NB uses Java Integer.toString() function to
     * convert the Integers into Strings.
     *
     * @param value Array of Integer objects.
     * @param separator String to place between each element of the array
     * @return The string for the list
     */
    public static String formatIntegers(Integer [] value, String separator)
    {
        // A null array gives the empty string, and an empty array also gives the empty string,
        // because the loop never runs.
        if (value == null)
            return "";
        StringBuffer buffer = new StringBuffer();
        for (int i = 0; i < value.length; i++)
        {
            // Every element must be non-null, because a null entry throws NullPointerException
            // here. Nothing is skipped, so the output has exactly one number per element.
            String str = value[i].toString();
            // For example, {1, 2, 3} with "," gives "1, 2, 3". parsePlainIntegers with "," reads that
            // back, because it trims the tokens.
            if (i > 0) {
                buffer.append(separator);
                buffer.append(" ");
            }
            buffer.append(str);
        }
        return buffer.toString();
    }

    /** 
     * Format an array of booleans into a String with a separator string between
     * each element of the array. NB uses Java Boolean.toString() function to
     * convert the booleans into Strings.
     *
     * @param value Array of Boolean objects.
     * @param separator String to place between each element of the array
     * @return The string for the list
     */
    public static String formatBooleans(Boolean [] value, String separator)
    {
        // A null array gives "", and a null element throws NullPointerException when its toString
        // is called.
        if (value == null)
           return "";
        StringBuffer buffer =  new StringBuffer();
        for (int i = 0; i < value.length; i++)
        {
            // The separator and a space are written only between elements. For example, {true,
            // false} with ";" gives "true; false", which parseBooleans turns back into the same
            // two values.
            if (i > 0)
                buffer.append(separator).append(" ");
            buffer.append(value[i].toString());
        }
        return buffer.toString();
    }

    /** 
     * Format a Float[] array into a String with an separator string between
     * each element of the array. NB uses Java Float.toString() function to
     * convert the Float into Strings.
     *
     * @param value Array of Float objects.
     * @param separator String to place between each element of the array
     * @return The string for the list
     */
    public static String formatFloats(Float [] value, String separator)
    {
        // A null array gives "". Elements must be non-null, and each one is written as
        // Float.toString text such as "1.5" or "1.0E-5".
        if (value == null)
            return "";
        StringBuffer buffer = new StringBuffer();
        for (int i = 0; i < value.length; i++)
        {
            // For example, {1.0, 2.5} with ";" gives "1.0; 2.5". Both parseSemicolonFloats and the default
            // parseFloats read this back: the first splits on ";" and trims, the second also
            // treats spaces as delimiters.
            if (i > 0)
                buffer.append(separator).append(" ");
            buffer.append(value[i].toString());
        }
        return buffer.toString();
    }

    /**
     * Returns an array of Objects which are Integer type. The String is
     * assumed to be a group of dash style names or Integers separated by
     * ';' characters.
     * 
     * @param value  String of values in a ';' separated list.
     * @return  Array of Integer objects.
     */
    public static Integer [] parseIntegers(String value)
    {
        // Unlike parsePlainIntegers, tokens are read through parseDashStyle, so a dash style name such
        // as "dot" is accepted next to plain numbers.
        return parseIntegers(value, ";");
    }

    /**
     * Returns an array of Objects which are Integer type. The String is
     * assumed to be a group of dash style names or Integers separated by
     * the delimiter string.
     * 
     * @param value  String of values in a 'delimiter' separated list.
     * @param delimiter String that separates each value
     * @return  Array of Integer objects.
     */
    public static Integer [] parseIntegers(String value, String delimiter)
    {
        // Null input returns null, not an empty array.
        if (value == null)
            return null;
        Vector v = new Vector();
        // StringTokenizer treats each character of the delimiter as a separate delimiter and never
        // returns empty tokens. So "1;;2" yields two tokens, and a delimiter of ";," splits on
        // either character.
        StringTokenizer token = new StringTokenizer(value, delimiter);
        while (token.hasMoreTokens())
        {
            // Tokens that are neither a dash style name nor an integer are dropped without notice.
            // For example, "dash; 9; x" gives [1, 9], because "dash" is index 1 in dashStyleNames.
            Integer i = ParseUtil.parseDashStyle(token.nextToken().trim());
            if (i != null)
                v.add(i);
        }
        Integer [] value_array = null;
        // If no token survived, the result stays null instead of an empty array, so callers must
        // check for null even when the input was not null.
        if (v.size() > 0)
        {
            value_array = new Integer[v.size()];
            for (int i = 0; i < v.size(); i++)
            {
                value_array[i] = (Integer)v.elementAt(i);
            }
        }
        return value_array;
    }

    /**
     * Returns an array of coordinate pairs. The pairs are separated by
     * semicolons (';') and the two values of a pair by spaces (' ').
     * 
     * @param value  String of coordinates in the "x1 y1;x2 y2;...;xn yn" format.
     * @return  Array of coordinate pair objects.
     */
    public static Vector[] parseFloatPairGroups(String value)
    {
        // Splits on ";" between pairs and on spaces within a pair. For example, "0 0;10 5" gives
        // two Vectors, [0.0, 0.0] and [10.0, 5.0].
        return parseFloatPairGroups(value, ";");
    }

    /**
     * Returns an array of coordinate pairs. The pairs are separated by
     * the delimiter string and the two values of a pair by spaces (' ').
     * 
     * @param value  String of coordinates in the "x1 y1;x2 y2;...;xn yn" format.
     * @param delimiter String that separates each point
     * @return  Array of coordinate pair objects.
     */
    public static Vector[] parseFloatPairGroups(String value, String delimiter)
    {
        if (value == null)
            return null;
        // Delegates to parseFloatPairList, which already drops malformed pairs and returns null
        // when none remain. Both the null and the empty case leave the result null.
        Vector v = parseFloatPairList(value, delimiter);
        Vector value_array[] = null;
        if (v != null && v.size() > 0)
        {
            value_array = new Vector[v.size()];
            for (int i = 0; i < v.size(); i++)
            {
                // Each element is a two-Float Vector from parseFloatPair. That is the shape
                // formatVectors reads, so the array can be formatted back to the same kind of
                // text.
                value_array[i] = (Vector)v.elementAt(i);
            }
        }
        return value_array;
    }

    /**
     * Returns an array of Vector objects (sets of coordinate pairs). 
     * The String is assumed to be a group of sets of coordinate pairs 
     * separated by colons (':'). The pairs of a set are separated by 
     * semicolons (';') and the two values of a pair by spaces (' ').
     * 
     * @param value  String of coordinates in the "x1 y1;x2 y2:x3 y3;..." format.
     * @return  Array of coordinate pair sets.
     */
    public static Vector[] parseFloatPairColonList(String value)
    {
        // The outer delimiter ":" separates groups, and inside each group parseFloatPairList
        // always splits on ";". For example, "0 0;1 1:2 2" gives two groups: the first holds [0,0]
        // and [1,1], the second holds [2,2].
        return parseFloatPairColonList(value, ":");
    }

    /**
     * Returns an array of Vector objects (sets of coordinate pairs). 
     * The String is assumed to be a group of sets of coordinate pairs 
     * separated by the delimiter string. The pairs of a set are separated by 
     * semicolons (';') and the two values of a pair by spaces (' ').
     * 
     * @param value  String of coordinates in the "x1 y1;x2 y2:x3 y3;..." format.
     * @param delimiter String that separates each set of pairs
     * @return  Array of coordinate pair sets.
     */
    public static Vector[] parseFloatPairColonList(String value, String delimiter)
    {
        if (value == null)
            return null;
        Vector v = new Vector();
        // Only the group separator comes from the parameter. The pair separator inside a group is
        // fixed at ";". Passing ";" here would therefore make every single pair its own group.
        StringTokenizer token = new StringTokenizer(value, delimiter);
        while (token.hasMoreTokens())
        {
            Vector pair = ParseUtil.parseFloatPairList(token.nextToken().trim());
            // A group whose pairs all failed to parse comes back null from parseFloatPairList and
            // is left out. The group indexes of the result can then shift compared with the input
            // text.
            if (pair != null)
                v.add(pair);
        }
        Vector value_array[] = null;
        if (v.size() > 0)
        {
            value_array = new Vector[v.size()];
            for (int i = 0; i < v.size(); i++)
            {
                value_array[i] = (Vector)v.elementAt(i);
            }
        }
        // The result is null when no group produced a pair. Otherwise element i is a Vector of
        // pair Vectors, not a single pair.
        return value_array;
    }

    /**
     * Returns the Color specified by the parameter String. The String is
     * assumed to be a color name, a hexadecimal value starting with '#' or
     * "0x", or in "r g b" format with float components (red, green, blue).
     * 
     * @param value  String describing the color.
     * @return  Color object or null if the String couldn't be parsed.
     */
    public static Color parseColor(String value)
    {
        // Null input returns null without building the color table.
        if (value == null)
           return null;
        try {
            // Builds the name table on first use. Every call then looks up the lowercased text
            // first, so names are case-insensitive. A name always wins over the hex and "r g b"
            // forms.
            if (!colorTableReady) initColorTable();
            Object c = namedColors.get(value.toLowerCase());
            // Reached for any text that is not a known name. An empty string throws
            // StringIndexOutOfBoundsException at charAt(0), and the general catch below turns that
            // into a null result.
            if (c != null) return (Color)c;
            else if (value.charAt(0) == '#')
            {
                String hexString = value.substring(1);
                // The digits after '#' are parsed as one base-16 int, and the single-int Color
                // constructor uses its low 24 bits as red, green and blue, fully opaque. For
                // example, "#FF0000" gives (255,0,0). A value above Integer.MAX_VALUE, such as
                // eight F digits, throws NumberFormatException, and the result is null.
                int i = Integer.parseInt(hexString, 16);
                return new Color(i);
            }
            else if (value.startsWith("0x"))
            {
                // Only a lowercase "0x" prefix is recognized. "0X00FF00" falls through to the "r g
                // b" branch, which fails to parse it and returns null.
                String hexString = value.substring(2);
                int i = Integer.parseInt(hexString, 16);
                return new Color(i);
            }                                
      	    // The "r g b" form needs the three parts to be split by exactly one space each. For
      	    // example, "0.5 0 1" gives red 0.5, green 0 and blue 1. With no space, firstSpace is
      	    // -1 and substring(0, -1) throws, so the result is null. With a double space, the
      	    // middle token is empty and Float.parseFloat throws NumberFormatException.
      	    int firstSpace = value.indexOf(' ');
	    int secondSpace = value.indexOf(' ', firstSpace+1);
            float red = Float.parseFloat(value.substring(0, firstSpace));
            float green = Float.parseFloat(value.substring(firstSpace+1, secondSpace));
            // Everything after the second space must be one number, so "1 0 0 1" fails on "0 1"
            // and returns null.
            float blue = Float.parseFloat(value.substring(secondSpace+1));
            // The float Color constructor throws IllegalArgumentException for a component outside
            // 0..1, so "255 0 0" ends in the general catch and returns null. Callers must supply
            // scaled values like those formatColor writes.
            return new Color(red, green, blue);
        }
        catch (NumberFormatException e) {
            // All failures end in a null result. The message and stack trace are printed to
            // standard output only when printErrors is true.
            if (printErrors) {
                System.out.println("DOMParameter.param2Color() - param=\"" +
                    value + "\" NumberFormatException=" + e);
                e.printStackTrace();
            }
        }
        catch (Exception e) {
            if (printErrors) {
                System.out.println("DOMParameter.param2Color() - param=\"" +
                    value + "\" Exception=" + e);
                e.printStackTrace();
            }
        }
        return null;
    }

    /**
     * Returns an Colors that give the colors of a colorList
     * 
     * @param value  String is assumed to be a group of colors
     *  separated by semicolons.
     * @return  Array of Color objects.
     */
    public static Color [] parseColors(String value)
    {
        // The default delimiter is ";". It must not contain a space, because the "r g b" form of a
        // color itself contains spaces.
        return parseColors(value, ";");
    }

    /**
     * Returns an Colors that give the colors of a colorList
     * 
     * @param value  String is assumed to be a group of colors
     *  separated by the delimiter string.
     * @param delimiter String that separates each color
     * @return  Array of Color objects.
     */
    public static Color [] parseColors(String value, String delimiter)
    {
        if (value == null)
            return null;
        Vector v = new Vector();
        // Each token is trimmed before parseColor sees it, so "red; 0 0 1" works. Tokens that
        // parseColor rejects are dropped. For example, "red; bogus; #0000FF" gives two colors.
        StringTokenizer token = new StringTokenizer(value, delimiter);
        while (token.hasMoreTokens())
        {
            Color c = ParseUtil.parseColor(token.nextToken().trim());
            if (c != null)
                v.add(c);
        }
        Color [] value_array = null;
        if (v.size() > 0)
        {
            value_array = new Color[v.size()];
            for (int i = 0; i < v.size(); i++)
            {
                value_array[i] = (Color)v.elementAt(i);
            }
        }
        // The result is null, not an empty array, when no token parsed as a color.
        return value_array;
    }

    /**
     * Returns the Float specified by the parameter String. The String is
     * assumed to be a number.
     * 
     * @param value  String holding a number.
     * @return  Float object or null if the String wasn't a float.
     */
    public static Float parseFloat(String value)
    {
        // Null input returns null. Float.valueOf allows leading and trailing whitespace and also
        // accepts forms such as "NaN", "Infinity" and "1e3". Any text it rejects gives null rather
        // than an exception.
        if (value == null)
           return null;
        try {
            return Float.valueOf(value);
        }
        catch (NumberFormatException e) {
            if (printErrors) {
                System.out.println("DOMParameter.param2Float() - param=\"" +
                    value + "\" NumberFormatException=" + e);
                e.printStackTrace();
            }
        }
        return null;
    }

    /**
     * Maps the first quoted name in the String to a logical font family:
     * "SANS" to "sansserif", "TYPEWRITER" to "monospaced", else "serif".
     */
    public static String parseFontFamily(String value)
    {
        // Null input, input without a complete quoted string and any unknown family all fall back
        // to "serif". For example, "SANS" without quotes has no quoted string, so it gives
        // "serif".
        if (value == null)
            return "serif";
        String family = null;
        // Only the first quoted string counts. '"SANS" "TYPEWRITER"' gives "sansserif", and the
        // second name is ignored.
        String[] strings = parseQuotedStrings(value);
        if (strings == null || strings.length < 1) return "serif";
        family = strings[0].trim();
        // The comparison is exact and case-sensitive, so a quoted "sans" maps to "serif".
        if (family.equals("SANS"))
            return "sansserif";
        else if (family.equals("TYPEWRITER"))
            return "monospaced";
        return "serif";
    }

    /**
     * Maps "BOLD", "ITALIC" and "BOLDITALIC" to the matching java.awt.Font
     * style, anything else to plain.
     */
    public static Integer parseFontStyle(String value)
    {
        // Null input gives plain. Other input is trimmed and compared case-sensitively, so "bold"
        // in lowercase also gives plain.
        if (value == null)
           return new Integer(java.awt.Font.PLAIN);
        String style = value.trim();
        if (style.equals("BOLD"))
            return new Integer(java.awt.Font.BOLD);
        else if (style.equals("ITALIC"))
            return new Integer(java.awt.Font.ITALIC);
        else if (style.equals("BOLDITALIC"))
            return new Integer(java.awt.Font.BOLD+java.awt.Font.ITALIC);
        return new Integer(java.awt.Font.PLAIN);
    }

    /**
     * Returns the position keyword before the first ';' (or the whole
     * String), defaulting to "BEGIN" if it is not a known keyword.
     */
    public static String parseSegmentPosition(String value)
    {
        if (value == null)
            return "BEGIN";
        // Only the text before the first ';' is looked at. For example, "END;MIDDLE" gives "END".
        // parseSegmentPositionAfterSemicolon reads the part after the ';' instead.
        int index = value.indexOf(";");
        String position = null;
        if (index < 0) position = value.trim();
        else position = value.substring(0, index).trim();
        if (position == null)
            return "BEGIN";
        // Only the four uppercase keywords are kept, and the match is case-sensitive. "end", an
        // empty string and any other word all give "BEGIN".
        if (!position.equals("BEGIN") && !position.equals("MIDDLE") &&
            !position.equals("END") && !position.equals("FIRST"))
            return "BEGIN";
        return position;
    }

    /**
     * Returns the Integer specified by the parameter String. The String is
     * assumed to be a number.
     * 
     * @param value  String holding a number.
     * @return  Integer object or null if the String wasn't an integer.
     */
    public static Integer parseInteger(String value)
    {
        // Null input returns null. Integer.valueOf does not trim, so " 5" fails and gives null,
        // which is why the list parsers trim each token before calling this method.
        if (value == null)
           return null;
        try {
            // Only decimal digits with an optional sign are accepted. "0x10" and "1.5" give null,
            // and so does a value outside the int range, such as "3000000000".
            return Integer.valueOf(value);
        }
        catch (NumberFormatException e) {
            if (printErrors) {
                System.out.println("DOMParameter.param2Integer() - param=\"" +
                    value + "\" NumberFormatException=" + e);
                e.printStackTrace();
            }
        }
        catch (Exception e) {
            if (printErrors) {
                System.out.println("DOMParameter.param2Integer() - param=\"" +
                    value + "\" Exception=" + e);
                e.printStackTrace();
            }
        }
        return null;
    }

    /**
     * Returns an array of Objects which are Integer type. The String is
     * assumed to be a group of Integers separated by ';' characters.
     * 
     * @param value  String of values in a ';' separated list.
     * @return  Array of Integer objects.
     */
    public static Integer [] parsePlainIntegers(String value)
    {
        // Unlike parseIntegers, this variant accepts only numbers, so a dash style name such as
        // "dot" is dropped instead of becoming 2.
        return parsePlainIntegers(value, ";");
    }

    /**
     * Returns an array of Objects which are Integer type. The String is
     * assumed to be a group of Integers separated by the delimiter string.
     * 
     * @param value  String of values in a 'delimiter' separated list.
     * @param delimiter String that separates each value
     * @return  Array of Integer objects.
     */
    public static Integer [] parsePlainIntegers(String value, String delimiter)
    {
        if (value == null)
            return null;
        Vector v = new Vector();
        StringTokenizer token = new StringTokenizer(value, delimiter);
        while (token.hasMoreTokens())
        {
            // Tokens that do not parse are dropped. For example, "1; x ;3" gives [1, 3]. If
            // nothing parses, the result is null.
            Integer i = ParseUtil.parseInteger(token.nextToken().trim());
            if (i != null)
                v.add(i);
        }
        Integer [] value_array = null;
        if (v.size() > 0)
        {
            value_array = new Integer[v.size()];
            for (int i = 0; i < v.size(); i++)
            {
                value_array[i] = (Integer)v.elementAt(i);
            }
        }
        return value_array;
    }

    /**
     * Returns an array of Objects which are Float type. The String is
     * assumed to be a group of Floats separated by spaces and semicolons.
     * 
     * @param value  String of values in a ' ' and ';' separated list.
     * @return  Array of Float objects.
     */
    public static Float [] parseFloats(String value)
    {
        // The default delimiter holds both a space and ';', and StringTokenizer splits on each of
        // them. So "1 2;3" gives three values, unlike parseSemicolonFloats, which would read "1 2" as one
        // bad token.
        return parseFloats(value, " ;");
    }

    /**
     * Parses the String. The String is
     * assumed to be a group of Booleans separated by semicolons.
     * 
     * @param value  String of values in a ';' separated list.
     * @return  Array of Boolean objects.
     */
    public static Boolean [] parseBooleans(String value)
    {
        // The default delimiter is ";". For example, "true; false" gives [true, false].
        return parseBooleans(value, ";");
    }

  /**
     * Parses the String. The String is
     * assumed to be a group of Booleans separated by the delimiter string.
     * 
     * @param value  String of values in a 'delimiter' separated list.
     * @param delimiter String that separates each value
     * @return  Array of Boolean objects.
     */
     public static Boolean [] parseBooleans(String value, String delimiter)
    {
        if (value == null)
            return null;
        Vector v = new Vector();
        StringTokenizer token = new StringTokenizer(value, delimiter);
        while (token.hasMoreTokens())
        {
           // Boolean.valueOf returns true only for "true" in any letter case. Every other token
           // becomes false instead of being dropped. For example, "yes;TRUE" gives [false, true].
           v.addElement(Boolean.valueOf(token.nextToken().trim()));
        }
        Boolean [] value_array = null;
        if (v.size() > 0)
        {
            value_array = new Boolean[v.size()];
            for (int i = 0; i < v.size(); i++)
            {
                value_array[i] = (Boolean)v.elementAt(i);
            }
        }
        // The result is null, not an empty array, when the input holds no tokens, for example ""
        // or ";;".
        return value_array;
    }

    /**
     * Returns an array of Objects which are Float type. The String is
     * assumed to be a group of Floats separated by semicolons.
     * 
     * @param value  String of values in a ';' separated list.
     * @return  Array of Float objects.
     */
    public static Float [] parseSemicolonFloats(String value)
    {
        // Only ';' splits the values. "1;2.5" gives [1.0, 2.5], but "1 2;3" fails as a whole,
        // because "1 2" is not a number.
        return parseFloats(value, ";");
    }

    /**
     * Parses the String. The String is
     * assumed to be a group of Floats separated by the delimiter string.
     * 
     * @param value  String of values in a 'delimiter' separated list.
     * @param delimiter String that separates each value
     * @return  Array of Float objects.
     */
     public static Float [] parseFloats(String value, String delimiter)
    {
        // Null input returns null.
        if (value == null)
            return null;
        try {
            Vector v = new Vector();
            StringTokenizer token = new StringTokenizer(value, delimiter);
            while (token.hasMoreTokens())
            {
               String t = token.nextToken().trim();
               // One token that does not parse throws NumberFormatException out of the loop, and
               // the whole call returns null. This differs from parseIntegers and parseColors,
               // which drop bad tokens and keep the rest. For example, "1;x;3" gives null.
               v.addElement(new Float(t));
            }
            Float [] value_array = null;
            if (v.size() > 0)
            {
                value_array = new Float[v.size()];
                for (int i = 0; i < v.size(); i++)
                {
                    value_array[i] = (Float)v.elementAt(i);
                }
            }
            return value_array;
        }
        catch (NumberFormatException e) {
            if (printErrors) {
                System.out.println("DOMParameter.param2Float() - param=\"" +
                    value + "\" NumberFormatException=" + e);
                e.printStackTrace();
            }
        }
        return null;
    }

    /**
     * Returns the Integer specified by the parameter String. The String is
     * assumed to one of the following values:
     * "solid", "dash", "dot", "dash-dot", "dash-dash-dot", or "dash-dot-dot"
     * or a integer number. In the case of keyword, the value returned is
     * the index of the value in the dashStyleNames array. In the case of
     * a number, the number is returned (verbatim at the moment).
     * 
     * @param value  String holding a dash style name or a number.
     * @return  Integer object. 
     */
    public static Integer parseDashStyle(String value)
    {
        // Null input returns null. The names are compared in lowercase, so "Dash-Dot" gives 3.
        if (value == null)
            return null;
        String lvalue = value.toLowerCase();
        for (int n=0; n<dashStyleNames.length; n++)
        {
            // The returned code is the position in dashStyleNames, so reordering or inserting
            // names there changes the codes for existing input.
            if (dashStyleNames[n].equals(lvalue)) return new Integer(n);
        }
        // A token that is not a name is parsed as an int and returned unchanged, without a range
        // check. For example, "12" gives 12, "-1" gives -1, and "" or "x" gives null.
        return parseInteger(value);
    }

   /**
    * Parses the String. The String is
    * assumed to be a group of Strings enclosed in quotes (").
    * Backslashes escape the following character.
    * 
    * @param value  String of quoted values.
    * @return  array of String objects.
    */
    public static String [] parseQuotedStrings(String value)
    {
        // Null input returns an empty array, not null, so parseFontFamily only has to check the
        // length. Text between the quoted items is ignored.
        if (value == null)
            return new String[0];
        Vector v = new Vector();
        // Before the loop, the opening quote and the first backslash and quote after it are found.
        // The loop then moves lastquote on until it reaches a quote that no backslash escapes.
        int firstquote = value.indexOf('\"');
        int backslash = value.indexOf('\\', firstquote+1);
        int lastquote = value.indexOf('\"', firstquote+1);
        while (backslash != -1 && lastquote > backslash)
        {
            // A backslash directly before the candidate quote escapes that quote. The search for
            // both the next quote and the next backslash restarts after it.
            if (backslash+1 == lastquote)
            {
                backslash = value.indexOf('\\', lastquote+1);
                lastquote = value.indexOf('\"', lastquote+1);
            }
            else
            {
                // A backslash elsewhere escapes the character after it, so both searches restart
                // two places on. That skips the escaped character, which may itself be a
                // backslash.
                lastquote = value.indexOf('\"', backslash+2);
                backslash = value.indexOf('\\', backslash+2);
            }
        }
        // Each pass takes the text between an opening quote and its unescaped closing quote. An
        // opening quote with no closing quote ends the loop, and that trailing text is not
        // returned.
        while (firstquote > -1 && lastquote > -1)
        {
            // The text is kept with its backslashes for now. They are removed in the second pass,
            // after all the boundaries have been found.
            StringBuffer sb = new StringBuffer(value.substring(firstquote+1, lastquote));
            v.addElement(sb);
            // The next item must start after the closing quote just used, and its closing quote is
            // searched for again while skipping escaped quotes.
            firstquote = value.indexOf('\"', lastquote+1);
            backslash = value.indexOf('\\', firstquote+1);
            lastquote = value.indexOf('\"', firstquote+1);
            while (backslash > -1 && lastquote > backslash)
            {
                if (backslash+1 == lastquote)
                {
                    backslash = value.indexOf('\\', lastquote+1);
                    lastquote = value.indexOf('\"', lastquote+1);
                }
                else
                {
                    lastquote = value.indexOf('\"', backslash+2);
                    backslash = value.indexOf('\\', backslash+2);
                }
            }
        }
        // A worked case: the input "a\"b" "c" (with a backslash before the inner quote) gives the
        // strings a"b and c.
        String [] value_array = new String[v.size()];
        for (int i = 0; i < v.size(); i++)
        {
            StringBuffer sb = (StringBuffer)v.elementAt(i);
            for (int j = 0; j < sb.length(); j++)
            {
                // After deleteCharAt, the escaped character moves into slot j, and the loop's j++
                // steps over it. That character is therefore always kept, even when it is a
                // backslash, so a doubled backslash leaves one.
                if (sb.charAt(j) == '\\')
                    sb.deleteCharAt(j);
            }
            value_array[i] = sb.toString();
        }
        return value_array;
    }

    /**
     * Returns the String as a coordinate pair. The String is
     * assumed to in "x1 y1" format.
     * 
     * @param value  String of numbers in the "x# y#" format.
     * @return  Vector object with the values.
     */
    public static Vector parseFloatPair(String value)
    {
        // Null input returns null. Only a plain space separates the two numbers, so a tab inside
        // "1\t2" makes one token that does not parse, and the result is null.
        if (value == null)
              return null;
        try {
            StringTokenizer token = new StringTokenizer(value, " ");
            Vector v = new Vector();
            if (token.hasMoreTokens())
            {
                // Tokens after the second one are ignored. For example, "3 4 5" gives [3.0, 4.0],
                // "3" gives null because the second number is missing, and "3 x" gives null
                // through the NumberFormatException handler.
                String tok = token.nextToken().trim();
                Float f = new Float(tok);
                v.addElement(f);
            }
            else return null;
            if (token.hasMoreTokens())
            {
                String tok = token.nextToken().trim();
                Float f = new Float(tok);
                v.addElement(f);
            }
            else return null;
            // The Vector always holds exactly two Float objects in x, y order. formatVectors and
            // formatFloatPair depend on that layout.
            return v;
        }
        catch (NumberFormatException e) {
            if (printErrors) {
                System.out.println("DOMParameter.param2TwoFloats() - param=\"" +
                    value + "\" NumberFormatException=" + e);
                e.printStackTrace();
            }
        }
        catch (Exception e) {
            if (printErrors) {
                System.out.println("DOMParameter.param2TwoFloats() - param=\"" +
                    value + "\" Exception=" + e);
                e.printStackTrace();
            }
        }
        return null;
    }

    /**
     * Returns a Vector of coordinate pairs. The pairs are separated by
     * semicolons (';') and the two values of a pair by spaces (' ').
     * 
     * @param value  String of coordinates in the "x1 y1;x2 y2;...;xn yn" format.
     * @return  Vector of coordinate pair objects, or null if there are none.
     */
    public static Vector parseFloatPairList(String value)
    {
        // The default pair delimiter is ";". This is also the inner split used by
        // parseFloatPairColonList and parseFloatPairGroups.
        return parseFloatPairList(value, ";");
    }

    /**
     * Returns a Vector of coordinate pairs. The pairs are separated by
     * the delimiter string and the two values of a pair by spaces (' ').
     * 
     * @param value  String of coordinates in the "x1 y1;x2 y2;...;xn yn" format.
     * @param delimiter String that separates each point
     * @return  Vector of coordinate pair objects, or null if there are none.
     */
    public static Vector parseFloatPairList(String value, String delimiter)
    {
        // Null input returns null.
        if (value == null)
            return null;
        Vector v = new Vector();
        StringTokenizer token = new StringTokenizer(value, delimiter);
        while (token.hasMoreTokens())
        {
            // Each ';'-separated part is trimmed and parsed as one pair. Parts that fail are
            // dropped. For example, "1 2;bad;3 4" gives two pairs.
            Vector pair = ParseUtil.parseFloatPair(token.nextToken().trim());
            if (pair != null)
                v.add(pair);
        }
        // The result is null instead of an empty Vector when no part was a valid pair. Both
        // parseFloatPairGroups and parseFloatPairColonList test for null.
        if (v.size() == 0) return null;
        else return v;
    }

    /**
     * Returns the position keyword after the first ';', defaulting to
     * "BEGIN" if there is none or it is not a known keyword.
     */
    public static String parseSegmentPositionAfterSemicolon(String value)
    {
        // Null input, or input with no ';', gives "BEGIN".
        if (value == null)
            return "BEGIN";
        int index = value.indexOf(";");
        String position = null;
        if (index < 0) position = null;
        else position = value.substring(index+1).trim();
        if (position == null)
            return "BEGIN";
        // The match is exact and case-sensitive, like parseSegmentPosition, so "end" after the
        // semicolon gives "BEGIN".
        if (!position.equals("BEGIN") && !position.equals("MIDDLE") &&
            !position.equals("END") && !position.equals("FIRST"))
            return "BEGIN";
        return position;
    }

    /** 
     * Format a pair of floats into a string like "floatValue1 floatValue2".
     *
     * @param floatValue1 The first value in the pair.
     * @param floatValue2 The second value in the pair.
     * @return The the string representation of the pair of floats.
     */
    public static String formatFloatPair(float floatValue1, float floatValue2)
    {
        if (numberFormat == null) initNumberFormat();
        StringBuffer buffer = new StringBuffer();
        // StringBuffer.append(float) writes the same text as Float.toString. So (1f, 2.5f) gives
        // "1.0 2.5", which parseFloatPair reads back as the same two values.
        buffer.append(floatValue1);
        buffer.append(" ");
        buffer.append(floatValue2);
        return buffer.toString();
    }
}
