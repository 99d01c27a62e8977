/*
 * Parses, stores and serves the attributes of a group element: transform values (center, scale,
 * translation, scaleOrientation, rotation), visibility, size, order, region, transitions, a custom
 * test name and a set of system test values. setAttribute is the entry point for each attribute:
 * it first forwards to the superclass, then normalizes recognized names into fields and reports
 * bad values with messages built from a resource bundle. The lookup methods read parallel name,
 * type and default tables, and checkValue uses type codes to translate a value into the second
 * attribute vocabulary. getBounds merges the element's own size, its children's boxes and its
 * transform into one box, while a family of name methods lazily issues one generated id per ElasId
 * and caches it in separate tables. ensureDefsChecked caches whether the element sits under a
 * TextElement, which getDefsId checks before it builds an id.
 */
package unnamed;

import java.text.Format;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Locale;
import java.util.ResourceBundle;
import java.util.StringTokenizer;
import java.util.Vector;

/**
 * Nearly all state below is per instance and is filled by setAttribute, then read back through the
 * methods these interfaces require; only debugMode is shared by all instances.
 */
public class TestAttributes extends GroupElementPositions implements AttributeHolder, AttributeAccess, DefsAware, AttributeNameMapper, BoundsProvider, BoundingBoxProvider, RegionHolder, ParameterHolder, Named, Described {

	/**
	 * Debug
	 */
	private static boolean debugMode = false;

	// AVT switch attributes
	/**
	 * order attribute of <i>group</i> element in AVT
	 */
	private String order = null;
	/**
	 * what region container member belongs to
	 */
	private String region = null;
	/**
	 * element size
	 */
	public String size = null;
	/**
	 * transition type in when element appears
	 */
    private String transIn = null;
	/**
	 * transition type in when element disappears
	 */
	private String transOut = null;
	/**
	 * size text; when present, the element's own size is added to the bounds
	 */
	private String sizeText = null;
	/**
	 * <i>name</i> of test
	 */
	private String customTest = null;
	
	// TX3D switch attributes
    /**
	 * systemAudioDesc test value
	 */
	private String systemAudioDesc = "";
    /**
	 * systemBitrate test value
	 */
	private String systemBitrate = "";
    /**
	 * systemCaptions test value
	 */
	private String systemCaptions = "";
    /**
	 * systemComponent test value
	 */
	private String systemComponent = "";
    /**
	 * systemCPU test value
	 */
	private String systemCPU = "";
    /**
	 * systemLanguage test value
	 */
	private String systemLanguage = "";
    /**
	 * systemOperatingSystem test value
	 */
	private String systemOperatingSystem = "";
    /**
	 * systemOverdubOrSubtitle test value
	 */
	private String systemOverdubOrSubtitle = "";
    /**
	 * systemRequired test value
	 */
	private String systemRequired = "";
    /**
	 * systemScreenDepth test value
	 */
	private String systemScreenDepth = "";
    /**
	 * systemScreenSize test value
	 */
	private String systemScreenSize = "";	
	
	// Switch attributes
	
    /**
	 * center value
	 */
	public String center = null;
    /**
	 * scale value
	 */
	public String scale = null;
    /**
	 * scaleOrientation value
	 */
	public String scaleOrientation = null;
    /**
	 * translation value
	 */
	public String translation = null;
    /**
	 * rotation value
	 */
	public String rotation = null;
    /**
	 * visibility value
	 */
	public String visibility = null;
	
	// ID Maps - To hold unique IDs for element instances
	
	private Hashtable centerNames = new Hashtable(89); // Hashtable<ElasId, String>
	/**
	 * Each of these tables backs one name method and maps an ElasId to the id generated for it:
	 * centerNames serves centerName, getElementId and getDefsId, translationNames serves
	 * getDeleteNodeId, scaleOrientationNames serves getTouchSensorId, scaleNames serves getLabel
	 * and whichChoiceNames serves getFormat.
	 */
	private Hashtable translationNames = new Hashtable(89); // Hashtable<ElasId, String>
	private Hashtable scaleOrientationNames = new Hashtable(89); // Hashtable<ElasId, String>
	private Hashtable visibilityNames = new Hashtable(89); // Hashtable<ElasId, String>
	private Hashtable rotationNames = new Hashtable(89); // Hashtable<ElasId, String>
	private Hashtable sizeNames = new Hashtable(89); // Hashtable<ElasId, String>
	private Hashtable whichChoiceNames = new Hashtable(89); // Hashtable<ElasId, String>
	private Hashtable scaleNames = new Hashtable(89); // Hashtable<ElasId, String>
    /**
     * Filled only by putResource and read only by getEntry; nothing in this class removes entries.
     */
    private Hashtable resourceMap = new Hashtable(89); // Hashtable<ElasId, SceneNode>

    /**
     * defsChecked guards isDefs and defsRoot, so the ancestor walk in ensureDefsChecked runs at
     * most once per instance.
     */
    private boolean defsChecked = false;
    private boolean isDefs = false; // Is descendant of defs
    private boolean defsRoot = false;

