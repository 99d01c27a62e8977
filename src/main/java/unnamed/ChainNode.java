package unnamed;

import java.io.Serializable;

/**
 * ChainNode holds a header and a payload and links to the next node
 * in sequence. All nodes have start and end offsets.
 */
public class ChainNode implements Serializable {

    /** The header of this node */
    public XmlNode header      = null; 
    /** The payload of this node */
    public Payload payload     = null; 
    /** The next node in sequence */
    public ChainNode next      = null;
    /** The start offset for this element */
    public int startOffset     = -1;
    /** The end offset for this element */
    public int endOffset       = -1;
    
    /** Create a node */
    public ChainNode(XmlNode newNode) {
        header  = newNode;
    }
}
