/*
 * Lazily filled attribute node that loads its name, its specified and ID flags and its type
 * information from its DeferredDocument by index. Unlike DeferredNamedNode, it sets no local name
 * and no namespace URI. Child loading is passed to the document.
 */
package unnamed;

public final class DeferredTextNode extends AttributeFlag implements DeferredNode {
   public static final long serialVersionUID = 6903232312469148636L;
   public transient int nodeIndex;

   public DeferredTextNode(DeferredDocument document, int nodeIndex) {
      super(document, null);
      this.nodeIndex = nodeIndex;
      this.setNeedsSyncInfo(true);
      this.setNeedsSyncChildren(true);
   }

   public int getNodeIndex() {
      return this.nodeIndex;
   }

   public void syncInfo() {
      this.setNeedsSyncInfo(false);
      DeferredDocument document = (DeferredDocument)this.getOwnerDoc();
      super.name = document.getNodeName(this.nodeIndex);
      int extra = document.getNodeExtra(this.nodeIndex);
      this.setSpecified((extra & 32) != 0);
      this.setIdAttribute((extra & 512) != 0);
      super.userData = document.getTypeInfo(document.getLastChildIndex(this.nodeIndex));
   }

   public void syncAttrChildren() {
      DeferredDocument document = (DeferredDocument)this.getOwnerDoc();
      document.synchronizeChildren(this, this.nodeIndex);
   }
}