    /**
     * The five arrays below are parallel and indexed together, so an entry added or moved in one
     * must be added or moved at the same index in all of them, or lookups return another
     * attribute's type, name or default.
     */
    private String[] attributeNames ={"center", "scale", "translation", "scaleOrientation", "rotation", "visibility", "size"};
    /**
     * Codes returned by getAttributeType; paired with xmtaAttributeTypes they form the from/to
     * pairs checkValue handles, for example visibility 1 to 5 and rotation 13 to 3.
     */
    private int[] attributeTypes = {4, 4, 4, 13, 13, 1, 4};
    private String[] xmtaAttributeNames ={"center", "scale", "translation", "scaleOrientation", "rotationAngle", "whichChoice", "size"};
    private int[] xmtaAttributeTypes = {4, 4, 4, 3, 3, 5, 4};
    /**
     * Fallbacks returned by getAttributeDefault when the matching field was never set; size falls
     * back to "-1.0 -1.0", the same -1 marker that getBounds treats as "no size".
     */
    private String[] defaultValues = {"0.0 0.0", "1.0 1.0", "0.0 0.0", "0.0", "0.0", "0", "-1.0 -1.0"};
    
    /**
     * Loaded when the instance is constructed; ResourceBundle.getBundle throws
     * MissingResourceException if the bundle cannot be found, so construction then fails.
     */
    private ResourceBundle resourceBundle = ResourceBundle.getBundle("alrofen.resources.AlroFenRes", Locale.getDefault());

	/**
	 * Converts a value between two type codes and returns "" for any pair it does not handle and
	 * whose codes differ. Special cases apply only to visibility (codes 1 to 5 and 7 to 11) and to
	 * rotation or scaleOrientation (codes 13 to 3 and 14 to 9); every other attribute passes
	 * through unchanged only when both codes are equal.
	 */
	public String checkValue(String attrName, String attrVal, int fieldTypeFrom, int fieldTypeTo) { //Corrects the case where xmt-o is SFBool and xmt-a is SFInt32 or RotationVector gets converted to SFRotationVector/MFRotationVector
		// A null value never reaches the conversions; the caller gets an empty string instead.
		if(attrVal==null) return "";
		if("visibility".equals(attrName)) {
			// Single value: "true" maps to "0", while "false" maps to "-1"; any other text,
			// including "", also maps to "0".
			if(fieldTypeFrom == 1 && fieldTypeTo == 5) { //true and false do not exist in SFInt32
				if(attrVal.equals("true")) {
					return "0";//corresponding SFInt32 value is 0
				} else if(attrVal.equals("false")) {
					return "-1";//corresponding SFInt32 value is -1
				}
				else{ //If xmt-o has some different value or blank value
					return "0";//default SFInt32 value is 0
				}
			}
			else if(fieldTypeFrom == 7 && fieldTypeTo == 11) { //true and false do not exist in MFInt32
				// List form: each parsed boolean becomes "0" for true or "-1" for false, joined
				// with "; ", so parsed values true, false, true yield "0; -1; 0".
				Boolean bool[] = ParseUtil.parseBooleans(attrVal);
				StringBuffer strBuffer = new StringBuffer();
				for(int i=0, len=bool.length; i<len; i++) {
						if(i!=0) strBuffer.append("; ");
						strBuffer.append(bool[i].booleanValue() ? "0" : "-1");
				}
				return strBuffer.toString();
			}
			
		}
		if("rotation".equals(attrName) || "scaleOrientation".equals(attrName)){	 
				// The value is parsed as one angle and re-serialized through SFAngleValue; if
				// either constructor throws, the value is dropped and "" is returned.
				if(fieldTypeFrom == 13 && fieldTypeTo == 3) { //RotationVector = SFRotationVector
				 try{
				  SFAngle sfVectorValue = new SFAngle(attrVal);
				  SFAngleValue rdv = new SFAngleValue(sfVectorValue);
				  return rdv.toString(); 
				 }
				 catch(Exception e) {
					return "";
				 }
				 	
				}
				else if(fieldTypeFrom == 14 && fieldTypeTo == 9) { //RotationVector = MFRotationVector
                 // Same as the single-angle case but for a list of angles, parsed with MFAngle and
                 // rendered through MFAngleValues.
                 try{
				  MFAngle mfVectorValue = new MFAngle(attrVal);
				  MFAngleValues mdv = new MFAngleValues(mfVectorValue);
				  return mdv.toString(); 
				 }
			     catch(Exception e) {
					return "";
				 }
				}
		}
		// Reached for visibility or rotation values whose code pair matched no branch above, as
		// well as for every other attribute; equal codes keep the value unchanged.
		if(fieldTypeFrom == fieldTypeTo) return attrVal;
		return "";
	}
    
	/**
	 * Returns the second-vocabulary type code for a known attribute, for example "rotation" at
	 * index 4 gives 3, and 0 for an unknown name.
	 */
	public int getAttributeCode(String name) {
		for(int i=0; i<attributeNames.length; i++) if(attributeNames[i].equals(name)) return xmtaAttributeTypes[i];
		return 0;
	}    
  
	/**
	 * A value stored by setAttribute wins over the table default, so "scale" gives the formatted
	 * stored pair once set and "1.0 1.0" before that. Names not in attributeNames, such as "order"
	 * or "region", return null.
	 */
	public String getAttributeDefault(String name){
	  if("visibility".equals(name) && visibility!=null) return visibility;
      if("center".equals(name) && center!=null) return center;
      if("scale".equals(name) && scale!=null) return scale;
      if("scaleOrientation".equals(name) && scaleOrientation!=null) return scaleOrientation;
      if("translation".equals(name) && translation!=null) return translation;
      if("rotation".equals(name) && rotation!=null) return rotation;
      if("size".equals(name) && size!=null) return size;
	  // Only reached when the matching field is still null, either because the attribute was never
	  // set or because its value failed to parse.
	  for(int i=0; i<attributeNames.length; i++) if(attributeNames[i].equals(name)) return defaultValues[i];
	  return null;
   }

