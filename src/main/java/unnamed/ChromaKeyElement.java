package unnamed;

import java.awt.Color;
import java.text.Format;
import java.text.MessageFormat;
import java.util.Hashtable;
import java.util.Locale;
import java.util.ResourceBundle;

/**
 *  A subtree adapter for the chroma key element.
 */
public class ChromaKeyElement extends DefsElement
	implements AttributeAccess {

	/** the value of the isKeyed attribute set in element start tag */
	public String isKeyed = null;
	/** the value of the isRGB attribute set in element start tag */
	public String isRGB = null;
	/** the value of the low Threshold attribute set in element start tag */
	public String lowThreshold = null;
	/** the value of the high Threshold attribute set in element start tag */
	public String highThreshold = null;
	/** the value of the transparency attribute set in element start tag */
	public String transparency = null;
	/** the value of the key Color attribute set in element start tag */
	public String keyColor = null;
	/** table to hold created DEFS ID strings */
	private Hashtable defsIdCache = new Hashtable(89);
	/**
	 * The names of the attributes of the AttributeAccess interface
	 */
	private String[] attributeNames =
		{ "isKeyed",
		  "isRGB",
		  "keyColor",
		  "lowThreshold",
		  "highThreshold",
		  "transparency"};
	private int[] attributeTypes =
		{ 1,
		  1,
		  2,
		  3,
		  3,
		  3 };
	/**
	 * The names of the default values of the attributes of the AttributeAccess interface
	 */
	private String[] defaultNames =
		{ "isKeyed",
		  "isRGB",
		  "keyColor",
		  "lowThreshold",
		  "highThreshold",
		  "transparency"};
	/**
	 * The types of the default values of the attributes of the AttributeAccess interface
	 */
	private int[] defaultTypes =
		{ 1,
		  1,
		  2,
		  3,
		  3,
		  3 };
	/**
	 * The values of the default values of the attributes of the AttributeAccess interface
	 */
	private String[] defaultValues =
		{ "true",
		  "true",
		  "0.0 0.0 0.0",
		  "0.0",
		  "0.0",
		  "0.0" };
    private ResourceBundle resources = ResourceBundle.getBundle("alrofen.resources.AlroFenRes",
                                                             Locale.getDefault());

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
		if ("keyColor".equals(name) && keyColor != null) {
			return keyColor;
		} else if ("transparency".equals(name) && transparency != null) {
			return transparency;
		} else if ("highThreshold".equals(name) && highThreshold != null) {
			return highThreshold;
		} else if ("lowThreshold".equals(name) && lowThreshold != null) {
			return lowThreshold;
		} else if ("isKeyed".equals(name) && isKeyed != null) {
			return isKeyed;
		} else if ("isRGB".equals(name) && isRGB != null) {
			return isRGB;
		}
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
		return getDefsId();
	}

	public String getIdForName(String attribute, ElasId elasId) {
		return getOrCreateId(elasId);
	}
	
	public int getAttributeType(String name) {
		for (int i = 0; i < attributeNames.length; i++) {
			if (attributeNames[i].equals(name)) {
				return attributeTypes[i];
			}
		}
		return 0;
	}
	
	public String getId(ElasId elasId) {
		return getOrCreateId(elasId);
	}
	
	/**
	 * Return the id for the given key, creating it on first use.
	 */
	public String getOrCreateId(ElasId elasId) {
		String id = (String)defsIdCache.get(elasId);
		if (id == null) {
			id = IdManager.nextIdOfType(46);
			String elementId = ((ElementNode)this).id;
			if ( ( elementId != null) && !elementId.equals("") )
				id = new StringBuffer().append(id).append("_").append(elementId).toString();
			defsIdCache.put(elasId, id);
		}
		return id;
	}
	
	public boolean setAttribute(String name, String value) {
		boolean result = super.setAttribute(name, value);
		if ("keyColor".equals(name)) {
			Color col = ParseUtil.parseColor(value);
			if (col != null) {
				keyColor = AttributeFormatter.formatColor(col);
			} else {
				Format mf =
				new MessageFormat(resources.getString("g"));
				StringBuffer elementName = new StringBuffer();
				elementName.append(xmlElement.getTagName());
				String elementId = id;
				if (elementId != null && !elementId.equals("")) {
					elementName.append(" id=").append(elementId);
				}
				reportErrorWithAttribute(
					3,
					0,
						mf.format(
					new Object[] { 
							elementName.toString(), 
									   name, value }),
							xmlElement, 
							name);
			  }
			return true;
		} else if ("isKeyed".equals(name)) {
			isKeyed = value;
			return true;
		} else if ("isRGB".equals(name)) {
			isRGB = value;
			return true;
		} else if ("lowThreshold".equals(name)) {
			lowThreshold = value;
			return true;
		} else if ("highThreshold".equals(name)) {
			highThreshold = value;
			return true;
		} else if ("transparency".equals(name)) {
			transparency = value;
			return true;
		} else {
			return result;
		}
	}
}
