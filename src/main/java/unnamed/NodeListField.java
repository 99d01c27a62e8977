/*
 * Multi-valued node field that keeps SF2DNodeField items in a Vector. loadFrom rebuilds the items
 * from a BoxChildList, wrapping each node in its own item. insertItem places one item at a
 * position chosen by an operation code, then calls update.
 */
package unnamed;

import java.util.Vector;

public final class NodeListField extends FieldBase
{
	private final Vector items = new Vector();

	public NodeListField(AbstractElement element, int qualifier, int flags, int mask, String name)
	{
		super(element, qualifier, flags, mask, name);
	}

	public void loadFrom(Field value)
	{
		BoxChildList boxes = (BoxChildList)value;

		// The list is cleared first, so a null value leaves the field empty.
		items.removeAllElements();

		if (boxes != null)
		{
			for (int i = 0, n = boxes.size(); i < n; i += 1)
			{
				BifsNode box = (BifsNode)boxes.getChild(i);
				SF2DNodeField item = new SF2DNodeField(this);
				item.loadFrom(box);
				items.addElement(item);
			}
		}
	}

	public void copyFrom(RouteSource source)
	{
	}

	/**
	 * Builds a wrapped item without adding it to the list; insertItem adds it.
	 */
	public RuntimeField createItem(Field value)
	{
		BifsNode box = (BifsNode)value;
		SF2DNodeField item = new SF2DNodeField(this);
		item.loadFrom(box);
		return item;
	}

	public void removeItem(DefUseNode item)
	{
		items.removeElement(item);
	}

	public Vector getItemVector() { return items; }

	public void insertItem(int operation, int index, SF2DNodeField item)
	{
		switch (operation)
		{
		case 0: // insert
		  // index must be in 0..size, or Vector throws ArrayIndexOutOfBoundsException.
		  items.insertElementAt(item, index);
			break;
		case 2: // insert at front
		  items.insertElementAt(item, 0);
			break;
		case 3: // append
	    items.addElement(item);
			break;
		default:
			// Codes other than 0, 2 and 3 return here, so update is not called for them.
			return;
		}

    update();
	}
}
