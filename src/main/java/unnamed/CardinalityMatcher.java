/*
 * Checks a run of element names against one of six fixed cardinality patterns built from one or
 * two expected names, chosen by mode. match returns the index of the first token that breaks the
 * pattern, or -1 when the whole run fits. Names are compared by reference on rawname, so expected
 * and actual names must share the same String instances.
 */
package unnamed;

import org.apache.xerces.xni.QName;

/**
 *  implements NodeMatcher and check whether the input object array matches
 *  the expected content model
 */
public class CardinalityMatcher implements NodeMatcher {

    private QName first = new QName();
    private QName second = new QName();
    private int mode;

    /**
     * Copies both names, so later changes to the caller's QName objects do not affect matching; a
     * null p2 leaves second cleared.
     */
    public CardinalityMatcher(short m, QName p1, QName p2) {
        first.setValues(p1);
        if (p2 != null) {
            second.setValues(p2);
        } else {
            second.clear();
        }
        mode = m;
    }

    public int match(QName[] token, int start, int len) {
        // Modes: 0 is exactly one first, 1 is zero or one first, 2 is any number of first, 3 is
        // one or more first, 4 is exactly one of first or second, and 5 is first then second. For
        // example, mode 3 with first=a and tokens a,a,b gives 2.
        switch (mode) {
        case 0:
            if (len == 0) {
                return 0;
            }
            if (token[start].rawname != first.rawname) {
                return 0;
            }
            if (len > 1) {
                return 1;
            }
            break;
        case 1:
            if ((len == 1) && (token[start].rawname != first.rawname)) {
                return 0;
            }
            if (len > 1) {
                return 1;
            }
            break;
        case 2:
            if (len > 0) {
                for (int i = 0; i < len; i++) {
                    if (token[start + i].rawname != first.rawname) {
                        return i;
                    }
                }
            }
            break;
        case 3:
            if (len == 0) {
                return 0;
            }
            for (int k = 0; k < len; k++) {
                if (token[start + k].rawname != first.rawname) {
                    return k;
                }
            }
            break;
        case 4:
            if (len == 0) {
                return 0;
            }
            if (token[start].rawname != first.rawname && token[start].rawname != second.rawname) {
                return 0;
            }
            if (len > 1) {
                return 1;
            }
            break;
        case 5:
            if (len == 2) {
                if (token[start].rawname != first.rawname) {
                    return 0;
                }
                if (token[start + 1].rawname != second.rawname) {
                    return 1;
                }
                break;
            }

            // With fewer than two tokens this returns len, the index where a missing name was
            // expected; with more than two it reports the third token.
            if (len > 2) {
                return 2;
            }
            return len;

        default:
            throw new RuntimeException("ImplementationMessages.VAL_CST");
        }
        return -1;
    }
}
