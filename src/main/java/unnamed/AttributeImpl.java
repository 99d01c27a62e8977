/*
 * Models an attribute whose value field holds either a plain String, while hasStringValue is set,
 * or the first node of a child list. expandValue turns a string into one text child, and getValue
 * flattens children back into a string. In the child list the first child's previousSibling points
 * at the last child, and the last child's nextSibling is null. insertBeforeInternal and
 * removeChildNode2 keep those links and call the owner document before and after each change;
 * setValue and replaceChild are built on them. Most readers and writers call synchronizeData or
 * synchronizeChildren before touching name, value or flags.
 */
package unnamed;

import org.apache.xerces.dom.CoreDocumentImpl;

/**
 * An attribute node. Its value is kept either directly as a string or, once
 * expanded, as a list of child nodes such as text nodes and entity references.
 */
public class AttributeImpl extends BaseNode implements ConstraintNode, AttributeInfo {

    // serialization
    public static final long serialVersionUID = 7277707688218972102L;

    /**
     * Set by the constructor and read through getName and getName2, which synchronize data first.
     */
    public String name;
    // either the value string or the first child node
    public Object value = null;
    // cached Text node, shared by all attributes, used to remove a string value
    public static TextNode cachedText = null;

    public transient Object userData;


    /**
     * A new attribute starts specified and in string form with value still null, so getValue
     * returns an empty string until setValue runs.
     */
    public AttributeImpl (CoreDocumentImpl ownerDocument, String name) {
        super(ownerDocument);
        this.name = name;
        isSpecified(true);
        hasStringValue(true);
    }



    public AttributeImpl () {
    }


	/**
	 * Clones the attribute together with its children.
	 */
	public DomNode cloneNode(boolean deep) {

        // Children are synchronized before super.cloneNode copies the fields, so the clone starts
        // from the current state.
        if (needsSyncChildren()) {
            synchronizeChildren();
        }
        // The superclass copy still points at this attribute's value. A String can be shared, but
        // a child list must be rebuilt, which the branch below does by deep-cloning each child in
        // order. The clone is marked specified whatever the source's flag was.
        AttributeImpl clone = (AttributeImpl)super.cloneNode(deep);

        // take care of case where there are kids
        if (!clone.hasStringValue()) {
            // the clone must not share the children of this attribute
            clone.value = null;

            // clone the kids
            for (DomNode child = (DomNode)value;
                child != null; child = child.getNextSibling()) {
                clone.addChild(child.cloneNode(true));
            }
        }

        // set flags
        clone.isSpecified(true);

        // return newly cloned attribute
        return clone;
	}

    /**
     * A short integer indicating what type of node this is (2 for attributes).
     */
    public short getNodeType() {
        // Uses the DOM attribute node type number; elsewhere this class tests 3 for text, 5 for
        // entity references and 11 for document fragments.
        return 2;
    }

    /**
     * Returns the name of this attribute.
     */
    public String getName2() {
        if (needsSyncData()) {
            synchronizeData();
        }
        return name;
    }

    /**
     * Sets the value of this attribute.
     * @param value The node value to set.
     */
    public void setNodeValue(String value)
    throws DocumentException {
        // Goes through setValue, so the read-only check and the owner document calls apply here
        // too.
        setValue(value);
    }

    /**
     * Returns the value of this attribute.
     */
    public String getNodeValue() {
        return getValue();
    }

    /**
     * Returns the name of this attribute.
     */
    public String getName () {
        if (needsSyncData()) {
            synchronizeData();
        }
        return name;
    } // getName():String


