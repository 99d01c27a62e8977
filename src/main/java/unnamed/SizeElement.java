/*
 * Holds a single size attribute, answers attribute queries from one-entry tables, and derives
 * default bounds from the stored size grown by the border width. Generated size names are cached
 * per ElasId.
 */
package unnamed;

import java.util.Hashtable;

public class SizeElement extends InternalElement implements AttributeAccess  {
	public String size = null;

	private Hashtable sizeNames = new Hashtable(89);
	private String[] attrNames = new String[] { "size" };
	private int[] attrSizes = new int[] { 4 };
	private String[] xmlNames = new String[] { "size" };
	private int[] attrCodes = new int[] { 4 };
	/**
	 * This default is only returned by getAttributeDefault; getDefaultBounds reads the size field
	 * directly, so an unset size gives (-1, -1).
	 */
	private String[] defaults = new String[] { "2.0 2.0" };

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
		if ("size".equals(name) && this.size != null) {
			return this.size;
		}
		for (int i=0; i < attrNames.length; i++) {
			if (attrNames[i].equals(name)) {
				return defaults[i];
			}
		}
		return null;
	}

	public String getAttributeAltName(String name) {
		for (int i=0; i < attrNames.length; i++) {
			if (attrNames[i].equals(name)) {
				return xmlNames[i];
			}
		}
		return null;
	}

	public String getAttributeLabel(String name) {
		return "";
	}

	public String getIdForName(String attName, ElasId id) {
		// Every attribute name maps to the size name, since attName is not checked.
		return getSizeName(id);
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
		Point2[] result = new Point2[] { new Point2(-1.0, -1.0), new Point2(0.0, 0.0) };
		if (this.size != null && this.size.length() > 0) {
			try {
				result[0] = new Point2(this.size);
			} catch (Exception e) {
				result[0] = new Point2(-1.0, -1.0);
				return result;
			}
		}
		// A negative axis returns (-1, -1) without padding, as does an unset or unparsable size.
		if (result[0].x < 0 || result[0].y < 0) {
			result[0] = new Point2(-1.0, -1.0);
			return result;
		}
		// grow the size by the padding on both axes
      double k = getBorderWidth();
      // With size (10, 20) and a border width of 2, the first point becomes (12, 22); the second
      // point stays (0, 0).
      result[0].x += k;
		result[0].y += k;
		return result;
	}

	public String getSizeName(ElasId id) {
		String result = (String) sizeNames.get(id);
		if (result == null) {
			result = IdManager.nextIdOfType(16);
			// A non-empty element id is appended after an underscore, and the result is stored, so
			// one ElasId keeps the same name across calls.
			if (this.id != null && !this.id.equals("")) result = result + "_" + this.id;
			sizeNames.put(id, result);
		}
		return result;
	}

	public boolean setAttribute(String name, String value) {
		boolean result = super.setAttribute(name, value);
		if ("size".equals(name)) {
			result = true;
			this.size = value;
		}
		return result;
	}
}
