/*
 * Builds a box-wipe transition as a scene subtree in which a layer, anchored at a corner or edge
 * midpoint, changes size between a start and an end fraction of the region. setSubtype checks the
 * chosen corner, swaps it for the opposite one when reverse is set, and stores it in the base
 * class; the constructor applies the default this way. writeTransition first calls computeLayout,
 * which turns that corner, the forward flag, the fractions and the inherited width and height into
 * four attribute strings held in fields. It then emits an Insert with nested transforms, the
 * layer, a timer, an interpolator and two ROUTEs that animate the layer's size.
 */
package unnamed;

public class BoxWipe extends TransitionBase
{

  private static String subtype = "boxWipe";
  /**
   * The eight names setSubtype accepts, each commented with the name it becomes when reversed.
   * Only entry 0 is read here, as defaultCorner; setSubtype matches names with its own string
   * comparisons, so adding a name here alone does not make it accepted.
   */
  private static String corners[] = {
    "topLeft",        // reverse is bottomRight
    "topRight",       // reverse is bottomLeft
    "bottomRight",    // reverse is topLeft
    "bottomLeft",     // reverse is topRight
    "topCenter",      // reverse is bottomCenter
    "rightCenter",    // reverse is leftCenter
    "bottomCenter",   // reverse is topCenter
    "leftCenter"      // reverse is rightCenter
  };
  /**
   * Used by the constructor and whenever setSubtype gets a null or empty corner.
   */
  private static String defaultCorner = corners[0];
  
  // default values until computeLayout() sets them
  private String translation = "0.0 0.0";
  /**
   * Starting size of the Layer2D, equal to the first of the two keyValues.
   */
  private String size = "0.0 0.0";
  /**
   * computeLayout always sets this to the negation of translation, so the two offsets cancel for
   * the group nested inside the layer.
   */
  private String counterTranslation = "0.0 0.0";
  /**
   * Two points, start then end, joined by one space; the interpolator's key "0.0 1.0" pairs them
   * with fractions 0 and 1.
   */
  private String keyValues = "0.0 0.0 0.0 0.0";
  
  /**
   * Goes through setSubtype so type and subtype in the base class are set from construction; with
   * this valid name no exception is thrown.
   */
  public BoxWipe() throws MappingException
  {
    // set default corner
    setSubtype(defaultCorner, false);
  }

  /**
   * Substitutes the default for null or empty input, then the opposite corner or edge when reverse
   * is true. For example, ("leftCenter", true) stores "rightCenter", and ("", true) stores
   * "bottomRight", because the default topLeft is then reversed. An unknown name throws
   * MappingException after super.type is set but before super.subtype changes, so the previous
   * subtype is kept.
   */
  public void setSubtype(String corner, boolean reverse) 
    throws MappingException {
    
    super.type = BoxWipe.subtype;

    if (corner == null || corner.length() == 0) {
      corner = BoxWipe.defaultCorner;
    }
    
    // Names are matched case-sensitively with equals; each branch rewrites the corner only when
    // reverse is set, otherwise the name passes through unchanged.
    if (corner.equals ("topLeft")) {
      if (reverse)
        corner = "bottomRight";
    } else if (corner.equals ("topRight")) {
      if (reverse)
        corner = "bottomLeft";
    } else if (corner.equals ("bottomLeft")) {
      if (reverse)
        corner = "topRight";
    } else if (corner.equals ("bottomRight")) {
      if (reverse)
        corner = "topLeft";
    } else if (corner.equals ("topCenter")) {
      if (reverse)
        corner = "bottomCenter";
    } else if (corner.equals ("bottomCenter")) {
      if (reverse)
        corner = "topCenter";
    } else if (corner.equals ("leftCenter")) {
      if (reverse)
        corner = "rightCenter";
    } else if (corner.equals ("rightCenter")) {
      if (reverse)
        corner = "leftCenter";
    } else {
      // Not a valid corner
      throw new MappingException ();
    }

    // Read by computeLayout on every writeTransition, so a later setSubtype call takes effect on
    // the next write.
    super.subtype = corner;
  }