	/**
	 * Maps a name to its counterpart at the same index, for example "rotation" to "rotationAngle"
	 * and "visibility" to "whichChoice"; unknown names return null.
	 */
	public String getAttributeAltName(String name) {
		for(int i=0; i<attributeNames.length; i++) if(attributeNames[i].equals(name)) return xmtaAttributeNames[i];
		return null;
	}

  public String getAttributeLabel(String name){
    return "";
  }
  
public String getIdForName(String attributeName, ElasId elemId) {
	// All five transform attributes share the single id from rotationName, so for one ElasId they
	// resolve to the same node id, while visibility and size each get their own.
	if("center".equals(attributeName) || "scale".equals(attributeName) || "scaleOrientation".equals(attributeName) || "translation".equals(attributeName) || "rotation".equals(attributeName)) return rotationName(elemId);
	else if("visibility".equals(attributeName)) return visibilityName(elemId);
	else if("size".equals(attributeName)) return sizeName(elemId);
	else return "";
}


    /**
     * Returns the first-vocabulary type code, for example "scaleOrientation" gives 13 and "size"
     * gives 4, or 0 for an unknown name.
     */
    public int getAttributeType(String name) {
        for(int i=0; i<attributeNames.length; i++) if(attributeNames[i].equals(name)) return attributeTypes[i];
        return 0;
    }

    /**
     * The box is a pair of corner points; the result (-1,-1),(0,0) means nothing contributed. With
     * applyTransform set, the transform attributes are applied to the corners before the final
     * clip to the element's own size.
     */
    public Point2[] getBounds(boolean applyTransform) {
		Point2[] box = new Point2[] {new Point2(-1.0, -1.0), new Point2(0.0, 0.0)};

		// Collects the corner points of every contributing box, so a single boundingBox call at
		// the end yields their union.
		Vector points = new Vector();
		
		// Own size, when size text is present
		if(sizeText!=null && sizeText.length()>0) {
			// Get bounds of element & parent if size attribute width or height not present
			Point2 elementBox = getBounds();
			// Own bounds count only when both width and height resolved to non-negative values; a
			// remaining -1 from getBounds() means the size is unknown.
			if(elementBox.x>=0 && elementBox.y>=0) { // The node has size defined
				// The element's own box runs from the origin to its width and height, so its four
				// corners enter the union.
				Point2[] corners = Point2.cornersOf(elementBox, new Point2(0.0, 0.0));
				points.add(corners[0]);
				points.add(corners[1]);
				points.add(corners[2]);
				points.add(corners[3]);
			}
		}
		
		// Get bounding box of children
		for(Enumeration e=getChildren().elements(); e.hasMoreElements();) {
			// Children that do not provide a bounding box are skipped, and each child's box is
			// requested with its own transform applied.
			ElementNode el = (ElementNode) e.nextElement();
			if(el instanceof BoundingBoxProvider) {
				Point2[] bbox = ((BoundingBoxProvider) el).getBounds(true);
				// A child whose box starts at a negative x or y, such as the -1 default, is
				// treated as empty and adds no points.
				if(bbox[0].x>=0 && bbox[0].y>=0) {
					Point2[] childPoints = Point2.cornersOf(bbox[0], bbox[1]); // Get corner points of child box
					points.add(childPoints[0]);
					points.add(childPoints[1]);
					points.add(childPoints[2]);
					points.add(childPoints[3]);
				}
			}
		}

		// Find bounding box of all children
		if(points.size()>0) {
			Point2[] ptArr = new Point2[points.size()];
			for(int i=0; i<points.size(); i++) ptArr[i] = (Point2) points.elementAt(i);
			// Union of the own and child corners; for example, child boxes from (0,0) to (10,10)
			// and from (5,5) to (20,8) yield (0,0) to (20,10).
			box = Point2.boundingBox(ptArr); // Get bounding box from child points;
			
			if(applyTransform) {
				// Apply transformations to bounds
				// Get corners of bounding box
				Point2[] corners = Point2.cornersOf(box[0], box[1]);

				// Each value comes from getAttributeDefault, so unset attributes use the table
				// defaults, such as scale "1.0 1.0", and parsing only fails on stored text that
				// Point2 or Double cannot read.
				try { // Catch exceptions where values are entered wrongly by user
					String center = getAttributeDefault("center");
					String scale = getAttributeDefault("scale");
					String scaleOrientation = getAttributeDefault("scaleOrientation");
					String rotation = getAttributeDefault("rotation");
					String translation = getAttributeDefault("translation");
					
					Point2 scaleVector = new Point2(scale);
					Point2 translationVector = new Point2(translation);
					// scaleOrientation and rotation are stored as single numbers here, so they are
					// parsed with Double rather than as pairs.
					double scaleOrientationAngle = new Double(scaleOrientation).doubleValue();
					double rotationAngle = new Double(rotation).doubleValue();
					Point2 centerVector = new Point2(center);
					
					// Apply transformations
					for(int i=0; i<corners.length; i++) {
						// Each corner is transformed on its own; the rotated corners no longer
						// form an axis-aligned box, which is why boundingBox is taken again
						// afterwards.
						corners[i] = Point2.transformPoint(corners[i], translationVector, scaleVector, scaleOrientationAngle, rotationAngle, centerVector);
					}
				} catch (Exception e) { // If error occurs in parsing one of the values, return groupbox without any transformations applied
					// On a parse failure this early return skips both the transform and the clip
					// to the element's own size below.
					return box; 
				}
				
				// Re-boxes the transformed corners, so a rotated box grows to enclose all four
				// corners.
				box = Point2.boundingBox(corners);
			}

			// The union is clipped to the element's own area from the origin to its width and
			// height, when both are known.
			Point2 elementBox = getBounds(); // Get bounds of element & parent
			if(elementBox!=null && elementBox.x>=0 && elementBox.y>=0) { // The node has size defined
				Point2[] elemG = new Point2[] {elementBox, new Point2(0.0, 0.0)};
				box = Point2.intersectBoxes(box, elemG);
			}
			return box;
		} else {
			return box; // Return default of x = -1, y = -1
		}
    }

