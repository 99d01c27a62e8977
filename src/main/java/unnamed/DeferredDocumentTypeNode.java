/*
 * Document type node backed by an index into a DeferredDocument. syncInfo copies its name, its
 * public and system IDs and its internal subset. syncChildren sorts its child nodes into entity,
 * notation and element-definition maps, or into its own child list. Event dispatch is switched off
 * while the children are built and is restored afterwards, and then the node is made read-only.
 */
package unnamed;

import org.apache.xerces.dom.DocumentImpl;

public class DeferredDocumentTypeNode extends DocumentTypeBase implements DeferredNode {
   public static final long serialVersionUID = -2172579663227313509L;
   public transient int nodeIndex;

   public DeferredDocumentTypeNode(DeferredDocument document, int nodeIndex) {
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
      DeferredDocument document = (DeferredDocument)((ParentNodeBase)this).ownerDoc;
      super.doctypeName = document.getNodeName(this.nodeIndex);
      super.publicId = document.getNodeValue(this.nodeIndex);
      super.systemId = document.getNodeUri(this.nodeIndex);
      // The extra word holds the index of another node, and that node's value is the internal
      // subset.
      super.internalSubset = document.getNodeValue(document.getNodeExtra(this.nodeIndex));
   }

   public void syncChildren() {
      // The caller's setting is saved so that it can be put back, whether on or off, once loading
      // ends.
      boolean eventsEnabled = this.getOwnerDoc().isEventsEnabled();
      this.getOwnerDoc().setEventsEnabled(false);
      this.setNeedsSyncChildren(false);
      DeferredDocument document = (DeferredDocument)((ParentNodeBase)this).ownerDoc;
      super.entities = new NodeMap(this);
      super.notations = new NodeMap(this);
      super.elementDefinitions = new NodeMap(this);
      DeferredNode last = null;

      // Walks the children from last to first. Inserting each one before the previously handled
      // one rebuilds document order: for A, B, C it appends C, then puts B before C and A before
      // B.
      for(int index = document.getLastChildIndex(this.nodeIndex); index != -1; index = document.getPrevSiblingIndex(index)) {
         DomNode node = document.getNodeObject(index);
         switch(node.getNodeType()) {
         case 1:
            if(((DocumentImpl)this.getDocument()).p) {
               this.insertBefore(node, last);
               last = (DeferredNode)node;
               break;
            }
            // otherwise reported like any unexpected node
         default:
            System.out.println(new StringBuffer().append("DeferredDocumentTypeImpl#synchronizeInfo: node.getNodeType() = ").append(node.getNodeType()).append(", class = ").append(node.getClass().getName()).toString());
            break;
         case 6:
            super.entities.put(node);
            break;
         case 12:
            super.notations.put(node);
            break;
         case 21:
            super.elementDefinitions.put(node);
            break;
         }
      }

      this.getOwnerDoc().setEventsEnabled(eventsEnabled);
      // Applied only once the maps and the child list have been filled.
      this.setReadOnly(true, false);
   }
}
