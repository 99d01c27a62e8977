/*
 * Holds a list of NodeRef items for a multi-node field. The list is rebuilt from a BoxChildList
 * source or from another ChildrenProvider, or changed one item at a time by insertItem. Each
 * insertion calls update so the change goes out.
 */
package unnamed;

import java.util.Vector;

public final class ChildList extends FieldBase implements ChildrenProvider
{
  private final Vector items = new Vector();

  public ChildList(AbstractElement owner, int tag, int inIndex, int outIndex, String name)
  {
    super(owner, tag, inIndex, outIndex, name);
  }

  public RuntimeField createItem(Field input)
  {
    BifsNode src = (BifsNode)input;
    NodeRef item = new NodeRef(this, null);
    item.loadFrom(src);
    return item;
  }

  public void loadFrom(Field input)
  {
    BoxChildList src = (BoxChildList)input;
    // The list is cleared first, so a null source leaves it empty.
    this.items.removeAllElements();

    if (src != null)
    {
      int numItems = src.size();
      for (int i = 0; i < numItems; i++)
      {
        BifsNode srcItem = (BifsNode)src.getChild(i);
        NodeRef dstItem = new NodeRef(this, null);
        dstItem.loadFrom(srcItem);
        this.items.addElement(dstItem);
      }
    }
  }

  public NodeHolder[] getChildren()
  {
    NodeHolder[] array = new NodeHolder[this.items.size()];
    this.items.copyInto((Object[])array);
    return array;
  }

  public Vector getItemVector()
  {
    // Returns the live vector, so changes made by callers alter this field directly.
    return this.items;
  }

  public void insertItem(int operation, int index, NodeRef item)
  {
    // Operation 0 inserts at index, 2 at the front and 3 at the end; 1 and any other code change
    // nothing and skip update.
    switch (operation)
    {
    case 0:
      this.items.insertElementAt(item, index);
      update();
      break;
    case 1:
    default:
      break;
    case 2:
      this.items.insertElementAt(item, 0);
      update();
      break;
    case 3:
      this.items.addElement(item);
      update();
    }
  }

  public void copyFrom(RouteSource source)
  {
    this.items.removeAllElements();
    // Wraps each source child's node in a new NodeRef owned by this field.
    NodeHolder[] list = ((ChildrenProvider)source).getChildren();
    for (int i = 0; i < list.length; i++)
    {
      this.items.addElement(new NodeRef(this, list[i].getNode()));
    }
  }
}
