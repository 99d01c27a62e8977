/*
 * List field of three-float vectors, kept as Vec3Field items in a Vector. loadFrom, copyFrom and
 * setItems each clear the list first. They then build detached items, with no element, -1 codes
 * and no name, each holding its own copy of the components.
 */
package unnamed;

import java.util.Vector;

public final class Vec3ListField extends ListField implements Vec3ListValue
{
	private final Vector items = new Vector();

	public Vec3ListField(AbstractElement element, int qualifier, int flags, int mask, String name)
	{
		super(element, qualifier, flags, mask, name);
	}

	public void loadFrom(Field value)
	{
		BoxChildList boxes = (BoxChildList)value;

		items.removeAllElements();

		if (boxes != null)
		{
			for (int i = 0, n = boxes.size(); i < n; i += 1)
			{
				Vec3Data box = (Vec3Data)boxes.getChild(i);
				Vec3Field item = new Vec3Field(null, -1, -1, -1, null);
				float[] vector = new float[3];
				// The box's components go into a temporary array, which setVector then copies into
				// the item.
				box.toArray(vector);
				item.setVector(vector);
				items.addElement(item);
			}
		}
	}

	public void copyFrom(RouteSource source)
	{
		// Since the list is cleared before the source is read, copying this field into itself
		// leaves it empty.
		items.removeAllElements();

		Vec3Value[] theirItems = ((Vec3ListValue)source).getItems();

		for (int i = 0; i < theirItems.length; i += 1)
		{
			Vec3Field item = new Vec3Field(null, -1, -1, -1, null);
			item.setVector(theirItems[i].getVector());
			items.addElement(item);
		}
	}

	/**
	 * Builds one item without adding it to the list.
	 */
	public RuntimeField createItem(Field value)
	{
		Vec3Data box = (Vec3Data)value;
		float[] vector = new float[3];
		box.toArray(vector);
		Vec3Field item = new Vec3Field(null, -1, -1, -1, null);
		item.setVector(vector);
		return item;
	}

	public Vec3Value[] getItems()
	{
		// The array is new, but it holds the same item objects, so changing a returned item's
		// vector changes this list.
		Vec3Field[] result = new Vec3Field[items.size()];
		items.copyInto(result);
		return result;
	}

	public Vector getItemVector() { return items; }

	public void setItems(float[][] vectors)
	{
		items.removeAllElements();

		for (int i = 0; i < vectors.length; i += 1)
		{
			items.addElement(new Vec3Field(null, -1, -1, -1, null, vectors[i]));
		}
	}
}
