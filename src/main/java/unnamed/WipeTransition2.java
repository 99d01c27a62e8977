/*
 * Builds a stepped wipe as a scene-graph fragment. Two Layer2D nodes each show the same referenced
 * group, and a TimeSensor animates their sizes through two PositionInterpolator2D nodes.
 * setSubtype picks one of four directions, optionally swapping Left and Right, and rebuilds the
 * shared key times. writeTransition then calls computeCoordinates, which scales fixed reference
 * paths to the inherited width and height, orders them by the forward flag and picks the layer
 * translations. These results live in instance fields between the calls, so setSubtype must run
 * first, and the constructor does this.
 */
package unnamed;

public class WipeTransition2 extends TransitionBase {
   private static final String transitionType = "waterfallWipe";

   /**
    * The four accepted subtypes. The names ending in Left and Right form pairs that setSubtype
    * swaps when reverse is true. Only the first entry is read here, as the default.
    */
   private static final String[] directions = { "verticalLeft",
                                                "verticalRight",
                                                "horizontalLeft",
                                                "horizontalRight" };
   private static final String defaultDirection = directions[0];

   /**
    * Forty key times, one for each coordinate pair in each path. Every inner time appears twice,
    * so the interpolators get two values at one instant and jump between them instead of blending.
    * For example, at 0.10 the first layer goes from (600,20) straight to (0,60) in reference
    * units.
    */
   private static final double[] fractions = new double[] {
       0.0,
       0.05, 0.05,
       0.10, 0.10,
       0.15, 0.15,
       0.20, 0.20,
       0.25, 0.25,
       0.30, 0.30,
       0.35, 0.35,
       0.40, 0.40,
       0.45, 0.45,
       0.50, 0.50,
       0.55, 0.55,
       0.60, 0.60,
       0.65, 0.65,
       0.70, 0.70,
       0.75, 0.75,
       0.80, 0.80,
       0.85, 0.85,
       0.90, 0.90,
       0.95, 0.95,
       1.0,
   };
   /**
    * Space-separated rendering of fractions, rebuilt by every setSubtype call and shared by both
    * interpolators.
    */
   private String keyTimes = "";

   /**
    * Outer offsets (1, 3) and inner offsets (2, 4) for the two layers. In every branch,
    * computeCoordinates makes 3 equal 1, makes 4 equal 2, and makes each inner offset the negation
    * of its outer one.
    */
   private String translation1 = "0.0 0.0";
   private String translation2 = "0.0 0.0";
   private String translation3 = "0.0 0.0";
   private String translation4 = "0.0 0.0";

   /**
    * Scaled key values for the two interpolators, listed in the same order as the entries of
    * keyTimes.
    */
   private String keyValues1 = "";
   private String keyValues2 = "";

   /**
    * Start sizes written on the Layer2D nodes. They equal the first entry of keyValues1 and
    * keyValues2, so the scene shows the right size before the timer runs. Both are null until
    * computeCoordinates runs.
    */
   private Point2 size1 = null;
   private Point2 size2 = null;

   // Key frame sizes of the two layers, stored as coordinate pairs.
   private static final double[] firstPath = new double[] {
       0,20,
       600,20,
       600,20,
       600,20,
       0,60,
       600,60,
       600,60,
       600,60,
       0,100,
       600,100,
       600,100,
       600,100,
       0,140,
       600,140,
       600,140,
       600,140,
       0,180,
       600,180,
       600,180,
       600,180,
       0,220,
       600,220,
       600,220,
       600,220,
       0,260,
       600,260,
       600,260,
       600,260,
       0,300,
       600,300,
       600,300,
       600,300,
       0,340,
       600,340,
       600,340,
       600,340,
       0,380,
       600,380,
       600,380,
       600,380,
   };

