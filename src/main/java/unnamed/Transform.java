/*
 * Groups child nodes under a transform described by center, rotationAngle, scale, scaleOrientation
 * and translation. Changes to kinds 0 to 2, the numbers given to addChildren, removeChildren and
 * children, mark layout dirty, and other changes mark style dirty. handleEvent optionally passes
 * the matrix through this transform, reports the node to dest when asked, then traverses each
 * child with the resulting matrix and parent.
 */
package unnamed;

import java.util.Enumeration;

public final class Transform extends EntryList
		implements Bindable, FieldHolder {
	public final NodeListField addChildren = new NodeListField(this, -1,
			0, -1, "addChildren");
	public final NodeListField removeChildren = new NodeListField(this, -1,
			1, -1, "removeChildren");
	public final NodeListField children = new NodeListField(this, 0,
			2, 0, "children");
	public final SFVec2fField center = new SFVec2fField(this, 1,
			3, 1, "center");
	public final SFFloatNode rotationAngle = new SFFloatNode(this, 2,
			4, 2,
			"rotationAngle");
	public final SFVec2fField scale = new SFVec2fField(this, 3,
			5, 3, "scale", new Vec2(1.0F, 1.0F));
	public final SFFloatNode scaleOrientation = new SFFloatNode(this,
			4, 6,
			4, "scaleOrientation");
	public final SFVec2fField translation = new SFVec2fField(this, 5,
			7, 5,
			"translation");

	@Override
	public boolean onAction(int field, RuntimeField event) {
		if (listener != null) {
			if ((event.kind < 0) || (event.kind > 2))
				listener.markStyleDirty(this);
			else {
				listener.markLayoutDirty(this);
			}
		}

		return true;
	}

	/**
	 * handleEvent casts each enumerated item to SF2DNodeField, so the children list must hold only
	 * that type.
	 */
	public Enumeration entries() {
		return children.getItemVector().elements();
	}

	public int getTypeCode() {
		return 95;
	}

	/**
	 * Points the field's owner at the children list and inserts it at segment and type; a field
	 * that is not an SF2DNodeField fails the cast with a ClassCastException.
	 */
	@Override
	public void onEvent(int segment, int type, DefUseNode field) {
		field.owner2 = children;
		this.children.insertItem(segment, type, (SF2DNodeField) field);
	}

	@Override
	public void handleEvent(EventSink dest, int conditions, int route_id,
			int flags, Transforms.Transform matrix, boolean route1,
			ElementListener listener, long checksum,
			EntryList parent) {
		super.handleEvent(dest, conditions, route_id, flags, matrix,
				route1, listener, checksum, parent);

		// The matrix is updated before dest and the children see it, so both receive it with this
		// transform applied.
		if ((route_id & 0x2) != 0)
			matrix = matrix.applyTransform(this);
		if ((conditions & 0x40) != 0)
			dest.handleEvent(this, 0x40, flags, matrix,
					route1, parent);
		// With bit 0x40 in route_id, one enabled pointer sensor among the children makes this node
		// the parent handed to every child, including those listed before the sensor.
		if ((route_id & 0x40) != 0) {
			Enumeration e = entries();
			while (e.hasMoreElements()) {
				AbstractElement child = ((SF2DNodeField) e
						.nextElement()).getElement();
				if ((child instanceof AbstractPointer)
						&& (((AbstractPointer) child).isEnabled())) {
					parent = this;
				}
			}
		}

		Enumeration e = entries();
		while (e.hasMoreElements()) {
			((SF2DNodeField) e.nextElement()).traverse(dest, conditions, route_id,
					flags, matrix, route1, listener, checksum,
					parent);
		}
	}
}
