/*
 * Grouping node whose children are held in one node-list field. Any change to addChildren,
 * removeChildren or children marks its layout dirty. handleEvent runs the inherited handling, then
 * traverses each child entry in order. When path bit 0x40 is set and any child is an enabled
 * pointer, it passes itself as the entry owner.
 */
package unnamed;

import java.util.Enumeration;

public final class GroupNode extends EntryList implements Bindable, FieldHolder, ChildContainer {
    public final MFNodeField addChildren = new MFNodeField(this, -1, 0, -1, "addChildren");
    public final MFNodeField removeChildren = new MFNodeField(this, -1, 1, -1, "removeChildren");
    public final MFNodeField children2 = new MFNodeField(this, 0, 2, 0, "children");

    public boolean onAction(int l, RuntimeField f) {
	switch (f.inIndex) {
	case 0: // addChildren (children)
	case 1: // removeChildren
	case 2: // children
	default:
	    // All inputs share this path, so each one only marks layout dirty, and only when a
	    // listener is attached.
	    if (super.listener != null) super.listener.markLayoutDirty(this);
	    return true;
	}
    }

    public Enumeration entries() {
	// entries of the children field
	return children2.getItemVector().elements();
    }
    
    public int getTypeCode() { return 46; }
  
    // inserts a child entry into the children field
    public void onEvent(int l, int i, DefUseNode f) {
	// The back link to the children field is set before the entry is inserted.
	f.owner2 = children2;
	children2.insertChild(l, i, (SFNodeField) f);
    }

    public void handleEvent(EventSink sink, int mask, int paths, int flags, Transform trans, boolean slip, ElementListener listener, long time, EntryList entryOwner) {
	super.handleEvent(sink, mask, paths, flags, trans, slip, listener, time, entryOwner);
	// testing of active sensors
	if ((paths & 0x40) != 0) {
	    for (Enumeration e = entries(); e.hasMoreElements(); ) {
		AbstractElement elt = ((SFNodeField) e.nextElement()).getElement();
		// The whole list is scanned before any child is traversed, so one enabled pointer makes
		// this node the owner for every child, including those listed before it.
		if (elt instanceof AbstractPointer && ((AbstractPointer) elt).isEnabled()) entryOwner = this;
	    }
	}
	for (Enumeration e = entries(); e.hasMoreElements(); ) {
            DefUseNode field = (DefUseNode) e.nextElement();
	    field.traverse(sink, mask, paths, flags, trans, slip, listener, time, entryOwner);
	}
    }
}
