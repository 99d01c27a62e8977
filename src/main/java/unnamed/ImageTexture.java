/*
 * Runtime ImageTexture node holding a url list and two repeat flags that both default to true;
 * getElements hands out the url items as the node's elements.
 */
package unnamed;

import java.util.Vector;

/** Runtime ImageTexture node. */
public final class ImageTexture extends TextureNodeBase {
	public final ValueListField url = new ValueListField(this, 0, 0, 0, "url");
	public final BooleanField repeatS = new BooleanField(this, 1, -1, -1, "repeatS", true);
	public final BooleanField repeatT = new BooleanField(this, 2, -1, -1, "repeatT", true);

	public int getTypeCode() {
		return 47;
	}

	public Vector getElements() {
		return this.url.getItemVector();
	}

	public void handleEvent(EventSink sink, int mask, int paths, int flags, Transforms.Transform transform,
			boolean enabled, ElementListener listener, long time, EntryList owner) {
		super.handleEvent(sink, mask, paths, flags, transform, enabled, listener, time, owner);
		// After the base class has handled the event, a mask carrying bit 0x100 also sends this
		// node to the sink with that bit alone, keeping the caller's flags, transform and owner.
		if ((mask & 0x100) != 0) {
			sink.handleEvent(this, 0x100, flags, transform, enabled, owner);
		}
	}
}
