/*
 * Walks an SDP text one line at a time, keeping a tokenizer over the fields of the current line
 * for the field readers to consume. advanceToType must be called first to load a line. It moves to
 * a new line only after the previous call matched, so a line of an unexpected type stays current
 * for the next test.
 */
package unnamed;

import java.util.StringTokenizer;

/**
 * SDP (Session Description Protocol) reader, used to parse a received session description.
 * <p>This class treats the SDP as a list of lines, with the first byte of any line being the
 * type field character, this is followed by an '=' and then the field data. The format of the
 * field data is specific to the type of the line.
 */
public class SdpReader {

    private StringTokenizer lines;
    public String currentLine;
    private StringTokenizer fields;
    public char currentType;
    private boolean typeMatched = true;

    public SdpReader(String session) throws SdpException {
        lines = new StringTokenizer(session, "\r\n");
    }

    public double nextTimeValue() {
        double val = -1.0;
        try {
            // Takes the text up to the next '=' and reads its start time. For
            // 'a=range:npt=10.5-20', once 'range' and 'npt' have been read, this returns 10.5 and
            // leaves '20' for nextDoubleField. A leading '-' gives -1.
            String sub = fields.nextToken("=");
            if (sub.length() > 0) {
                fields = new StringTokenizer(sub, "- ");
                if (sub.charAt(0) != '-')
                    val = parseTimeValue(fields.nextToken());
            }
        } catch (Exception e) {
        }
        return val;
    }

    public boolean hasMoreLines() {
        return lines.hasMoreTokens();
    }

    public boolean hasMoreFields() {
        return fields.hasMoreTokens();
    }

    public double nextDoubleField() {
        double val = -1.0;
        try {
            String txt = fields.nextToken();
            val = parseTimeValue(txt);
        } catch (Exception e) {
        }
        return val;
    }

    public String nextField() {
        return fields.nextToken();
    }

    private static double parseTimeValue(String txt) {
        double v = -1.0;
        if (txt.length() > 0) {
            // 'now' maps to NaN. Empty or unparsable text gives -1.
            if (txt.equalsIgnoreCase("now"))
                v = Double.NaN;
            else {
                try {
                    v = new Double(txt);
                } catch (Exception e) {
                }
            }
        }
        return v;
    }

    // Comma, colon, semi-colon are field delims, equals is also delim as most
    // fields
    // are key=value pairs.
    public boolean advanceToType(char typ) {
        if (typeMatched) {
            fields = null;
            currentType = (char) 0;
            if (lines.hasMoreTokens()) {
                currentLine = lines.nextToken();
                // Because '=' is a delimiter, 'm=audio 0 RTP/AVP 0' gives type 'm' and the fields
                // 'audio', '0', 'RTP', 'AVP', '0'. With no lines left, the type becomes 0.
                fields = new StringTokenizer(currentLine, "=,:;/ \"\t\n\r");
                if (fields.hasMoreTokens()) {
                    String txt = fields.nextToken();
                    currentType = txt.charAt(0);
                }
            }
        }
        typeMatched = currentType == typ;
        return typeMatched;
    }

    public String restOfLine() {
        // nextToken with no delimiters returns all remaining text, including the delimiter after
        // the last token, which substring(1) drops. Right after the type of 's=My Session', the
        // result is 'My Session'.
        return fields.nextToken("").substring(1);
    }

    public void skipToType(char typ) {
        // Consumes consecutive lines of the given type and stops on the first line of another
        // type, which stays current.
        while (advanceToType(typ)) {
        }
    }
}
