/*
 * Each node keeps its children in insertion order and has a link to its parent. toString joins the
 * children's strings in that same order.
 */
package unnamed;

import java.util.Enumeration;
import java.util.Vector;

/**
 * Tree structure used to store the elements of XMT-A
 */
public abstract class ElementTree {

	private Vector children = new Vector();

	public ElementTree parent = null;

	public void addChild(ElementTree node) {
		children.add(node);
		node.parent = this;
	}

	/**
	 * Returns a shallow copy, so a caller such as detach can remove children while it iterates
	 * over the copy.
	 */
	public Vector getChildren() {
		return (Vector) children.clone();
	}

	public void removeChild(ElementTree child) {
		children.remove(child);
	}

	public String toString() {
		StringBuffer buf = new StringBuffer();
		Enumeration e = children.elements();
		while (e.hasMoreElements()) {
			buf.append(e.nextElement().toString());
		}
		return buf.toString();
	}
}
