package unnamed;

public class BoxWipe extends TransitionBase
{

  private static String subtype = "boxWipe";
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
  private static String defaultCorner = corners[0];
  
  // default values until computeLayout() sets them
  private String translation = "0.0 0.0";
  private String size = "0.0 0.0";
  private String counterTranslation = "0.0 0.0";
  private String keyValues = "0.0 0.0 0.0 0.0";
  
  public BoxWipe() throws MappingException
  {
    // set default corner
    setCorner (defaultCorner, false);
  }

  public void setCorner (String corner, boolean reverse) 
    throws MappingException {
    
    super.subtype = BoxWipe.subtype;

    if (corner == null || corner.length() == 0) {
      corner = BoxWipe.defaultCorner;
    }
    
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

    this.corner = corner;
  }

  public boolean writeX3D () {

    NodeFactory factory = super.factory;
    ChildLink link = super.link;
    String atNode = super.atNode;
    String useName = super.useName;

    computeLayout();

    // Add Insert
    CommandElement insertCommand = factory.create ("Insert");
    insertCommand.setAttribute ("atNode", atNode);
    // link to attachment point
    link.addElement(insertCommand);

    // Add outer Transform2D
    CommandElement outerTransform = factory.create ("Transform2D");
    outerTransform.setAttribute (
      "DEF", IdGenerator.nextId (54));
    // computed translation values
    outerTransform.setAttribute ("translation", translation);
    // link directly to command Insert
    insertCommand.addChild(outerTransform);

    // Add <children></children>
    ChildLink outerTransformChildren = factory.create ("children");
    //link outerTransformChildren to outerTransform.
    outerTransform.setChildren(outerTransformChildren);

    // Add Layer2D
    CommandElement layer2D = factory.create ("Layer2D");
    String Layer2DString = 
      IdGenerator.nextId (54);
    layer2D.setAttribute ("DEF", Layer2DString);
    // computed size values
    layer2D.setAttribute ("size", size);
    // link to the outer Transform2D children
    outerTransformChildren.addElement(layer2D);
    
    // Add <children></children> to Layer2D
    ChildLink layer2DChildren = factory.create ("children");
    // link directly to command children
    layer2D.setChildren(layer2DChildren);

    // Add inner Transform2D for the counter translation
    CommandElement innerTransform = factory.create ("Transform2D");
    innerTransform.setAttribute (
      "DEF", IdGenerator.nextId (54));
    // computed counterTranslation values
    innerTransform.setAttribute ("translation", counterTranslation);
    // link to the Layer2D children
    layer2DChildren.addElement(innerTransform);

    // Add <children></children> to Transform2D
    ChildLink innerTransformChildren = factory.create ("children");
    // link directly to command children
    innerTransform.setChildren(innerTransformChildren);

    // Add OrderedGroup to Transform2D
    CommandElement orderedGroup = factory.create ("OrderedGroup");
    orderedGroup.setAttribute ("USE", useName);
    // link to the inner Transform2D children
    innerTransformChildren.addElement(orderedGroup);
     
    // Add TimeSensor
    CommandElement timeSensor = factory.create ("TimeSensor");
    String timeSensorString = 
      IdGenerator.nextId (54);
    timeSensor.setAttribute ("DEF", timeSensorString);
    timeSensor.setAttribute ("cycleInterval", String.valueOf(duration));
    timeSensor.setAttribute ("loop", (new Boolean(loop)).toString());
    // link to the outer Transform2D children
    outerTransformChildren.addElement(timeSensor);

    // Add PositionInterpolator2D
    CommandElement PI2D = factory.create ("PositionInterpolator2D");
    String PI2DString = 
      IdGenerator.nextId (54);
    PI2D.setAttribute ("DEF", PI2DString);
    // Set key
    PI2D.setAttribute ("key", "0.0 1.0");
    // Set keyValue
    // computed 
    PI2D.setAttribute ("keyValue", keyValues);
    // link to the outer Transform2D children
    outerTransformChildren.addElement(PI2D);

    // Add ROUTE <ROUTE fromNode="<time sensor>" fromField="fraction_changed" 
    // toNode="<interpolator>" toField="set_fraction" />
    CommandElement route = factory.create ("ROUTE");
    route.setAttribute ("fromNode", timeSensorString);
    route.setAttribute ("fromField", "fraction_changed");
    route.setAttribute ("toNode", PI2DString);
    route.setAttribute ("toField", "set_fraction");
    // link to the Insert command
    insertCommand.addChild(route);

    // Add ROUTE <ROUTE fromNode="<interpolator>" fromField="value_changed" 
    // toNode="<layer>" toField="size" />
    CommandElement route2 = factory.create ("ROUTE");
    route2.setAttribute ("fromNode", PI2DString);
    route2.setAttribute ("fromField", "value_changed");
    route2.setAttribute ("toNode", Layer2DString);
    route2.setAttribute ("toField", "size");
    // link to the Insert command
    insertCommand.addChild(route2);

    return true;
  }

