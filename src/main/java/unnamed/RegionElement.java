/*
 * Computes, on first demand, the positions of the elements assigned to a region.
 * determinePositions climbs to the enclosing XmtaRootElement, takes that root's first
 * NamedElementIdResolver child, gathers the RegionHolder children naming this region's id, and
 * asks GroupElementPositions for the positions; getPosition and usesPositions both trigger this
 * once. getBounds reads the size attribute and borrows missing axes from the nearest
 * BoundsProvider ancestor, and the name getters each generate one id per instance and keep it.
 */
package unnamed;

import java.text.Format;
import java.text.MessageFormat;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Locale;
import java.util.ResourceBundle;
import java.util.StringTokenizer;
import java.util.Vector;

public class RegionElement extends GroupElementPositions implements PositionSource, BoundsProvider {
	private static boolean debug = false;
	public String translation = null;
	public String size = null;
	public String zIndex = null;

	private String typeNameCache = null;
	private String tagNameCache = null;
	private String labelNameCache = null;
	private String idNameCache = null;
	private Hashtable positions = null;
	/**
	 * Set before any work in determinePositions, so the computation runs at most once per instance
	 * even when it fails and detaches the element.
	 */
	private boolean positionsDetermined = false;
	private boolean usePositions = false;
	private ResourceBundle messages = ResourceBundle.getBundle("alrofen.resources.AlroFenRes", Locale.getDefault());

	/**	Extract matching direct child or multiple conditional nesting child elements
	 * from the given element, based on our id value. */
	private Vector collectMatching(ElementNode elt) {
		// Children are walked in order: a RegionHolder is kept when its region equals this
		// element's id, a ConditionalElement is searched recursively so nested conditionals are
		// flattened into the same list, and other children are skipped; with a null id nothing
		// matches.
		Vector result = new Vector();
		Vector children = elt.getChildren();
		String ourId = super.id;
		for (Enumeration e = children.elements(); e.hasMoreElements(); ) {
			Object obj = e.nextElement();
			if (obj instanceof RegionHolder) {
				String objId = ((RegionHolder) obj).getRegion();
				if (objId != null && objId.equals(ourId)) {
					result.add(obj);
				}
			} else if (obj instanceof ConditionalElement) {
				Vector addChildren = collectMatching((ElementNode) obj);
				for (Enumeration e2 = addChildren.elements(); e2.hasMoreElements(); ) {
					Object obj2 = e2.nextElement();
					result.add(obj2);
				}
			}
		}
		return result;
	}

	private void determinePositions() {
		positionsDetermined = true;
		// find our containing root element
		ElementTree rootParent = null;
		// walk up to root of tree:
		ElementTree elt = this.parent;
		while (elt != null) {
			if (elt instanceof XmtaRootElement) {
				rootParent = elt;
				break;
			}
			elt=elt.parent;
		}
		// find the first child of the root that resolves named element ids:
		NamedElementIdResolver named = null;
		if (rootParent != null) {
			for (Enumeration e = rootParent.getChildren().elements(); e.hasMoreElements(); ) {
				Object obj = e.nextElement();
				if (obj instanceof NamedElementIdResolver) {
					named = (NamedElementIdResolver) obj;
					break;
				}
			}
		}
		// Without a resolver the region is reported through reportError, detached, and left with
		// null positions, so getPosition returns 0 and usesPositions returns false.
		if (named == null) {
			Format format = new MessageFormat(messages.getString("c"));
			StringBuffer buf = new StringBuffer();
			buf.append(xmlElement.getNodeName());
			if (id != null && !id.equals("")) {
				buf.append(" ").append("id").append("=\"").append(id).append("\"");
			}
			reportError(3, 0, format.format(new Object[] { buf }), xmlElement);
			// unregister this region node, since this is an invalid region
			detach();
			return;
		}
		// find this element's direct children, and find all multiple, direct-nested conditional children
		Vector children = collectMatching(named);

		if (debug) {
			StringBuffer buf = new StringBuffer();
			buf.append(" Element=<").append(xmlElement.getNodeName());
			if (id != null && !id.equals("")) {
				buf.append(" id=").append(id);
			}
			buf.append(">");
			for (int i=0; i < children.size(); i++) {
				ElementNode child = (ElementNode) children.elementAt(i);
				StringBuffer buf2 = new StringBuffer();
				buf2.append("region.determineDeleteFieldPositions() -").append(buf).append(" child[").append(i).append("]=<");
				buf2.append(child.xmlElement.getNodeName());
				if (child.id != null && !child.id.equals("")) {
					buf2.append(" id=").append(child.id);
				}
				buf2.append(">");
				reportError(1, 0, buf2.toString(), xmlElement);
			}
		}
		// now call positions function on this group element and the found, direct-nested conditional children
		usePositions = GroupElementPositions.canUsePositions(this, children);
		if (debug) reportError(1, 0, "region.determineDeleteFieldPositions() - usePositions="+ usePositions, xmlElement);
		// When the children cannot use positions the table stays null and each getPosition call
		// falls back to 0.
		if (! usePositions) return;
		positions = GroupElementPositions.determineELASidsInAddOrder(this, children);
	}

