/*
 * Holds the color, coordinate, texture-coordinate and index-list attributes of one element, stores
 * each in normalized text form in setAttribute, and answers attribute queries through parallel
 * tables indexed by position in attrNames. getAttributeDefault prefers a stored field over the
 * empty table default, and getDefaultBounds gets its coord value that way to build a bounding box.
 * getIdForName routes each attribute to one of four lazily filled name caches keyed by ElasId.
 */
package unnamed;

import java.util.Hashtable;

public class IndexedSetElement extends InternalElement implements AttributeAccess {
	public String color = null;
	public String coord = null;
	public String colorIndex = null;
	public String coordIndex = null;
	/**
	 * colorPerVertex has a field but no entry in the attribute tables, so type and code lookups
	 * return 0 for it and getAttributeAltName returns null.
	 */
	public String colorPerVertex = null;
	public String textCoord = null;
	public String textCoordIndex = null;

	private Hashtable indexNames = new Hashtable(89);
	private Hashtable colorNames = new Hashtable(89);
	private Hashtable coordNames = new Hashtable(89);
	private Hashtable textCoordNames = new Hashtable(89);

	/**
	 * Entry i of every table describes attrNames[i]; coord and textCoord share code 10 and the
	 * alternative name point, and the three index attributes share code 11.
	 */
	private String[] attrNames = { "color", "coord", "textCoord", "colorIndex", "coordIndex", "textCoordIndex" };
	private int[] attrCodes = { 8, 10, 10, 11, 11, 11 };
	private String[] attrXmlNames = {
				"color",
				"point",
				"point",
				"set_colorIndex", "set_coordIndex", "set_texCoordIndex"
				};
	private int[] attrSizes = { 8, 10, 10, 11, 11, 11 };
	private String[] attrDefaults = { "", "", "", "", "", "" };

	public String checkValue(String attrName, String value, int len, int max) {
		if (value == null) return "";
		return (len==max?value:"");
	}

	public int getAttributeCode(String name) {
		for (int i=0; i < attrNames.length; i++) {
			if (attrNames[i].equals(name)) return attrSizes[i];
		}
		return 0;
	}

	public String getAttributeDefault(String name) {
		// A set field wins over the table; colorPerVertex, absent from attrNames, yields its field
		// or else null.
		if ("colorIndex".equals(name) && colorIndex != null) return colorIndex;
		else if ("colorPerVertex".equals(name) && colorPerVertex != null) return colorPerVertex;
		else if ("coordIndex".equals(name) && coordIndex != null) return coordIndex;
		else if ("color".equals(name) && color != null) return color;
		else if ("coord".equals(name) && coord != null) return coord;
		else if ("textCoord".equals(name) && textCoord != null) return textCoord;
		else if ("textCoordIndex".equals(name) && textCoordIndex != null) return textCoordIndex;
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
		String result = "";
		// The four index-related names, colorPerVertex included, share one cached index name per
		// ElasId, so colorIndex and coordIndex asked with the same key return the same string.
		if ("colorIndex".equals(attName) || "colorPerVertex".equals(attName) || "coordIndex".equals(attName) || "textCoordIndex".equals(attName)) {
			result = getIndexName(id);
		} else if ("color".equals(attName)) result = getColorName(id);
		else if ("coord".equals(attName)) result = getCoordName(id);
		else if ("textCoord".equals(attName)) result = getTextCoordName(id);
		else result = "";
		return result;
	}

	public int getAttributeType(String name) {
		for (int i=0; i < attrNames.length; i++) {
			if (attrNames[i].equals(name)) return attrCodes[i];
		}
		return 0;
	}

	public Point2[] getDefaultBounds() {
		Point2[] result = new Point2[] { new Point2(-1.0, -1.0),	new Point2(0.0, 0.0) };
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
		// Negative corner coordinates end as (-1, -1) in the first slot, as does the initial pair
		// left in place when coord is unset or fails to parse.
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

	public String getIndexName(ElasId id) {
		String result = (String) indexNames.get(id);
		if (result == null) {
			result = IdManager.nextIdOfType(43);
			// A non-empty element id is appended after an underscore: a new id N on an element
			// with id m becomes N_m.
			if (this.id != null && !this.id.equals("")) result = result + "_" + this.id;
			indexNames.put(id, result);
		}
		return result;
	}

	public String getTextCoordName(ElasId id) {
		String result = (String) textCoordNames.get(id);
		if (result == null) {
			// Uses the same id type as getCoordName but caches in its own table, so the coord and
			// textCoord names for one ElasId are requested separately.
			result = IdManager.nextIdOfType(53);
			if (this.id != null && !this.id.equals("")) result = result + "_" + this.id;
			textCoordNames.put(id, result);
		}
		return result;
	}

   public boolean setAttribute(String name, String value) {
		// For each handled name the result becomes true whatever the superclass returned; colors,
		// float-pair groups and integer lists are parsed and reformatted, while colorPerVertex is
		// stored as given.
		boolean result = super.setAttribute(name, value);
		if ("color".equals(name)) {
			result = true;
			this.color = AttributeFormatter.formatColor(ParseUtil.parseColor(value));
		} else if ("coord".equals(name)) {
			result = true;
			this.coord = AttributeFormatter.formatVectors(ParseUtil.parseFloatPairGroups(value));
		} else if ("colorIndex".equals(name)) {
			result = true;
			this.colorIndex = AttributeFormatter.formatIntegers(ParseUtil.parseIntegers(value));
		} else if ("coordIndex".equals(name)) {
			result = true;
			this.coordIndex = AttributeFormatter.formatIntegers(ParseUtil.parseIntegers(value));
		} else if ("colorPerVertex".equals(name)) {
			result = true;
			this.colorPerVertex = value;
		} else if ("textCoord".equals(name)) {
			result = true;
			this.textCoord = AttributeFormatter.formatVectors(ParseUtil.parseFloatPairGroups(value));
		} else if ("textCoordIndex".equals(name)) {
			result = true;
			this.textCoordIndex = AttributeFormatter.formatIntegers(ParseUtil.parseIntegers(value));
		}
		return result;
	}
}