  // Computes the translations, layer size and interpolator key values for the corner
  private void computeLayout () {
    double w = ((double) width)*2.0;
    double h = ((double) height)*2.0;
    double wo2 = ((double) width)/2.0;
    double ho2 = ((double) height)/2.0;
    
    if (super.corner.equals ("topLeft")) {
      if (super.reverse) {
        translation = (new Point2(-wo2, ho2)).toString();
        size = (new Point2(w*super.fraction, h*super.fraction)).toString();
        counterTranslation = (new Point2(wo2, -ho2)).toString();
        keyValues = (new Point2(w*super.fraction, h*super.fraction)).toString() +
          " " + (new Point2(w*secondFraction, h*secondFraction)).toString();
      } else {
        translation = (new Point2(-wo2, ho2)).toString();
        size = (new Point2(w*(1.0-super.fraction),h*(1.0-super.fraction))).toString();
        counterTranslation = (new Point2(wo2, -ho2)).toString();
        keyValues = (new Point2(w*(1.0-super.fraction),
                                   h*(1.0-super.fraction))).toString() +
          " " + (new Point2(w*(1.0-secondFraction), 
                            h*(1.0-secondFraction))).toString();
      }
    } else if (super.corner.equals ("topRight")) {
      if (super.reverse) {
        translation = (new Point2(wo2, ho2)).toString();
        size = (new Point2(w*super.fraction, h*super.fraction)).toString();
        counterTranslation = (new Point2(-wo2,-ho2)).toString();
        keyValues = (new Point2(w*super.fraction, h*super.fraction)).toString() +
          " " + (new Point2(w*secondFraction, h*secondFraction)).toString();
      } else {
        translation = (new Point2(wo2, ho2)).toString();
        size = (new Point2(w*(1.0-super.fraction),h*(1.0-super.fraction))).toString();
        counterTranslation = (new Point2(-wo2, -ho2)).toString();
        keyValues = (new Point2(w*(1.0-super.fraction),
                                   h*(1.0-super.fraction))).toString() +
          " " + (new Point2(w*(1.0-secondFraction), 
                            h*(1.0-secondFraction))).toString();
      }
    } else if (super.corner.equals ("bottomRight")) {
      if (super.reverse) {
        translation = (new Point2(wo2, -ho2)).toString();
        size = (new Point2(w*super.fraction, h*super.fraction)).toString();
        counterTranslation = (new Point2(-wo2,ho2)).toString();
        keyValues = (new Point2(w*super.fraction, h*super.fraction)).toString() +
          " " + (new Point2(w*secondFraction, h*secondFraction)).toString();
      } else {
        translation = (new Point2(wo2, -ho2)).toString();
        size = (new Point2(w*(1.0-super.fraction),h*(1.0-super.fraction))).toString();
        counterTranslation = (new Point2(-wo2, ho2)).toString();
        keyValues = (new Point2(w*(1.0-super.fraction),
                                   h*(1.0-super.fraction))).toString() +
          " " + (new Point2(w*(1.0-secondFraction), 
                            h*(1.0-secondFraction))).toString();
      }
    } else if (super.corner.equals ("bottomLeft")) {
      if (super.reverse) {
        translation = (new Point2(-wo2,- ho2)).toString();
        size = (new Point2(w*super.fraction, h*super.fraction)).toString();
        counterTranslation = (new Point2(wo2,ho2)).toString();
        keyValues = (new Point2(w*super.fraction, h*super.fraction)).toString() +
          " " + (new Point2(w*secondFraction, h*secondFraction)).toString();
      } else {
        translation = (new Point2(-wo2, -ho2)).toString();
        size = (new Point2(w*(1.0-super.fraction),h*(1.0-super.fraction))).toString();
        counterTranslation = (new Point2(wo2,ho2)).toString();
        keyValues = (new Point2(w*(1.0-super.fraction),
                                   h*(1.0-super.fraction))).toString() +
          " " + (new Point2(w*(1.0-secondFraction), 
                            h*(1.0-secondFraction))).toString();
      }
    } else if (super.corner.equals ("topCenter")) {
      if (super.reverse) {
        translation = (new Point2(0.0, ho2)).toString();
        size = (new Point2(width*super.fraction, h*super.fraction)).toString();
        counterTranslation = (new Point2(0.0,-ho2)).toString();
        keyValues = (new Point2(width*super.fraction, h*super.fraction)).toString() +
          " " + (new Point2(width*secondFraction, h*secondFraction)).toString();
      } else {
        translation = (new Point2(0.0, ho2)).toString();
        size = (new Point2(width*(1.0-super.fraction),h*(1.0-super.fraction))).toString();
        counterTranslation = (new Point2(0.0,-ho2)).toString();
        keyValues = (new Point2(width*(1.0-super.fraction),
                                   h*(1.0-super.fraction))).toString() +
          " " + (new Point2(width*(1.0-secondFraction), 
                            h*(1.0-secondFraction))).toString();
      }
    } else if (super.corner.equals ("bottomCenter")) {
      if (super.reverse) {
        translation = (new Point2(0.0, -ho2)).toString();
        size = (new Point2(width*super.fraction, h*super.fraction)).toString();
        counterTranslation = (new Point2(0.0,ho2)).toString();
        keyValues = (new Point2(width*super.fraction, h*super.fraction)).toString() +
          " " + (new Point2(width*secondFraction, h*secondFraction)).toString();
      } else {
        translation = (new Point2(0.0, -ho2)).toString();
        size = (new Point2(width*(1.0-super.fraction),h*(1.0-super.fraction))).toString();
        counterTranslation = (new Point2(0.0,ho2)).toString();
        keyValues = (new Point2(width*(1.0-super.fraction),
                                   h*(1.0-super.fraction))).toString() +
          " " + (new Point2(width*(1.0-secondFraction), 
                            h*(1.0-secondFraction))).toString();
      }
    } else if (super.corner.equals ("leftCenter")) {
      if (super.reverse) {
        translation = (new Point2(-wo2, 0.0)).toString();
        size = (new Point2(w*super.fraction, height*super.fraction)).toString();
        counterTranslation = (new Point2(wo2,0.0)).toString();
        keyValues = (new Point2(w*super.fraction, height*super.fraction)).toString() +
          " " + (new Point2(w*secondFraction, height*secondFraction)).toString();
      } else {
        translation = (new Point2(-wo2, 0.0)).toString();
        size = (new Point2(w*(1.0-super.fraction),height*(1.0-super.fraction))).toString();
        counterTranslation = (new Point2(wo2,0.0)).toString();
        keyValues = (new Point2(w*(1.0-super.fraction),
                                   height*(1.0-super.fraction))).toString() +
          " " + (new Point2(w*(1.0-secondFraction), 
                            height*(1.0-secondFraction))).toString();
      }
    } else if (super.corner.equals ("rightCenter")) {
      if (super.reverse) {
        translation = (new Point2(wo2, 0.0)).toString();
        size = (new Point2(w*super.fraction, height*super.fraction)).toString();
        counterTranslation = (new Point2(-wo2,0.0)).toString();
        keyValues = (new Point2(w*super.fraction, height*super.fraction)).toString() +
          " " + (new Point2(w*secondFraction, height*secondFraction)).toString();
      } else {
        translation = (new Point2(wo2, 0.0)).toString();
        size = (new Point2(w*(1.0-super.fraction),height*(1.0-super.fraction))).toString();
        counterTranslation = (new Point2(-wo2,0.0)).toString();
        keyValues = (new Point2(w*(1.0-super.fraction),
                                   height*(1.0-super.fraction))).toString() +
          " " + (new Point2(w*(1.0-secondFraction), 
                            height*(1.0-secondFraction))).toString();
      }
    }
  }
}
