/*
 * Runtime node for a sound stream built from child audio nodes. A url change re-resolves it and
 * getElements exposes the url list. Event traversal reports the node for two mask bits and then
 * walks each child in order with the same arguments.
 */
package unnamed;

import java.util.Enumeration;
import java.util.Vector;

/** Runtime AudioSource node: a sound stream, through the audio nodes that are its children. */
public final class AudioSource extends AbstractElement implements SoundSource, PassiveClockNode {
	public final ChildList addChildren = new ChildList(this, -1, 0, -1, "addChildren");
	public final ChildList removeChildren = new ChildList(this, -1, 1, -1, "removeChildren");
	public final ChildList children = new ChildList(this, 0, 2, 0, "children");
	public final ValueListField url = new ValueListField(this, 1, 3, 1, "url");
	public final SFFloatNode pitch = new SFFloatNode(this, 2, 4, 2, "pitch", 1.0f);
	public final SFFloatNode speed = new SFFloatNode(this, 3, 5, 3, "speed", 1.0f);
	public final SFDoubleField startTime = new SFDoubleField(this, 4, 6, 4, "startTime");
	public final SFDoubleField stopTime = new SFDoubleField(this, 5, 7, 5, "stopTime");
	public final SFInt32Node numChan = new SFInt32Node(this, 6, -1, -1, "numChan", 1);
	public final MFInt32Field phaseGroup = new MFInt32Field(this, 7, -1, -1, "phaseGroup");

	public boolean onAction(int id, RuntimeField field) {
		// Only url changes call resolveStyle(true); changes to children, pitch, speed or the times
		// are accepted without further work.
		if (field == this.url) {
			resolveStyle(true);
		}
		return true;
	}

	public int getTypeCode() {
		return 9;
	}

	public Vector getElements() {
		return this.url.getItemVector();
	}

	public void handleEvent(EventSink sink, int mask, int paths, int flags, Transforms.Transform transform,
			boolean enabled, ElementListener listener, long time, EntryList owner) {
		// Base handling runs before this node is reported to the sink.
		super.handleEvent(sink, mask, paths, flags, transform, enabled, listener, time, owner);
		if ((mask & 0x20) != 0) {
			sink.handleEvent(this, 0x20, flags, transform, enabled, owner);
		}
		if ((mask & 0x100) != 0) {
			sink.handleEvent(this, 0x100, flags, transform, enabled, owner);
		}
		// Children are visited after the node itself, in list order, each with the caller's
		// transform, flags and owner unchanged.
		for (Enumeration e = this.children.getItemVector().elements(); e.hasMoreElements(); ) {
			((DefUseNode) e.nextElement()).traverse(sink, mask, paths, flags, transform, enabled, listener, time, owner);
		}
	}
}