    /**
     * Returns the value of the attribute. A string value is returned as is;
     * otherwise the values of the children are joined, with entity
     * references replaced by their values.
     */
    public String getValue () {
        // Both synchronizations run before value is read, so the checks below see current fields.
        if (needsSyncData()) {
            synchronizeData();
        }
        if (needsSyncChildren()) {
            synchronizeChildren();
        }
        // An attribute with no value at all, neither string nor child, reads as an empty string.
        if (value == null) { // nothing to do here
            return "";
        }
        if (hasStringValue()) { // simple case
            return (String)value;
        }
        String retvalue = null;
        ChildNode firstChildNode = (ChildNode)value;
        // An entity reference gets its text from getEntityRefValue rather than getNodeValue.
        if (firstChildNode.getNodeType() == 5) { // entity reference
            retvalue = ((EntityReferenceNode)firstChildNode).getEntityRefValue();
        } else {
            retvalue = firstChildNode.getNodeValue();
        }

        // now check sibling, if any
        ChildNode nextSibling = firstChildNode.nextSibling;
        // With a single child its value is returned, and null becomes an empty string; a null
        // first value also ends here without visiting later siblings.
        if (nextSibling == null || retvalue == null) {
            return retvalue != null ? retvalue : "";
        }

        // join the values of all children
        java.lang.StringBuffer buf = new java.lang.StringBuffer(retvalue);
        // Joins the remaining children in order; for example a text child x, an entity reference
        // whose value is y and a text child z give xyz.
        while (nextSibling != null) {
            if (nextSibling.getNodeType() == 5) { // entity reference
                String firststring = ((EntityReferenceNode)nextSibling).getEntityRefValue();
                // A null entity reference value anywhere in the list makes the whole result an
                // empty string, not a partial join.
                if (firststring == null) {
                    return "";
                } else {
                    buf.append(firststring);
                }
            } else {
                buf.append(nextSibling.getNodeValue());
            }
            nextSibling = nextSibling.nextSibling;
        }

        return buf.toString();
    }

    /**
     * Set the value of the node.
     */
    public void setValue (String newvalue) {
        // A read-only attribute rejects any change with DOM code 7, NO_MODIFICATION_ALLOWED_ERR,
        // before anything is touched.
        if (isReadOnly()){
			String msg = MessageFormatter.formatMessage(
					"http://www.w3.org/dom/DOMTR",
					"NO_MODIFICATION_ALLOWED_ERR", null);
			throw new DocumentException((short) 7, msg);
        }

        // The owner element is taken before the value changes, so the old and new values are
        // paired with the same element further down.
        CoreDocumentImpl ownerDocument = ownerDocument();
        SceneNode ownerElement = getOwnerElement();
        // Collects the old value, which is passed to the owner document after the change; it stays
        // empty when there was no value.
        String value = ""; // old value
        // Since we change the value we must call needsXXX() methods before
        // *any* mutation takes place.
        if (needsSyncData()) {
            synchronizeData();
        }
        if (needsSyncChildren()) {
            synchronizeChildren();
        }

        if (this.value != null) {
            // When ownerDocument.x() is true, the old value is removed through removeChildNode2,
            // so the owner document is called for each removal; otherwise the list is dropped
            // without those calls.
            if (ownerDocument.x()) {
                // remove children
                if (!hasStringValue()) {
                    value = getValue();
                    // Each removal moves value on to the next sibling, so the loop ends once the
                    // last child is gone.
                    while (this.value != null) {
                        removeChildNode2((DomNode)this.value, true);
                    }
                } else {
                    // put the string into the cached text node so that it
                    // can be removed as a child
                    value = (String)this.value;
                    // One text node is shared by every attribute; it is created on first use and
                    // afterwards only has its data overwritten.
                    synchronized (AttributeImpl.class) {
                    if (cachedText == null) { // lazy creation of text node
                        cachedText = (TextNode)ownerDocument.b(
                            (String)this.value);
                    } else { // cached node has already been created once
                        ((CharacterDataNode)cachedText).data =
                            (String)this.value;
                    }
                    // Gives the cached node the links expandValue sets for a single child (first
                    // child, its own previousSibling, owned by this) so removeChildNode2 can
                    // unlink it like any child. After removal value is null because the node has
                    // no next sibling.
                    this.value = cachedText;
                    cachedText.isFirstChild(true);
                    ((ChildNode)cachedText).previousSibling = cachedText;
                    ((BaseNode)cachedText).ownerNode = this;
                    cachedText.isOwned(true);
                    hasStringValue(false);

                    removeChildNode2(cachedText, true);
                    }
                }
            } else {
                // Without x() no removal calls are made: a string is only recorded, and of the
                // children only the first is detached and handed to the document as owner before
                // value is cleared.
                if (hasStringValue()) {
                    value = (String)this.value;
                } else {
                    value = getValue();    // otherwise get the value of first kid
                    ChildNode firstChild = (ChildNode)this.value;
                    // detach the children from this attribute
                    firstChild.previousSibling = null;
                    firstChild.isFirstChild(false);
                    ((BaseNode)firstChild).ownerNode = ownerDocument;  //need to change the parent
                }

                this.value = null;
                syncChildren(false);
            }

            // For an attribute where isIdAttribute is true and that is owned by an element, the
            // old value goes to ownerDocument.o; the new value goes to ownerDocument.a at the end.
            if (isIdAttribute() && ownerElement != null) {
                ownerDocument.o(value); //old value here
            }
        }

        // Setting any value, even one equal to the old, marks the attribute specified.
        isSpecified(true);
        // The new value takes the same form the old one was removed in: a text child appended with
        // insertBeforeInternal when x() is true, otherwise a plain string.
        if (ownerDocument.x()) {
            // store the value as a text child
            insertBeforeInternal(ownerDocument.b(newvalue), null, true);
            hasStringValue(false);
            ownerDocument.a(this, value);
        } else {
            // store the string directly
            this.value = newvalue;
            hasStringValue(true);
            changed();
        }
        if (isIdAttribute() && ownerElement != null) {
            ownerDocument.a(newvalue, ownerElement);
        }
    } // setValue(String)

