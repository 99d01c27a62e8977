/*
 * Element-like node that, in syncInfo, takes its tag name and its attribute chain from a
 * DeferredDocument by index, holding the document's d flag false during the load and then
 * restoring it. It records no local name and no namespace, and syncChildren passes child loading
 * to the document.
 */
package unnamed;

import org.apache.xerces.dom.DocumentImpl;

public class DeferredEntityNode extends ElementBase implements DeferredNode {
   public static final long serialVersionUID = -7670981133940934842L;
   public transient int nodeIndex;

   public DeferredEntityNode(DeferredDocument document, int nodeIndex) {
      super(document, null);
      this.nodeIndex = nodeIndex;
      this.setNeedsSyncChildren(true);
   }

   public final int getNodeIndex() {
      return this.nodeIndex;
   }

   public final void syncInfo() {
      this.setNeedsSyncInfo(false);
      DeferredDocument document = (DeferredDocument)((ParentNodeBase)this).ownerDoc;
      boolean savedFlag = ((DocumentImpl)document).d;
      ((DocumentImpl)document).d = false;
      super.tagName = document.getNodeName(this.nodeIndex);
      this.setupDefaultAttributes();
      // -1 means there are no attributes; otherwise each attribute's previous-sibling index leads
      // to the next one until -1 is reached.
      int attributeIndex = document.getNodeExtra(this.nodeIndex);
      if(attributeIndex != -1) {
         DomNamedNodeMap attributes = this.getAttributeList();

         do {
            attributes.add((AttrNode)document.getNodeObject(attributeIndex));
            attributeIndex = document.getPrevSiblingIndex(attributeIndex);
         } while(attributeIndex != -1);
      }

      ((DocumentImpl)document).d = savedFlag;
   }

   public final void syncChildren() {
      DeferredDocument document = (DeferredDocument)this.getOwnerDoc();
      document.synchronizeChildren(this, this.nodeIndex);
   }
}
