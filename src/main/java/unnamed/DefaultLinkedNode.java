/*
 * Builds a LinkedNode with bitmask 64, four empty field slots and slot 2 collecting inserted
 * children, optionally with an id, header and node table.
 */
package unnamed;

import java.util.Hashtable;

public class DefaultLinkedNode extends LinkedNode
{
    private static final Field[] defaultChildren = { null, null, null, null };

    public DefaultLinkedNode()
    {
        super(64, defaultChildren, 2);
    }

    public DefaultLinkedNode( int nodeId, BitfieldHeader header, Hashtable nodeTable )
    {
        super(64, defaultChildren, 2, nodeId, header, nodeTable);
    }
}