    /**
     * Returns true if this attribute is specified.
     */
    public boolean isSpecified() {
        if (needsSyncData()) {
            synchronizeData();
        }
        return specified();
    } // isSpecified():boolean

    /**
     * An attribute's owner is an SceneNode; null when the attribute is not owned.
     */
    public SceneNode getOwnerElement () {
        // ownerNode is returned only while isOwned is set, so a detached attribute reports no
        // owner element.
        return (SceneNode) (isOwned() ? super.ownerNode : null);
    } // getOwnerElement():SceneNode

    /**
     * Set whether this attribute is specified in the instance document or not.
     */
    public void setSpecified(boolean arg) {
        if (needsSyncData()) {
            synchronizeData();
        }
        isSpecified(arg);
    } // setSpecified(boolean):void


    /**
     * Returns the attribute as name="value".
     */
    public String toString () {
        // Builds name="value" with no escaping; for name id and value 7 the result is id="7".
        StringBuffer  buf = new StringBuffer();
        buf.append(getName());
        buf.append("=");
        buf.append("\""+getValue()+"\"");
        return buf.toString();
    }


    /** Returns whether this attribute has any children */

    public boolean hasChildNodes() {
        if (needsSyncChildren()) {
            synchronizeChildren();
        }
        // A non-null string value counts as a child here without being expanded into a node.
        return (value != null);
    }

    /**
     * The attribute acts as its own list of children.
     */
    public BoxList getChildNodes() {
        if (needsSyncChildren()) {
            synchronizeChildren();
        }
        // The attribute is its own live child list: getLength and item read the current value each
        // time.
        return this;
    } // getChildNode():BoxList


    /**
     * Obtain the first child of this node. If there is no such node, this
     * returns null.
     */

    public DomNode getFirstChild() {
        if (needsSyncChildren()) {
            synchronizeChildren();
        }
        // expandValue runs first, so a string value becomes a text node, and the attribute stays
        // in node form after this call.
        expandValue();
        return (DomNode)value;
    } // firstChild():DomNode


