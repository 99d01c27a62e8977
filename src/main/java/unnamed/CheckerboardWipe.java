/*
 * Builds a scene-graph fragment that animates eight clipped copies of one shared geometry group,
 * one at each corner of the frame and one at each side midpoint, whose clip sizes step through
 * precomputed sequences ring by ring across a square grid. writeTransition drives the work: it
 * reads an optional grid size from the region parameters, then calls computeCellPoints. That
 * method rebuilds the shared step tables through initGrid and the recursive buildPaths, then picks
 * the corner and midpoint placement and the path set for the chosen direction. The size sequences
 * live in the outerPaths and innerPaths vectors and the key strings in instance fields, so
 * computeCellPoints must run before addCheckerCell reads keyTimes and the key value strings. One
 * TimeSensor feeds all eight PositionInterpolator2D nodes, and each of them is routed to the size
 * of one Layer2D.
 */
package unnamed;

import java.util.Enumeration;
import java.util.Vector;

/** This class builds in the symbol tree a set of positionInterpolators
 * to be used to animate the set of checkerboards portraying the transitions
 */
public class CheckerboardWipe extends TransitionBase {
    
    /** the transition type */
    private static String transitionType = "spiralWipe"; 
    
    /** the possible values for the "direction" param */
    private static String[] directionNames = {
                                              "topLeftClockwise", 
                                              "topRightClockwise", 
                                              "bottomLeftClockwise",
                                              "bottomRightClockwise",
                                              "topLeftCounterClockwise", 
                                              "topRightCounterClockwise", 
                                              "bottomLeftCounterClockwise",
                                              "bottomRightCounterClockwise"};
    
    /** the default value for the "direction" param */
    private static String defaultDirection = directionNames[0]; 
    
    /** the key for the checkerboard size parameter */
    private static String checkerboardSizeKey = "_CHECKERBOARD_SIZE_";
    
    /** the default grid size */
    private static int defaultGridSize = 19;

    /** default number of cells */
    private static int defaultCellCount =  defaultGridSize * defaultGridSize;

    /** the grid size */
    private int gridSize = defaultGridSize;
    
    /** num cells */
    private int cellCount = defaultCellCount;
    
    /** the width of a cell */
    private double cellWidth = 0.0;
    
    /** the height of a cell */
    private double cellHeight = 0.0;
    
    /** outer paths */
    private Vector outerPaths[][] = {new Vector[4], new Vector[4]};
    
    /** inner paths */
    private Vector innerPaths[][] = {new Vector[4], new Vector[4]};
    
    /** the corner points */
    private Point2 cornerPoints[] = new Point2[4];
    
    /** the mid point of each side */
    private Point2 midPoints[] = new Point2[4];
    
    /** the key times */
    private String keyTimes = null;
    
    /** key values for outer boxes */
    private String outerKeyValues[] = new String[4];
    
    /** key values for inner boxes */
    private String innerKeyValues[] = new String[4];
    
    /** starting values for outer boxes */
    private String outerBoundaryValues[] = new String[4];
    
    /** starting values for inner boxes */
    private String innerBoundaryValues[] = new String[4];

    
    /** constructor - establishes default values for direction param */
    public CheckerboardWipe () throws MappingException {
        // The first direction name always passes the check in setSubtype, so construction sets the
        // type and subtype fields without throwing.
        setSubtype(defaultDirection, false);
    }
    
    /** load the SYMBOL specified checkerboard size value */
    private void loadCheckerboardSize () {
        // Scans the region parameters for the first entry named by checkerboardSizeKey. Only that
        // first match is examined, because the loop breaks after it whether or not its value
        // parsed.
        Enumeration e = regions.elements();
        while (e.hasMoreElements()) {
            ParamElement param = (ParamElement) e.nextElement();
            // Parameters with a null name are skipped rather than compared.
            if (param.name != null && param.name.equals (checkerboardSizeKey)) {
                int x;
                try {
                    // A non-numeric value throws here and is swallowed by the empty catch, and
                    // zero or negative values fail the test below. In both cases gridSize and
                    // cellCount keep their earlier values, which are instance state and so persist
                    // from any previous call.
                    x = (new Integer (param.value)).intValue();
                    if (x > 0) {
                        gridSize = x;
                        // cellCount is kept as the square of gridSize, so a size of 5 gives 25
                        // cells. The key times from initGrid and the path lengths from buildPaths
                        // both depend on this to line up.
                        cellCount = gridSize * gridSize;
                    }
                } catch (Exception exc) {}
                break;
            }
        }
    }

