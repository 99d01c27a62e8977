/*
 * Callbacks through which elements report changes to the object that displays them;
 * ContainerController implements them by raising pending flags for updateLayout, and DataBinding
 * calls the binding and focus methods from its field actions.
 */
package unnamed;

public abstract interface ElementListener {
   public abstract void updateBinding(final AbstractElement p0);
   
   public abstract void markFocused(final AbstractElement p0);
   
   public abstract void markUnfocused(final AbstractElement p0);
   
   public abstract void markLayoutDirty(final AbstractElement p0);
   
   public abstract void refreshFor(final DefUseNode p0);
   
   public abstract void replaceContent(final DefUseNode p0);
   
   public abstract void setSize(final int p0, final int p1);
   
   public abstract void resetContent(final DefUseNode p0);
   
   public abstract void requestRelayout();
   
   public abstract void setFixedSize(final boolean p0);
   
   public abstract void rebuildChild(final Shape p0);
   
   public abstract void markMeasureDirty();
   
   public abstract void markForceLayout();
   
   public abstract void markStyleDirty(final AbstractElement p0);
   
   public abstract void markPendingUpdate(final AbstractElement p0);
}