    /**
     * Obtain the last child of this node. If there is no such node, this
     * returns null.
     */
    public DomNode getLastChild() {
        if (needsSyncChildren()) {
            synchronizeChildren();
        }
        return getLastNode();
    } // lastChild():DomNode


    /** Returns value.previousSibling, expanding a string value first. */
    public final ChildNode getLastNode() {
        expandValue();
        // The last child is read from the first child's previousSibling; with children A, B and C,
        // value is A and A.previousSibling is C.
        return (value != null) ? ((ChildNode)value).previousSibling : null;
    }



    /** Sets value.previousSibling. */
    public final void setLastNode(ChildNode lastNode) {
        // Does nothing when there are no children; the caller must pass the real last child.
        if (value != null) {
            ((ChildNode)value).previousSibling = lastNode;
        }
    }


    public DomNode insertBefore(DomNode newChild, DomNode refChild)
    throws DocumentException {
        return insertBeforeInternal(newChild, refChild, false);
	}


    /**
     * Inserts newChild before refChild, or at the end when refChild is null;
     * doNFixup is passed on to the owner document's notifications.
     */
    public DomNode insertBeforeInternal(DomNode newChild, DomNode refChild, boolean doNFixup)
    throws DocumentException {
        CoreDocumentImpl ownerDocument = ownerDocument();
        // When the owner document's q flag is false, every check below is skipped and the caller
        // must supply valid nodes.
        boolean errorChecking = ownerDocument.q;

        // A document fragment is not inserted itself; its children are inserted one at a time.
        if (newChild.getNodeType() == 11) {
            // document fragment: check its children, then insert them one by one
            if (errorChecking) {
                // All fragment children are checked before any is moved, so a rejected fragment is
                // left as it was; a failure gives DOM code 3, HIERARCHY_REQUEST_ERR.
                for (DomNode ch=newChild.getFirstChild();
                    ch!= null ; ch=ch.getNextSibling()) {
                    if(!ownerDocument.c(this,ch)) {
                        String msg =
                            MessageFormatter.formatMessage(
                                "http://www.w3.org/dom/DOMTR",
                                "HIERARCHY_REQUEST_ERR",
                                null);
                        throw new DocumentException((short) 3, msg);
                    }
                }
            }
            // Takes the fragment's first child each time until it reports none left, so the
            // children keep their order before refChild.
            while (newChild.hasChildNodes()) {
                insertBefore(newChild.getFirstChild(), refChild);
            }
            return newChild;
        }

        // A node inserted before itself is removed with appendChild, which in this class detaches
        // a child, then re-inserted before its former next sibling; with A, B, C, inserting B
        // before B keeps the order A, B, C.
        if (newChild == refChild) {
            // inserting a node before itself: take it out and insert it
            // before its next sibling
            DomNode  next = refChild.getNextSibling();
            appendChild(newChild);
            insertBefore(newChild, next);

            return newChild;
        }

        if (needsSyncChildren()) {
            synchronizeChildren();
        }

        if (errorChecking) {
            if (isReadOnly()) {
				String msg = MessageFormatter.formatMessage(
						"http://www.w3.org/dom/DOMTR",
						"NO_MODIFICATION_ALLOWED_ERR", null);
				throw new DocumentException(
					(short) 7, msg);
            }
            // A node from another document gives DOM code 4, WRONG_DOCUMENT_ERR.
            if (newChild.getOwnerDocument() != ownerDocument) {
				String msg = MessageFormatter.formatMessage(
						"http://www.w3.org/dom/DOMTR", "WRONG_DOCUMENT_ERR",
						null);
				throw new DocumentException((short) 4,
                    msg);
            }
            if(!ownerDocument.c(this,newChild)) {
				String msg = MessageFormatter.formatMessage(
						"http://www.w3.org/dom/DOMTR",
						"HIERARCHY_REQUEST_ERR", null);
				throw new DocumentException((short) 3, msg);
            }
            // refChild must already be a child of this attribute, otherwise DOM code 8,
            // NOT_FOUND_ERR.
            if (refChild != null && refChild.getParentNode() != this) {
				String msg = MessageFormatter.formatMessage("http://www.w3.org/dom/DOMTR", "NOT_FOUND_ERR",
						null);
				throw new DocumentException((short) 8, msg);
            }

            // Prevent cycles in the tree
            // newChild cannot be ancestor of this node, and actually cannot be this
            boolean treeSafe = true;
            // Walks from this attribute up through parentNode; if newChild equals any node on the
            // way, including this one, inserting it would form a cycle.
            for (BaseNode ancestor = this; treeSafe && ancestor != null; ancestor = ancestor.parentNode()) {
                treeSafe = (newChild != ancestor);
            }
            if (!treeSafe) {
				String msg = MessageFormatter.formatMessage(
						"http://www.w3.org/dom/DOMTR",
						"HIERARCHY_REQUEST_ERR", null);
				throw new DocumentException((short) 3, msg);
            }
        }

        // Expand value
        expandValue();

        // A string value is expanded into a text child first so the list code below deals only
        // with nodes. The two-argument ownerDocument.a is called before the list changes and the
        // three-argument one after.
        ownerDocument.a(this, doNFixup);

        // Convert to internal type, to avoid repeated casting
        ChildNode ownerChild = (ChildNode)newChild;

        // detach the new child from its old parent
        DomNode  prev = ownerChild.parentNode();
        // A node that already has a parent is passed to that parent's appendChild before its links
        // are rewritten here.
        if (prev!=null) prev.appendChild(ownerChild);

        // Convert to internal type, to avoid repeated casting
        ChildNode reference = (ChildNode)refChild;

        ownerChild.ownerNode = this;
        ownerChild.isOwned(true);

        ChildNode firstChild = (ChildNode)value;
        // An empty list gets the new node as first child and as its own previousSibling, which
        // keeps the last-child invariant.
        if (firstChild == null) {
            // first and only child
            value = ownerChild;
            ownerChild.isFirstChild(true);
            ownerChild.previousSibling = ownerChild;
        } else {
            // firstChild is reused to hold the last child; for A, B, appending C links B to C and
            // points A.previousSibling at C.
            if (reference == null) {
                // append after the last child
                firstChild = firstChild.previousSibling;
                firstChild.nextSibling = ownerChild;
                ownerChild.previousSibling = firstChild;
                ((ChildNode)value).previousSibling = ownerChild;
            } else {
                // The new first child takes over the old first child's previousSibling, the
                // last-child pointer, and value moves to it.
                if (reference == firstChild) {
                    // insert as the new first child
                    firstChild.isFirstChild(false);
                    ownerChild.nextSibling = firstChild;
                    ownerChild.previousSibling = firstChild.previousSibling;
                    firstChild.previousSibling = ownerChild;
                    value = ownerChild;
                    ownerChild.isFirstChild(true);
                } else {
                    // insert between two children
                    ChildNode previousSibling = reference.previousSibling;
                    // Four links change; reference.previousSibling is a real sibling here because
                    // the first-child case was handled above.
                    ownerChild.nextSibling = reference;
                    previousSibling.nextSibling = ownerChild;
                    reference.previousSibling = ownerChild;
                    ownerChild.previousSibling = previousSibling;
                }
            }
        }

        changed();
        ownerDocument.a(this, ownerChild, doNFixup);
        updateNormalization(ownerChild);
        return newChild;
    } // insertBefore(DomNode,DomNode):DomNode


