/*
 * Node that, when either activation input arrives, writes the bytes of its buffer string and then
 * raises isActive and sends it on. handleEvent runs the inherited handling first, then reports
 * this node to the sink with the 0x200 mask when that bit is requested.
 */
package unnamed;

public final class ActivationNode extends AbstractElement implements Bindable, FieldHolder {
    public final BooleanField activate = new BooleanField(this, -1, 0, -1, "activate");
    public final BooleanField reverseActivate = new BooleanField(this, -1, 1, -1, "reverseActivate");
    public final StringField buffer = new StringField(this, 0, 2, 0, "buffer");
    public final BooleanField isActive = new BooleanField(this, -1, -1, 1, "isActive");

    public boolean onAction(int l, RuntimeField f) {
	switch (f.inIndex) {
	case 0:
	    if (activate.getValue()) {
		writeBytes(buffer.getBytes());
		notifyActive(l);
	    }
	    break;
	case 1:
	    // This input fires on a false value, the reverse of input 0, which fires on true.
	    if (!reverseActivate.getValue()) {
		writeBytes(buffer.getBytes());
		notifyActive(l);
	    }
	    break;
	}
	return true;
    }

    public int getTypeCode() { return 22; }

    private void notifyActive(int l) {
	// isActive is only ever set true here, and it is stored before propagate so receivers read the
	// new value.
	isActive.value = true;
	isActive.propagate(l, (RouteSource) null);
    }

    public void handleEvent(EventSink sink, int mask, int paths, int flags, Transform trans, boolean slip, ElementListener listener, long time, EntryList entryOwner) {
	super.handleEvent(sink, mask, paths, flags, trans, slip, listener, time, entryOwner);
	if ((mask & 0x200) != 0) sink.handleEvent(this, 0x200, flags, trans, slip, entryOwner);
    }
}
