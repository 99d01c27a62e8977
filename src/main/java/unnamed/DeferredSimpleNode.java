/*
 * Node whose text is copied from the DeferredDocument's data at nodeIndex when syncInfo runs; only
 * info, not children, is marked as pending.
 */
package unnamed;

public class DeferredSimpleNode extends SimpleNode implements DeferredNode {
   public static final long serialVersionUID = 1983580632355645726L;
   public transient int nodeIndex;

   public DeferredSimpleNode(DeferredDocument document, int nodeIndex) {
      super(document, null);
      this.nodeIndex = nodeIndex;
      this.setNeedsSyncInfo(true);
   }

   public int getNodeIndex() {
      return this.nodeIndex;
   }

   public void syncInfo() {
      this.setNeedsSyncInfo(false);
      DeferredDocument document = (DeferredDocument)this.getOwnerDoc();
      super.text = document.getNodeData(this.nodeIndex);
   }
}