    /**
     * Removes the given child from this attribute. A string value has no
     * child nodes, so NOT_FOUND_ERR is thrown in that case.
     */

    public DomNode appendChild(DomNode newChild)
    throws DocumentException {
        if (hasStringValue()) {
            String msg = MessageFormatter.formatMessage("http://www.w3.org/dom/DOMTR",
                    "NOT_FOUND_ERR", null);
            throw new DocumentException((short) 8, msg);
        }
        // Detaches newChild through removeChildNode2 with doNFixup false, unlike setValue and
        // replaceChild, which pass true.
        return removeChildNode2(newChild, false);
    }


    /**
     * Removes oldChild from the children of this attribute; doNFixup is
     * passed on to the owner document's notifications.
     */
    public DomNode removeChildNode2 (DomNode oldChild,
    boolean doNFixup)
    throws DocumentException {
        CoreDocumentImpl ownerDocument = ownerDocument();
        // With the q flag off the checks are skipped, and the caller must pass a child of this
        // attribute.
        boolean errorChecking = ownerDocument.q;

        if (errorChecking) {
            if (isReadOnly()) {
				String msg = MessageFormatter.formatMessage(
						"http://www.w3.org/dom/DOMTR",
						"NO_MODIFICATION_ALLOWED_ERR", null);
				throw new DocumentException(
					(short) 7, msg);
            }
            if (oldChild != null && oldChild.getParentNode() != this) {
				String msg = MessageFormatter.formatMessage("http://www.w3.org/dom/DOMTR",
						"NOT_FOUND_ERR", null);
				throw new DocumentException((short) 8,
                    msg);
            }
        }
        ChildNode oldInternal = (ChildNode)oldChild;

        // notify document
        ownerDocument.b(this, oldInternal, doNFixup);
        // The owner document is called before unlinking. Removing the first child makes the next
        // one first and hands it the last-child pointer: for A, B, C, removing A leaves value B
        // with B.previousSibling C, and removing the only child leaves value null.
        if (oldInternal == value) {
            oldInternal.isFirstChild(false);
            value = oldInternal.nextSibling;

            // the next child becomes the first one
            ChildNode kid = (ChildNode)value;
            if (kid != null) {
                kid.isFirstChild(true);
                kid.previousSibling =
                    oldInternal.previousSibling;
            }
        } else {
            // Removes oldInternal from the list
            ChildNode prevSib = oldInternal.previousSibling;
            // For a later child its neighbours are joined; removing the last one moves the first
            // child's previousSibling back, so for A, B, C, removing C gives A.previousSibling B.
            ChildNode nextSib = oldInternal.nextSibling;
            prevSib.nextSibling = nextSib;
            // if null, means removing last, means we need an updated lastNode pointer
            if (nextSib == null){
                ((ChildNode)value).previousSibling = prevSib;
            } else {
                nextSib.previousSibling = prevSib;
            }
        }
        // Read before the links are cleared, so normalizeAfterRemove receives the node that
        // preceded the removed one.
        ChildNode oldPreviousSibling = oldInternal.previousSibling();
        // The removed node is handed to the document as owner and loses its owned flag and both
        // links, leaving it a standalone node.
        oldInternal.ownerNode = ownerDocument;
        oldInternal.isOwned(false);
        // Make sure it's it own back/forward chain.
        oldInternal.nextSibling = null;
        oldInternal.previousSibling = null;
        changed();
        ownerDocument.b(this, doNFixup);
        normalizeAfterRemove(oldPreviousSibling);

        return oldInternal;
    } // removeChild(DomNode):DomNode

