/*
 * Declares this node's fields and reacts to its inputs. An activate input with a true value calls
 * start, which dispatches the first entry of url. handleEvent runs the inherited handling, reports
 * this node to the sink when mask bit 2048 is set, and then traverses each child in children4.
 * onEvent inserts a child into that list after pointing the child's owner2 at it.
 */
package unnamed;

import java.util.Enumeration;

/**
 * Anchor node; instantiated by class name from {@link NodeFactory}.
 */
public final class atw extends EntryList implements Bindable, FieldHolder, Pane {

	public final MFNodeField addChildren = new MFNodeField(this, -1, 0, -1,
			"addChildren");

	public final MFNodeField removeChildren = new MFNodeField(this, -1, 1, -1,
			"removeChildren");

	public final MFNodeField children4 = new MFNodeField(this, 0, 2, 0, "children");

	public final StringField description = new StringField(this, 1, 3, 1,
			"description");

	public final InfoField parameter = new InfoField(this, 2, 4, 2, "parameter");

	public final ValueListField url = new ValueListField(this, 3, 5, 3, "url");

	public final BooleanField activate = new BooleanField(this, -1, 6, -1, "activate");

	public void start() {
		ResourceField f = (ResourceField) url.getItemVector().firstElement();
		if (f != null)
			dispatchEvent(f);
	}

	public void stop() {
	}

	public boolean onAction(int slot, RuntimeField f) {
		switch (f.inIndex) {
		// Case 6 matches the in-slot number given to activate, so only that input can trigger
		// start. Every input returns true.
		case 6:
			if (activate.getValue())
				start();
			break;
		}
		return true;
	}

	public int getTypeCode() {
		return 1;
	}

	public Enumeration entries() {
		return children4.getItemVector().elements();
	}

	public boolean isActive() {
		return true;
	}

	public void pointerEnter() {
	}

	public void pointerExit() {
	}

	public void setBounds(float x, float y, float w, float h) {
	}

	public void onEvent(int i, int n, DefUseNode source) {
		// owner2 is set before insertChild so the inserted child refers to children4. The cast
		// requires source to be an SFNodeField.
		source.owner2 = children4;
		children4.insertChild(i, n, (SFNodeField) source);
	}

	public void handleEvent(EventSink sink, int eventMask, int behavior,
			int stage, Transforms.Transform trManip, boolean isValid,
			ElementListener listener, long time, EntryList path) {
		super.handleEvent(sink, eventMask, behavior, stage, trManip, isValid,
				listener, time, path);
		// Bit 64 makes this node the path handed to the sink and to each child. The super call
		// above still receives the caller's path.
		if ((behavior & 64) != 0)
			path = this;
		if ((eventMask & 2048) != 0)
			sink.handleEvent(this, 2048, stage, trManip, isValid, path);

		for (Enumeration e = entries(); e.hasMoreElements();) {
			DefUseNode element = (DefUseNode) e.nextElement();
			element.traverse(sink, eventMask, behavior, stage, trManip,
					isValid, listener, time, path);
		}
	}
}
