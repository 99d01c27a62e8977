/*
 * Decodes a font-definition metafile record into the fields of a LOGFONT structure and replays it
 * as a single createFont call on a WmfRenderer. The constructor reads the fixed fields from the
 * LittleEndianReader in a set order, then reads the face name that fills the rest of the record. render
 * passes the stored values on unchanged. toString masks the byte fields back to 0 to 255 and turns
 * them into constant names through the private helpers, which fall back to the decimal value for
 * codes they don't know.
 */
package unnamed;

import java.io.IOException;

  /**
   * LogFontRecord CLASS ****************************************************************
   */
  public class LogFontRecord extends MetaRecord {
    /**
     * height, width, escapement, orientation and weight hold 16-bit values that the short casts in
     * the constructor sign-extend, so a stored 0xFFF6 height becomes -10.
     */
    private int height;
    private int width;
    private int escapement;
    private int orientation;
    private int weight;
    /**
     * The byte fields keep the raw 8-bit codes, which turn negative above 127; toString masks them
     * with 0xFF before looking up names.
     */
    private byte italic;
    private byte underline;
    private byte strikeOut;
    private byte charSet;
    private byte outPrecision;
    private byte clipPrecision;
    private byte quality;
    private byte pitchAndFamily;
    /**
     * Text up to the first zero byte of the name area; the terminator is never included.
     */
    private String faceName;

    /**
     * LOGFONT structure
     *
     * @param record the base record
     * @param in     reader to read the data portion from
     */
    public LogFontRecord(MetaRecord record, LittleEndianReader in) throws IOException {
        // Copies the header values from the record already read; only the data portion remains to
        // be read from in.
        super(record.size, record.function);

        // The read order must match the record layout: five 2-unit fields, then eight 1-unit
        // fields. Reordering shifts every later value and the face name.
        height = (short) in.readBits(2);
        width = (short) in.readBits(2);
        escapement = (short) in.readBits(2);
        orientation = (short) in.readBits(2);
        weight = (short) in.readBits(2);
        // The byte casts keep only the low 8 bits, e.g. a charSet of 0x80 is stored as -128 and
        // toString shows it as 128.
        italic = (byte) in.readBits(1);
        underline = (byte) in.readBits(1);
        strikeOut = (byte) in.readBits(1);
        charSet = (byte) in.readBits(1);
        outPrecision = (byte) in.readBits(1);
        clipPrecision = (byte) in.readBits(1);
        quality = (byte) in.readBits(1);
        pitchAndFamily = (byte) in.readBits(1);

        // the face name is the null-terminated rest of the record
        long faceBytes = (long) record.size * 2 - 24;
        // size*2 turns the record size into bytes, and the first 24 of those precede the face
        // name, including the fields read above; e.g. size 28 leaves 56 - 24 = 32 bytes. A count
        // below zero or beyond an int is rejected with IOException before any array is made.
        if (faceBytes < 0 || faceBytes > Integer.MAX_VALUE) {
            throw new IOException("Invalid LOGFONT record size: " + record.size);
        }
        byte[] f = new byte[(int) faceBytes];
        // Reads every remaining byte, not just up to the terminator, so any bytes after the
        // terminator are consumed too.
        in.readBytes(f, 0, f.length);
        int len;
        // The loop has an empty body: len stops at the first zero byte, or at the array end when
        // there is no terminator, in which case the whole array becomes the name.
        for (len = 0; len < f.length && f[len] != 0; len++) ;

        // Decodes with the platform default charset; a leading zero byte gives an empty name.
        faceName = new String(f, 0, len);
    }

    /**
     * Maps an unsigned charset code to its constant name, or to its decimal text when the code is
     * unknown, e.g. 204 gives RUSSIAN_CHARSET and 5 gives "5".
     */
    private String charsetName(int charSet) {
        String s;
        switch (charSet) {
            case 0:
                s = "ANSI_CHARSET";
                break;
            case 1:
                s = "DEFAULT_CHARSET";
                break;
            case 2:
                s = "SYMBOL_CHARSET";
                break;
            case 77:
                s = "MAC_CHARSET";
                break;
            case 128:
                s = "SHIFTJIS_CHARSET";
                break;
            case 129:
                s = "HANGEUL_CHARSET";
                break;
            case 130:
                s = "JOHAB_CHARSET";
                break;
            case 134:
                s = "GB2312_CHARSET";
                break;
            case 136:
                s = "CHINESEBIG5_CHARSET";
                break;
            case 161:
                s = "GREEK_CHARSET";
                break;
            case 162:
                s = "TURKISH_CHARSET";
                break;
            case 163:
                s = "VIETNAMESE_CHARSET";
                break;
            case 177:
                s = "HEBREW_CHARSET";
                break;
            case 178:
                s = "ARABIC_CHARSET";
                break;
            case 186:
                s = "BALTIC_CHARSET";
                break;
            case 204:
                s = "RUSSIAN_CHARSET";
                break;
            case 222:
                s = "THAI_CHARSET";
                break;
            case 238:
                s = "EASTEUROPE_CHARSET";
                break;
            case 255:
                s = "OEM_CHARSET";
                break;
            default:
                s = Integer.toString(charSet);
                break;
        }

        return s;
    }

    /**
     * The low nibble selects the base precision, and the 0x80, 0x20 and 0x10 bits are flags
     * prefixed in that fixed order; e.g. 0x82 gives "CLIP_EMBEDDED  + CLIP_STROKE_PRECIS".
     */
    private String clipPrecisionName(int clipPrecision) {
        final int CLIP_EMBEDDED = 0x80;
        final int CLIP_LH_ANGLES = 0x10;
        final int CLIP_TT_ALWAYS = 0x20;

        final int CLIP_DEFAULT_PRECIS = 0;
        final int CLIP_CHARACTER_PRECIS = 1;
        final int CLIP_STROKE_PRECIS = 2;

        String s1;
        switch (clipPrecision & 0xF) {
            case CLIP_DEFAULT_PRECIS:
                s1 = "CLIP_DEFAULT_PRECIS";
                break;
            case CLIP_CHARACTER_PRECIS:
                s1 = "CLIP_CHARACTER_PRECIS";
                break;
            case CLIP_STROKE_PRECIS:
                s1 = "CLIP_STROKE_PRECIS";
                break;
            default:
                // An unknown base prints only the low nibble in decimal, e.g. 0x25 shows as
                // "CLIP_TT_ALWAYS + 5".
                s1 = Integer.toString((clipPrecision & 0x0F));
                break;
        }

        String s2 = "" + (((clipPrecision & CLIP_EMBEDDED) != 0) ? "CLIP_EMBEDDED  + " : "")
                + (((clipPrecision & CLIP_TT_ALWAYS) != 0) ? "CLIP_TT_ALWAYS + " : "")
                + (((clipPrecision & CLIP_LH_ANGLES) != 0) ? "CLIP_LH_ANGLES + " : "") + s1;

        return s2;
    }

    /**
     * Render the font creation to the WmfRenderer
     *
     * @param wmf WmfRenderer to receive the directives.
     */
    public void render(WmfRenderer wmf) {

        // Passes the signed stored values, so the renderer gets the byte fields without the 0xFF
        // masking that toString applies.
        wmf.createFont(height, width, escapement, orientation, weight, italic, underline, strikeOut, charSet, outPrecision,
                clipPrecision, quality, pitchAndFamily, faceName);
    }

    /**
     * Codes 0 to 8 have names; any other code prints in decimal.
     */
    private String outPrecisionName(int outPrecision) {
        String s;
        switch (outPrecision) {
            case 0:
                s = "OUT_DEFAULT_PRECIS";
                break;
            case 1:
                s = "OUT_STRING_PRECIS";
                break;
            case 2:
                s = "OUT_CHARACTER_PRECIS";
                break;
            case 3:
                s = "OUT_STROKE_PRECIS";
                break;
            case 4:
                s = "OUT_TT_PRECIS";
                break;
            case 5:
                s = "OUT_DEVICE_PRECIS";
                break;
            case 6:
                s = "OUT_RASTER_PRECIS";
                break;
            case 7:
                s = "OUT_TT_ONLY_PRECIS";
                break;
            case 8:
                s = "OUT_OUTLINE_PRECIS";
                break;
            default:
                s = Integer.toString(outPrecision);
                break;
        }

        return s;
    }

    /**
     * Splits the byte into the family in the high nibble and the pitch in the low nibble, joined
     * with " + "; e.g. 0x22 gives FF_SWISS + VARIABLE_PITCH and 0x71 gives 112 + FIXED_PITCH.
     */
    private String pitchAndFamilyName(int pitchAndFamily) {
        String s;

        switch (pitchAndFamily & 0xF0) {
            case 0:
                s = "FF_DONTCARE";
                break;
            case 16:
                s = "FF_ROMAN";
                break;
            case 32:
                s = "FF_SWISS";
                break;
            case 48:
                s = "FF_MODERN";
                break;
            case 64:
                s = "FF_SCRIPT";
                break;
            case 80:
                s = "FF_DECORATIVE";
                break;
            default:
                s = Integer.toString(pitchAndFamily & 0xF0);
                break;

        }
        switch (pitchAndFamily & 0x0F) {
            case 0:
                s += " + DEFAULT_PITCH";
                break;
            case 1:
                s += " + FIXED_PITCH";
                break;
            case 2:
                s += " + VARIABLE_PITCH";
                break;
            case 8:
                s += " + MONO_FONT";
                break;
            default:
                s += " + " + Integer.toString(pitchAndFamily & 0x0F);
                break;
        }

        return s;
    }

    /**
     * Codes 0 to 4 have names; anything else, e.g. 9, prints as "9".
     */
    private String qualityName(int quality) {
        String s;
        switch (quality) {
            case 0:
                s = "DEFAULT_QUALITY";
                break;
            case 1:
                s = "DRAFT_QUALITY";
                break;
            case 2:
                s = "PROOF_QUALITY";
                break;
            case 3:
                s = "NONANTIALIASED_QUALITY";
                break;
            case 4:
                s = "ANTIALIASED_QUALITY";
                break;
            default:
                s = Integer.toString(quality);
                break;
        }

        return s;
    }

    /**
     * dump font information
     */
    public String toString() {
        // italic, underline and strikeOut print as signed numbers without names, and height,
        // width, escapement and orientation print raw.
        return "" + super.toString() + " : CreateFontIndirect()" + "\r\n    height         = " + height
                + "\r\n    width          = " + width + "\r\n    escapement     = " + escapement
                + "\r\n    orientation    = " + orientation + "\r\n    weight         = " + weightName(weight)
                + "\r\n    italic         = " + italic + "\r\n    underline      = " + underline
                + "\r\n    strikeOut      = " + strikeOut + "\r\n    charSet        = "
                + charsetName(charSet & 0xFF) + "\r\n    outPrecision   = " + outPrecisionName(outPrecision & 0xFF)
                + "\r\n    clipPrecision  = " + clipPrecisionName(clipPrecision & 0xFF)
                + "\r\n    quality        = " + qualityName(quality & 0xFF) + "\r\n    pitchAndFamily = "
                + pitchAndFamilyName(pitchAndFamily & 0xFF) + "\r\n    faceName       = '" + faceName + "'";
    }

    /**
     * Only 0 and the exact multiples of 100 from 100 to 900 have names, so 550 prints as "550".
     */
    private String weightName(int weight) {
        String s;
        switch (weight) {
            case 0:
                s = "FW_DONTCARE";
                break;
            case 100:
                s = "FW_THIN";
                break;
            case 200:
                s = "FW_EXTRALIGHT";
                break;
            case 300:
                s = "FW_LIGHT";
                break;
            case 400:
                s = "FW_NORMAL";
                break;
            case 500:
                s = "FW_MEDIUM";
                break;
            case 600:
                s = "FW_SEMIBOLD";
                break;
            case 700:
                s = "FW_BOLD";
                break;
            case 800:
                s = "FW_EXTRABOLD";
                break;
            case 900:
                s = "FW_HEAVY";
                break;
            default:
                s = Integer.toString(weight);
                break;
        }

        return s;
    }
}
