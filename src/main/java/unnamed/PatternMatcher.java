package unnamed;

/**
 *  implements NodeMatcher and check whether the input object array matches
 *  the expected content model
 */
public class PatternMatcher implements NodeMatcher {

    private int length;
    private NodeToken[] patterns;
    private int[] kinds;
    private boolean ordered;

    public PatternMatcher(NodeToken[] value, int[] kind, int start, int len, boolean ordered) {
        length = len;
        patterns = new NodeToken[length];
        kinds = new int[length];
        for (int i = 0; i < length; i++) {
            patterns[i] = new NodeToken(value[start + i]);
            kinds[i] = kind[start + i];
        }
        this.ordered = ordered;
    }

    public int match(NodeToken[] token, int start, int len) {
        if (ordered) {
            int i = 0;

            for (int k = 0; k < len; k++) {

                if (token[start + k].name == null) {
                    continue;
                }
                int kind = kinds[i];

                if (kind == 0) {
                    if (patterns[i].value != token[start + k].value) {
                        return k;
                    }
                } else if (kind == 6) {
                    String text = patterns[i].text;

                    if ((text != null) && (text != token[k].text)) {
                        return k;
                    }
                } else if (kind == 8) {
                    if (token[k].text != null) {
                        return k;
                    }
                } else if (kind == 7) {
                    if (patterns[i].text == token[k].text) {
                        return k;
                    }
                }
                i++;
            }
            return -1;
        }

        for (int i = 0; i < len; i++) {
            NodeToken tk = token[start + i];

            if (tk.name == null) {
                continue;
            }
            int k;

            for (k = 0; k < length; k++) {
                int kind = kinds[k];

                if (kind == 0) {
                    if (tk.value == patterns[k].value) {
                        break;
                    }
                } else if (kind == 6) {
                    String text = patterns[k].text;

                    if ((text == null) || (text == token[i].text)) {
                        break;
                    }
                } else if (kind == 8) {
                    if (token[i].text == null) {
                        break;
                    }
                } else if (kind == 7) {
                    if (patterns[k].text != token[i].text) {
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
