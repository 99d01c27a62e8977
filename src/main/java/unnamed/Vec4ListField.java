/*
 * List field of four-float vectors, kept as Vec4Field items in a Vector. loadFrom, copyFrom and
 * setItems each clear the list first. They then build detached items, with no element, -1 codes
 * and no name, each holding its own copy of the components.
 */
package unnamed;

import java.util.Vector;

public final class Vec4ListField extends ListField implements Vec4ListValue
{
	private final Vector items = new Vector();

	public Vec4ListField(AbstractElement element, int qualifier, int flags, int mask, String name)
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
				Vec4Data box = (Vec4Data)boxes.getChild(i);
				Vec4Field item = new Vec4Field(null, -1, -1, -1, null);
				float[] vector = new float[4];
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

		Vec4Value[] theirItems = ((Vec4ListValue)source).getItems();

		for (int i = 0; i < theirItems.length; i += 1)
		{
			Vec4Field item = new Vec4Field(null, -1, -1, -1, null);
			item.setVector(theirItems[i].getVector());
			items.addElement(item);
		}
	}

	/**
	 * Builds one item without adding it to the list.
	 */
	public RuntimeField createItem(Field value)
	{
		Vec4Data box = (Vec4Data)value;
		Vec4Field item = new Vec4Field(null, -1, -1, -1, null);
		float[] vector = new float[4];
		box.toArray(vector);
		item.setVector(vector);
		return item;
	}

	public Vec4Value[] getItems()
	{
		// The array is new, but it holds the same item objects, so changing a returned item's
		// vector changes this list.
		Vec4Field[] result = new Vec4Field[items.size()];
		items.copyInto(result);
		return result;
	}

	public Vector getItemVector() { return items; }

	public void setItems(float[][] vectors)
	{
		items.removeAllElements();

		for (int i = 0; i < vectors.length; i += 1)
		{
			items.addElement(new Vec4Field(null, -1, -1, -1, null, vectors[i]));
		}
	}
}