   /**
    * The second layer path is offset by one slot from the first. It stays at zero until 0.05, then
    * grows during 0.05–0.10, 0.15–0.20 and so on, exactly the slots in which the first layer holds
    * at full width. Its heights are 40, 80, …, 400 against the first layer's 20, 60, …, 380. The
    * two layers therefore alternate down the area in 20-unit strips and both end fully open at
    * 1.0.
    */
   private static final double[] secondPath = new double[] {
       0,0,
       0,0,
       0,40,
       600,40,
       600,40,
       600,40,
       0,80,
       600,80,
       600,80,
       600,80,
       0,120,
       600,120,
       600,120,
       600,120,
       0,160,
       600,160,
       600,160,
       600,160,
       0,200,
       600,200,
       600,200,
       600,200,
       0,240,
       600,240,
       600,240,
       600,240,
       0,280,
       600,280,
       600,280,
       600,280,
       0,320,
       600,320,
       600,320,
       600,320,
       0,360,
       600,360,
       600,360,
       600,360,
       0,400,
       600,400,
   };

   /**
    * Size the paths are scaled against. The paths reach 600 by 400, twice this size, so horizontal
    * subtypes end with layers of twice the width and height. For width 300 and height 200 both
    * scales are 1, and the final sizes are (600,380) and (600,400). Vertical subtypes swap the two
    * reference values.
    */
   private static final double referenceWidth = 300;
   private static final double referenceHeight = 200;

   /**
    * Starts with the default direction and no reversal, so subtype and key times are set before
    * any writeTransition call.
    */
   public WipeTransition2() throws MappingException {
      setSubtype(defaultDirection, false);
   }

  
   /**
    * Sets type and subtype and rebuilds keyTimes. An unknown non-empty direction throws
    * MappingException after type has already been assigned, leaving subtype and keyTimes as they
    * were.
    */
   public void setSubtype(String direction, boolean reverse)
         throws MappingException {
      super.type = transitionType;
      // Null or empty falls back to verticalLeft before reverse is applied, so (null, true) yields
      // verticalRight.
      if(direction == null || direction.length() == 0)
         direction = defaultDirection;
      
      // Reverse only swaps Left and Right within the same axis; a horizontal direction never
      // becomes vertical.
      if(direction.equals("horizontalLeft")) {
         if(reverse) {
            direction = "horizontalRight";
         }
      }
      else if(direction.equals("horizontalRight")) {
         if(reverse) {
            direction = "horizontalLeft";
         }
      }
      else if(direction.equals("verticalLeft")) {
         if(reverse) {
            direction = "verticalRight";
         }
      }
      else if(direction.equals("verticalRight")) {
         if(reverse) {
            direction = "verticalLeft";
         }
      }
      else {
         throw new MappingException();
      }

      super.subtype = direction;

      // Each value is followed by a space, so the string ends with a trailing space. The key value
      // strings built in computeCoordinates end the same way.
      StringBuffer buffer = new StringBuffer();
      for(int i = 0; i < fractions.length; ++i) {
         buffer.append(fractions[i]);
         buffer.append(' ');
      }
      keyTimes = buffer.toString();
   }

