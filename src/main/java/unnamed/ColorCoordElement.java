/*
 * Holds color and coord attribute values for one element and answers attribute queries about them
 * from parallel tables, where index 0 is color and index 1 is coord. setAttribute stores each
 * value in normalized form, and getAttributeDefault then prefers those stored values over the
 * table defaults. getDefaultBounds reads coord back through getAttributeDefault to build a
 * bounding box, and the name getters hand out generated names per ElasId, caching each one on
 * first request.
 */
package unnamed;

import java.util.Hashtable;

/**
	Element holding color and coord attribute values.
*/

public class ColorCoordElement extends InternalElement implements AttributeAccess {

	/** internal color field */
	public String color = null;

	/** internal coord field */
	public String coord = null;

	/**
	 * Generated names keyed by ElasId, each table filled lazily by its getter, so repeated calls
	 * with an equal key return the same string.
	 */
	private Hashtable fallbackNames = new Hashtable(89);
	private Hashtable colorNames = new Hashtable(89);
	private Hashtable coordNames = new Hashtable(89);

	/**
	 * Entry i of each of the five arrays below describes attrNames[i], so adding an attribute
	 * means adding one entry at the same position in all of them.
	 */
	private String[] attrNames = new String[] {
				"color",
				"coord"
				};
	private int[] attrCodes = new int[] {
				8,
				10
				};
	private String[] attrXmlNames = new String[] {
				"color",
				"point"
				};
	private int[] attrSizes = new int[] {
				8,
				10
				};
	private String[] attrDefaults = new String[] {
				"",
				""
				};

	/**
	 * Returns value only when len equals max, otherwise an empty string; a null value also gives
	 * an empty string. Example: len 4 and max 4 return value, while len 3 and max 4 return empty.
	 */
	public String checkValue(String attrName, String value, int len, int max) {
		if (value == null) return "";
		return (len==max?value:"");
	}

 	public int getAttributeCode(String name) {
		for (int i=0; i < attrNames.length; i++) {
			if (attrNames[i].equals(name)) {
				return attrSizes[i];
			}
		}
		return 0;
	}

	public String getAttributeDefault(String name) {
		// values set on this element take precedence over the defaults
		if (attrNames[0].equals(name) && this.color != null) {
			return this.color;
		} else if (attrNames[1].equals(name) && this.coord != null) {
			return this.coord;
		}
		// Unset fields fall through to the table and give the empty default; names not in
		// attrNames give null.
		for (int i=0; i < attrNames.length; i++) {
			if (attrNames[i].equals(name)) {
				return attrDefaults[i];
			}
		}
		return null;
	}

	public String getAttributeAltName(String name) {
		for (int i=0; i < attrNames.length; i++) {
			if (attrNames[i].equals(name)) {
				return attrXmlNames[i];
			}
		}
		return null;
	}

	public String getAttributeLabel(String name) {
		return "";
	}

	public String getIdForName(String attName, ElasId id) {
		if (attrNames[0].equals(attName)) return getColorName(id);
		else if (attrNames[1].equals(attName)) return getCoordName(id);
		return "";
	}

   public int getAttributeType(String name) {
		for (int i=0; i < attrNames.length; i++) {
			if (attrNames[i].equals(name)) {
				return attrCodes[i];
			}
		}
		return 0;
	}

	public Point2[] getDefaultBounds() {
		Point2[] result = new Point2[] {
								new Point2(-1.0, -1.0),
								new Point2(0.0, 0.0)
							};
		String coords = getAttributeDefault("coord");
		if (coords != null && coords.length() > 0) {
			try {
				Point2[] pts = Point2.parsePoints(coords);
				if (pts != null) result = Point2.boundingBox(pts);
			} catch (Exception e) {
				result[0] = new Point2(-1.0, -1.0);
				return result;
			}
		}
		// A negative corner coordinate collapses the first point to (-1, -1): a box starting at
		// (-2.5, 4) becomes (-1, -1), and the second point is kept.
		if (result[0].x < 0 || result[0].y < 0) {
			result[0] = new Point2(-1.0, -1.0);
		}
		return result;
	}

	public String getColorName(ElasId id) {
		String result = (String) colorNames.get(id);
		if (result == null) {
			result = IdManager.nextIdOfType(52);
			if (this.id != null && !this.id.equals("")) result = result + "_" + this.id;
			colorNames.put(id, result);
		}
		return result;
	}

	public String getCoordName(ElasId id) {
		String result = (String) coordNames.get(id);
		if (result == null) {
			result = IdManager.nextIdOfType(53);
			if (this.id != null && !this.id.equals("")) result = result + "_" + this.id;
			coordNames.put(id, result);
		}
		return result;
	}

	public String getFallbackName(ElasId id) {
		String result = (String) fallbackNames.get(id);
		if (result == null) {
			result = IdManager.nextIdOfType(41);
			if (this.id != null && !this.id.equals("")) result = result + "_" + this.id;
			fallbackNames.put(id, result);
		}
		return result;
	}

	/**
		Set the given content attribute value.
		@param name name of the attribute to set
		@param value value to give that attribute
	*/
	public boolean setAttribute(String name, String value) {
		// The superclass handles the attribute first; for color and coord the result is then
		// forced to true and the value is stored after being parsed and reformatted.
		boolean result = super.setAttribute(name, value);
		if ("color".equals(name)) {
			result = true;
			this.color = AttributeFormatter.formatColor(ParseUtil.parseColor(value));
		} else if ("coord".equals(name)) {
			result = true;
			this.coord = AttributeFormatter.formatVectors(ParseUtil.parseFloatPairGroups(value));
		}
		return result;
	}
}
