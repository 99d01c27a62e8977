package unnamed;

import java.io.PrintWriter;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

/**
	Basic tree node
*/

public class TreeNode {
	private static boolean debug = false;
	public TreeNode parent = null;
	private Vector children = null;
	public Integer depth = null;
	public LogSource context = null;
	public PrintWriter outWriter = null;
	public PrintWriter errWriter = null;

	public TreeNode() {
		this(null, new Integer(-1), null);
	}

	public TreeNode(LogSource context, Integer depth, TreeNode parent) {
		this.context = context;
		this.parent = parent;
		this.children = new Vector();
		this.depth = depth;
		if (this.context != null) {
			this.outWriter = this.context.getErrorOutput();
			this.errWriter = this.context.getOutput();
		}
	}

	/**
	Add a specified node as a child of this one.
	@param child node to connect
	*/
	public void addChild(TreeNode child) {
		if (!this.children.contains(child)) {
			this.children.addElement(child);
			child.parent = this;
		}
	}

	/**	Enumerate this element's children
	 * @return Enumeration of children TreeNode objects */
	public Enumeration getChildren() {
		return this.children.elements();
	}

	/**
	Find the closest element in this node's ancestors
	that is also an ancestor of the given node.
	@param node node whose common ancestor is being sought
	@return the closest ancestor shared, otherwise the last root reached
	*/
	public TreeNode findCommonAncestor(TreeNode node) {
		Hashtable myParents = new Hashtable();
		TreeNode newNode = null;
		TreeNode rootNode = null;
		TreeNode end1_node = this;
		TreeNode end2_node = node;
		// walk up the parents of both at the same rate, and have each check
		// if it's seen the parent of the other.
		while (end1_node != null || end2_node != null) {
			if (end1_node != null) {
				if (myParents.containsKey(end1_node)) {
					newNode = end1_node;
					break;
				}
				myParents.put(end1_node, "");
				TreeNode pnode = end1_node.parent;
				// remember the root reached
				if (pnode == null) rootNode = end1_node;
				end1_node = pnode;
			}
			if (end2_node != null) {
				if (myParents.containsKey(end2_node)) {
					newNode = end2_node;
					break;
				}
				myParents.put(end2_node, "");
				TreeNode pnode = end2_node.parent;
				if (pnode == null) rootNode = end2_node;
				end2_node = pnode;
			}
		}
		if (newNode == null) newNode = rootNode;
		return newNode;
	}

	/** Get the child before the given child node
	 * @return null if no previous sibling, otherwise previous sibling node */
	public TreeNode getPreviousSibling(TreeNode node) {
		if (node == null) return null;
		int index = this.children.indexOf(node);
		if (index < 1) return null;
		return (TreeNode) this.children.elementAt(index-1);
	}

	/** Get the node held by this node's context.
	 * @return the context's node
	 */
	public TreeNode getContextRoot() {
		return this.context.getNode();
	}

	/** is the given node either this node or one of its descendants?
	 * @return true if the given node is this node or under it */
	public boolean isDescendantOf(TreeNode node) {
		boolean result = false;
		TreeNode ancestor = node;
		while (ancestor != null) {
			if (ancestor == this) {
				result = true;
				break;
			}
			ancestor = ancestor.parent;
		}
		return result;
	}

	/** Check whether the common ancestor of the given two nodes is this node or under it.
	 * @param node1 node to compare
	 * @param node2 node to compare
	 * @return false if either node is null, otherwise whether their common ancestor is this node or under it
	 */
	public boolean isUnderCommonAncestor(TreeNode node1, TreeNode node2) {
		if (node1 == null || node2 == null) return false;
		TreeNode ca1 = node1.findCommonAncestor(node2);
		return isDescendantOf(ca1);
	}

}