    /** establish the cell geometries */
    public void initGrid () {
        // Builds the key-time string that every interpolator shares: 0, then each interior
        // fraction k / cellCount written twice, then 1.0, giving 2 * cellCount entries. With
        // cellCount 4 the string is "0.0 0.25 0.25 0.5 0.5 0.75 0.75 1.0". Paired with
        // buildKeyValues, which writes each point twice, this holds step k constant over [k/n,
        // (k+1)/n] and jumps between steps.
        double nextT = 1.0 / cellCount;
        double curT = 0.0;
        StringBuffer sb = new StringBuffer();
        for (int count = 0; count < cellCount; ++count) {
            sb.append (curT);
            sb.append (' ');
            // Only the first step skips the duplicate, so the list starts with a single 0.0 while
            // every later boundary appears twice. The closing "1.0" then ends the last hold.
            if (count > 0) {
                sb.append (curT);
                sb.append (' ');
            }
            curT += nextT;
        }
        sb.append ("1.0");
        keyTimes = sb.toString();
        // Cell extents are the frame width and height divided by the grid size. buildPaths
        // multiplies them, so they must be set before the recursion starts.
        cellWidth = width / gridSize;
        cellHeight = height / gridSize;
        // Fresh vectors replace any from a previous run, so repeated calls do not append to old
        // paths. The first index holds the plain (0) and transposed (1) variants, and the second
        // index picks one of the four cells.
        for (int i = 0; i < 2; ++i) {
            for (int j = 0; j < 4; ++j) {
                outerPaths[i][j] = new Vector();
                innerPaths[i][j] = new Vector();
            }
        }
        // Starts with the outermost ring, which spans the whole grid at depth 1. Each recursion
        // level handles the next ring, two cells smaller.
        buildPaths (gridSize, 1);
    }
    
    /** create paths for each ring 
     * @param sz extent of current ring
     * @param depth nest depth (1-relative)
     */
    private void buildPaths (int sz, int depth) {
        // Appends one ring's steps to all sixteen vectors, then recurses on the ring two cells
        // smaller. Each vector gains 4 * (sz - 1) points when sz > 1 and one point when sz == 1,
        // so over all rings it holds gridSize * gridSize points, matching cellCount. For 19 that
        // is 4 * (18 + 16 + ... + 2) + 1 = 361. For an even size such as 4 it is 4 * (3 + 1) = 16,
        // and the recursion ends at sz == 0.
        if (sz == 0) return;
        int startIdx;
        
        // inner path
        for (int i = 0; i < 4; ++i) {
            // Even cells use start boundary 1 and odd cells boundary 2. When a vector is still
            // empty, addStartPoint maps these to opposite frame edges.
            int dim;
            if (i % 2 == 0) {
                dim = 1;
            } else {
                dim = 2;
            }
            int amt1 = 0;
            int amt2 = 1;
            // Cell 3 takes its single step one slot earlier, so its trailing padding is zero
            // instead of minus one. For sz = 3 the ring has eight slots, and cells 0, 1, 2 and 3
            // step at slots 2, 4, 6 and 7.
            if (i == 3) {
                amt1 = 1;
                amt2 = 0;
            }
            // Leading padding holds the previous size, or seeds a start point, until this cell's
            // step within the ring. For sz == 1 the bound is zero or negative, so no padding is
            // added.
            for (int k = 0; k < ((i+1) * (sz-1) - amt1); ++k) {
                addStartPoint (innerPaths[0][i], false, dim);
                addStartPoint (innerPaths[1][i], true, dim);
            }
            // The step sets one extent to the full frame width or height and the other to 2 *
            // depth cells. The transposed vector swaps which axis gets which, and odd cells swap
            // them again.
            if (dim == 1) {
                innerPaths[0][i].add(new Point2(width, 2.0 * depth * cellHeight));
                innerPaths[1][i].add(new Point2(2.0 * depth * cellWidth, height));
            } else {
                innerPaths[0][i].add(new Point2(2.0 * depth * cellWidth, height));
                innerPaths[1][i].add(new Point2(width, 2.0 * depth * cellHeight));
            }
            // Trailing padding repeats the stepped size for the rest of the ring. For sz > 1,
            // leading padding plus step plus trailing padding totals 4 * (sz - 1).
            for (int k = 0; k < (4-i-1) * (sz-1) - amt2; ++k) {
                addStartPoint (innerPaths[0][i], false, dim);
                addStartPoint (innerPaths[1][i], true, dim);
            }
        }
        
        // outer path
        for (int j = 0; j < 4; ++j) {
            // Outer vectors are seeded from boundary 0, the (borderWidth, borderWidth) point, when
            // they are still empty.
            startIdx = 0;
            // Outer cell j stays idle for the first j quarters of the ring, and each quarter is sz
            // - 1 slots long.
            for (int k = 0; k < j * (sz-1); ++k) {
                addStartPoint (outerPaths[0][j], false, startIdx);
                addStartPoint (outerPaths[1][j], true, startIdx);
            }
            
            if (sz > 1) {
                // During its own quarter the cell grows one step per slot. For even cells the
                // plain vector widens from 2 * depth cells to 2 * (depth + sz - 2) cells at a
                // fixed height of 2 * depth cells, so depth 1 and sz 19 give widths of 2 to 36
                // cells. Odd cells and the transposed vector grow along the other axis.
                for (int i = 0; i < sz-1; ++i) {
                    if (j % 2 == 0) {
                        outerPaths[0][j].add(new Point2(2.0 * (depth+i) * cellWidth, 2.0 * depth * cellHeight));
                        outerPaths[1][j].add(new Point2(2.0 * depth * cellWidth, 2.0 * (depth+i) * cellHeight));
                    } else {
                        outerPaths[0][j].add(new Point2(2.0 * depth * cellWidth, 2.0 * (depth+i) * cellHeight));
                        outerPaths[1][j].add(new Point2(2.0 * (depth+i) * cellWidth, 2.0 * depth * cellHeight));
                    }
                }
            } else {
                // A one-cell centre ring adds a single square, 2 * depth cells on each side, and
                // both branches write the same point.
                if (j % 2 == 0) {
                    outerPaths[0][j].add(new Point2(2.0 * depth * cellWidth, 2.0 * depth * cellHeight));
                    outerPaths[1][j].add(new Point2(2.0 * depth * cellWidth, 2.0 * depth * cellHeight));
                    
                } else {
                    outerPaths[0][j].add(new Point2(2.0 * depth * cellWidth, 2.0 * depth * cellHeight));
                    outerPaths[1][j].add(new Point2(2.0 * depth * cellWidth, 2.0 * depth * cellHeight));
                }
            }
            
            // Trailing padding holds the last size for the remaining 3 - j quarters.
            for (int k = 0; k < (4-j-1) * (sz-1); ++k) {
                addStartPoint (outerPaths[0][j], false, startIdx);
                addStartPoint (outerPaths[1][j], true, startIdx);
            }
        }
        
        // Each level shrinks the ring by one cell on every side. Odd sizes stop at sz == 1 without
        // recursing, and even sizes stop on the sz == 0 check at the top.
        if (sz > 1) {
            buildPaths (sz-2, depth+1);
        }
    }
    
