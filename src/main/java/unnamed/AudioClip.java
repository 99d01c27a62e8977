/*
 * Runtime node for a sound clip. A change to url re-resolves the node, getElements exposes the url
 * list, and event traversal reports the node itself to the sink for two mask bits.
 */
package unnamed;

import java.util.Vector;

/** Runtime AudioClip node: a sound whose media plays in scene time. */
public final class AudioClip extends AbstractElement implements SoundSource, PassiveTimedNode {
	public final StringField description = new StringField(this, 0, 0, 0, "description");
	public final BooleanField loop = new BooleanField(this, 1, 1, 1, "loop");
	public final SFFloatNode pitch = new SFFloatNode(this, 2, 2, 2, "pitch", 1.0f);
	public final SFDoubleField startTime = new SFDoubleField(this, 3, 3, 3, "startTime");
	public final SFDoubleField stopTime = new SFDoubleField(this, 4, 4, 4, "stopTime");
	public final ValueListField url = new ValueListField(this, 5, 5, 5, "url");
	public final SFDoubleField durationChanged = new SFDoubleField(this, -1, -1, 6, "duration_changed");
	public final BooleanField isActive = new BooleanField(this, -1, -1, 7, "isActive");

	public boolean onAction(int id, RuntimeField field) {
		// Only a new url triggers resolveStyle(true); every field change is reported as handled by
		// returning true.
		if (field == this.url) {
			resolveStyle(true);
		}
		return true;
	}

	public int getTypeCode() {
		return 5;
	}

	public Vector getElements() {
		return this.url.getItemVector();
	}

	public void handleEvent(EventSink sink, int mask, int paths, int flags, Transforms.Transform transform,
			boolean enabled, ElementListener listener, long time, EntryList owner) {
		// The base class handles the traversal first; then this node is reported once per matching
		// mask bit, with the caller's flags, transform and owner.
		super.handleEvent(sink, mask, paths, flags, transform, enabled, listener, time, owner);
		if ((mask & 0x20) != 0) {
			sink.handleEvent(this, 0x20, flags, transform, enabled, owner);
		}
		if ((mask & 0x100) != 0) {
			sink.handleEvent(this, 0x100, flags, transform, enabled, owner);
		}
	}
}