   /**
    * Appends one Insert node holding the whole wipe to bufferChildren and returns true on every
    * path. Each node that a ROUTE names keeps its DEF string in a local, because the routes below
    * refer to nodes only by those ids.
    */
   public boolean writeTransition() {
      DomDocument factory = document;
      DomNode list = bufferChildren;
      String atNode = this.bufferDef;
      String useName = this.transformDef;
      
      // Must run first, since it fills the sizes, translations and key values read below from the
      // current width, height, forward flag and subtype.
      computeCoordinates();

      // Two layers each show the group; one timer drives the interpolators
      // that animate the layer sizes.

      SceneNode insert = factory.createElement("Insert");
      insert.setAttribute("atNode", atNode);
      list.appendChild(insert);

      // First layer chain: outer Transform2D, then Layer2D, then inner Transform2D, then a USE of
      // the group named by transformDef. The inner offset cancels the outer one, so the group's
      // net translation is zero while the layer's origin moves by half the width and height.
      SceneNode transform1 = factory.createElement("Transform2D");
      transform1.setAttribute("DEF", IdManager.nextIdOfType(54));
      transform1.setAttribute("translation", translation1);
      insert.appendChild(transform1);

      DomNode children1 = factory.createElement("children");
      transform1.appendChild(children1);
      
      SceneNode layer1 = factory.createElement("Layer2D");
      String layer1Def = IdManager.nextIdOfType(54);
      layer1.setAttribute("DEF", layer1Def);
      layer1.setAttribute("size", size1.toString());
      children1.appendChild(layer1);

      DomNode children2 = factory.createElement("children");
      layer1.appendChild(children2);

      SceneNode transform2 = factory.createElement("Transform2D");
      transform2.setAttribute("DEF", IdManager.nextIdOfType(54));
      transform2.setAttribute("translation", translation2);
      children2.appendChild(transform2);

      DomNode children3 = factory.createElement("children");
      transform2.appendChild(children3);

      SceneNode useGroup1 = factory.createElement("OrderedGroup");
      useGroup1.setAttribute("USE", useName);
      children3.appendChild(useGroup1);

      // Second chain, with the same shape as the first. It is appended to the Insert after the
      // first chain, so it follows the first layer in the children order.
      SceneNode transform3 = factory.createElement("Transform2D");
      transform3.setAttribute("DEF", IdManager.nextIdOfType(54));
      transform3.setAttribute("translation", translation3);
      insert.appendChild(transform3);

      DomNode children4 = factory.createElement("children");
      transform3.appendChild(children4);
      
      SceneNode layer2 = factory.createElement("Layer2D");
      String layer2Def = IdManager.nextIdOfType(54);
      layer2.setAttribute("DEF", layer2Def);
      layer2.setAttribute("size", size2.toString());
      children4.appendChild(layer2);

      DomNode children5 = factory.createElement("children");
      layer2.appendChild(children5);

      SceneNode transform4 = factory.createElement("Transform2D");
      transform4.setAttribute("DEF", IdManager.nextIdOfType(54));
      transform4.setAttribute("translation", translation4);
      children5.appendChild(transform4);

      DomNode children6 = factory.createElement("children");
      transform4.appendChild(children6);

      SceneNode useGroup2 = factory.createElement("OrderedGroup");
      useGroup2.setAttribute("USE", useName);
      children6.appendChild(useGroup2);
      
      // A single timer drives both interpolators, so both layers share one clock and the shared
      // keyTimes keep their slots interlocked. cycleInterval takes the inherited duration and loop
      // takes the inherited flag.
      SceneNode timer = factory.createElement("TimeSensor");
      String timerDef = IdManager.nextIdOfType(54);
      timer.setAttribute("DEF", timerDef);
      timer.setAttribute("cycleInterval", String.valueOf(duration));
      timer.setAttribute("loop", (new Boolean(loop)).toString());
      // The timer and both interpolators sit in the first outer transform's children next to
      // layer1, not inside either layer.
      children1.appendChild(timer);

      // Both interpolators use the same key string with different value strings. The counts match
      // because each path has forty pairs and fractions has forty entries.
      SceneNode interpolator1 = factory.createElement("PositionInterpolator2D");
      String interpolator1Def = IdManager.nextIdOfType(54);
      interpolator1.setAttribute("DEF", interpolator1Def);
      interpolator1.setAttribute("key", keyTimes);
      interpolator1.setAttribute("keyValue", keyValues1);
      children1.appendChild(interpolator1);

      SceneNode interpolator2 = factory.createElement("PositionInterpolator2D");
      String interpolator2Def = IdManager.nextIdOfType(54);
      interpolator2.setAttribute("DEF", interpolator2Def);
      interpolator2.setAttribute("key", keyTimes);
      interpolator2.setAttribute("keyValue", keyValues2);
      children1.appendChild(interpolator2);

      // Routes are added to the Insert after every node they name. The first two feed the timer
      // fraction to each interpolator, and the last two feed each interpolator's output into its
      // own layer's size field.
      SceneNode route1 = factory.createElement("ROUTE");
      route1.setAttribute("fromNode", timerDef);
      route1.setAttribute("fromField", "fraction_changed");
      route1.setAttribute("toNode", interpolator1Def);
      route1.setAttribute("toField", "set_fraction");
      insert.appendChild(route1);

      SceneNode route2 = factory.createElement("ROUTE");
      route2.setAttribute("fromNode", timerDef);
      route2.setAttribute("fromField", "fraction_changed");
      route2.setAttribute("toNode", interpolator2Def);
      route2.setAttribute("toField", "set_fraction");
      insert.appendChild(route2);

      SceneNode route3 = factory.createElement("ROUTE");
      route3.setAttribute("fromNode", interpolator1Def);
      route3.setAttribute("fromField", "value_changed");
      route3.setAttribute("toNode", layer1Def);
      route3.setAttribute("toField", "size");
      insert.appendChild(route3);

      SceneNode route4 = factory.createElement("ROUTE");
      route4.setAttribute("fromNode", interpolator2Def);
      route4.setAttribute("fromField", "value_changed");
      route4.setAttribute("toNode", layer2Def);
      route4.setAttribute("toField", "size");
      insert.appendChild(route4);

      return true;
   }