    /** set the direction parameter
     * @param value the new value
     * @throws MappingException if the value is not a known direction
     */
    public void setSubtype(String value, boolean absorbParams) 
    throws MappingException
    {
        // The type is set even when the value is rejected below, because this assignment comes
        // before the check.
        super.type = transitionType;
        // A null or empty value falls back to the first direction name.
        if (value == null || value.length() == 0) {
            value = defaultDirection;
        }
        // Only the eight exact, case-sensitive names in directionNames are accepted. Anything else
        // throws and leaves the previous subtype in place.
        if (! value.equals (directionNames[0])
        && ! value.equals (directionNames[1])
        && ! value.equals (directionNames[2])
        && ! value.equals (directionNames[3])
        && ! value.equals (directionNames[4])
        && ! value.equals (directionNames[5])
        && ! value.equals (directionNames[6])
        && ! value.equals (directionNames[7]))
        {
            throw new MappingException();
        }
        super.subtype = value;
    }

    /** add a checkerboard cell 
     * @param fac the scene graph factory 
     * @param geometryNodeID the "defining" checkerboard cell geometry ID
     * @param initialPos initial position
     * @param children  list of children of layer2d
     * @param layerID layer of current checkerboard cell
     * @param interpID positioninterpolator ID
     * @param keyValues the key values for this ordinate
     * @param boundaryValue initial size 
     */
    private void addCheckerCell (
                                    DomDocument fac, 
                                    String geometryNodeID, 
                                    Point2 initialPos, 
                                    DomNode children, 
                                    String layerID,
                                    String interpID, 
                                    String keyValues,
                                    String boundaryValue)
    {
       // Nests a Layer2D inside a Transform2D moved to initialPos, then moves the layer's contents
       // back by -initialPos. The shared geometry keeps its own placement while the layer's clip
       // region is anchored at the corner or side point. The interpolator goes into the same
       // children list as the outer transform, and keyTimes must already hold the string from
       // initGrid.
       SceneNode xform;
       xform = fac.createElement ("Transform2D");
       xform.setAttribute ("translation", new Point2(initialPos.x, initialPos.y).toString());
       children.appendChild (xform);
       
       DomNode subChildren = fac.createElement("children");
       xform.appendChild(subChildren);
       
       SceneNode layer = fac.createElement ("Layer2D");
       layer.setAttribute ("DEF", layerID);
       // The starting size is the first or last point of the cell's path, as chosen in
       // computeCellPoints, so the layer has that extent before the first route update arrives.
       layer.setAttribute ("size", boundaryValue);
       subChildren.appendChild (layer);
      
       DomNode subsubChildren = fac.createElement("children");
       layer.appendChild(subsubChildren);
       
       xform = fac.createElement ("Transform2D");
       xform.setAttribute ("translation", new Point2(-initialPos.x, -initialPos.y).toString());
       subsubChildren.appendChild (xform);
      
       DomNode subsubsubChildren = fac.createElement("children");
       xform.appendChild(subsubsubChildren);
       
       SceneNode gnode = fac.createElement ("OrderedGroup");
       // USE refers to the defining group by its ID instead of duplicating it, so all eight cells
       // show the same content.
       gnode.setAttribute ("USE", geometryNodeID);
       subsubsubChildren.appendChild (gnode);
       
       SceneNode pint = fac.createElement ("PositionInterpolator2D");
       pint.setAttribute ("DEF", interpID);
       // Every interpolator shares keyTimes, and its keyValues string from buildKeyValues has the
       // same 2 * cellCount entries.
       pint.setAttribute ("key", keyTimes);
       pint.setAttribute ("keyValue", keyValues);
       children.appendChild (pint);
    }
    