  /**
   * Get bounds of the element.
   * @return Point2 Point for the bounds of the element.
   */
  public Point2 getBounds() {

    // Default return value if no bounds found
    // X will be used for width, Y will be used for height
    Point2 bounds = new Point2(-1.0, -1.0);
    
    // Use size attribute first
    if(size!=null && size.length()>0) { // Size attribute used on this element
      // The size text is split on whitespace: the first token gives the width and the second the
      // height, so "100 50" yields (100,50) and "100" leaves the height at -1.
      StringTokenizer st = new StringTokenizer(size); // Space delimited
      // A token that is not a number stops parsing but keeps any width already read, so "100 abc"
      // keeps 100 and leaves the height at -1.
      try {
        if (st.hasMoreElements()) {
          bounds.x = new Double(st.nextToken());
          if (st.hasMoreElements()) {
            bounds.y = new Double(st.nextToken());
          }
        }
      } catch (Exception e) {}
    } 
    
    // Take missing values from the nearest ancestor that provides bounds
    if(bounds.x==-1 || bounds.y==-1)for(ElementTree n=parent; n!=null; n = n.parent) {
      // Only the nearest ancestor that provides bounds is consulted, and the method returns there
      // even if that ancestor also reports -1; with no such ancestor the -1 markers remain.
      if(n instanceof BoundsProvider) {
        Point2 parentBounds = ((BoundsProvider) n).getBounds();
        if(bounds.x==-1) bounds.x = parentBounds.x;
        if(bounds.y==-1) bounds.y = parentBounds.y;
        return bounds;
      }
    }
    return bounds;
  }

    /**
     * Returns "" for elements outside a TextElement subtree and whenever a link in the timing
     * chain is null. Otherwise it follows the time scheduler's life cycles for this element's
     * unique key to the first segment, then that segment's first timing node and its first ElasId,
     * and returns the same id centerName gives that ElasId.
     */
    public String getDefsId() {
		if(!isDefsObject()) { //element is not defs object
			// The error is reported only when the shared debugMode flag is set; otherwise the call
			// just returns "".
			if(debugMode) {
				reportError(1, 0, "InternalElement.getXmtaDefsId() - is being called on a none defs object", xmlElement);
			}
			return "";
		}
		
		//Get the uniqueid for the node
		TimeGraphManager timeGraph = eventDispatcher.timeScheduler;
		if(timeGraph==null)return "";
		// Each firstElement call below takes only the first entry, so when a key has several life
		// cycles, segments or ids, the rest are ignored.
		Vector uniqueKeyList = timeGraph.getLifeCycles(uniqueKey);
		if(uniqueKeyList==null) return "";//No uniqueKey given
		SegmentBuilder defsuniqueKey = (SegmentBuilder)uniqueKeyList.firstElement();//Get the first object
		
		Vector segmentBuilderList = defsuniqueKey.segments;
		if(segmentBuilderList==null) return "";
		TimingNode2 timingNode = (TimingNode2)segmentBuilderList.firstElement();
		Vector nodeKeyList = timingNode.elasIds;
		if(nodeKeyList==null) return ""; 
		ElasId nodeKey = (ElasId)nodeKeyList.firstElement();// Get the first object
		
		return centerName(nodeKey);
	}

		/**
		 * Lazily assigns one generated id per ElasId and caches it, so repeated calls with the
		 * same ElasId return the same string. When this element has a non-empty id, it is appended
		 * after "_", so element id "g1" gives the generated id followed by "_g1".
		 */
		public String centerName(ElasId id) {
			String nam = (String) centerNames.get(id);
			if(nam==null) {
				nam = IdManager.nextIdOfType(25);
				if(this.id!=null && !this.id.equals("")) nam = nam + "_" + this.id;
				centerNames.put(id, nam);
			}
			return nam;
		}

	/**
	 * Same caching pattern as centerName, but with its own table and id type, so size ids never
	 * collide with the transform ids kept in other tables.
	 */
	public String sizeName(ElasId id) {
		String nam = (String) sizeNames.get(id);
		if(nam==null) {
			nam = IdManager.nextIdOfType(36);
			if(this.id!=null && !this.id.equals("")) nam = nam + "_" + this.id;
			sizeNames.put(id, nam);
		}
		return nam;
	}
 
