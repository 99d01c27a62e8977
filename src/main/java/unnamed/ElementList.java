/*
 * Holds an ordered list of commands read from or written to a bit stream, each command followed by
 * one continuation bit. Before writing, pending insert commands are folded into the node trees of
 * the other commands. findNode searches each tree depth-first for the target id, the node is
 * linked into it, and the insert command leaves the list. header and table are passed to each
 * command when parsing, while write takes its own pair.
 */
package unnamed;

import java.io.PrintStream;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

public class ElementList
{
    private Vector  elements;
    public long     offset;
    private BitfieldHeader header;
    public Hashtable table;

    public ElementList()
    {
        elements = new Vector();
    }

    public ElementList( BifsCommand e )
    {
        this();
        addElement(e);
    }

    public ElementList( BitfieldHeader header, Hashtable nodeTable )
    {
        this();
        this.header = header;
        table = nodeTable;
    }

    public void addElement( BifsCommand e )
    {
        elements.addElement(e);
    }

    //===========================================================
    //                      Linked Lists
    //-----------------------------------------------------------
    // Attaches each insert command's node to its target node and drops the command
    private void linkReferences()
    {
        // When a command is linked, it is removed and i is decremented, so the loop revisits the
        // same slot, which now holds the next command. Commands whose target id is never found
        // stay in the list and are written as they are.
        for (int i = 0; i < elements.size(); i++)
        {
            BifsCommand e = (BifsCommand) elements.elementAt(i);
            if (!(e instanceof InsertNodeCommand))
                continue;
            BifsNode node = ((InsertNodeCommand) e).node;
            int nodeId = ((InsertNodeCommand) e).nodeId;

            // The search scans every element, both insert commands and descriptor encoders, and
            // the first tree that contains the id wins.
            for (int j = 0; j < elements.size(); j++)
            {
                BifsCommand descElement = (BifsCommand) elements.elementAt(j);
                BifsNode desc = null;
                if (descElement instanceof InsertNodeCommand)
                    desc = ((InsertNodeCommand) descElement).node;
                else if (descElement instanceof DescriptorEncoder)
                    desc = ((DescriptorEncoder) descElement).descriptor;

                if (desc != null)
                {
                    desc = findNode(desc, nodeId);
                    if (desc != null)
                    {
                        // Position 0 inserts at the command's index, position 2 inserts at the
                        // front, and any other value appends. The target must be a LinkedNode or
                        // the cast fails.
                        if (((InsertNodeCommand) e).position == 0)
                        {
                            int idx = ((InsertNodeCommand) e).index;
                            ((LinkedNode) desc).addChildAt(node, idx);
                        }
                        else if (((InsertNodeCommand) e).position == 2)
                            ((LinkedNode) desc).addChildAt(node, 0);
                        else
                            ((LinkedNode) desc).addChild(node);
                        elements.removeElementAt(i);
                        i--;
                        break;
                    }
                }
            }
        }
    }

    public void parse( BitBuffer source )
    throws RouteParseException
    {
        elements.removeAllElements();

        // A do-while reads at least one command; the bit after each one says whether another
        // follows.
        do
        {
            elements.addElement(BifsCommand.read(source, header, table));
        }
        while (source.readBoolean());
    }

    public void printElements( int tabDepth, PrintStream out )
    {
        Enumeration enumeration = elements.elements();

        while (enumeration.hasMoreElements())
        {
            BifsCommand e = (BifsCommand) enumeration.nextElement();
            e.print(tabDepth, out, new AccessUnitPrinter(this));
        }
    }

    public void printDetails( int tabDepth, PrintStream out )
    {
        out.println();
        Enumeration enumeration = elements.elements();

        while (enumeration.hasMoreElements())
        {
            BifsCommand e = (BifsCommand) enumeration.nextElement();

            e.printXml(tabDepth, out, new AccessUnitPrinter(this));
        }
    }

    public void write( BitBuffer out, BitfieldHeader header, Hashtable table )
        throws RouteParseException
    {
        // write changes the list itself: each linked insert command is gone after the first call.
        linkReferences();

        int last = elements.size() - 1;
        for (int i = 0; i <= last; i++)
        {
            ((BifsCommand) elements.elementAt(i)).write(out, header, table);
            // Continuation bits are true for every command but the last, so three commands give
            // true, true, false; an empty list writes nothing.
            out.writeBoolean(i == last ? false : true);
        }
    }

    private BifsNode findNode( BifsNode parent, int nodeId )
    {
        // A node matches only if it carries an id. The node itself is tested before its fields,
        // and both child lists and single node fields are searched.
        if (parent.hasNodeId && parent.nodeId == nodeId)
            return parent;
        int numFields = BitPacking.countFields(parent.bitmask);
        for (int i = 0; i < numFields; i++)
        {
            Field child = parent.getField(i);
            if (child instanceof BoxChildList)
            {
                BoxChildList list = (BoxChildList) child;
                int listLen = list.size();
                for (int j = 0; j < listLen; j++)
                {
                    ValueField bf = list.getChild(j);
                    if (bf instanceof BifsNode)
                    {
                        BifsNode n = findNode((BifsNode) bf, nodeId);
                        if (n != null)
                            return n;
                    }
                }
            }
            else if (child instanceof BifsNode)
            {
                BifsNode found = findNode((BifsNode) child, nodeId);
                if (found != null)
                    return found;
            }
        }
        return null;
    }

    public BifsCommand[] toArray()
    {
        BifsCommand[] array = new BifsCommand[elements.size()];
        elements.copyInto(array);
        return array;
    }
}
