/*
 * Element node that loads its tag name, local name, namespace URI, type information and attributes
 * from a DeferredDocument by index in syncInfo. syncChildren hands child loading to the document.
 * Attributes are added after setupDefaultAttributes has run, following a chain that starts at the
 * node's extra word and continues through previous-sibling links until it reaches -1.
 */
package unnamed;

import org.apache.xerces.dom.DocumentImpl;

public class DeferredElementNode extends NamespacedElement implements DeferredNode {
   public static final long serialVersionUID = -5001885145370927385L;
   public transient int nodeIndex;

   public DeferredElementNode(DeferredDocument document, int nodeIndex) {
      super(document, null);
      this.nodeIndex = nodeIndex;
      // Both info and children are marked as pending in this constructor.
      this.setNeedsSyncInfo(true);
      this.setNeedsSyncChildren(true);
   }

   public final int getNodeIndex() {
      return this.nodeIndex;
   }

   public final void syncInfo() {
      this.setNeedsSyncInfo(false);
      DeferredDocument document = (DeferredDocument)((ParentNodeBase)this).ownerDoc;
      // The document's d flag is cleared for the duration of the load, and the saved value is
      // restored at the end, so the caller sees it unchanged.
      boolean savedFlag = ((DocumentImpl)document).d;
      ((DocumentImpl)document).d = false;
      super.tagName = document.getNodeName(this.nodeIndex);
      int colon = super.tagName.indexOf(58);
      if(colon < 0) {
         this.localName = super.tagName;
      } else {
         this.localName = super.tagName.substring(colon + 1);
      }

      super.namespaceUri = document.getNodeUri(this.nodeIndex);
      this.typeInfo = (Track)document.getTypeInfo(this.nodeIndex);
      this.setupDefaultAttributes();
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
