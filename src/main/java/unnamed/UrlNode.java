/*
 * Node holding a url list. Incoming events have no effect. After the inherited traversal it
 * reports itself to the sink with the 0x1000 mask when that bit is requested.
 */
package unnamed;

public final class UrlNode extends LinkedElement implements Bindable, FieldHolder, UrlHolder {
    public final ValueListField url = new ValueListField(this, 0, 0, 0, "url");

    public boolean onAction(int l, RuntimeField f) {
	switch (f.inIndex) {
	default:
	    return true;
	}
    }

    public int getTypeCode() { return 52; }

    public void handleEvent(EventSink sink, int mask, int paths, int flags, Transform trans, boolean slip, ElementListener listener, long time, EntryList entryOwner) {
	super.handleEvent(sink, mask, paths, flags, trans, slip, listener, time, entryOwner);
        if ((mask & 0x1000) != 0) sink.handleEvent(this, 0x1000, flags, trans, slip, entryOwner);
    }
}
