/*
 * Container behaviour node holding temporal child entries. It exposes coordination flags, a
 * priority list, an active flag and an active-child index as fields. Activation changes are
 * published by writing a field value and propagating it under a fresh id from SceneManager.nextId.
 * Traversal is forwarded to children, filtered by the primitive index flags, and the node keeps an
 * arbitrary user object through getValue and setValue.
 */
package unnamed;

import java.util.Enumeration;
import java.util.Vector;

public final class ScriptableNode extends EntryList implements Bindable, FieldHolder, Behaviour {
	public final TemporalChildList addChildren;
	public final TemporalChildList removeChildren;
	public final TemporalChildList children;
	public final BooleanField costart;
	public final BooleanField coend;
	public final BooleanField meet;
	public final FloatArrayField priority;
	public final BooleanField isActive;
	public final SFInt32Node activeChild;
	private ScriptHandler listener;
	private Object userData;

	public ScriptableNode() {
		addChildren = new TemporalChildList(this, -1, 0, -1, "addChildren");
		removeChildren = new TemporalChildList(this, -1, 1, -1, "removeChildren");
		children = new TemporalChildList(this, 0, 2, 0, "children");
		costart = new BooleanField(this, 1, -1, -1, "costart", true);
		coend = new BooleanField(this, 2, -1, -1, "coend");
		meet = new BooleanField(this, 3, -1, -1, "meet");
		priority = new FloatArrayField(this, 4, 3, 1, "priority");
		isActive = new BooleanField(this, -1, -1, 2, "isActive");
		activeChild = new SFInt32Node(this, -1, -1, 3, "activeChild");
	}

	/**
	 * Acts only when meet is true: finds the behaviour's position among the children, publishes
	 * that index as activeChild and returns true. Returns false if meet is off or the behaviour is
	 * not a child.
	 */
	public boolean activateChild(Behaviour behaviour) {
		if (this.meet.getValue()) {
			Vector items = this.children.getItemVector();

			for (int i = 0; i < items.size(); ++i) {
				Behaviour childBehaviour = ((ChildEntry)items.elementAt(i)).getNode();
				if (behaviour == childBehaviour) {
					int nextID = SceneManager.nextId();
					this.activeChild.value = i;
					this.activeChild.propagate(nextID, (RouteSource)null);
					return true;
				}
			}

		}
		return false;
	}

	public void deactivate() {
		this.setActive(false);
	}

	/**
	 * Every input event is accepted without any action.
	 */
	public boolean onAction(int id, RuntimeField field) {
		switch(field.inIndex) {
		default:
			return true;
		}
	}

	public Enumeration entries() {
		return this.children.getItemVector().elements();
	}

	public Object getValue() {
		return this.userData;
	}

	public int getTypeCode() {
		return 114;
	}

	public Behaviour[] getChildNodes() {
		Vector items = this.children.getItemVector();
		int size = items.size();
		Behaviour[] nodes = new Behaviour[size];

		for(int i = 0; i < size; ++i) {
			nodes[i] = (Behaviour)((DefUseNode)items.elementAt(i)).getElement();
		}

		return nodes;
	}

	/**
	 * Sets the entry's owner to the children list before inserting it at the given index.
	 */
	public void onEvent(int type, int index, DefUseNode node) {
		node.owner2 = this.children;
		this.children.insertItem(type, index, (ChildEntry)node);
	}

	private void setActive(boolean value) {
		int nextID = SceneManager.nextId();
		this.isActive.value = value;
		this.isActive.propagate(nextID, (RouteSource)null);
	}

	public void setValue(Object obj) {
		this.userData = obj;
	}

	public void setListener(ScriptHandler l) {
		this.listener = l;
	}

	/**
	 * Any speed change, including one to zero, marks the node active.
	 */
	public void onSpeedChanged(float newSpeed) {
		this.setActive(true);
	}

	public void handleEvent(EventSink s, int op, int prim_index, int secId, Transforms.Transform tr, boolean cp, ElementListener nl, long dID, EntryList sl) {
		super.handleEvent(s, op, prim_index, secId, tr, cp, nl, dID, sl);
		// Bit 1024 of op reports this node itself to the sink before its children are visited.
		if ((op & 1024) != 0) {
			s.handleEvent(this, 1024, secId, tr, cp, sl);
		}

		// Bit 128 of prim_index sends the traversal to every child; without it only nested
		// ScriptableNode children are visited.
		boolean scripted = (prim_index & 128) != 0;
		Enumeration childEntries = this.entries();

		while(childEntries.hasMoreElements()) {
			ChildEntry entry = (ChildEntry)childEntries.nextElement();
			if (scripted || entry.getNode() instanceof ScriptableNode) {
				entry.traverse(s, op, prim_index, secId, tr, cp, nl, dID, sl);
			}
		}

	}
}
