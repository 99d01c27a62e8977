/*
 * Grouping node with a children list plus a size, a background and a viewport reference. Changes
 * to the three child inputs mark layout dirty, and any other input marks style dirty. handleEvent
 * runs the inherited handling and clips the transform to this node when path bit 0x02 is set. It
 * makes itself the entry owner when bit 0x40 is set and an enabled pointer is among its children,
 * then traverses each child with the resulting transform and owner.
 */
package unnamed;

import java.util.Enumeration;

public final class ViewportGroupNode extends EntryList implements Bindable, FieldHolder, ChildContainer {
    public final NodeListField addChildren = new NodeListField(this, -1, 0, -1, "addChildren");
    public final NodeListField removeChildren = new NodeListField(this, -1, 1, -1, "removeChildren");
    public final NodeListField children3 = new NodeListField(this, 0, 2, 0, "children");
    public final SFVec2fField size = new SFVec2fField(this, 1, 3, 1, "size");
    public final NodeRefField background = new NodeRefField(this, 2, 4, 2, "background"); // background node
    public final SingleNodeField viewport = new SingleNodeField(this, 3, 5, 3, "viewport"); // viewport node

    public boolean onAction(int l, RuntimeField f) {
	switch (f.inIndex) {
        // on children (0,1,2), accessible via .entries()
	default:
	    if (listener != null) {
		// toggle on children first three
		if (f.inIndex >= 0 && f.inIndex <= 2) listener.markLayoutDirty(this);
		else listener.markStyleDirty(this);
	    }
	    return true;
	}
    }

    public Enumeration entries() {
	// entries of the children field
	return children3.getItemVector().elements();
    }
    
    public int getTypeCode() { return 54; }
  
    // inserts a child entry into the children field
    public void onEvent(int l, int i, DefUseNode f) {
	// The back link to the children field is set before the entry is inserted.
	f.owner2 = children3;
	children3.insertItem(l, i, (SF2DNodeField) f);
    }

    public void handleEvent(EventSink sink, int mask, int paths, int flags, Transform trans, boolean slip, ElementListener listener, long time, EntryList entryOwner) {
	super.handleEvent(sink, mask, paths, flags, trans, slip, listener, time, entryOwner);
	if ((paths & 0x02) != 0) {
	    // Only the local trans is reassigned, so the children receive the clipped transform.
	    trans = trans.clipTo(this);
	}
	// testing of active sensors
	if ((paths & 0x40) != 0) {
	    for (Enumeration e = entries(); e.hasMoreElements(); ) {
		AbstractElement elt = ((SF2DNodeField) e.nextElement()).getElement();
		// The list is scanned in full first, so one enabled pointer sets the owner for every child
		// traversed below.
		if (elt instanceof AbstractPointer && ((AbstractPointer) elt).isEnabled()) entryOwner = this;
	    }
	}
	for (Enumeration e = entries(); e.hasMoreElements(); ) {
	    DefUseNode field = (DefUseNode) e.nextElement();
	    field.traverse(sink, mask, paths, flags, trans, slip, listener, time, entryOwner);
	}
    }
}