   /**
    * Fills size1, size2, keyValues1, keyValues2 and all four translations for the current subtype.
    * A subtype outside the four names leaves every field as it was.
    */
   private void computeCoordinates() {
      if(subtype.equals("horizontalLeft")) {
         // Horizontal case: path x scales with width and path y with height. For example, width
         // 600 and height 400 give scales of 2 and 2, so the pair (600,20) becomes (1200,40).
         double widthScale = width / referenceWidth;
         double heightScale = height / referenceHeight;

         // With forward false the paths run from their first pair, so each layer starts at zero
         // width and grows. With forward true they run backwards from the last pair, so the layers
         // start fully open and shrink to zero width, while keyTimes stays the same.
         if(!forward) {
            size1 = new Point2(firstPath[0] * widthScale, firstPath[1] * heightScale);
            size2 = new Point2(secondPath[0] * widthScale, secondPath[1] * heightScale);

            StringBuffer buffer = new StringBuffer();
            // Steps by two because each path stores x and y side by side. i+1 always stays in
            // range since both arrays have even length.
            for(int i = 0; i < firstPath.length; i += 2) {
               buffer.append(new Point2(firstPath[i] * widthScale,
                                        firstPath[i+1] * heightScale).toString());
               buffer.append(' ');
            }
            keyValues1 = buffer.toString();

            buffer = new StringBuffer();
            for(int i = 0; i < secondPath.length; i += 2) {
               buffer.append(new Point2(secondPath[i] * widthScale,
                                        secondPath[i+1] * heightScale).toString());
               buffer.append(' ');
            }
            keyValues2 = buffer.toString();
         
            // Outer offsets for layers 1 and 3 are (-w/2, h/2), and the inner offsets are (w/2,
            // -h/2).
            translation1 = new Point2(width/-2.0, height/2.0).toString();
            translation2 = new Point2(width/2.0, height/-2.0).toString();
            translation3 = new Point2(width/-2.0, height/2.0).toString();
            translation4 = new Point2(width/2.0, height/-2.0).toString();
         }
         else {
            // Start size is the last pair, matching the first value that the descending loop below
            // writes.
            size1 = new Point2(firstPath[firstPath.length - 2] * widthScale,
                               firstPath[firstPath.length - 1] * heightScale);
            size2 = new Point2(secondPath[secondPath.length - 2] * widthScale,
                               secondPath[secondPath.length - 1] * heightScale);

            StringBuffer buffer = new StringBuffer();
            // Walks pairs from the last to the first, so the values pair with the unchanged
            // ascending keyTimes in reverse order.
            for(int i = firstPath.length - 2; i >= 0; i -= 2) {
               buffer.append(new Point2(firstPath[i] * widthScale, firstPath[i+1] * heightScale).toString());
               buffer.append(' ');
            }
            keyValues1 = buffer.toString();

            buffer = new StringBuffer();
            for(int i = secondPath.length - 2; i >= 0; i -= 2) {
               buffer.append(new Point2(secondPath[i] * widthScale, secondPath[i+1] * heightScale).toString());
               buffer.append(' ');
            }
            keyValues2 = buffer.toString();

            // The same four offsets as the other branch with their signs flipped, because the
            // values given to the outer and inner translations are exchanged.
            translation2 = new Point2(width/-2.0, height/2.0).toString();
            translation1 = new Point2(width/2.0, height/-2.0).toString();
            translation4 = new Point2(width/-2.0, height/2.0).toString();
            translation3 = new Point2(width/2.0, height/-2.0).toString();
         }
      }
      else if(subtype.equals("horizontalRight")) {
         double widthScale = width / referenceWidth;
         double heightScale = height / referenceHeight;

         if(!forward) {
            size1 = new Point2(firstPath[0] * widthScale, firstPath[1] * heightScale);
            size2 = new Point2(secondPath[0] * widthScale, secondPath[1] * heightScale);

            StringBuffer buffer = new StringBuffer();
            for(int i = 0; i < firstPath.length; i += 2) {
               buffer.append(new Point2(firstPath[i] * widthScale,
                                        firstPath[i+1] * heightScale).toString());
               buffer.append(' ');
            }
            keyValues1 = buffer.toString();

            buffer = new StringBuffer();
            for(int i = 0; i < secondPath.length; i += 2) {
               buffer.append(new Point2(secondPath[i] * widthScale,
                                        secondPath[i+1] * heightScale).toString());
               buffer.append(' ');
            }
            keyValues2 = buffer.toString();
         
            // horizontalRight differs from horizontalLeft only in these offsets, where the outer x
            // sign is positive instead of negative. The key values are identical.
            translation1 = new Point2(width/2.0, height/2.0).toString();
            translation2 = new Point2(width/-2.0, height/-2.0).toString();
            translation3 = new Point2(width/2.0, height/2.0).toString();
            translation4 = new Point2(width/-2.0, height/-2.0).toString();
         }
         else {
            size1 = new Point2(firstPath[firstPath.length - 2] * widthScale,
                               firstPath[firstPath.length - 1] * heightScale);
            size2 = new Point2(secondPath[secondPath.length - 2] * widthScale,
                               secondPath[secondPath.length - 1] * heightScale);

            StringBuffer buffer = new StringBuffer();
            for(int i = firstPath.length - 2; i >= 0; i -= 2) {
               buffer.append(new Point2(firstPath[i] * widthScale, firstPath[i+1] * heightScale).toString());
               buffer.append(' ');
            }
            keyValues1 = buffer.toString();

            buffer = new StringBuffer();
            for(int i = secondPath.length - 2; i >= 0; i -= 2) {
               buffer.append(new Point2(secondPath[i] * widthScale, secondPath[i+1] * heightScale).toString());
               buffer.append(' ');
            }
            keyValues2 = buffer.toString();

            translation2 = new Point2(width/2.0, height/2.0).toString();
            translation1 = new Point2(width/-2.0, height/-2.0).toString();
            translation4 = new Point2(width/2.0, height/2.0).toString();
            translation3 = new Point2(width/-2.0, height/-2.0).toString();
         }
      }
      else if(subtype.equals("verticalRight")) {
         // Vertical case swaps axes: width is scaled by the reference height, height by the
         // reference width, and every pair is read as (y, x). For example, width 200 and height
         // 300 give scales of 1 and 1, so (600,20) becomes (20,600) and the final sizes are
         // (380,600) and (400,600).
         double widthScale = width / referenceHeight;
         double heightScale = height / referenceWidth;

         if(!forward) {
            // Index 1 comes before index 0 because of the swap, so the first start size is (20 ×
            // widthScale, 0).
            size1 = new Point2(firstPath[1] * widthScale, firstPath[0] * heightScale);
            size2 = new Point2(secondPath[1] * widthScale, secondPath[0] * heightScale);

            StringBuffer buffer = new StringBuffer();
            for(int i = 0; i < firstPath.length; i += 2) {
               buffer.append(new Point2(firstPath[i+1] * widthScale,
                                        firstPath[i] * heightScale).toString());
               buffer.append(' ');
            }
            keyValues1 = buffer.toString();

            buffer = new StringBuffer();
            for(int i = 0; i < secondPath.length; i += 2) {
               buffer.append(new Point2(secondPath[i+1] * widthScale,
                                        secondPath[i] * heightScale).toString());
               buffer.append(' ');
            }
            keyValues2 = buffer.toString();
         
            // verticalRight with forward false: outer offsets (w/2, h/2) and inner offsets (-w/2,
            // -h/2).
            translation2 = new Point2(width/-2.0, height/-2.0).toString();
            translation1 = new Point2(width/2.0, height/2.0).toString();
            translation4 = new Point2(width/-2.0, height/-2.0).toString();
            translation3 = new Point2(width/2.0, height/2.0).toString();
         }
         else {
            // The last element comes before the second-to-last, so for width 200 and height 300
            // the start sizes are (380,600) and (400,600).
            size1 = new Point2(firstPath[firstPath.length - 1] * widthScale,
                               firstPath[firstPath.length - 2] * heightScale);
            size2 = new Point2(secondPath[secondPath.length - 1] * widthScale,
                               secondPath[secondPath.length - 2] * heightScale);

            StringBuffer buffer = new StringBuffer();
            for(int i = firstPath.length - 2; i >= 0; i -= 2) {
               buffer.append(new Point2(firstPath[i+1] * widthScale, firstPath[i] * heightScale).toString());
               buffer.append(' ');
            }
            keyValues1 = buffer.toString();

            buffer = new StringBuffer();
            for(int i = secondPath.length - 2; i >= 0; i -= 2) {
               buffer.append(new Point2(secondPath[i+1] * widthScale, secondPath[i] * heightScale).toString());
               buffer.append(' ');
            }
            keyValues2 = buffer.toString();

            // Outer (-w/2, -h/2) and inner (w/2, h/2), the negation of the forward-false case.
            translation3 = new Point2(width/-2.0, height/-2.0).toString();
            translation4 = new Point2(width/2.0, height/2.0).toString();
            translation1 = new Point2(width/-2.0, height/-2.0).toString();
            translation2 = new Point2(width/2.0, height/2.0).toString();
         }
      }
      else if(subtype.equals("verticalLeft")) {
         // verticalLeft uses the same scaled, swapped key values as verticalRight; only the
         // translations below differ.
         double widthScale = width / referenceHeight;
         double heightScale = height / referenceWidth;

         if(!forward) {
            size1 = new Point2(firstPath[1] * widthScale, firstPath[0] * heightScale);
            size2 = new Point2(secondPath[1] * widthScale, secondPath[0] * heightScale);

            StringBuffer buffer = new StringBuffer();
            for(int i = 0; i < firstPath.length; i += 2) {
               buffer.append(new Point2(firstPath[i+1] * widthScale,
                                        firstPath[i] * heightScale).toString());
               buffer.append(' ');
            }
            keyValues1 = buffer.toString();

            buffer = new StringBuffer();
            for(int i = 0; i < secondPath.length; i += 2) {
               buffer.append(new Point2(secondPath[i+1] * widthScale,
                                        secondPath[i] * heightScale).toString());
               buffer.append(' ');
            }
            keyValues2 = buffer.toString();
         
            // Outer offsets (-w/2, h/2) and inner (w/2, -h/2). They are assigned here in reverse
            // field order, which has no effect on the result.
            translation4 = new Point2(width/2.0, height/-2.0).toString();
            translation3 = new Point2(width/-2.0, height/2.0).toString();
            translation2 = new Point2(width/2.0, height/-2.0).toString();
            translation1 = new Point2(width/-2.0, height/2.0).toString();
         }
         else {
            size1 = new Point2(firstPath[firstPath.length - 1] * widthScale,
                               firstPath[firstPath.length - 2] * heightScale);
            size2 = new Point2(secondPath[secondPath.length - 1] * widthScale,
                               secondPath[secondPath.length - 2] * heightScale);

            StringBuffer buffer = new StringBuffer();
            for(int i = firstPath.length - 2; i >= 0; i -= 2) {
               buffer.append(new Point2(firstPath[i+1] * widthScale, firstPath[i] * heightScale).toString());
               buffer.append(' ');
            }
            keyValues1 = buffer.toString();

            buffer = new StringBuffer();
            for(int i = secondPath.length - 2; i >= 0; i -= 2) {
               buffer.append(new Point2(secondPath[i+1] * widthScale, secondPath[i] * heightScale).toString());
               buffer.append(' ');
            }
            keyValues2 = buffer.toString();

            // Forward true flips the signs: outer (w/2, -h/2) and inner (-w/2, h/2).
            translation1 = new Point2(width/2.0, height/-2.0).toString();
            translation2 = new Point2(width/-2.0, height/2.0).toString();
            translation3 = new Point2(width/2.0, height/-2.0).toString();
            translation4 = new Point2(width/-2.0, height/2.0).toString();
         }
      }
   }
}
