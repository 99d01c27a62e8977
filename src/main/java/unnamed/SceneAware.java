/*
 * Grouping node whose child-list and timing fields react to incoming events. A change to active
 * notifies the host and recomputes actualDuration, a change to speed requests a tick, and changes
 * to the child lists notify the host. actualDuration is kept as speed times optimalDuration and
 * pushed out through propagate with an id from SceneManager.nextId. Each relevant change asks
 * tickListener for a tick. traverse passes the active flag, the transform and the owner of any
 * active pointer down to each child.
 */
package unnamed;

import java.util.Enumeration;
import java.util.NoSuchElementException;
import java.util.Vector;

public final class SceneAware extends EntryList
		implements Bindable, FieldHolder, Behaviour {

	public final MFNodeField addChildren, removeChildren, children;

	public final ValueListField url;

	public final SFDoubleField startTime, optimalDuration;

	public final BooleanField active;

	public final SFFloatNode speed;

	public final SFVec2fField scalability;

	public final MFInt32Field stretchMode;
	public final MFInt32Field shrinkMode;

	public final SFDoubleField maxDelay;

	public final SFDoubleField actualDuration;
	
	private Object value;
	private ScriptHandler listener;

	public Listener tickListener;
	
	public SceneAware() {
		super();
		
		// Scalability starts at (1, 1), while speed starts at -1.
		float[] UNITY = new float[2];
		UNITY[0] = 1f;
		UNITY[1] = 1f;
		
		// The third argument of each field lines up with the inIndex values that handleEvent
		// tests: 0 to 2 for the child lists, 6 for active and 7 for speed.
		addChildren = new MFNodeField(this, -1, 0, -1, "addChildren");
		removeChildren = new MFNodeField(this, -1, 1, -1, "removeChildren");
		children = new MFNodeField(this, 0, 2, 0, "children");
		url = new ValueListField(this, 1, 3, 1, "url");
		startTime = new SFDoubleField(this,
			2, 4, 2, "startTime");
		optimalDuration = new SFDoubleField(this,
			3, 5, 3, "optimalDuration");
		active = new BooleanField(this, 4, 6, 4, "active");
		speed = new SFFloatNode(this, 5, 7, 5, "speed", -1f);
		scalability = new SFVec2fField(this,
			6, 8, 6, "scalability", new Vec2(UNITY[0], UNITY[1]));
		stretchMode = new MFInt32Field(this,
			7, 9, 7, "stretchMode");
		shrinkMode = new MFInt32Field(this,
			8, 10, 8, "shrinkMode");
		maxDelay = new SFDoubleField(this, 9, 11, 9, "maxDelay");
		actualDuration = new SFDoubleField(this,
			-1, -1, 10, "actualDuration");
	}
	
	public void restart() {		
		setActive(false);
		fireChanged();
	}
	
	public boolean onAction(int t, RuntimeField in) {
		boolean success = true;
		switch (in.inIndex) {
		case 6:
			if (super.listener != null)
				super.listener.markStyleDirty(this);
			// For example, speed 2 and optimalDuration 5 give an actualDuration of 10.
			actualDuration.value = speed.getValue()
				* optimalDuration.getValue();
			actualDuration.propagate(t, null);
			fireChanged();
			break;
		case 7:
			fireChanged();
			break;
		}
		// a change of addChildren, removeChildren or children
		if (super.listener != null && in.inIndex >= 0 && in.inIndex <= 2)
			super.listener.markLayoutDirty(this);
		return success;
	}

	public Enumeration entries() {
		return children.getItemVector().elements();
	}
	
	public Object getValue() {
		return value;
	}
	
	public int getTypeCode() { return 113; }
	
	public Vector getElements() {
		return url.getItemVector();
	}

	public boolean hasValidChild() {
		int iii = -1;
		// An ArrayIndexOutOfBounds or NoSuchElement exception from activeChildIndex counts as
		// having no valid child.
		try { iii = getFirstIndex(); } catch (ArrayIndexOutOfBoundsException ex) {
		} catch (NoSuchElementException ex) {}
		return (iii >= 0);
	}

	public void onEvent(int i, int i2, DefUseNode traversable) {
		// Points the child back at the children field before it is inserted.
		traversable.owner2 = children;
		children.insertChild(i, i2, (SFNodeField) traversable);
	}

	public boolean isParentActive() {
		ComponentPlayable ap = super.resolvedValue;
		if (ap == null)
			return true;
		else
			return ap.isPaused();
	}

	private void fireChanged() {
		if (tickListener != null) {
			tickListener.requestTick(this);
		}
	}

	private void setActive(boolean active) {
		int J = SceneManager.nextId();
		this.active.value = active;
		this.active.propagate(J, null);
	}
	
	public void setValue(Object value) {
		this.value = value;
	}
	
	public void setListener(ScriptHandler listen3) {
		this.listener = listen3;
	}

	public void setSpeed(float val) {
		int t = SceneManager.nextId();
		// slowing down needs shrinkMode, speeding up needs stretchMode
		if (!(shrinkMode.toIntArray()[0] == 0 && val < 1f ||
				(stretchMode.toIntArray()[0] == 0 && val > 1f))) {
			this.speed.value = val;
			this.speed.propagate(t, null);
		}
		
		setActive(true);
		actualDuration.value = this.speed.getValue() * optimalDuration.getValue();
		actualDuration.propagate(t, null);
		fireChanged();
	}

	public void handleEvent(EventSink sink, int t, int t2, int t3, Transforms.Transform t4, boolean t5, ElementListener t6, long t7, EntryList t8) {
		super.handleEvent(sink, t, t2, t3, t4, t5, t6, t7, t8);
		// With bit 0x100 of t2 set, the transform gains this node's zoom and the playable is told
		// the active child index, or -1 when there is none.
		if ((t2 & 0x100) != 0) {
			t4 = t4.withZoom(this);
			int c = -1;
			try { c = getFirstIndex(); } catch (ArrayIndexOutOfBoundsException ex) {
			} catch (NoSuchElementException ex) {}
			ComponentPlayable ap = super.resolvedValue;
			if (ap != null)
				ap.setFrame(t4, c);
		}
		if ((t & 0x400) != 0)
			sink.handleEvent(this, 0x400, t3, t4, t5, t8);
		if ((t & 0x100) != 0)
			sink.handleEvent(this, 0x100, t3, t4, t5, t8);
		if ((t2 & 0x40) != 0) {
			// If any child is an active AbstractPointer, this node replaces t8 for every child
			// traversed below.
			Enumeration en = entries();
			while (en.hasMoreElements()) {
				AbstractElement traversable =
					(((SFNodeField) en.nextElement()).getElement());
				if (traversable instanceof AbstractPointer)
					if (((AbstractPointer) traversable).isEnabled())
						t8 = this;
			}
		}
		// Children see the incoming flag only while active is also true.
		boolean a = t5 && active.getValue();
		Enumeration en = entries();
		while (en.hasMoreElements()) {
			SFNodeField traversable = (SFNodeField) en.nextElement();
			traversable.traverse(sink, t, t2, t3, t4, a, t6, t7, t8);
		}
	}

}