    /** build the children in the ordered-group
     * @return true if all OK
     */
    public boolean writeTransition() {
        // Takes the output document, the target buffer, the buffer name and the defining group ID
        // from inherited fields. The grid size must be loaded before computeCellPoints, since
        // initGrid reads gridSize and cellCount.
        DomDocument fac = document;
        DomNode children = bufferChildren;
        String nodeName = bufferDef;
        String geometryNodeID = transformDef;  // the "defining" group
        
        loadCheckerboardSize();
        // An unrecognised subtype makes computeCellPoints return false, and in that case nothing
        // has been appended to the document yet.
        if (! computeCellPoints ()) {
            return false;
        }
        
        // Everything created below goes inside one Insert aimed at the buffer node. The cells and
        // the timer sit under an OrderedGroup, and the routes sit directly under the Insert.
        SceneNode insert = fac.createElement ("Insert");
        insert.setAttribute ("atNode", nodeName);
        children.appendChild (insert);
        
        DomNode subChildren;
        
        DomNode insertGroup = fac.createElement ("OrderedGroup");
        insert.appendChild(insertGroup);
        subChildren = fac.createElement("children");
        insertGroup.appendChild(subChildren);
        
        
        // IDs are kept per cell index so that the routes below can connect each interpolator to
        // its own layer.
        String layerID[] = new String[4];
        String interpID[] = new String[4];
        String midLayerID[] = new String[4];
        String midInterpID[] = new String[4];
        
        SceneNode interpolator;
        String interpolatorID;
        
        // Each pass adds an outer cell at cornerPoints[i] and an inner cell at midPoints[i], each
        // with the path strings of the same index. The four passes give eight layers and eight
        // interpolators.
        for (int i = 0; i < 4; ++i) {
            // outer cell
            layerID[i] = IdManager.nextIdOfType(54);
            interpID[i] = IdManager.nextIdOfType(54);
            addCheckerCell (fac, geometryNodeID, cornerPoints[i], subChildren,
                                    layerID[i], interpID[i], 
                                    outerKeyValues[i], outerBoundaryValues[i]); 
            
            // inner cell
            midLayerID[i] = IdManager.nextIdOfType(54);
            midInterpID[i] = IdManager.nextIdOfType(54);
            addCheckerCell (fac, geometryNodeID, midPoints[i], subChildren,
                                    midLayerID[i], midInterpID[i], 
                                    innerKeyValues[i], innerBoundaryValues[i]); 
       } 
       
       // A single TimeSensor drives all eight interpolators, so the cells step in lockstep over
       // one cycleInterval equal to duration. The loop flag is written as "true" or "false".
       interpolator = fac.createElement ("TimeSensor");
       interpolatorID = IdManager.nextIdOfType(54);
       interpolator.setAttribute ("DEF", interpolatorID);
       interpolator.setAttribute ("cycleInterval", String.valueOf (duration));
       interpolator.setAttribute("loop", new Boolean(loop).toString());
       subChildren.appendChild (interpolator);
       
       SceneNode route;
       // Sixteen routes are added. This loop sends the timer fraction to every interpolator, and
       // the next loop sends each interpolator's value to the size field of its paired layer.
       for (int count = 0; count < 4; ++count) {
            route = fac.createElement ("ROUTE");
            route.setAttribute ("fromNode", interpolatorID);
            route.setAttribute ("fromField", "fraction_changed");
            route.setAttribute ("toNode", midInterpID[count]);
            route.setAttribute ("toField", "set_fraction");
            insert.appendChild(route);
            
            route = fac.createElement ("ROUTE");
            route.setAttribute ("fromNode", interpolatorID);
            route.setAttribute ("fromField", "fraction_changed");
            route.setAttribute ("toNode", interpID[count]);
            route.setAttribute ("toField", "set_fraction");
            insert.appendChild (route);
        }
        
        for (int count = 0; count < 4; ++count) {
            // inner routes
            route = fac.createElement ("ROUTE");
            route.setAttribute ("fromNode", midInterpID[count]);
            route.setAttribute ("fromField", "value_changed");
            route.setAttribute ("toNode", midLayerID[count]);
            route.setAttribute ("toField", "size");
            insert.appendChild (route);
            
            // outer routes
            route = fac.createElement ("ROUTE");
            route.setAttribute ("fromNode", interpID[count]);
            route.setAttribute ("fromField", "value_changed");
            route.setAttribute ("toNode", layerID[count]);
            route.setAttribute ("toField", "size");
            insert.appendChild (route);
        }
        return true;
    }