  /**
   * The base-class document, bufferChildren, bufferDef and transformDef must be set before this is
   * called, since they are used without checks. Each call asks IdManager for five ids and appends
   * a new subtree; every path that completes returns true.
   */
  public boolean writeTransition() {

    // The document creates nodes, bufferChildren receives the Insert, bufferDef names the
    // insertion point and transformDef names the group referenced further down.
    DomDocument factory = super.document;
    DomNode link = super.bufferChildren;
    String atNode = super.bufferDef;
    String useName = super.transformDef;

    // Must run before any attribute below reads the four layout fields; otherwise they would still
    // hold the zero defaults or values from an earlier subtype or fraction.
    computeLayout();

    // Add Insert
    SceneNode insertCommand = factory.createElement ("Insert");
    insertCommand.setAttribute ("atNode", atNode);
    // link to attachment point
    link.appendChild(insertCommand);

    // Add outer Transform2D
    SceneNode outerTransform = factory.createElement ("Transform2D");
    // This id is not kept in a local because no ROUTE refers to the outer transform.
    outerTransform.setAttribute (
      "DEF", IdManager.nextIdOfType (54));
    // computed translation values
    outerTransform.setAttribute ("translation", translation);
    // link directly to command Insert
    insertCommand.appendChild(outerTransform);

    // Add <children></children>
    DomNode outerTransformChildren = factory.createElement ("children");
    //link outerTransformChildren to outerTransform.
    outerTransform.appendChild(outerTransformChildren);

    // Add Layer2D
    SceneNode layer2D = factory.createElement ("Layer2D");
    // Kept because the second ROUTE targets this layer's size field.
    String Layer2DString = 
      IdManager.nextIdOfType (54);
    layer2D.setAttribute ("DEF", Layer2DString);
    // computed size values
    layer2D.setAttribute ("size", size);
    // link to the outer Transform2D children
    outerTransformChildren.appendChild(layer2D);
    
    // Add <children></children> to Layer2D
    DomNode layer2DChildren = factory.createElement ("children");
    // link directly to command children
    layer2D.appendChild(layer2DChildren);

    // Add inner Transform2D for the counter translation
    SceneNode innerTransform = factory.createElement ("Transform2D");
    // Sits inside the layer and applies counterTranslation, undoing the outer translation for the
    // group below it.
    innerTransform.setAttribute (
      "DEF", IdManager.nextIdOfType (54));
    // computed counterTranslation values
    innerTransform.setAttribute ("translation", counterTranslation);
    // link to the Layer2D children
    layer2DChildren.appendChild(innerTransform);

    // Add <children></children> to Transform2D
    DomNode innerTransformChildren = factory.createElement ("children");
    // link directly to command children
    innerTransform.appendChild(innerTransformChildren);

    // Add OrderedGroup to Transform2D
    SceneNode orderedGroup = factory.createElement ("OrderedGroup");
    // References the group already defined under the transformDef name instead of building new
    // content.
    orderedGroup.setAttribute ("USE", useName);
    // link to the inner Transform2D children
    innerTransformChildren.appendChild(orderedGroup);
     
    // Add TimeSensor
    SceneNode timeSensor = factory.createElement ("TimeSensor");
    String timeSensorString = 
      IdManager.nextIdOfType (54);
    // cycleInterval is the inherited duration written with String.valueOf, and loop is the
    // inherited flag written as "true" or "false".
    timeSensor.setAttribute ("DEF", timeSensorString);
    timeSensor.setAttribute ("cycleInterval", String.valueOf(duration));
    timeSensor.setAttribute ("loop", (new Boolean(loop)).toString());
    // link to the outer Transform2D children
    outerTransformChildren.appendChild(timeSensor);

    // Add PositionInterpolator2D
    SceneNode PI2D = factory.createElement ("PositionInterpolator2D");
    String PI2DString = 
      IdManager.nextIdOfType (54);
    // With keys 0 and 1, halfway through the cycle the interpolated size is the midpoint of the
    // start and end sizes.
    PI2D.setAttribute ("DEF", PI2DString);
    // Set key
    PI2D.setAttribute ("key", "0.0 1.0");
    // Set keyValue
    // computed 
    PI2D.setAttribute ("keyValue", keyValues);
    // link to the outer Transform2D children
    outerTransformChildren.appendChild(PI2D);

    // Add ROUTE <ROUTE fromNode="<time sensor>" fromField="fraction_changed" 
    // toNode="<interpolator>" toField="set_fraction" />
    SceneNode route = factory.createElement ("ROUTE");
    // Drives the interpolator from the sensor's fraction_changed output, which is why the sensor
    // and interpolator ids were kept.
    route.setAttribute ("fromNode", timeSensorString);
    route.setAttribute ("fromField", "fraction_changed");
    route.setAttribute ("toNode", PI2DString);
    route.setAttribute ("toField", "set_fraction");
    // link to the Insert command
    insertCommand.appendChild(route);

    // Add ROUTE <ROUTE fromNode="<interpolator>" fromField="value_changed" 
    // toNode="<layer>" toField="size" />
    SceneNode route2 = factory.createElement ("ROUTE");
    // Feeds the interpolated value into the layer's size, which makes the box grow or shrink over
    // the cycle.
    route2.setAttribute ("fromNode", PI2DString);
    route2.setAttribute ("fromField", "value_changed");
    route2.setAttribute ("toNode", Layer2DString);
    route2.setAttribute ("toField", "size");
    // link to the Insert command
    insertCommand.appendChild(route2);

    return true;
  }

