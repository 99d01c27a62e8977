/*
 * Static helpers for regular expressions: UTF-16 surrogate arithmetic, option letters to bits and
 * back, stripping whitespace and # comments, and escaping special characters. parseFlags builds on
 * flagForOption and throws OptionException on an unknown letter; flagsToString reverses the
 * mapping.
 */
package unnamed;

import org.apache.xerces.impl.xpath.regex.RegularExpression;

public final class RegexSupport {
    
    public static final RegularExpression[] entries = new RegularExpression[20];
    
    /** Creates a code point from a high and low surrogate */
    public static final int toCodePoint (int high, int low) {
        // Combines a surrogate pair, e.g. 0xD83D and 0xDE00 give 0x10000 + (0x3D << 10) + 0x200 =
        // 0x1F600; inputs are not checked.
        return 0x10000
               + ((high - 0xD800) << 10)
               + (low - 0xDC00);
    }
    
    public static final boolean isLowSurrogate (int ch) {
        // Masking the top six bits accepts exactly 0xDC00..0xDFFF; the high test below accepts
        // 0xD800..0xDBFF the same way.
        return ((ch & 0xFC00) == 0xDC00);
    }
    
    public static final boolean isHighSurrogate (int ch) {
        return ((ch & 0xFC00) == 0xD800);
    }
    
    public static final String codePointToString (int codePoint) {
        // Always yields two chars: after removing 0x10000, the top ten bits form the high unit and
        // the low ten the low unit, e.g. 0x1F600 gives 0xD83D, 0xDE00.
        char[] array = new char[2];
        codePoint -= 0x10000; // subtract the first bias
        array[0] = (char) ((codePoint >> 10) + 0xD800);
        array[1] = (char) ((codePoint & 0x03FF) + 0xDC00);
        return new String(array);
    }
    
    /** Returns the option bit for a flag character, or 0 if the character is not a known option. */
    public static final int flagForOption (int ch) {
        int bit;
        // Each letter owns a distinct bit so they can be OR-ed; case matters, 'x' and 'X' differ.
        switch (ch) {
            case 'i':
                bit = 0x2;
                break;
            case 'x':
                bit = 0x10;
                break;
            case 's':
                bit = 0x4;
                break;
            case 'm':
                bit = 0x8;
                break;
            case 'F':
                bit = 0x100;
                break;
            case 'H':
                bit = 0x80;
                break;
            case 'u':
                bit = 0x20;
                break;
            case 'w':
                bit = 0x40;
                break;
            case 'X':
                bit = 0x200;
                break;
            case ',':
                bit = 0x400;
                break;
            default:
                bit = 0;
                break;
        }
        return bit;
    }
    
    /** Parses supported option flag characters and returns the equivalent bitmask.
     @param options a string, or null
     @return the equivalent bitmask
     @throws OptionException if an invalid regular expression flag character is found
     */
    public static final int parseFlags (String options) throws OptionException {

        if (options == null) {

            return 0;

        } else {

            int flags = 0;
            for (int index = 0; index < options.length(); index ++) {

                int flag = flagForOption(options.charAt(index));

                // Zero marks an unknown character; the message quotes the rest of the string from
                // there, e.g. "iq!" reports "q!", with index -1. Repeated letters just set the
                // same bit again.
                if (flag == 0) {
                    throw new OptionException("Unknown Option: " 
                            + options.substring(index), -1);
                } else {
                    flags |= flag;
                }
            }

            return flags;

        }
    }
    /** Returns an internalized string representing the bit-mask with optional regular expression flags 
     set. */
    public static final String flagsToString(int flags) {
        // Letters come out in the fixed order F H X i m s u w x , so parseFlags("si") = 0x6 prints
        // "is"; other bits are ignored, and interning returns one instance per mask.
        StringBuffer buf = new StringBuffer (9);
        if ((flags & 0x100) != 0) buf.append('F');
        if ((flags & 0x80)  != 0) buf.append('H');
        if ((flags & 0x200) != 0) buf.append('X');
        if ((flags & 0x2) != 0) buf.append('i');
        if ((flags & 0x8) != 0) buf.append('m');
        if ((flags & 0x4)    != 0) buf.append('s');
        if ((flags & 0x20) != 0) buf.append('u');
        if ((flags & 0x40) != 0) buf.append('w');
        if ((flags & 0x10) != 0) buf.append('x');
        if ((flags & 0x400   ) != 0) buf.append(',');
        return buf.toString().intern();
    }
    /** Returns a string with spaces and comments removed.  
     An escaped space or '#' is kept without its '\'; other escaped characters are left unaltered.
     @param regex the regular expression to strip
     @return a string with spaces and comments removed
     */
    public static String stripCommentsAndSpaces(String regex) {
        int rl = regex.length();
        StringBuffer buf = new StringBuffer(rl);

        // Unescaped whitespace is dropped, and an unescaped # discards text up to and including
        // the next CR or LF, so "a b#c", a newline, then "d" becomes "abd".
        for (int index = 0; index < rl;) {
            char ch = regex.charAt(index++);

            if (ch == '\t' || ch == '\n' || ch == '\f' 
                    || ch == '\r' || ch == ' ') {
                continue;
            }

            if (ch == '#') {
                comment_read: { 
                    while (index < rl) {
                        ch = regex.charAt(index++);

                        if (ch == '\r' || ch == '\n') break comment_read;
                    }
                }

                continue;
            }

            // A backslash before whitespace or # keeps only that character; other escapes keep
            // both and skip the second, so a doubled backslash cannot escape what follows. A
            // trailing lone backslash is copied.
            if (ch == '\\' && index < rl) {
                // escaped character ?

                if ((ch = regex.charAt(index)) == '#' 
                        || ch == '\t' || ch == '\n' 
                        || ch == '\f' || ch == '\r' 
                        || ch == ' ') {
                    buf.append(ch);

                    // increment pointer.
                    index ++;
                } else {
                    buf.append('\\');
                    buf.append(ch);

                    // ..again
                    index ++;
                }

                continue;
            }

            buf.append(ch);
        }

        return buf.toString();
    }
    /** Returns a modified input string with regex special characters escaped.
     Examples of regex special characters are <code>.</code>, <code>?</code>, ...
     @param input the regex string to escape
     @return the regex, with all the regex special characters escaped.
     */
    public static String quoteRegex(String input) {
        int inputLen = input.length();
        StringBuffer tmpBuffer = null;

        // The buffer is created only at the first special character, copying the prefix and sized
        // for escaping everything left; with none found the input itself is returned, while "a.b"
        // gains a backslash before the dot.
        for (int i = 0; i < inputLen; i++) {
            char ch = input.charAt(i);

            if (".*+?{[()|\\^$".indexOf(ch) >= 0) {
                if (tmpBuffer == null) {
                    tmpBuffer = new StringBuffer(i + (inputLen-i) * 2);
                    if (i > 0) tmpBuffer.append(input.substring(0,i));
                }
                tmpBuffer.append('\\');
                tmpBuffer.append(ch);
            }
            else if (tmpBuffer != null) {
                tmpBuffer.append(ch);
            }
        }

        return (tmpBuffer != null) ? tmpBuffer.toString() : input;
    }
    
}