  /**
   * Returns null when putResource was never called for this ElasId.
   */
  public SceneNode getEntry(ElasId id) {
    return (SceneNode) resourceMap.get(id);
  }

    /**
     * Uses the same id type as centerName but keeps its own table, so the two methods issue
     * separate ids for the same ElasId.
     */
    public String getLabel(ElasId id) {
	  String nam = (String) scaleNames.get(id);
      if(nam==null) {
		nam =IdManager.nextIdOfType(25);
		if(this.id!=null && !this.id.equals("")) nam = nam + "_" + this.id;
		scaleNames.put(id, nam);
      }
      return nam;
    }
    
	/** the children of the group are inserted into its inner group, inside its Layer2D */
	public String getElementId(ElasId id) {
		// Shares centerNames with centerName, so this id equals both centerName(id) and, for the
		// matching ElasId, the result of getDefsId.
		return centerName(id);
	}

	/** the OrderedGroup that holds the whole group and is deleted at its end */
	public String getDeleteNodeId(ElasId id) {
		// Cached per ElasId in translationNames, with the element id suffix added in the same way
		// as in centerName.
		String nam = (String) translationNames.get(id);
		if(nam==null) {
			nam =IdManager.nextIdOfType(22);
			if(this.id!=null && !this.id.equals("")) nam = nam + "_" + this.id;
			translationNames.put(id, nam);
		}
		return nam;
	}

    /**
     * Uses the same id type as getFormat but a different table, so visibility ids and getFormat
     * ids for the same ElasId are issued separately.
     */
    public String visibilityName(ElasId id) {
		String nam = (String) visibilityNames.get(id);
		if(nam==null) {
			nam = IdManager.nextIdOfType(7);
			if(this.id!=null && !this.id.equals("")) nam = nam + "_" + this.id;
			visibilityNames.put(id, nam);
		}
		return nam;
    }

    /**
     * Cached per ElasId in scaleOrientationNames with the usual element id suffix.
     */
    public String getTouchSensorId(ElasId id) {
		String nam = (String) scaleOrientationNames.get(id);
		if(nam==null) {
			nam = IdManager.nextIdOfType(11);
			if(this.id!=null && !this.id.equals("")) nam = nam + "_" + this.id;
			scaleOrientationNames.put(id, nam);
		}
		return nam;
    }

    /**
     * Also serves center, scale, scaleOrientation and translation through getIdForName, so one id
     * per ElasId stands for all transform attributes.
     */
    public String rotationName(ElasId id) {
		String nam = (String) rotationNames.get(id);
		if(nam==null) {
			nam = IdManager.nextIdOfType(8);
			if(this.id!=null && !this.id.equals("")) nam = nam + "_" + this.id;
			rotationNames.put(id, nam);
		}
		return nam;
    }
    
	/**
	 * Cached per ElasId in whichChoiceNames with the usual element id suffix.
	 */
	public String getFormat(ElasId id) {
		String nam = (String) whichChoiceNames.get(id);
		if(nam==null) {
			nam = IdManager.nextIdOfType(7);
			if(this.id!=null && !this.id.equals("")) nam = nam + "_" + this.id;
			whichChoiceNames.put(id, nam);
		}
		return nam;
	}
  
	public String getName() {
		// Returns the customTest attribute, which stays null until a non-empty value is set.
		return customTest;
	}

	public String getValue() {
		// Returns the order attribute, which holds the integer's decimal text or null when no
		// valid order was set.
		return order; 
	}

	public String getRegion() { 
		return region; 
	}

	public String getTransIn() { 
		return transIn; 
	}

	public String getTransOut() { 
		return transOut; 
	}

