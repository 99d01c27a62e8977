/*
 * Attribute node that keeps only an index into its DeferredDocument. When syncInfo runs, it copies
 * its name, local name, flags, namespace URI and type information out of that document. Its
 * children are filled by the document through syncAttrChildren.
 */
package unnamed;

public final class DeferredNamedNode extends NamespacedAttribute implements DeferredNode {
    public static final long serialVersionUID = 6074924934945957154L;
    public transient int nodeIndex;

    public DeferredNamedNode(DeferredDocument document, int nodeIndex) {
        super(document, null);
        this.nodeIndex = nodeIndex;
        // Both info and children start out marked as pending; syncInfo clears only the info flag.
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
        // The local name is the part after the first colon, so "a:b" gives "b", and a name with no
        // colon is used whole.
        int colon = super.name.indexOf(58);
        if(colon < 0) {
            this.localName = super.name;
        } else {
            this.localName = super.name.substring(colon + 1);
        }

        int extra = document.getNodeExtra(this.nodeIndex);
        // Bit 32 of the extra word sets the specified flag and bit 512 sets the ID flag; each is
        // tested on its own.
        this.setSpecified((extra & 32) != 0);
        this.setIdAttribute((extra & 512) != 0);
        super.namespaceUri = document.getNodeUri(this.nodeIndex);
        // Type information is read at the index of this node's last child, not at its own index.
        this.userData = document.getTypeInfo(document.getLastChildIndex(this.nodeIndex));
    }

    public void syncAttrChildren() {
        DeferredDocument document = (DeferredDocument)this.getOwnerDoc();
        document.synchronizeChildren(this, this.nodeIndex);
    }
}