    /**
     * Replaces the child node oldChild with newChild in the list of children
     * and returns the oldChild node.
     */
    public DomNode replaceChild(DomNode newChild, DomNode oldChild)
    throws DocumentException {
        // trigger childnode fabrication
        expandValue();
        // A string value is expanded first so oldChild can be a node in the list; ownerDocument.c
        // and d bracket the insert and the remove.
        CoreDocumentImpl ownerDocument = ownerDocument();
        ownerDocument.c(this);

        // newChild goes in before oldChild, then oldChild is removed; when they are the same node,
        // the self-insert path keeps it in place and nothing is removed.
        insertBeforeInternal(newChild, oldChild, true);

        if (newChild != oldChild) {
            removeChildNode2(oldChild, true);
        }

        ownerDocument.d(this);

        return oldChild;
    } // replaceChild(DomNode,DomNode):DomNode

    /**
     * Returns the number of children; a string value counts as one.
     */
    public int getLength() {
        // A string value counts as one child without being expanded.
        if (hasStringValue()) {
            return 1;
        }
        ChildNode node = (ChildNode)value;
        int length = 0;
        for (; node != null; node = node.nextSibling) {
            length++;
        }
        return length;
    }

    /**
     * Returns the child at the given index, or null if there is none.
     */
    public DomNode item(int index) {
        if (hasStringValue()) {
            // Only index 0 of a non-null string value returns a node, and reading it expands the
            // value as a side effect.
            if (index == 0 && value != null) {
                expandValue();
                return (DomNode)value;
            }
            return null;
        }
        ChildNode node = (ChildNode)value;
        for (int i = 0; i < index && node != null; i++) {
            node = node.nextSibling;
        }
        return node;
    }

