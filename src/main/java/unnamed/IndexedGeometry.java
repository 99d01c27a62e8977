/*
 * Stores the color, coordinate and index data of an indexed geometry and serves it through the
 * AttributeAccess lookups. setAttribute normalizes each value by parsing and reformatting it, and
 * getAttributeDefault prefers those stored values over the table defaults. The get*Name methods
 * give each parent one generated id per data kind, cached in three tables. Parallel arrays indexed
 * by attribute position tie each attribute name to its kinds, its alternate setter name and its
 * default.
 */
package unnamed;

import java.util.Hashtable;

public class IndexedGeometry
    extends InternalElement implements AttributeAccess {
  /**
   * Each table maps a parent ElasId to the name generated for it, so repeated lookups for the same
   * parent return the same name. Hashtable rejects null keys, so a null parent throws
   * NullPointerException.
   */
  private Hashtable colorNames = new Hashtable(89);
  private Hashtable coordNames = new Hashtable(89);
  private Hashtable indexNames = new Hashtable(89);
  /**
   * Hold the strings set by setAttribute; null means not set. colorPerVertex is kept exactly as
   * written, while the other four are normalized.
   */
  public String color = null;
  public String coord = null;
  public String colorIndex = null;
  public String coordIndex = null;
  public String colorPerVertex = null;
  /**
   * attributeNames, attributeKinds, setterNames, setterKinds and defaultValues are all read by the
   * same index, so they must keep the same length and order. colorPerVertex appears in none of
   * them.
   */
  private String[] attributeNames = { "color", "coord", "colorIndex",
      "coordIndex" };

  private int[] attributeKinds = { 8, 10, 11, 11 };

  private String[] setterNames = { "color", "point", "set_colorIndex",
      "set_coordIndex" };

  private int[] setterKinds = { 8, 10, 11, 11 };

  private String[] defaultValues = { "", "", "", "" };

  /**
   * Passes a value through only when its kind equals the required kind; a null value or mismatched
   * kinds give "". The name is not consulted.
   */
  public String checkValue(String name, String value, int kind, int required) {
    if (value == null) {
      return "";
    }
    if (kind == required) {
      return value;
    }
    else {
      return "";
    }
  }

  /**
   * Returns the setter kind for a listed name, or 0 for any unlisted name, including
   * colorPerVertex.
   */
  public int getAttributeCode(String name) {
    for (int i = 0; i < attributeNames.length; i++) {
      if (attributeNames[i].equals(name)) {
        return setterKinds[i];
      }
    }
    return 0;
  }

  /**
   * The first call for a parent draws a fresh id of type 52 and, when this element has an id,
   * suffixes it as "_" plus that id. For example, a generated c7 with id mesh becomes c7_mesh.
   * Later calls return the cached name.
   */
  public String getColorName(ElasId parent) {
    String objectName = (String) colorNames.get(parent);
    if (objectName == null) {
      objectName = IdManager.nextIdOfType(52);
      String definitionId = id;
      if (definitionId != null && !definitionId.equals("")) {
        objectName = new StringBuffer().append(objectName).append("_").append(
            definitionId).toString();
      }
      colorNames.put(parent, objectName);
    }
    return objectName;
  }

  /**
   * Stored values win. Otherwise the table default is used, which is "" for all four listed names.
   * colorPerVertex with nothing stored, or any unknown name, gives null.
   */
  public String getAttributeDefault(String name) {
    if ("colorIndex".equals(name) && colorIndex != null) {
      return colorIndex;
    }
    else if ("colorPerVertex".equals(name) && colorPerVertex != null) {
      return colorPerVertex;
    }
    else if ("coordIndex".equals(name) && coordIndex != null) {
      return coordIndex;
    }
    else if ("color".equals(name) && color != null) {
      return color;
    }
    else if ("coord".equals(name) && coord != null) {
      return coord;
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
        return setterNames[i];
      }
    }
    return null;
  }

  public String getAttributeLabel(String name) {
    return "";
  }

  /**
   * The three index-related names share one id per parent, so they resolve to the same index
   * object. Unknown names give "".
   */
  public String getIdForName(String name, ElasId parent) {
    if ("colorIndex".equals(name) || "colorPerVertex".equals(name) ||
        "coordIndex".equals(name)) {
      return getIndexName(parent);
    }
    else if ("color".equals(name)) {
      return getColorName(parent);
    }
    else if ("coord".equals(name)) {
      return getCoordName(parent);
    }
    return "";
  }

  public int getAttributeType(String name) {
    for (int i = 0; i < attributeNames.length; i++) {
      if (attributeNames[i].equals(name)) {
        return attributeKinds[i];
      }
    }
    return 0;
  }

  /**
   * Starts from an unknown box whose first corner is (-1, -1). coord defaults to "", so without a
   * stored coord value no parsing is attempted.
   */
  public Point2[] getDefaultBounds() {
    Point2[] boundingBox = new Point2[2];
    boundingBox[0] = new Point2(-1.0, -1.0);
    boundingBox[1] = new Point2(0.0, 0.0);
    String coordValue = getAttributeDefault("coord");
    if (coordValue != null && coordValue.length() > 0) {
      try {
        // Any parse or bounding-box failure is caught and returns the unknown box at once.
        Point2[] controlPoints = Point2.parsePoints(coordValue);
        if (controlPoints != null) {
          boundingBox = Point2.boundingBox(controlPoints);
        }
      }
      catch (Exception exception) {
        boundingBox[0] = new Point2(-1.0, -1.0);
        return boundingBox;
      }
    }
    // a negative size marks the bounds as unknown
    if (boundingBox[0].x < 0 || boundingBox[0].y < 0) {
      boundingBox[0] = new Point2(-1.0, -1.0);
    }
    return boundingBox;
  }

  /**
   * Same per-parent caching as getColorName, with id type 53.
   */
  public String getCoordName(ElasId parent) {
    String objectName = (String) coordNames.get(parent);
    if (objectName == null) {
      objectName = IdManager.nextIdOfType(53);
      String definitionId = id;
      if (definitionId != null && !definitionId.equals("")) {
        objectName = new StringBuffer().append(objectName).append("_").append(
            definitionId).toString();
      }
      coordNames.put(parent, objectName);
    }
    return objectName;
  }

  /**
   * Same per-parent caching, with id type 42; getIdForName routes colorIndex, colorPerVertex and
   * coordIndex here.
   */
  public String getIndexName(ElasId parent) {
    String objectName = (String) indexNames.get(parent);
    if (objectName == null) {
      objectName = IdManager.nextIdOfType(42);
      String definitionId = id;
      if (definitionId != null && !definitionId.equals("")) {
        objectName = new StringBuffer().append(objectName).append("_").append(
            definitionId).toString();
      }
      indexNames.put(parent, objectName);
    }
    return objectName;
  }

  public boolean setAttribute(String name, String value) {
    // The superclass sees every attribute first, but the five names below return true whatever it
    // answered.
    boolean accepted = super.setAttribute(name, value);
    if ("color".equals(name)) {
      // Parsing and then formatting normalizes the text, so the stored value is in the formatter's
      // form rather than as written.
      color = AttributeFormatter.formatColors(ParseUtil.parseColors(value));
      return true;
    }
    else if ("coord".equals(name)) {
      coord = AttributeFormatter.formatVectors(ParseUtil.parseFloatPairGroups(value));
      return true;
    }
    else if ("colorIndex".equals(name)) {
      colorIndex = AttributeFormatter.formatIntegers(
          ParseUtil.parseIntegers(value));
      return true;
    }
    else if ("coordIndex".equals(name)) {
      coordIndex = AttributeFormatter.formatIntegers(
          ParseUtil.parseIntegers(value));
      return true;
    }
    else if ("colorPerVertex".equals(name)) {
      colorPerVertex = value;
      return true;
    }
    return accepted;
  }

}