	public Point2 getBounds() {
		Point2 bounds = new Point2(-1.0, -1.0);
		// -1 marks an axis not given; tokens parse as doubles, and a parse failure is swallowed,
		// keeping whatever was set before it: size 300 abc gives x 300 and y -1.
		if (this.size != null && this.size.length() > 0) {
			StringTokenizer st = new StringTokenizer(this.size);
			try {
				if (st.hasMoreElements()) {
					bounds.x = new Double(st.nextToken()).doubleValue();
					if (st.hasMoreElements()) {
						bounds.y = new Double(st.nextToken()).doubleValue();
					}
				}
			} catch (Exception e) {
			}
		}
		// Only the nearest BoundsProvider ancestor is consulted, and it fills just the missing
		// axes: size 300 with ancestor bounds (640, 480) gives (300, 480); with no provider the -1
		// stays.
		if (bounds.x == -1 || bounds.y == -1) {
			// try to get bounds from next node up with boundsprovider:
			BoundsProvider prov = null;
			ElementTree elt = this.parent;
			while (elt != null) {
				if (elt instanceof BoundsProvider) {
					prov = (BoundsProvider) elt;
					Point2 provBounds = prov.getBounds();
					if (bounds.x == -1) {
						bounds.x = provBounds.x;
					}
					if (bounds.y == -1) {
						bounds.y = provBounds.y;
					}
					break;
				}
				elt=elt.parent;
			}
		}
		return bounds;
	}

	/** Get the position of this element within its containing group element. Returns
	 * 0 if no position is stored for the given id. */
	public int getPosition(ElasId id) {
		if (! this.positionsDetermined) determinePositions();
		Integer result = (positions == null) ? null : (Integer) positions.get(id);
		if (result == null) return 0;
		return result.intValue();
	}

	public String getLabelName() {
		// Created on first call and then reused, with the element id appended after an underscore
		// when non-empty; the tag, type and id names follow the same pattern, each with its own id
		// type.
		if (labelNameCache == null) {
			labelNameCache = IdManager.nextIdOfType(36);
			if (this.id != null && !this.id.equals("")) labelNameCache = labelNameCache + "_" + this.id;
		}
		return labelNameCache;
	}

	public String getTagName() {
		if (tagNameCache == null) {
			tagNameCache = IdManager.nextIdOfType(37);
			if (this.id != null && !this.id.equals("")) tagNameCache = tagNameCache + "_" + this.id;
		}
		return tagNameCache;
	}

	public String getTypeName() {
		if (typeNameCache == null) {
			typeNameCache = IdManager.nextIdOfType(38);
			if (this.id != null && !this.id.equals("")) typeNameCache = typeNameCache + "_" + this.id;
		}
		return typeNameCache;
	}

	public String getElementId(ElasId id) {
		// Ignores the ElasId and returns the single cached type name for this element.
		return getTypeName();
	}

	public String getIdName() {
		if (idNameCache == null) {
			idNameCache = IdManager.nextIdOfType(8);
			if (this.id != null && !this.id.equals("")) idNameCache = idNameCache + "_" + this.id;
		}
		return idNameCache;
	}

   public boolean setAttribute(String name, String value) {
		boolean result = super.setAttribute(name, value);
		if ("translation".equals(name)) {
			result = true;
			translation = value;
		} else if ("size".equals(name)) {
			result = true;
			size = value;
		} else if ("z-index".equals(name)) {
			result = true;
			zIndex = value;
			// The raw z-index is stored even when it is not an integer; the error is reported
			// against the attribute, but the result still becomes true.
			if (ParseUtil.parseInteger(value) == null) {
				String errorString = new MessageFormat(messages.getString("g")).format(new Object[] { xmlElement.getNodeName(), name, value });
				reportErrorWithAttribute(3, 0, errorString, xmlElement, name);
			}
		}
		return result;
	}

	/** @return whether positions are used;
	 * caution, this function will compute the position values if not done already */
	public boolean usesPositions() {
		if (! positionsDetermined) determinePositions();
		return usePositions;
	}
}
