/*
 * Keeps a point list, a fineness and a type for an element and answers AttributeAccess lookups
 * from parallel name, kind, XML-name, code and default arrays. setAttribute normalises points and
 * type through ParseUtil and AttributeFormatter when they are written, while fineness is stored
 * raw. getDefaultBounds derives a bounding box from the stored points. Two caches keyed by
 * interpreter context supply identifiers, one for points and one shared by fineness and type.
 */
package unnamed;

import java.util.Hashtable;

/**
 * Element with points, fineness and type attributes.
 */
public class PointListElement
        extends InternalElement
        implements AttributeAccess {

    public String points = null;
    public String fineness = null;
    public String type = null;
    private Hashtable finenessCache = new Hashtable(89);
    private Hashtable pointsCache = new Hashtable(89);
    private String[] attributeNames = new String[]{"points", "fineness", "type"};
    private int[] attributeKinds = new int[]{10, 3, 11};
    /**
     * The XML name for points is the singular point, so getAttributeAltName for points returns
     * point.
     */
    private String[] xmlNames = new String[]{"point", "fineness", "type"};
    private int[] attributeCodes = new int[]{10, 3, 11};
    /**
     * Unset points and type fall back to an empty string, and unset fineness to 0.5.
     */
    private String[] attributeDefaults = new String[]{"", "0.5", ""};

    /**
     * There is no per-name normalisation: a non-null value passes through only when expected
     * equals actual.
     */
    public String checkValue(String name, String value, int expected, int actual) {
        if (value == null) return "";
        if (expected == actual) return value;
        return "";
    }

    public int getAttributeCode(String name) {
        for (int index = 0; index < attributeNames.length; index++) {
            if (attributeNames[index].equals(name)) {
                return attributeCodes[index];
            }
        }
        return 0;
    }

    public String getAttributeDefault(String name) {
        if ("points".equals(name) && points != null) {
            return points;
        }
        if ("fineness".equals(name) && fineness != null) {
            return fineness;
        }
        if ("type".equals(name) && type != null) {
            return type;
        }
        for (int index = 0; index < attributeNames.length; index++) {
            if (attributeNames[index].equals(name)) {
                return attributeDefaults[index];
            }
        }
        return null;
    }

    public String getAttributeAltName(String name) {
        for (int index = 0; index < attributeNames.length; index++) {
            if (attributeNames[index].equals(name)) {
                return xmlNames[index];
            }
        }
        return null;
    }

    /**
     * Every name has an empty label.
     */
    public String getAttributeLabel(String name) {
        return "";
    }

    /**
     * fineness and type share one cached identifier, so both names map to the same id within a
     * context. Any other name gets an empty string.
     */
    public String getIdForName(String name, ElasId interpreterContext) {
        if ("fineness".equals(name) || "type".equals(name)) {
            return getFinenessIdentifier(interpreterContext);
        }
        if ("points".equals(name)) {
            return getPointsIdentifier(interpreterContext);
        }
        return "";
    }

    public int getAttributeType(String name) {
        for (int index = 0; index < attributeNames.length; index++) {
            if (attributeNames[index].equals(name)) {
                return attributeKinds[index];
            }
        }
        return 0;
    }

    /**
     * Starts from a sentinel box with first corner (-1,-1) and second corner (0,0). If the stored
     * points parse, their bounding box replaces it; on a parse exception the first corner is reset
     * and returned at once. A first corner with a negative x or y is forced back to (-1,-1), so a
     * box from (-2,3) to (5,5) becomes (-1,-1) to (5,5).
     */
    public Point2[] getDefaultBounds() {
        Point2[] bounds = new Point2[]{
                new Point2(-1.0, -1.0),
                new Point2(0.0, 0.0)
        };
        String value = getAttributeDefault("points");
        if (value != null && value.length() > 0) {
            try {
                Point2[] parsed = Point2.parsePoints(value);
                if (parsed != null) {
                    bounds = Point2.boundingBox(parsed);
                }
            } catch (Exception ex) {
                bounds[0] = new Point2(-1.0, -1.0);
                return bounds;
            }
        }
        if (bounds[0].x < 0.0 || bounds[0].y < 0.0) {
            bounds[0] = new Point2(-1.0, -1.0);
        }
        return bounds;
    }

    /**
     * On a cache miss for the context, draws an id of type 53 and appends an underscore plus the
     * element's non-empty id.
     */
    public String getPointsIdentifier(ElasId interpreterContext) {
        String id = (String) pointsCache.get(interpreterContext);
        if (id == null) {
            id = IdManager.nextIdOfType(53);
            if (this.id != null && !this.id.equals("")) {
                id = new StringBuffer(String.valueOf(id)).append("_").append(this.id).toString();
            }
            pointsCache.put(interpreterContext, id);
        }
        return id;
    }

    /**
     * Same scheme with id type 44; getIdForName uses it for both fineness and type.
     */
    public String getFinenessIdentifier(ElasId interpreterContext) {
        String id = (String) finenessCache.get(interpreterContext);
        if (id == null) {
            id = IdManager.nextIdOfType(44);
            if (this.id != null && !this.id.equals("")) {
                id = new StringBuffer(String.valueOf(id)).append("_").append(this.id).toString();
            }
            finenessCache.put(interpreterContext, id);
        }
        return id;
    }

    /**
     * Points are parsed as groups of float pairs and re-formatted as vectors, and type is parsed
     * as integers and re-formatted, so both are stored in output form. Fineness is kept as given.
     * Recognised names return true whatever the parent answered.
     */
    public boolean setAttribute(String name, String value) {
        boolean handled = super.setAttribute(name, value);
        if ("fineness".equals(name)) {
            this.fineness = value;
            return true;
        }
        if ("points".equals(name)) {
            this.points = AttributeFormatter.formatVectors(ParseUtil.parseFloatPairGroups(value));
            return true;
        }
        if ("type".equals(name)) {
            this.type = AttributeFormatter.formatIntegers(ParseUtil.parseIntegers(value));
            return true;
        }
        return handled;
    }
}