    /**
     * Turns a string value into a single text child.
     */
    public void expandValue()
    {
        if (hasStringValue())
        {
            // create containing text node
            if (value!=null) {
                // The text node comes from ownerDocument.b and gets the single-child links: first
                // child, its own previousSibling, owned by this.
                CoreDocumentImpl ownerDocument = ownerDocument();
                TextNode text =
                    (TextNode)ownerDocument.b((String)value);
                value = text;
                //set all necessary values for the Text Node
                text.isFirstChild(true);
                ((ChildNode)text).previousSibling = text;
                ((BaseNode)text).ownerNode = this;
                text.isOwned(true);
            }
            // The flag is cleared even when value is null, so an attribute with no string becomes
            // an empty child list.
            hasStringValue(false);
        }
    }

    public void setReadOnly(boolean readOnly) {
        if (needsSyncData()) {
            synchronizeData();
        }
        isReadOnly(readOnly);
    }

    /**
     * Sets the read-only flag, on the children too when deep; entity
     * references among the children are left as they are.
     */
    public void setDeepReadOnly (boolean readOnly, boolean deep){
        super.setDeepReadOnly(readOnly, deep);

        if (!deep)
            return;

        if (needsSyncChildren()) {
            synchronizeChildren();
        }
        if (hasStringValue()) return;

        ChildNode ch = (ChildNode)value;
        while (ch!=null)
        {
            if (ch.getNodeType() != 5)
                ch.setDeepReadOnly(readOnly,true);
            ch = ch.nextSibling;
        }
    } // setReadOnly(boolean)


    public void synchronizeChildren() {
        // Only calls syncChildren(false); no child nodes are built here.
        syncChildren(false);
    } // syncChildren()


    /**
     * Clears the normalized flag when the inserted child leaves the
     * children not normalized.
     */
    public void updateNormalization(ChildNode kid) {
        // A text child next to another text child leaves the list not normalized, for example text
        // inserted right after text; any other child passes on its own not-normalized state.
        if (kid.getNodeType() == 3) {
            BaseNode textNodePrev = kid.previousSibling();
            BaseNode textNodeNext = kid.nextSibling;
            if (
                (textNodePrev != null && 
                textNodePrev.getNodeType() == 3)
                || (textNodeNext != null && 
                textNodeNext.getNodeType() == 3)
                ) {
                isNormalized(false);
            }
        } else if (!kid.isNormalized()) {
            isNormalized(false);
        }
    }


    /**
     * Clears the normalized flag when a removal leaves two text nodes side
     * by side; kid is the previous sibling of the removed child.
     */
    public void normalizeAfterRemove(ChildNode kid) {
        // Only a text node now followed by text clears the flag; for text, entity reference, text,
        // removing the entity reference leaves two texts side by side.
        if (kid == null || kid.getNodeType() != 3) {
            return;
        }

        BaseNode textNodeNext = kid.nextSibling;
        if (textNodeNext != null 
            && textNodeNext.getNodeType() == 3) {
            isNormalized(false);
        }
    }
}
