/*
 * List field that stores 2D points as a vector of standalone SFVec2fField items. It is filled from
 * parsed child lists, raw float pairs or another point field, and read back as field arrays, as
 * the live vector or as Vec2 values. Each fill method clears the vector first, so it replaces the
 * contents rather than appending.
 */
package unnamed;

import java.util.Vector;

public final class ArrayField extends ListField implements VectorArrayAccess {
	private final Vector points;

	public ArrayField(AbstractElement elem, int op, int m, int inIndex, String f) {
		super(elem, op, m, inIndex, f);
		this.points = new Vector();
	}

	public RuntimeField createItem(Field value) {
		Vec2Field v = (Vec2Field)value;
		return new SFVec2fField((AbstractElement)null, -1, -1, -1, (String)null, new float[]{v.x, v.y});
	}

	/**
	 * A null list leaves the field empty; each child must be a Vec2Field.
	 */
	public void loadFrom(Field value) {
		BoxChildList list = (BoxChildList)value;
		this.points.removeAllElements();
		if (list != null) {
			int size = list.size();

			for(int i = 0; i < size; ++i) {
				Vec2Field child = (Vec2Field)list.getChild(i);
				this.points.addElement(new SFVec2fField((AbstractElement)null, -1, -1, -1, (String)null, new float[]{child.x, child.y}));
			}
		}

	}

	public VectorField[] toPointArray() {
		VectorField[] array = new SFVec2fField[this.points.size()];
		this.points.copyInto(array);
		return array;
	}

	/**
	 * Returns the internal vector itself, so changes made through it alter this field.
	 */
	public Vector getItemVector() {
		return this.points;
	}

	public Vec2[] toVec2Array() {
		Vec2[] arr = new Vec2[this.points.size()];
		float[] coord = new float[2];

		// Walks backwards but writes to the same index, so the output order matches the storage
		// order.
		for(int i = this.points.size() - 1; i >= 0; --i) {
			coord = ((SFVec2fField)this.points.elementAt(i)).getValues();
			arr[i] = new Vec2(coord[0], coord[1]);
		}

		return arr;
	}

	public void setPoints(float[][] more) {
		this.points.removeAllElements();

		for(int i = 0; i < more.length; ++i) {
			this.points.addElement(new SFVec2fField((AbstractElement)null, -1, -1, -1, (String)null, more[i]));
		}

	}

	/**
	 * The source must implement VectorArrayAccess; each of its points is rewrapped in a new item.
	 */
	public void copyFrom(RouteSource other) {
		this.points.removeAllElements();
		VectorField[] pArrays = ((VectorArrayAccess)other).toPointArray();

		for(int i = 0; i < pArrays.length; ++i) {
			this.points.addElement(new SFVec2fField((AbstractElement)null, -1, -1, -1, (String)null, pArrays[i].getValues()));
		}

	}
}
