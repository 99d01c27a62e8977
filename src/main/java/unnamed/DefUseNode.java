/*
 * Wraps one child element that can be marked as a DEF (a defining instance with an id) or a USE (a
 * reference to that id), and either writes it out in several text formats or walks it during a
 * traversal. Subclasses supply and replace the child through getElement and setNode. applyInfo
 * fills the type, the flags and the id from a BifsNode, and reads a child only when the node is
 * not a USE. Printing and traversal share the useFlag, defFlag and id state, and every print
 * method writes nothing when there is no child.
 */
package unnamed;

import java.io.PrintStream;

public abstract class DefUseNode extends RuntimeField implements Transforms {

    public DefUseNode   (FieldBase o2){
        // Passes a null node and -1 indices to the superclass and records owner2, which detach
        // notifies only when owner is null.
        super(null, -1,-1,-1,null);owner2 = o2;
    }

    public DefUseNode(AbstractElement node, int index, int from, int to, String name) {
        super(node, index, from, to, name);
    }

    public abstract void copyFrom (RouteSource src);

    public final void detach() {
        // The child and both flags are cleared before any owner is told, so the owner sees an
        // already emptied node; owner takes precedence and owner2 is reached only when owner is
        // null.
        getNode();
        if (owner!=null) owner.onAction(-1,this);
        else if (owner2!=null) owner2.removeChild(this);
    }

    public final void printValue(int indent,
                                PrintStream out){
        AbstractElement n = getElement();
        if (n!=null){
            out.println();

            AbstractElement.indent(indent, out);
            // With useFlag the element is closed at once after its use-id and the child body is
            // skipped; for example, a USE with id 7 ends the line with use-id="7"></node>.
            out.print("<node name=\"" + n.getName() + "\" type=\""
                      +type+"\"");
            if (useFlag) {
                out.print(" use-id=\"" + id + "\"></node>");
                return;
            } else if (defFlag)
                out.print(" instance-id=\"" + id + "\"");
            out.println(">");
            n.writeXml(indent, out);
            AbstractElement.indent(indent, out);
            out.println("</node>");
            // Leaves the output indented at indent-2 for whatever the caller prints next.
            AbstractElement.indent(indent-2, out);
        }
    }

    public AbstractElement applyInfo(BifsNode ei){
        // A null info yields no child and leaves the current type, flags and id unchanged.
        if (ei==null) return null;
        type = ei.bitmask;
        useFlag = ei.isDefault;
        defFlag = ei.hasNodeId;
        id = ei.nodeId;
        // isDefault sets useFlag, so a USE returns null without reading a child. Only a DEF child
        // gets its owner set back to this node.
        if (useFlag) return null;
        AbstractElement node = NodeFactory.readNode(ei);
        if (defFlag && node!=null) node.owner = this;
        return node;
    }

    public abstract AbstractElement getElement();

    /** Also requires that a node is present */
    public final boolean checkLinks() {
        return super.checkLinks() && getElement()!=null;
    }

    /**
     * Like printRouteDefs and printRouteTags, this runs the superclass output first and then
     * delegates to the child, skipping both when there is no child.
     */
    public final void printRoutes( int indent,
                                  PrintStream out){
        AbstractElement node = getElement();
        if (node==null) return;
        super.printRoutes(indent,out);
        node.writeFieldValues(indent,out);
    }

    public final void setUseId(int id) {
        // Neither setter clears the other flag, so a node can be DEF and USE at once; printing
        // then treats it as a USE.
        useFlag = true;
        this.id = id;
    }
    public final void setDefId(int id) {
        defFlag = true;
        this.id = id;
    }

    public abstract void setNode (AbstractElement n);

    public boolean useFlag, defFlag;

    public FieldBase owner2;
    public int id;
    private int type;

    /**
     * Clears the node and the USE/DEF flags.
     */
    private void getNode() {
        setNode((AbstractElement)null);useFlag = defFlag = false;
    }

    public final void printRouteDefs( int indent, PrintStream out){
        AbstractElement node = getElement();
        if (node==null) return;
        super.printRouteDefs(indent,out);
        node.writeFields(indent,out);
    }

/**
 * Set for the length of a traversal so that reaching this node again through its own child returns
 * at once instead of recursing.
 */
private boolean visiting;

    public void traverse(
        EventSink vs,
        int register,
        int events,
        int flags,
        Transform tFormStack,
        boolean color,
        ElementListener l, long stamp, EntryList visitedRegisters) {

        if (visiting) return;
        visiting = true;
        
        // Branch off- handles register bits:  1- DEF and 2- USE
        if (defFlag && (register&1)!=0)
          vs.handleEvent
              (this, 1,flags,tFormStack,color, visitedRegisters);

        AbstractElement node = getElement();
        
        if (useFlag && (register&2)!=0)
          vs.handleEvent
              (this, 2,flags,tFormStack,color, visitedRegisters);

        // Traverse the child unless this is a USE and bit 16 of events is set
        if (((!useFlag)||(events&16)==0) && node!=null)
            node.handleEvent
            (vs,register,events,flags,
             tFormStack,color,l,stamp, visitedRegisters);
        visiting = false;
    }

    public final void printData(int indent, PrintStream out){
        AbstractElement node = getElement();
        if (node==null) return;
        // For id 5, a DEF prints "DEF ID5 " followed by the child block, and a USE prints "USE
        // ID5" on its own line instead of the block.
        if (defFlag)
            out.print("DEF ID"+id+" ");
        if (useFlag)
            out.println("USE ID"+id);
        else
            node.writeBlock(indent, out);
    }
    public final void printRouteTags( int indent,
                                     PrintStream out){
        AbstractElement node = getElement();
        if (node==null) return;
        super.printRouteTags(indent,out);
        node.writeChildren(indent,out);
    }

    public final void printCompact(int indent, PrintStream out){
        AbstractElement node = getElement();
        if (node==null) return;
        out.println();
        AbstractElement.indent(indent, out);
        // For a node named Group that is a DEF with id 3, this writes <Group DEF="ID3" followed by
        // the child's attributes and a closing tag. A USE is self-closed.
        out.print("<"+node.getName());
        if (useFlag) {
            out.println(" USE=\"ID"+id+"\"/>");
            AbstractElement.indent(indent-2, out);
            return;
        }
        if (defFlag)
            out.print(" DEF=\"ID"+id+"\"");
        node.writeAttributes(indent,out);
        AbstractElement.indent(indent, out);
        out.println("</"+node.getName()+">");
        AbstractElement.indent(indent-2, out);
    }
}
