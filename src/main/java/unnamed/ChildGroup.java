/*
 * Groups child nodes held in the children field and traverses them in an order set by the float
 * keys in order. Every incoming field event invalidates the cached sort and asks the listener for
 * a relayout. handleEvent sorts lazily on the next traversal. When order is empty, or bit 0x20 is
 * set in inputMask, children are traversed in stored order instead. With bit 0x40 in inputMask, an
 * enabled pointer child makes this group the context passed down.
 */
package unnamed;

import java.util.Enumeration;
import java.util.Vector;

public final class ChildGroup extends EntryList implements Bindable, FieldHolder, ChildContainer
{
  public final MFNodeField addChildren = new MFNodeField(this, -1, 0, -1, "addChildren");
  public final MFNodeField removeChildren = new MFNodeField(this, -1, 1, -1, "removeChildren");
  public final MFNodeField children6 = new MFNodeField(this, 0, 2, 0, "children");
  public final FloatArrayField order = new FloatArrayField(this, 1, 3, 1, "order");
  // true once sortedIndices has been computed; cleared by every incoming event
  private boolean dirty;
  /**
   * Child positions in traversal order, valid only while dirty is true.
   */
  private int[] sortedIndices;

  public boolean onAction(int inIndex, RuntimeField fld)
  {
    // Clears the cached order for any incoming field, so the next handleEvent sorts again.
    this.dirty = false;

    switch (fld.inIndex)
    {
    default:
      if (super.listener != null)
      {
        super.listener.markLayoutDirty(this);
      }
      return true;
    }
  }

  public Enumeration entries()
  {
    return this.children6.getItemVector().elements();
  }

  public int getTypeCode()
  {
    return 65;
  }

  public void onEvent(int type, int eventData, DefUseNode node)
  {
    // Marks the children field as the node's owner before inserting, with type and eventData
    // passed through to choose the position.
    node.owner2 = this.children6;
    this.children6.insertChild(type, eventData, (SFNodeField)node);
  }

  // returns the indices of keys ordered by ascending key value
  private int[] sortIndices(float[] keys)
  {
    // array starts as 0..n-1 and keysSort as a copy, so the caller's keys stay unchanged.
    int[] array = new int[keys.length];
    float[] keysSort = new float[keys.length];

    for (int i = 0; i < keys.length; ++i)
    {
      array[i] = i;
      keysSort[i] = keys[i];
    }

    // Selection sort that swaps keys and indices together, so array[i] ends as the original
    // position of the i-th smallest key.
    for (int i = 0; i < keysSort.length; ++i)
    {
      int lowestIndex = array[i];
      float lowestCurrent = keysSort[i];

      for (int j = i; j < keysSort.length; ++j)
      {
        if (keysSort[j] < lowestCurrent)
        {
          keysSort[i] = keysSort[j];
          keysSort[j] = lowestCurrent;
          lowestCurrent = keysSort[i];
          array[i] = array[j];
          array[j] = lowestIndex;
          lowestIndex = array[i];
        }
      }
    }

    return array;
  }

  public void handleEvent(EventSink input, int flags, int inputMask, int x, Transform value, boolean y, ElementListener listener, long z, EntryList context)
  {
    super.handleEvent(input, flags, inputMask, x, value, y, listener, z, context);

    // Bit 0x40 passes this group as the context to every child when at least one child element is
    // an enabled AbstractPointer.
    if ((inputMask & 0x40) != 0)
    {
      Enumeration en = entries();

      while (en.hasMoreElements())
      {
        SFNodeField def = (SFNodeField)en.nextElement();
        AbstractElement element = def.getElement();

        if ((element instanceof AbstractPointer) && ((AbstractPointer)element).isEnabled())
        {
          context = this;
        }
      }
    }

    float[] orderArr = this.order.getFloats();

    // In this branch orderArr is non-empty, so reading orderArr[0] below cannot fail.
    if ((orderArr.length == 0) || ((inputMask & 0x20) != 0))
    {
      Enumeration enum2 = entries();

      while (enum2.hasMoreElements())
      {
        SFNodeField nodeInterface = (SFNodeField)enum2.nextElement();
        nodeInterface.traverse(input, flags, inputMask, x, value, y, listener, z, context);
      }
    }
    else
    {
      Vector vectorNodeFields = this.children6.getItemVector();

      if (!this.dirty)
      {
        float[] sortKeys = orderArr;

        // Keys are sized to the child count: extra order values are dropped and missing ones are
        // filled.
        if (orderArr.length != vectorNodeFields.size())
        {
          sortKeys = new float[vectorNodeFields.size()];
          int i = 0;

          while ((i < orderArr.length) && (i < sortKeys.length))
          {
            sortKeys[i] = orderArr[i];
            ++i;
          }

          if (i < sortKeys.length)
          {
            float max = orderArr[0];

            for (int j = 0; j < orderArr.length; ++j)
            {
              if (orderArr[j] > max)
              {
                max = orderArr[j];
              }

            }

            // Children without a key sort after all keyed ones; for example, order {2,1} with 3
            // children gives keys {2,1,2.0001} and indices {1,0,2}.
            float nextFloat = (float)(max + 0.0001);

            while (i < sortKeys.length)
            {
              sortKeys[i++] = nextFloat;
            }

          }

        }

        this.sortedIndices = sortIndices(sortKeys);
        this.dirty = true;
      }

      // Each child is reached through the cached index, so sortedIndices must match the current
      // child count.
      for (int i = 0; i < vectorNodeFields.size(); ++i)
      {
        SFNodeField nodeInterface = (SFNodeField)vectorNodeFields.elementAt(this.sortedIndices[i]);
        nodeInterface.traverse(input, flags, inputMask, x, value, y, listener, z, context);
      }
    }
  }
}
