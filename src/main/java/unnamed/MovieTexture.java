/*
 * Declares the nine fields of a MovieTexture node, with the url field's items as its elements, and
 * extends event handling: after the base class has handled an event, the event also goes to the
 * sink with this node as source, once for each of the mask bits 0x20 and 0x100 that is set.
 */
package unnamed;

import java.util.Vector;

/** Runtime MovieTexture node: a texture whose media plays in scene time. */
public final class MovieTexture extends TextureNodeBase {
	public final BooleanField loop = new BooleanField(this, 0, 0, 0, "loop");
	public final SFFloatNode speed = new SFFloatNode(this, 1, 1, 1, "speed", 1.0f);
	public final SFDoubleField startTime = new SFDoubleField(this, 2, 2, 2, "startTime");
	public final SFDoubleField stopTime = new SFDoubleField(this, 3, 3, 3, "stopTime");
	public final ValueListField url = new ValueListField(this, 4, 4, 4, "url");
	public final BooleanField repeatS = new BooleanField(this, 5, -1, -1, "repeatS", true);
	public final BooleanField repeatT = new BooleanField(this, 6, -1, -1, "repeatT", true);
	public final SFDoubleField durationChanged = new SFDoubleField(this, -1, -1, 5, "duration_changed");
	public final BooleanField isActive = new BooleanField(this, -1, -1, 6, "isActive");

	public int getTypeCode() {
		return 61;
	}

	public Vector getElements() {
		return this.url.getItemVector();
	}

	public void handleEvent(EventSink sink, int mask, int paths, int flags, Transforms.Transform transform,
			boolean enabled, ElementListener listener, long time, EntryList owner) {
		super.handleEvent(sink, mask, paths, flags, transform, enabled, listener, time, owner);
		// The two bits are tested separately, so a mask with both set reaches the sink twice,
		// first for 0x20 and then for 0x100.
		if ((mask & 0x20) != 0) {
			sink.handleEvent(this, 0x20, flags, transform, enabled, owner);
		}
		if ((mask & 0x100) != 0) {
			sink.handleEvent(this, 0x100, flags, transform, enabled, owner);
		}
	}
}
