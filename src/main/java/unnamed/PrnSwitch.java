/*
 * Narrows a switch element down to a single child. configure first removes every child whose
 * unique key differs from the key of the first LayoutElement child, and does nothing when there is
 * no such child. reset later re-reads the children, keeps the first one and removes all the others
 * from the switch element.
 */
package unnamed;

import java.util.Enumeration;
import java.util.Vector;

public class PrnSwitch extends MappingBase {
	private static boolean debug = false;

	public SwitchTestAttributes switchElement = null;
	public Vector children = new Vector();
	public MappingTarget mapping = null;

	public void reset() {
		if (debug) log(1, 0, "PrnSwitch.doMapping() - entered");
		Vector data = null;
		Enumeration en = null;
		Vector settings = null;
		ElementNode e = null;
		ElementNode eSave = null;

		children = switchElement.getChildren();

		// keep the first child and remove all others
		en = children.elements();
		if (en.hasMoreElements()) eSave = (ElementNode)en.nextElement();
		while (en.hasMoreElements()) {
			e = (ElementNode)en.nextElement();
			switchElement.removeChild(e);
		};

		if (debug) log(1, 0, "PrnSwitch.doMapping() - exiting");
	}

	public void configure(AlroFenConverter context, ElementNode element) throws Exception {
		super.configure(context, element);

		if (!(element instanceof SwitchTestAttributes)) {
			if (debug) log(1, 0, "PrnSwitch.init() - element="+element+" is not an instance of SwitchElement");
			throw new Exception("");
		}
		this.switchElement = (SwitchTestAttributes)element;
		this.mapping = context.settings;
		// Filtering runs at configure time, independently of any later reset.
		removeMismatched(element.getChildren());
		if (debug) log(1, 0, "PrnSwitch.init() - switchElement  ="+switchElement);
	}

	/**
	 * remove children whose key differs from that of the first layout element
	 */
	private void removeMismatched(Vector nodes) {
		int g = 123;
		int defaultGraphics = g;

		ElementNode layout = null;
		for (int i = 0 ; i < nodes.size(); i++) {
			if (nodes.get(i) instanceof LayoutElement) {
				layout = (LayoutElement)nodes.get(i);
				break;
			}
			else continue;
		}
		if (layout == null) return;

		int layoutType = layout.uniqueKey.intValue();
		int childUniqueKey = nodes.size() > 1 ? ((ElementNode)nodes.get(1)).uniqueKey.intValue() : 0;

		// Walks backwards so that nodes.remove(i) does not shift indices still to be visited. The
		// layout element always matches itself and stays; with keys 7, 5 (layout), 5 and 9, only
		// the two 5s remain.
		for (int i=nodes.size()-1; i>=0; i--) {
			int lt = layout.uniqueKey.intValue();
			if (((ElementNode)nodes.get(i)).uniqueKey.intValue() != lt) {
				ElementNode toBeDetached = (ElementNode)nodes.get(i);
				switchElement.removeChild(toBeDetached);
				nodes.remove(i);
			}
		}
	}
}
