package unnamed;

import org.apache.xerces.xni.QName;

/**
 *  NodeMatcher interface is used by validation engine to
 *  check whether the input object array matches the expected content model.
 */
public interface NodeMatcher {

    public int match(QName[] token, int start, int len);
}