  // Computes the translations, layer size and interpolator key values for the corner
  private void computeLayout () {
    // An axis uses the doubled value when the translation moves half the region along it, and the
    // plain value when it does not: topCenter and bottomCenter use width, while leftCenter and
    // rightCenter use height.
    double w = width*2.0;
    double h = height*2.0;
    double wo2 = width/2.0;
    double ho2 = height/2.0;
    
    // Example: width 100, height 60, topLeft, forward false, startFraction 0.25, endFraction 1.
    // This gives translation Point2(-50, 30), counterTranslation Point2(50, -30) and size
    // Point2(50, 30), and keyValues runs from that size to Point2(200, 120).
    if (super.subtype.equals ("topLeft")) {
      // When forward is false, the size scales with the fraction itself. When forward is true,
      // each fraction f becomes 1 - f, so startFraction 0 and endFraction 1 run the size from the
      // full doubled region down to zero.
      if (!super.forward) {
        translation = (new Point2(-wo2, ho2)).toString();
        size = (new Point2(w*super.startFraction, h*super.startFraction)).toString();
        counterTranslation = (new Point2(wo2, -ho2)).toString();
        keyValues = (new Point2(w*super.startFraction, h*super.startFraction)).toString() +
          " " + (new Point2(w*super.endFraction, h*super.endFraction)).toString();
      } else {
        translation = (new Point2(-wo2, ho2)).toString();
        size = (new Point2(w*(1.0-super.startFraction),h*(1.0-super.startFraction))).toString();
        counterTranslation = (new Point2(wo2, -ho2)).toString();
        keyValues = (new Point2(w*(1.0-super.startFraction),
                                   h*(1.0-super.startFraction))).toString() +
          " " + (new Point2(w*(1.0-super.endFraction), 
                            h*(1.0-super.endFraction))).toString();
      }
    } else if (super.subtype.equals ("topRight")) {
      // Same as topLeft with the x offsets mirrored; the four corner branches differ only in the
      // signs of the two translations.
      if (!super.forward) {
        translation = (new Point2(wo2, ho2)).toString();
        size = (new Point2(w*super.startFraction, h*super.startFraction)).toString();
        counterTranslation = (new Point2(-wo2,-ho2)).toString();
        keyValues = (new Point2(w*super.startFraction, h*super.startFraction)).toString() +
          " " + (new Point2(w*super.endFraction, h*super.endFraction)).toString();
      } else {
        translation = (new Point2(wo2, ho2)).toString();
        size = (new Point2(w*(1.0-super.startFraction),h*(1.0-super.startFraction))).toString();
        counterTranslation = (new Point2(-wo2, -ho2)).toString();
        keyValues = (new Point2(w*(1.0-super.startFraction),
                                   h*(1.0-super.startFraction))).toString() +
          " " + (new Point2(w*(1.0-super.endFraction), 
                            h*(1.0-super.endFraction))).toString();
      }
    } else if (super.subtype.equals ("bottomRight")) {
      if (!super.forward) {
        translation = (new Point2(wo2, -ho2)).toString();
        size = (new Point2(w*super.startFraction, h*super.startFraction)).toString();
        counterTranslation = (new Point2(-wo2,ho2)).toString();
        keyValues = (new Point2(w*super.startFraction, h*super.startFraction)).toString() +
          " " + (new Point2(w*super.endFraction, h*super.endFraction)).toString();
      } else {
        translation = (new Point2(wo2, -ho2)).toString();
        size = (new Point2(w*(1.0-super.startFraction),h*(1.0-super.startFraction))).toString();
        counterTranslation = (new Point2(-wo2, ho2)).toString();
        keyValues = (new Point2(w*(1.0-super.startFraction),
                                   h*(1.0-super.startFraction))).toString() +
          " " + (new Point2(w*(1.0-super.endFraction), 
                            h*(1.0-super.endFraction))).toString();
      }
    } else if (super.subtype.equals ("bottomLeft")) {
      if (!super.forward) {
        translation = (new Point2(-wo2,- ho2)).toString();
        size = (new Point2(w*super.startFraction, h*super.startFraction)).toString();
        counterTranslation = (new Point2(wo2,ho2)).toString();
        keyValues = (new Point2(w*super.startFraction, h*super.startFraction)).toString() +
          " " + (new Point2(w*super.endFraction, h*super.endFraction)).toString();
      } else {
        translation = (new Point2(-wo2, -ho2)).toString();
        size = (new Point2(w*(1.0-super.startFraction),h*(1.0-super.startFraction))).toString();
        counterTranslation = (new Point2(wo2,ho2)).toString();
        keyValues = (new Point2(w*(1.0-super.startFraction),
                                   h*(1.0-super.startFraction))).toString() +
          " " + (new Point2(w*(1.0-super.endFraction), 
                            h*(1.0-super.endFraction))).toString();
      }
    } else if (super.subtype.equals ("topCenter")) {
      // Edge midpoints move along one axis only. Example: width 100, height 60, forward false,
      // startFraction 0.5 gives translation Point2(0, 30) and size Point2(50, 60).
      if (!super.forward) {
        translation = (new Point2(0.0, ho2)).toString();
        size = (new Point2(width*super.startFraction, h*super.startFraction)).toString();
        counterTranslation = (new Point2(0.0,-ho2)).toString();
        keyValues = (new Point2(width*super.startFraction, h*super.startFraction)).toString() +
          " " + (new Point2(width*super.endFraction, h*super.endFraction)).toString();
      } else {
        translation = (new Point2(0.0, ho2)).toString();
        size = (new Point2(width*(1.0-super.startFraction),h*(1.0-super.startFraction))).toString();
        counterTranslation = (new Point2(0.0,-ho2)).toString();
        keyValues = (new Point2(width*(1.0-super.startFraction),
                                   h*(1.0-super.startFraction))).toString() +
          " " + (new Point2(width*(1.0-super.endFraction), 
                            h*(1.0-super.endFraction))).toString();
      }
    } else if (super.subtype.equals ("bottomCenter")) {
      if (!super.forward) {
        translation = (new Point2(0.0, -ho2)).toString();
        size = (new Point2(width*super.startFraction, h*super.startFraction)).toString();
        counterTranslation = (new Point2(0.0,ho2)).toString();
        keyValues = (new Point2(width*super.startFraction, h*super.startFraction)).toString() +
          " " + (new Point2(width*super.endFraction, h*super.endFraction)).toString();
      } else {
        translation = (new Point2(0.0, -ho2)).toString();
        size = (new Point2(width*(1.0-super.startFraction),h*(1.0-super.startFraction))).toString();
        counterTranslation = (new Point2(0.0,ho2)).toString();
        keyValues = (new Point2(width*(1.0-super.startFraction),
                                   h*(1.0-super.startFraction))).toString() +
          " " + (new Point2(width*(1.0-super.endFraction), 
                            h*(1.0-super.endFraction))).toString();
      }
    } else if (super.subtype.equals ("leftCenter")) {
      // Mirror of topCenter on the other axis: x is doubled and offset, while y uses the plain
      // height.
      if (!super.forward) {
        translation = (new Point2(-wo2, 0.0)).toString();
        size = (new Point2(w*super.startFraction, height*super.startFraction)).toString();
        counterTranslation = (new Point2(wo2,0.0)).toString();
        keyValues = (new Point2(w*super.startFraction, height*super.startFraction)).toString() +
          " " + (new Point2(w*super.endFraction, height*super.endFraction)).toString();
      } else {
        translation = (new Point2(-wo2, 0.0)).toString();
        size = (new Point2(w*(1.0-super.startFraction),height*(1.0-super.startFraction))).toString();
        counterTranslation = (new Point2(wo2,0.0)).toString();
        keyValues = (new Point2(w*(1.0-super.startFraction),
                                   height*(1.0-super.startFraction))).toString() +
          " " + (new Point2(w*(1.0-super.endFraction), 
                            height*(1.0-super.endFraction))).toString();
      }
    } else if (super.subtype.equals ("rightCenter")) {
      // Last branch; if super.subtype matches none of the eight names, all four fields keep their
      // previous values.
      if (!super.forward) {
        translation = (new Point2(wo2, 0.0)).toString();
        size = (new Point2(w*super.startFraction, height*super.startFraction)).toString();
        counterTranslation = (new Point2(-wo2,0.0)).toString();
        keyValues = (new Point2(w*super.startFraction, height*super.startFraction)).toString() +
          " " + (new Point2(w*super.endFraction, height*super.endFraction)).toString();
      } else {
        translation = (new Point2(wo2, 0.0)).toString();
        size = (new Point2(w*(1.0-super.startFraction),height*(1.0-super.startFraction))).toString();
        counterTranslation = (new Point2(-wo2,0.0)).toString();
        keyValues = (new Point2(w*(1.0-super.startFraction),
                                   height*(1.0-super.startFraction))).toString() +
          " " + (new Point2(w*(1.0-super.endFraction), 
                            height*(1.0-super.endFraction))).toString();
      }
    }
  }
}
