package unnamed;

import java.util.Vector;

public class EmptyNodeList implements NodeList {
    private static final Vector empty = new Vector(0);

    @Override // unnamed.NodeList
    public int[] getCounts() {
        return new int[]{0};
    }

    @Override // unnamed.NodeList
    public Object parse(NodeToken token, int[] ints, NodeParseContext context) {
        if (ints[0] < 0) {
            ints[0] = -2;
            return null;
        }
        ints[0] = -1;
        return null;
    }

    @Override // unnamed.NodeList
    public boolean isValid(int[] ints) {
        int index = 0;
        return ints[0] >= 0;
    }

    @Override // unnamed.NodeList
    public boolean isEmpty(NodeParseContext context) throws NodeParseException {
        return false;
    }

    @Override // unnamed.NodeList
    public Vector getItems(int[] ints) {
        return empty;
    }
}
