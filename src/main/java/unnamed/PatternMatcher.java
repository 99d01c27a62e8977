/*
 * Matches a run of names against a list of patterns, each with a kind, either position by position
 * or in any order. Tokens whose localpart is null are skipped. match returns the index of the
 * first token that fails, or -1 if all fit.
 */
package unnamed;

import org.apache.xerces.xni.QName;

/**
 *  implements NodeMatcher and check whether the input object array matches
 *  the expected content model
 */
public class PatternMatcher implements NodeMatcher {

    private int length;
    private QName[] patterns;
    private int[] kinds;
    private boolean ordered;

    /**
     * Copies len patterns and kinds, starting at start, into new arrays, so the caller's arrays
     * can be reused.
     */
    public PatternMatcher(QName[] value, int[] kind, int start, int len, boolean ordered) {
        length = len;
        patterns = new QName[length];
        kinds = new int[length];
        for (int i = 0; i < length; i++) {
            patterns[i] = new QName(value[start + i]);
            kinds[i] = kind[start + i];
        }
        this.ordered = ordered;
    }

    public int match(QName[] token, int start, int len) {
        // Ordered: the i-th non-skipped token is checked only against pattern i; i is not compared
        // with length, so callers give at most length such tokens.
        if (ordered) {
            int i = 0;

            for (int k = 0; k < len; k++) {

                if (token[start + k].localpart == null) {
                    continue;
                }
                int kind = kinds[i];

                // Kind 0 needs the same rawname, 6 the same uri unless the pattern uri is null, 8
                // a null token uri, and 7 a uri different from the pattern's; other kinds accept.
                if (kind == 0) {
                    if (patterns[i].rawname != token[start + k].rawname) {
                        return k;
                    }
                } else if (kind == 6) {
                    String text = patterns[i].uri;

                    if ((text != null) && (text != token[start + k].uri)) {
                        return k;
                    }
                } else if (kind == 8) {
                    if (token[start + k].uri != null) {
                        return k;
                    }
                } else if (kind == 7) {
                    if (patterns[i].uri == token[start + k].uri) {
                        return k;
                    }
                }
                i++;
            }
            return -1;
        }

        // Unordered: a token passes if any pattern accepts it, and unknown kinds accept nothing
        // here. For example, one kind-8 pattern with tokens of uri null then x returns 1.
        for (int i = 0; i < len; i++) {
            QName tk = token[start + i];

            if (tk.localpart == null) {
                continue;
            }
            int k;

            for (k = 0; k < length; k++) {
                int kind = kinds[k];

                if (kind == 0) {
                    if (tk.rawname == patterns[k].rawname) {
                        break;
                    }
                } else if (kind == 6) {
                    String text = patterns[k].uri;

                    if ((text == null) || (text == tk.uri)) {
                        break;
                    }
                } else if (kind == 8) {
                    if (tk.uri == null) {
                        break;
                    }
                } else if (kind == 7) {
                    if (patterns[k].uri != tk.uri) {
                        break;
                    }
                }
            }
            if (k == length) {
                return i;

            }
        }
        return -1;
    }
}