    /** add a point to a vector of points. creates a start point if the
     * vector is empty, else copies last point in vector
     * @param paths the current vector of points
     * @param revY selects the transposed start point
     * @param boundary which start point to use when the vector is empty
     */
    private void addStartPoint (Vector paths, boolean revY, int boundary)
    {
        // Padding either repeats the vector's last point, holding the current size for one more
        // step, or seeds an empty vector with a start point chosen by boundary and revY.
        if (paths.size() > 0) {
            paths.add (new Point2((Point2)paths.lastElement()));
        } else {
            double x;
            double y;
            // Boundary 0 is the (borderWidth, borderWidth) seed used by the outer paths. Boundary
            // 1 gives (0, height) and boundary 2 gives (width, 0), and revY swaps each, so revY
            // with boundary 2 gives (0, height).
            if (boundary == 0) {
                x = borderWidth;
                y = borderWidth;
            } else if (boundary == 1) {
                if (revY) {
                    x = width;
                    y = 0.0;
                } else {
                    x = 0.0;
                    y = height;
                }
            } else {
                if (revY) {
                    x = 0.0;
                    y = height;
                } else {
                    x = width;
                    y = 0.0;
                }
            }
            paths.add (new Point2 (x, y)) ;
        }
    }
    
    /** compute cell starting points */
    private boolean computeCellPoints () {

        // Half the frame extents put the outer cells at the four (±wd2, ±ht2) corners and the
        // inner cells at the four side midpoints.
        double wd2 = width / 2.0;
        double ht2 = height / 2.0;
        // initGrid runs first on every call, rebuilding keyTimes and all sixteen path vectors from
        // the current gridSize before any of them is read.
        initGrid ();
        
        // Each direction picks an order for the corner and midpoint arrays and a path set. The
        // first four cases use the plain vectors (index 0) and the last four use the transposed
        // ones (index 1). Within a case both branches place the same points. When forward is false
        // each layer starts at its path's first point and steps through it in order; otherwise it
        // starts at the last point and steps backward.
        if (subtype.equals("topLeftClockwise")) {
            // With forward false the outer cells start at the (borderWidth, borderWidth) seed and
            // grow. With forward true they start at their final size and retrace the sequence back
            // to that seed.
            if (!forward) {
                cornerPoints[0] = new Point2 (-wd2,    ht2);
                cornerPoints[1] = new Point2  (wd2,    ht2);
                cornerPoints[2] = new Point2  (wd2,   -ht2);
                cornerPoints[3] = new Point2 (-wd2,   -ht2);
                
                midPoints[0] = new Point2 (0.0,    ht2);
                midPoints[1] = new Point2  (wd2,   0.0);
                midPoints[2] = new Point2  (0.0,  -ht2);
                midPoints[3] = new Point2 (-wd2,  0.0);
                
                for (int i = 0; i < 4; ++ i) {
                    outerBoundaryValues[i] = getKeyValueBoundary (outerPaths[0][i], false);
                    innerBoundaryValues[i] = getKeyValueBoundary (innerPaths[0][i], false);
                    outerKeyValues[i] = buildKeyValues (outerPaths[0][i], false);
                    innerKeyValues[i] = buildKeyValues (innerPaths[0][i], false);
                }
                return true;
            }
            cornerPoints[0] = new Point2 (-wd2,    ht2);
            cornerPoints[1] = new Point2  (wd2,    ht2);
            cornerPoints[2] = new Point2  (wd2,   -ht2);
            cornerPoints[3] = new Point2 (-wd2,   -ht2);
            
            midPoints[0] = new Point2 (0.0,    ht2);
            midPoints[1] = new Point2  (wd2,   0.0);
            midPoints[2] = new Point2  (0.0,  -ht2);
            midPoints[3] = new Point2 (-wd2,  0.0);
            
            for (int i = 0; i < 4; ++ i) {
                outerBoundaryValues[i] = getKeyValueBoundary (outerPaths[0][i], true);
                innerBoundaryValues[i] = getKeyValueBoundary (innerPaths[0][i], true);
                outerKeyValues[i] = buildKeyValues (outerPaths[0][i], true);
                innerKeyValues[i] = buildKeyValues (innerPaths[0][i], true);
            }
            return true;
        } else if (subtype.equals("bottomRightClockwise")) {
            if (!forward) {
                cornerPoints[0] = new Point2 ( wd2,   -ht2);
                cornerPoints[1] = new Point2 (-wd2,   -ht2);
                cornerPoints[2] = new Point2 (-wd2,    ht2);
                cornerPoints[3] = new Point2  (wd2,    ht2);
                
                midPoints[0] = new Point2 (0.0,      -ht2);
                midPoints[1] = new Point2 (-wd2,    0.0);
                midPoints[2] = new Point2 (0.0,      ht2);
                midPoints[3] = new Point2  (wd2,    0.0);

                for (int i = 0; i < 4; ++ i) {
                    outerBoundaryValues[i] = getKeyValueBoundary (outerPaths[0][i], false);
                    innerBoundaryValues[i] = getKeyValueBoundary (innerPaths[0][i], false);
                    outerKeyValues[i] = buildKeyValues (outerPaths[0][i], false);
                    innerKeyValues[i] = buildKeyValues (innerPaths[0][i], false);
                }
                return true;
            }
            cornerPoints[0] = new Point2  (wd2,   -ht2);
            cornerPoints[1] = new Point2 (-wd2,   -ht2);
            cornerPoints[2] = new Point2 (-wd2,    ht2);
            cornerPoints[3] = new Point2  (wd2,    ht2);
            
            midPoints[0] = new Point2 (0.0,       -ht2);
            midPoints[1] = new Point2 (-wd2,    0.0);
            midPoints[2] = new Point2  (0.0,      ht2);
            midPoints[3] = new Point2  (wd2,    0.0);

            for (int i = 0; i < 4; ++ i) {
                outerBoundaryValues[i] = getKeyValueBoundary (outerPaths[0][i], true);
                innerBoundaryValues[i] = getKeyValueBoundary (innerPaths[0][i], true);
                outerKeyValues[i] = buildKeyValues (outerPaths[0][i], true);
                innerKeyValues[i] = buildKeyValues (innerPaths[0][i], true);
            }
            return true;
        } else if  (subtype.equals("topRightCounterClockwise")) {
            if (!forward) {
                cornerPoints[1] = new Point2 (-wd2,    ht2);
                cornerPoints[0] = new Point2  (wd2,    ht2);
                cornerPoints[3] = new Point2  (wd2,   -ht2);
                cornerPoints[2] = new Point2 (-wd2,   -ht2);
                
                midPoints[0] = new Point2 (0.0,    ht2);
                midPoints[3] = new Point2  (wd2,   0.0);
                midPoints[2] = new Point2  (0.0,  -ht2);
                midPoints[1] = new Point2 (-wd2,  0.0);
                
                for (int i = 0; i < 4; ++ i) {
                    outerBoundaryValues[i] = getKeyValueBoundary (outerPaths[0][i], false);
                    innerBoundaryValues[i] = getKeyValueBoundary (innerPaths[0][i], false);
                    outerKeyValues[i] = buildKeyValues (outerPaths[0][i], false);
                    innerKeyValues[i] = buildKeyValues (innerPaths[0][i], false);
                }
                return true;
            }
            cornerPoints[1] = new Point2 (-wd2,    ht2);
            cornerPoints[0] = new Point2  (wd2,    ht2);
            cornerPoints[3] = new Point2  (wd2,   -ht2);
            cornerPoints[2] = new Point2 (-wd2,   -ht2);
            
            midPoints[0] = new Point2 (0.0,    ht2);
            midPoints[3] = new Point2  (wd2,   0.0);
            midPoints[2] = new Point2  (0.0,  -ht2);
            midPoints[1] = new Point2 (-wd2,  0.0);
            
            for (int i = 0; i < 4; ++ i) {
                outerBoundaryValues[i] = getKeyValueBoundary (outerPaths[0][i], true);
                innerBoundaryValues[i] = getKeyValueBoundary (innerPaths[0][i], true);
                outerKeyValues[i] = buildKeyValues (outerPaths[0][i], true);
                innerKeyValues[i] = buildKeyValues (innerPaths[0][i], true);
            }
            return true;
        } else if (subtype.equals("bottomLeftCounterClockwise")) {
            if (!forward) {
                cornerPoints[3] = new Point2 (-wd2,    ht2);
                cornerPoints[2] = new Point2  (wd2,    ht2);
                cornerPoints[1] = new Point2  (wd2,   -ht2);
                cornerPoints[0] = new Point2 (-wd2,   -ht2);
                
                midPoints[2] = new Point2 (0.0,    ht2);
                midPoints[1] = new Point2  (wd2,   0.0);
                midPoints[0] = new Point2  (0.0,  -ht2);
                midPoints[3] = new Point2 (-wd2,  0.0);
               
                for (int i = 0; i < 4; ++ i) {
                    outerBoundaryValues[i] = getKeyValueBoundary (outerPaths[0][i], false);
                    innerBoundaryValues[i] = getKeyValueBoundary (innerPaths[0][i], false);
                    outerKeyValues[i] = buildKeyValues (outerPaths[0][i], false);
                    innerKeyValues[i] = buildKeyValues (innerPaths[0][i], false);
                }
                return true;
            }
            cornerPoints[3] = new Point2 (-wd2,    ht2);
            cornerPoints[2] = new Point2  (wd2,    ht2);
            cornerPoints[1] = new Point2  (wd2,   -ht2);
            cornerPoints[0] = new Point2 (-wd2,   -ht2);
            
            midPoints[2] = new Point2 (0.0,    ht2);
            midPoints[1] = new Point2  (wd2,   0.0);
            midPoints[0] = new Point2  (0.0,  -ht2);
            midPoints[3] = new Point2 (-wd2,  0.0);
               
            for (int i = 0; i < 4; ++ i) {
                outerBoundaryValues[i] = getKeyValueBoundary (outerPaths[0][i], true);
                innerBoundaryValues[i] = getKeyValueBoundary (innerPaths[0][i], true);
                outerKeyValues[i] = buildKeyValues (outerPaths[0][i], true);
                innerKeyValues[i] = buildKeyValues (innerPaths[0][i], true);
            }
            return true;
        } else if (subtype.equals("topRightClockwise")) {
            if (!forward) {
                cornerPoints[3] = new Point2 (-wd2,   ht2);
                cornerPoints[0] = new Point2  (wd2,   ht2);
                cornerPoints[1] = new Point2  (wd2,  -ht2);
                cornerPoints[2] = new Point2 (-wd2,  -ht2);
                
                midPoints[3] = new Point2 (0.0,     ht2);
                midPoints[0] = new Point2  (wd2,   0.0);
                midPoints[1] = new Point2  (0.0,  -ht2);
                midPoints[2] = new Point2 (-wd2,  0.0);
               
                for (int i = 0; i < 4; ++ i) {
                    outerBoundaryValues[i] = getKeyValueBoundary (outerPaths[1][i], false);
                    innerBoundaryValues[i] = getKeyValueBoundary (innerPaths[1][i], false);
                    outerKeyValues[i] = buildKeyValues (outerPaths[1][i], false);
                    innerKeyValues[i] = buildKeyValues (innerPaths[1][i], false);
                }
                return true;
            }
            cornerPoints[3] = new Point2 (-wd2,   ht2);
            cornerPoints[0] = new Point2  (wd2,   ht2);
            cornerPoints[1] = new Point2  (wd2,  -ht2);
            cornerPoints[2] = new Point2 (-wd2,  -ht2);
            
            midPoints[3] = new Point2 (0.0,     ht2);
            midPoints[0] = new Point2  (wd2,   0.0);
            midPoints[1] = new Point2  (0.0,  -ht2);
            midPoints[2] = new Point2 (-wd2,  0.0);
               
            for (int i = 0; i < 4; ++ i) {
                outerBoundaryValues[i] = getKeyValueBoundary (outerPaths[1][i], true);
                innerBoundaryValues[i] = getKeyValueBoundary (innerPaths[1][i], true);
                outerKeyValues[i] = buildKeyValues (outerPaths[1][i], true);
                innerKeyValues[i] = buildKeyValues (innerPaths[1][i], true);
            }
            return true;
        } else if (subtype.equals("bottomLeftClockwise")) {
            if (!forward) {
                cornerPoints[1] = new Point2 (-wd2,   ht2);
                cornerPoints[2] = new Point2  (wd2,   ht2);
                cornerPoints[3] = new Point2  (wd2,  -ht2);
                cornerPoints[0] = new Point2 (-wd2,  -ht2);
                
                midPoints[1] = new Point2 (0.0,     ht2);
                midPoints[2] = new Point2  (wd2,   0.0);
                midPoints[3] = new Point2  (0.0,  -ht2);
                midPoints[0] = new Point2 (-wd2,  0.0);
               
                for (int i = 0; i < 4; ++ i) {
                    outerBoundaryValues[i] = getKeyValueBoundary (outerPaths[1][i], false);
                    innerBoundaryValues[i] = getKeyValueBoundary (innerPaths[1][i], false);
                    outerKeyValues[i] = buildKeyValues (outerPaths[1][i], false);
                    innerKeyValues[i] = buildKeyValues (innerPaths[1][i], false);
                }
                return true;
            }
            cornerPoints[1] = new Point2 (-wd2,   ht2);
            cornerPoints[2] = new Point2  (wd2,   ht2);
            cornerPoints[3] = new Point2  (wd2,  -ht2);
            cornerPoints[0] = new Point2 (-wd2,  -ht2);
            
            midPoints[1] = new Point2 (0.0,     ht2);
            midPoints[2] = new Point2  (wd2,   0.0);
            midPoints[3] = new Point2  (0.0,  -ht2);
            midPoints[0] = new Point2 (-wd2,  0.0);
               
            for (int i = 0; i < 4; ++ i) {
                outerBoundaryValues[i] = getKeyValueBoundary (outerPaths[1][i], true);
                innerBoundaryValues[i] = getKeyValueBoundary (innerPaths[1][i], true);
                outerKeyValues[i] = buildKeyValues (outerPaths[1][i], true);
                innerKeyValues[i] = buildKeyValues (innerPaths[1][i], true);
            }
            return true;
        } else if (subtype.equals("topLeftCounterClockwise")) {
            if (!forward) {
                cornerPoints[3] = new Point2  (wd2,    ht2);
                cornerPoints[2] = new Point2  (wd2,   -ht2);
                cornerPoints[1] = new Point2 (-wd2,   -ht2);
                cornerPoints[0] = new Point2 (-wd2,    ht2);
                
                midPoints[2] = new Point2  (wd2,   0.0);
                midPoints[1] = new Point2  (0.0,  -ht2);
                midPoints[0] = new Point2 (-wd2,  0.0);
                midPoints[3] = new Point2 (0.0,    ht2);
                
                for (int i = 0; i < 4; ++ i) {
                    outerBoundaryValues[i] = getKeyValueBoundary (outerPaths[1][i], false);
                    innerBoundaryValues[i] = getKeyValueBoundary (innerPaths[1][i], false);
                    outerKeyValues[i] = buildKeyValues (outerPaths[1][i], false);
                    innerKeyValues[i] = buildKeyValues (innerPaths[1][i], false);
                }
                return true;
            }
            cornerPoints[3] = new Point2  (wd2,    ht2);
            cornerPoints[2] = new Point2  (wd2,   -ht2);
            cornerPoints[1] = new Point2 (-wd2,   -ht2);
            cornerPoints[0] = new Point2 (-wd2,    ht2);
            
            midPoints[2] = new Point2  (wd2,   0.0);
            midPoints[1] = new Point2  (0.0,  -ht2);
            midPoints[0] = new Point2 (-wd2,  0.0);
            midPoints[3] = new Point2 (0.0,    ht2);
            
            for (int i = 0; i < 4; ++ i) {
                outerBoundaryValues[i] = getKeyValueBoundary (outerPaths[1][i], true);
                innerBoundaryValues[i] = getKeyValueBoundary (innerPaths[1][i], true);
                outerKeyValues[i] = buildKeyValues (outerPaths[1][i], true);
                innerKeyValues[i] = buildKeyValues (innerPaths[1][i], true);
            }
            return true;
        } else if (subtype.equals("bottomRightCounterClockwise")) {
            if (!forward) {
                cornerPoints[1] = new Point2  (wd2,    ht2);
                cornerPoints[0] = new Point2  (wd2,   -ht2);
                cornerPoints[3] = new Point2 (-wd2,   -ht2);
                cornerPoints[2] = new Point2 (-wd2,    ht2);
                
                midPoints[0] = new Point2  (wd2,   0.0);
                midPoints[3] = new Point2  (0.0,  -ht2);
                midPoints[2] = new Point2 (-wd2,  0.0);
                midPoints[1] = new Point2 (0.0,    ht2);
                
                for (int i = 0; i < 4; ++ i) {
                    outerBoundaryValues[i] = getKeyValueBoundary (outerPaths[1][i], false);
                    innerBoundaryValues[i] = getKeyValueBoundary (innerPaths[1][i], false);
                    outerKeyValues[i] = buildKeyValues (outerPaths[1][i], false);
                    innerKeyValues[i] = buildKeyValues (innerPaths[1][i], false);
                }
                return true;
            }
            cornerPoints[1] = new Point2  (wd2,    ht2);
            cornerPoints[0] = new Point2  (wd2,   -ht2);
            cornerPoints[3] = new Point2 (-wd2,   -ht2);
            cornerPoints[2] = new Point2 (-wd2,    ht2);
            
            midPoints[0] = new Point2  (wd2,   0.0);
            midPoints[3] = new Point2  (0.0,  -ht2);
            midPoints[2] = new Point2 (-wd2,  0.0);
            midPoints[1] = new Point2 (0.0,    ht2);
            
            for (int i = 0; i < 4; ++ i) {
                outerBoundaryValues[i] = getKeyValueBoundary (outerPaths[1][i], true);
                innerBoundaryValues[i] = getKeyValueBoundary (innerPaths[1][i], true);
                outerKeyValues[i] = buildKeyValues (outerPaths[1][i], true);
                innerKeyValues[i] = buildKeyValues (innerPaths[1][i], true);
            }
            return true;
        } 
        // This point is reached only when the subtype matches none of the eight names, and the
        // caller then writes nothing.
        return false;
    }
    
