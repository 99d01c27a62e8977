/*
 * A node whose field at slot index holds a growable list of child nodes, each added child linked
 * back to this node.
 */
package unnamed;

import java.util.Hashtable;

public class LinkedNode extends BifsNode
{
    public int index;

    public LinkedNode( int bitmask, Field[] children, int listIndex )
    {
        super(bitmask, children);
        index = listIndex;
    }

    public LinkedNode( int bitmask, Field[] children, int listIndex, int nodeId,
                       BitfieldHeader header, Hashtable nodeTable )
    {
        super(bitmask, children, nodeId, header, nodeTable);
        index = listIndex;
    }

    public void addChild( BifsNode child )
    {
        // Only an empty slot or a BoxChildList receives the child. Either way the child is
        // initialised with this node's descriptor and id table, this node as parent, and the bit
        // position of the slot in the bitmask.
        if (fields[index] == null)
            fields[index] = new BoxChildList(child);
        else if (fields[index] instanceof BoxChildList)
            ((BoxChildList) fields[index]).addChild(child);
        int pos = BitPacking.bitIndex(bitmask, index);
        child.init(descriptor, nodesById, this, pos);
    }

    public void addChildAt( BifsNode child, int idx )
    {
        if (fields[index] == null)
            fields[index] = new BoxChildList(child);
        else if (fields[index] instanceof BoxChildList)
            ((BoxChildList) fields[index]).insertChild(child, idx);
        int pos = BitPacking.bitIndex(bitmask, index);
        child.init(descriptor, nodesById, this, pos);
    }
}
