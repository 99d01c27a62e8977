package unnamed;

import java.util.Hashtable;

/**
 * A circle element with a radius attribute.
 */
public class CircleElement extends InternalElement
	implements AttributeAccess {

	/** the value of the radius attribute set in element start tag */
	public String radius = null;
	/** table to hold created Ids */
	private Hashtable ids = new Hashtable(89);
	/**
	 * The names of the attributes of the AttributeAccess interface
	 */
	private String[] attributeNames =
		{ "radius"};
	private int[] attributeTypes =
		{	3};
	/**
	 * The names of the default values of the attributes of the AttributeAccess interface
	 */
	private String[] defaultNames =
		{ "radius" };
	/**
	 * The types of the default values of the attributes of the AttributeAccess interface
	 */
	private int[] defaultTypes =
		{ 	3 };
	/**
	 * The values of the default values of the attributes of the AttributeAccess interface
	 */
	private String[] defaultValues =
		{ "1.0" };

	public String checkValue(String name, String value, int codeFound, int task) {
		if ( value == null )
			return "";
		if (codeFound == task)
			return value;
		return "";
	}
	
	public int getAttributeCode(String name) {
		for (int i = 0; i < attributeNames.length; i++) {
			if (attributeNames[i].equals(name)) {
				return defaultTypes[i];
			}
		}
		return 0;
	}

	public String getAttributeDefault(String name) {
		if ("radius".equals(name) && radius != null)
			return radius;

		for (int i = 0; i < attributeNames.length; i++) {
			if (attributeNames[i].equals(name)) {
				return defaultValues[i];
			}
		}

		return null;
	}

	public String getAttributeAltName(String name) {
		for (int i = 0; i < attributeNames.length; i++) {
			if (attributeNames[i].equals(name)) {
				return defaultNames[i];
			}
		}
		return null;
	}

	public String getAttributeLabel(String name) {
		return "";
	}

	public String getIdForName(String attribute, ElasId elasId) {
		return getId(elasId);
	}
		
	public int getAttributeType(String name) {
		for (int i = 0; i < attributeNames.length; i++) {
			if (attributeNames[i].equals(name)) {
				return attributeTypes[i];
			}
		}
		return 0;
	}

	/**
	 * Return the default bounds: the diameter plus the border width.
	 */
	public Point2[] getDefaultBounds() {
		Point2[] box = new Point2[2];
		box[0] = new Point2(-1.0, -1.0);
		box[1] = new Point2(0.0, 0.0);

		if (radius != null && radius.length() > 0) {
			double value;
			try {
				value = (new Double(radius)).doubleValue() * 2.0;
				box[0] = new Point2(value, value);
			} catch (Exception e) {
				box[0] = new Point2(-1.0, -1.0);
				return box;
			}
		}
		if (box[0].x < 0.0 || box[0].y < 0.0) {
			box[0] = new Point2(-1.0, -1.0);
			return box;
		}

		double lineWidth = getBorderWidth();

		box[0].x += lineWidth;
		box[0].y += lineWidth;

		return box;
	}
	
	/** 
	 * Return the id for the given key, creating it on first use.
	 */
	public String getId(ElasId elasId) {

		String id = (String) ids.get(elasId);
		if ( id == null) {
			id = IdManager.nextIdOfType(17);
			if ( ( ( (ElementNode)this).id != null) && !( (ElementNode)this).id.equals("") )
				id = new StringBuffer().append(id).append("_").append(( (ElementNode)this).id).toString();
			ids.put(elasId,id);
		}
		return id;
	}
	
	public boolean setAttribute(String name, String value) {
		boolean result = false;
		result = super.setAttribute(name, value);

		if ("radius".equals(name)) {
			radius = value;
			return true;
		}
		return result;
	}
}