    public boolean setAttribute(String name, String value) {
      // The superclass always sees the attribute first; its result is returned only for names this
      // method does not handle, while every handled name returns true even when its value is
      // rejected.
      boolean isSet = super.setAttribute(name, value);
      if("visibility".equals(name)) {
			if(name != null && !value.equals("")) {
				if(value.equals("true")){
					// The boolean is stored in its converted form: "true" becomes "0" and "false"
					// becomes "-1", matching what checkValue produces for the single-value case.
					visibility = "0";
				}else if(value.equals("false")){
					visibility = "-1";
				}
				else{//If it is something other than true or false, give default visibility=0
					// Unrecognized text still leaves a visibility of "0" and reports the value
					// through the "g" message with tag, name and value.
					visibility = "0";
					String err = new java.text.MessageFormat(resourceBundle.getString("g")).format(new Object[] { this.xmlElement.getTagName(), name, value });
					reportErrorWithAttribute(2, 0, err, this.xmlElement, name);
				}
			} 
			return true;
		} else if ("order".equals(name)) { 
			// Stores Integer's decimal text rather than the raw string, so a value that parses to
			// 7 is kept as "7"; on failure the previous order stays unchanged.
			Integer val = ParseUtil.parseInteger(value);
			if(val!=null) order = val.toString();
			else {
				String err = new java.text.MessageFormat(resourceBundle.getString("g")).format(new Object[] { this.xmlElement.getTagName(), name, value });
				reportErrorWithAttribute(2, 0, err, this.xmlElement, name);
			}
			return true;
		} else if ("size".equals(name)) {
			// Stored without validation; getBounds parses it later and drops a token it cannot
			// read.
			size = value;
			return true;
		} else if ("center".equals(name)) {
			// Parse the pair of floats and store it formatted
			Vector coords = ParseUtil.parseFloatPair(value);
			if(coords!=null) {
				center = AttributeFormatter.formatPair(((Float) coords.elementAt(0)).floatValue(), ((Float) coords.elementAt(1)).floatValue());
			} else {
				String err = new java.text.MessageFormat(resourceBundle.getString("g")).format(new Object[] { this.xmlElement.getTagName(), name, value });
				reportErrorWithAttribute(2, 0, err, this.xmlElement, name);
			}
			return true;
		} else if ("scale".equals(name)) {
			// Parse the pair of floats and store it formatted
			Vector coords = ParseUtil.parseFloatPair(value); 
			if(coords!=null) {
				scale = AttributeFormatter.formatPair(((Float) coords.elementAt(0)).floatValue(), ((Float) coords.elementAt(1)).floatValue());
			} else {
				String err = new java.text.MessageFormat(resourceBundle.getString("g")).format(new Object[] { this.xmlElement.getTagName(), name, value });
				reportErrorWithAttribute(2, 0, err, this.xmlElement, name);
			}
			return true;
		} else if ("scaleOrientation".equals(name)) {
			// Try reading value from string version of value
			SFAngle val = null;
			// A parse exception is swallowed and leaves val null, which routes to the error branch
			// and keeps the previous value.
			try {val = new SFAngle(value);} catch(Exception e) {}
			if(val!=null) {
				// The angle is stored in the form SFAngleValue prints, which is also the form
				// checkValue returns for the 13-to-3 conversion.
				SFAngleValue rdv = new SFAngleValue(val);
				scaleOrientation = rdv.toString();
			} else {
				Format fmt = new java.text.MessageFormat(resourceBundle.getString("g"));
				StringBuffer sb = new StringBuffer();
				sb.append(this.xmlElement.getTagName());
				String id = this.id;
				// This message names the element as the tag followed by " id=" and the id, without
				// the quotes the region and system-test messages use.
				if(id!=null&&!id.equals("")) sb.append(" id=").append(id);
				String err = fmt.format(new Object[] {sb.toString(), name, value});
				reportErrorWithAttribute(2, 0, err, this.xmlElement, name);
			}
			return true;
		} else if ("translation".equals(name)) {
			// Parse the pair of floats and store it formatted
			Vector coords = ParseUtil.parseFloatPair(value);
			if(coords!=null) {
				translation = AttributeFormatter.formatPair(((Float) coords.elementAt(0)).floatValue(), ((Float) coords.elementAt(1)).floatValue());
			} else {
				String err = new java.text.MessageFormat(resourceBundle.getString("g")).format(new Object[] { this.xmlElement.getTagName(), name, value });
				reportErrorWithAttribute(2, 0, err, this.xmlElement, name);
			}
			return true;
		} else if ("rotation".equals(name)) {
			// Try reading value from string version of value
			SFAngle rotVal = null;
			// Same parsing as scaleOrientation; on failure the rotation field keeps its previous
			// value, and getBounds then uses the stored or default angle.
			try {rotVal = new SFAngle(value);} catch(Exception e) {}
			if(rotVal!=null) {
				SFAngleValue rdv = new SFAngleValue(rotVal);
				rotation = rdv.toString();
			} else {
				Format fmt = new java.text.MessageFormat(resourceBundle.getString("g"));
				StringBuffer sb = new StringBuffer();
				sb.append(this.xmlElement.getTagName());
				String id = this.id;
				if(id!=null&&!id.equals("")) sb.append(" id=").append(id);
				String err = fmt.format(new Object[] {sb.toString(), name, value});
				reportErrorWithAttribute(2, 0, err, this.xmlElement, name);
			}
			return true;
		} else if ("region".equals(name)) { 
			// Check that this is valid location i.e. this isn't a descendant of another switch element, but is at top level
			boolean isTopLevel = true;
			// The region is accepted only when no ancestor is another TestAttributes or an
			// ExternalBase; the walk stops at the first such ancestor.
			for(ElementTree n=parent; n!=null; n = n.parent) {
				if(n instanceof TestAttributes) {isTopLevel=false;break;}
				else if(n instanceof ExternalBase) {isTopLevel=false;break;}
			}
			if(isTopLevel) {
				region = value;
			} else {
				StringBuffer sb = new StringBuffer();
				// Construct attribute name for error
				sb.append(name).append("=\"").append(value).append("\"");
				
				// Construct element name for error
				StringBuffer eSb = new StringBuffer();
				eSb.append(this.xmlElement.getTagName());
				String id = this.id;
				if(id!=null && !id.equals("")) {
					eSb.append(" ").append("id").append("=\"").append(id).append("\"");
				}
				
				// The "f" message takes two arguments, the element description and the attribute
				// as name="value", unlike the three-argument "g" messages.
				String err = new java.text.MessageFormat(resourceBundle.getString("f")).format(new Object[] {eSb, sb});
				reportErrorWithAttribute(2, 0, err, this.xmlElement, name);
			}
			return true; 
		} else if ("transIn".equals(name)) {
			transIn = value;
			return true;
		} else if ("transOut".equals(name)) {
			transOut = value;
			return true;
			
		} else if ("customTest".equals(name)) {
			// An empty value keeps the previous customTest and is reported with first argument 3
			// rather than the 2 used above.
			if(value != null && !value.equals("")) {
				customTest = value;
			}else {
				Format fmt = new java.text.MessageFormat(resourceBundle.getString("g"));
				StringBuffer sb = new StringBuffer();
				sb.append(this.xmlElement.getTagName());
				if((id!=null)&&(!id.equals(""))) sb.append(" ").append("id").append("=\"").append(id).append("\"");
				String err = fmt.format(new Object[] {sb.toString(), name, ""});
				reportErrorWithAttribute(3, 0, err, this.xmlElement, name);
			}
			return true;
	    } 
        // TX3D Switch
        else if ("systemAudioDesc".equals(name)) {
			// Each system test attribute follows this pattern: a non-empty value replaces the
			// field, and an empty one is reported and leaves the field as it was, "" by default.
			if(value != null && !value.equals("")) {
				systemAudioDesc = value;
			}else {
				Format fmt = new java.text.MessageFormat(resourceBundle.getString("g"));
				StringBuffer sb = new StringBuffer();
				sb.append(this.xmlElement.getTagName());
				if((id!=null)&&(!id.equals(""))) sb.append(" ").append("id").append("=\"").append(id).append("\"");
				String err = fmt.format(new Object[] {sb.toString(), name, ""});
				reportErrorWithAttribute(3, 0, err, this.xmlElement, name);
			}
			return true;
	    } else if ("systemBitrate".equals(name)) {
			if(value != null && !value.equals("")) {
				systemBitrate = value;
			}else {
				Format fmt = new java.text.MessageFormat(resourceBundle.getString("g"));
				StringBuffer sb = new StringBuffer();
				sb.append(this.xmlElement.getTagName());
				if((id!=null)&&(!id.equals(""))) sb.append(" ").append("id").append("=\"").append(id).append("\"");
				String err = fmt.format(new Object[] {sb.toString(), name, ""});
				reportErrorWithAttribute(3, 0, err, this.xmlElement, name);
			}
			return true;
	    } else if ("systemCaptions".equals(name)) {
			if(value != null && !value.equals("")) {
				systemCaptions = value;
			}else {
				Format fmt = new java.text.MessageFormat(resourceBundle.getString("g"));
				StringBuffer sb = new StringBuffer();
				sb.append(this.xmlElement.getTagName());
				if((id!=null)&&(!id.equals(""))) sb.append(" ").append("id").append("=\"").append(id).append("\"");
				String err = fmt.format(new Object[] {sb.toString(), name, ""});
				reportErrorWithAttribute(3, 0, err, this.xmlElement, name);
			}
			return true;
	    } else if ("systemComponent".equals(name)) {
			if(value != null && !value.equals("")) {
				systemComponent = value;
			}else {
				Format fmt = new java.text.MessageFormat(resourceBundle.getString("g"));
				StringBuffer sb = new StringBuffer();
				sb.append(this.xmlElement.getTagName());
				if((id!=null)&&(!id.equals(""))) sb.append(" ").append("id").append("=\"").append(id).append("\"");
				String err = fmt.format(new Object[] {sb.toString(), name, ""});
				reportErrorWithAttribute(3, 0, err, this.xmlElement, name);
			}
			return true;
	    } else if ("systemCPU".equals(name)) {
			if(value != null && !value.equals("")) {
				systemCPU = value;
			}else {
				Format fmt = new java.text.MessageFormat(resourceBundle.getString("g"));
				StringBuffer sb = new StringBuffer();
				sb.append(this.xmlElement.getTagName());
				if((id!=null)&&(!id.equals(""))) sb.append(" ").append("id").append("=\"").append(id).append("\"");
				String err = fmt.format(new Object[] {sb.toString(), name, ""});
				reportErrorWithAttribute(3, 0, err, this.xmlElement, name);
			}
			return true;
	    } else if ("systemLanguage".equals(name)) {
			if(value != null && !value.equals("")) {
				systemLanguage = value;
			}else {
				Format fmt = new java.text.MessageFormat(resourceBundle.getString("g"));
				StringBuffer sb = new StringBuffer();
				sb.append(this.xmlElement.getTagName());
				if((id!=null)&&(!id.equals(""))) sb.append(" ").append("id").append("=\"").append(id).append("\"");
				String err = fmt.format(new Object[] {sb.toString(), name, ""});
				reportErrorWithAttribute(3, 0, err, this.xmlElement, name);
			}
			return true;
	    } else if ("systemOperatingSystem".equals(name)) {
			if(value != null && !value.equals("")) {
				systemOperatingSystem = value;
			}else {
				Format fmt = new java.text.MessageFormat(resourceBundle.getString("g"));
				StringBuffer sb = new StringBuffer();
				sb.append(this.xmlElement.getTagName());
				if((id!=null)&&(!id.equals(""))) sb.append(" ").append("id").append("=\"").append(id).append("\"");
				String err = fmt.format(new Object[] {sb.toString(), name, ""});
				reportErrorWithAttribute(3, 0, err, this.xmlElement, name);
			}
			return true;
	    } else if ("systemOverdubOrSubtitle".equals(name)) {
			if(value != null && !value.equals("")) {
				systemOverdubOrSubtitle = value;
			}else {
				Format fmt = new java.text.MessageFormat(resourceBundle.getString("g"));
				StringBuffer sb = new StringBuffer();
				sb.append(this.xmlElement.getTagName());
				if((id!=null)&&(!id.equals(""))) sb.append(" ").append("id").append("=\"").append(id).append("\"");
				String err = fmt.format(new Object[] {sb.toString(), name, ""});
				reportErrorWithAttribute(3, 0, err, this.xmlElement, name);
			}
			return true;
	    } else if ("systemRequired".equals(name)) {
			if(value != null && !value.equals("")) {
				systemRequired = value;
			}else {
				Format fmt = new java.text.MessageFormat(resourceBundle.getString("g"));
				StringBuffer sb = new StringBuffer();
				sb.append(this.xmlElement.getTagName());
				if((id!=null)&&(!id.equals(""))) sb.append(" ").append("id").append("=\"").append(id).append("\"");
				String err = fmt.format(new Object[] {sb.toString(), name, ""});
				reportErrorWithAttribute(3, 0, err, this.xmlElement, name);
			}
			return true;
	    } else if ("systemScreenDepth".equals(name)) {
			if(value != null && !value.equals("")) {
				systemScreenDepth = value;
			}else {
				Format fmt = new java.text.MessageFormat(resourceBundle.getString("g"));
				StringBuffer sb = new StringBuffer();
				sb.append(this.xmlElement.getTagName());
				if((id!=null)&&(!id.equals(""))) sb.append(" ").append("id").append("=\"").append(id).append("\"");
				String err = fmt.format(new Object[] {sb.toString(), name, ""});
				reportErrorWithAttribute(3, 0, err, this.xmlElement, name);
			}
			return true;
	    } else if ("systemScreenSize".equals(name)) {
			if(value != null && !value.equals("")) {
				systemScreenSize = value;
			}else {
				Format fmt = new java.text.MessageFormat(resourceBundle.getString("g"));
				StringBuffer sb = new StringBuffer();
				sb.append(this.xmlElement.getTagName());
				if((id!=null)&&(!id.equals(""))) sb.append(" ").append("id").append("=\"").append(id).append("\"");
				String err = fmt.format(new Object[] {sb.toString(), name, ""});
				reportErrorWithAttribute(3, 0, err, this.xmlElement, name);
			}
			return true;
	    } 
		// Names not handled here return the superclass's own result.
		return isSet;
	}

