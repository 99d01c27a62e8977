package unnamed;

/**
 *  implements NodeMatcher and check whether the input object array matches
 *  the expected content model
 */
public class CardinalityMatcher implements NodeMatcher {

    private NodeToken first = new NodeToken();
    private NodeToken second = new NodeToken();
    private int mode;

    public CardinalityMatcher(short m, NodeToken p1, NodeToken p2) {
        first.copyFrom(p1);
        if (p2 != null) {
            second.copyFrom(p2);
        } else {
            second.clear();
        }
        mode = m;
    }

    public int match(NodeToken[] token, int start, int len) {
        switch (mode) {
        case 0:
            if (len == 0) {
                return 0;
            }
            if (token[start].value != first.value) {
                return 0;
            }
            if (len > 1) {
                return 1;
            }
            break;
        case 1:
            if ((len == 1) && (token[start].value != first.value)) {
                return 0;
            }
            if (len > 1) {
                return 1;
            }
            break;
        case 2:
            if (len > 0) {
                for (int i = 0; i < len; i++) {
                    if (token[start + i].value != first.value) {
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
                if (token[start + k].value != first.value) {
                    return k;
                }
            }
            break;
        case 4:
            if (len == 0) {
                return 0;
            }
            if (token[start].value != first.value && token[start].value != second.value) {
                return 0;
            }
            if (len > 1) {
                return 1;
            }
            break;
        case 5:
            if (len == 2) {
                if (token[start].value != first.value) {
                    return 0;
                }
                if (token[start + 1].value != second.value) {
                    return 1;
                }
                break;
            }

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
