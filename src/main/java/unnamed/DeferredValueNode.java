/*
 * Node whose value is copied from the DeferredDocument's data at nodeIndex when syncInfo runs;
 * only info, not children, is marked as pending.
 */
package unnamed;

public class DeferredValueNode extends ValueNode implements DeferredNode {
   public static final long serialVersionUID = 6498796371083589338L;
   public transient int nodeIndex;

   public DeferredValueNode(DeferredDocument document, int nodeIndex) {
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
      super.value = document.getNodeData(this.nodeIndex);
   }
}
