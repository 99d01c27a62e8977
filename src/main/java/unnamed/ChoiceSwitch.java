/*
 * Switch node that traverses every child in the choice field but marks only one as chosen. On each
 * traversal, the child whose position equals whichChoice receives y unchanged, and every other
 * child receives false. Any field event requests a relayout.
 */
package unnamed;

import java.util.Enumeration;

public final class ChoiceSwitch extends EntryList
  implements Bindable, FieldHolder
{
  public final MFNodeField choice = new MFNodeField(this, 0, 0, 0, "choice");
  /**
   * Starts at -1, which matches no position, so no child is chosen.
   */
  public final SFInt32Node whichChoice = new SFInt32Node(this, 1, 1, 1, "whichChoice", -1);

  public boolean onAction(int inIndex, RuntimeField fld)
  {
    if (super.listener != null)
    {
      super.listener.markLayoutDirty(this);
    }

    return true;
  }

  public Enumeration entries()
  {
    return this.choice.getItemVector().elements();
  }

  public int getTypeCode()
  {
    return 87;
  }

  public void onEvent(int type, int eventData, DefUseNode node)
  {
    node.owner2 = this.choice;
    this.choice.insertChild(type, eventData, (SFNodeField)node);
  }

  public void handleEvent(EventSink input, int flags, int inputMask, int x, Transform value, boolean y, ElementListener listener, long z, EntryList context)
  {
    super.handleEvent(input, flags, inputMask, x, value, y, listener, z, context);
    int choiceIndex = 0;
    int nNewChoice = this.whichChoice.getValue();

    Enumeration enum2 = entries();

    while (enum2.hasMoreElements())
    {
      // A chosen child also needs y true; a whichChoice past the last child chooses none.
      boolean isChosen = y && choiceIndex == nNewChoice;
      ((DefUseNode)enum2.nextElement()).traverse(input, flags, inputMask, x, value, isChosen, listener, z, context);
      ++choiceIndex;
    }
  }
}