    /**
     * Walks the ancestors once and caches the outcome; because defsChecked is never reset, later
     * moves of the element in the tree are not reflected.
     */
    public void ensureDefsChecked() {
          // Optimize case for already checked
          if(defsChecked) return;
          
          defsChecked = true;
          isDefs = false;
          defsRoot = false;

          ElementTree n = parent;
          // A TextElement as the direct parent marks the element both as inside that subtree and
          // as its root.
          if(n!=null && n instanceof TextElement) {
              isDefs = true;
              defsRoot = true;
              return;
          }

          for(; n!=null; n = n.parent) {
              // A TextElement further up marks the element as inside the subtree but leaves
              // defsRoot false.
              if(n instanceof TextElement) {
                  isDefs = true;
                  return;
              }
          }
      }

      /**
       * Computes the subtree check on first use, so callers need not call ensureDefsChecked first.
       */
      public boolean isDefsObject() {
          if(!defsChecked) {
              ensureDefsChecked();
          }
          return isDefs;
      }
      
  public void putResource(SceneNode node, ElasId ps) {
    // Stores node under ps, replacing any node stored earlier for the same key.
    resourceMap.put(ps, node);
  }

	/**
	 * Joins the non-empty system test values as name=value pairs separated by "|".
	 */
	public String getDescription() {
		// Joins the non-empty system test values in a fixed order, each followed by "|" except
		// systemScreenSize, so systemCPU "x86" and systemLanguage "en" alone give
		// "systemCPU=x86|systemLanguage=en|", and no values give "".
		StringBuffer sb = new StringBuffer();
		if(!systemAudioDesc.equals("") && systemAudioDesc!=null) sb.append("systemAudioDesc=" + systemAudioDesc + "|");
		if(!systemBitrate.equals("") && systemBitrate!=null) sb.append("systemBitrate=" + systemBitrate + "|");
		if(!systemCaptions.equals("") && systemCaptions!=null) sb.append("systemCaptions=" + systemCaptions + "|");
		if(!systemComponent.equals("") && systemComponent!=null) sb.append("systemComponent=" + systemComponent + "|");
		if(!systemCPU.equals("") && systemCPU!=null) sb.append("systemCPU=" + systemCPU + "|");
		if(!systemLanguage.equals("") && systemLanguage!=null) sb.append("systemLanguage=" + systemLanguage + "|");
		if(!systemOperatingSystem.equals("") && systemOperatingSystem!=null) sb.append("systemOperatingSystem=" + systemOperatingSystem + "|");
		if(!systemOverdubOrSubtitle.equals("") && systemOverdubOrSubtitle!=null) sb.append("systemOverdubOrSubtitle=" + systemOverdubOrSubtitle + "|");
		if(!systemRequired.equals("") && systemRequired!=null) sb.append("systemRequired=" + systemRequired + "|");
		if(!systemScreenDepth.equals("") && systemScreenDepth!=null) sb.append("systemScreenDepth=" + systemScreenDepth + "|");
		// The last entry has no separator, so a trailing "|" remains only when systemScreenSize is
		// empty.
		if(!systemScreenSize.equals("") && systemScreenSize!=null) sb.append("systemScreenSize=" + systemScreenSize);
		return sb.toString();
		}
}