    /**
     * @param paths the point vector
     * @param atEnd if true then return final point coord
     * @return the end point string
     */
    private String getKeyValueBoundary (Vector paths, boolean atEnd) {
        // Returns the first or last point of a path as the initial Layer2D size. An empty vector
        // yields an empty string, though buildPaths leaves every vector with gridSize * gridSize
        // points.
        String s = "";
        if (paths.size() > 0) {
            if (! atEnd) {
                s = ((Point2)paths.elementAt(0)).toString();
            } else {
                s = ((Point2)paths.elementAt(paths.size()-1)).toString();
            }
        }
        return s;   
    }
    
    /**
     * @param paths the point vector
     * @param backward if true then build key values in reverse order
     * @return the key value string
     */
    private String buildKeyValues (Vector paths, boolean backward) {
        // Writes each point twice so the values pair with the doubled interior times in keyTimes.
        // With points p0 and p1 the forward string is "p0 p0 p1 p1 " and the backward one "p1 p1
        // p0 p0 ", each ending in a space.
        StringBuffer sb = new StringBuffer();
        if (! backward) {
            for (int idx = 0; idx < paths.size(); ++idx) {
                sb.append (((Point2)paths.elementAt(idx)).toString());
                sb.append (' ');
                sb.append (((Point2)paths.elementAt(idx)).toString());
                sb.append (' ');
            }
        } else {
            for (int idx = paths.size()-1; idx >= 0; --idx) {
                sb.append (((Point2)paths.elementAt(idx)).toString());
                sb.append (' ');
                sb.append (((Point2)paths.elementAt(idx)).toString());
                sb.append (' ');
            }
        }
        return sb.toString();
    }
}
