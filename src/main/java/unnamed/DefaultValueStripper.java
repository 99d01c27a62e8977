package unnamed;

import java.util.Hashtable;

/** The function of this optimization is to remove all attributes
 *  which are equal to their default values.
 */
public class DefaultValueStripper extends Optimization {


   // **********************************************************************
   // Private Data
   // **********************************************************************
   // the XMTA default values table
   private static Hashtable defaultValues = null;


   // **********************************************************************
   // Constructors
   // **********************************************************************
   public DefaultValueStripper () {
      buildDefaultValues();
   }


   public boolean execute (AlroFenConverter converter,
                           DomDocument factory,
                           int [] pathNumbers) {
      if (! super.execute(converter, factory, pathNumbers))
         return false;

      stripDefaults(super.root);
      return true;
   }
   
   public int getType () {
      return 2;
   }


   private void buildDefaultValues () {
      if (DefaultValueStripper.defaultValues != null) {
         // already built
         return;
      }

      // entries:
      //    [node]     [attribute] [value]
      String[][] defaults = {
         {"AudioSource",   "startTime",   "0"},
         {"AudioSource",   "startTime",   "0.0E1"},
         {"AudioSource",   "stopTime",    "0"},
         {"AudioSource",   "stopTime",    "0.0E1"},
         {"Background2D",  "backColor",   "0.0 0.0 0.0"},
         {"Bitmap",        "scale",       "-1 -1"},
         {"Bitmap",        "scale",       "-1.0E0 -1.0E0"},
         {"Curve2D",       "fineness",    "0.5"},
         {"Curve2D",       "fineness",    "5.0E-1"},
         {"FontStyle",     "family",      "\"SERIF\""},
         {"FontStyle",     "horizontal",  "true"},
         {"FontStyle",     "justify",     "\"BEGIN\""},
         {"FontStyle",     "leftToRight", "true"},
         {"FontStyle",     "size",        "1.0"},
         {"FontStyle",     "size",        "1.0E0"},
         {"FontStyle",     "spacing",     "1.0"},
         {"FontStyle",     "spacing",     "1.0E0"},
         {"FontStyle",     "style",       "\"PLAIN\""},
         {"FontStyle",     "topToBottom", "true"},
         {"ImageTexture",  "repeatS",     "true"},
         {"ImageTexture",  "repeatT",     "true"},
         {"IndexedFaceSet2D", "colorPerVertex",  "true"},
         {"IndexedFaceSet2D", "convex",          "true"},
         {"IndexedLineSet2D", "colorPerVertex",  "true"},
         {"Layer2D",       "size",        "-1 -1"},
         {"Layer2D",       "size",        "-1.0E0 -1.0E0"},
         {"LineProperties", "lineColor",  "0.0 0.0 0.0"},
         {"LineProperties", "lineStyle",  "0"},
         {"LineProperties", "width",      "1"},
         {"LineProperties", "width",      "1.0E0"},
         {"Material2D",    "emissiveColor", "0.8 0.8 0.8"},
         {"Material2D",    "filled",      "false"},
         {"Material2D",    "transparency", "0.0"},
         {"Material2D",    "transparency", "0.0E1"},
         {"MaterialKey",   "isKeyed",     "true"},
         {"MaterialKey",   "isRGB",       "true"},
         {"MaterialKey",   "keyColor",    "0.0 0.0 0.0"},
         {"MaterialKey",   "lowThreshold", "0.0"},
         {"MaterialKey",   "lowThreshold", "0.0E1"},
         {"MaterialKey",   "highThreshold", "0.0"},
         {"MaterialKey",   "highThreshold", "0.0E1"},
         {"MaterialKey",   "transparency", "0.0"},
         {"MaterialKey",   "transparency", "0.0E1"},
         {"MovieTexture",  "loop",        "false"},
         {"MovieTexture",  "startTime",   "0"},
         {"MovieTexture",  "startTime",   "0.0E1"},
         {"MovieTexture",  "stopTime",    "0"},
         {"MovieTexture",  "stopTime",    "0.0E1"},
         {"MovieTexture",  "repeatS",     "true"},
         {"MovieTexture",  "repeatT",     "true"},
         {"Rectangle",     "size",        "2 2"},
         {"Rectangle",     "size",        "2.0E0 2.0E0"},
         {"Switch",        "whichChoice", "-1"},
         {"TextureTransform","center",    "0 0"},
         {"TextureTransform","center",    "0.0E1 0.0E1"},
         {"TextureTransform","rotation",  "0.0"},
         {"TextureTransform","rotation",  "0.0E1"},
         {"TextureTransform","scale",     "1 1"},
         {"TextureTransform","scale",     "1.0E0 1.0E0"},
         {"TextureTransform","translation", "0 0"},
         {"TextureTransform","translation", "0.0E1 0.0E1"},
         {"TimeSensor",    "cycleInterval", "1.0"},
         {"TimeSensor",    "enabled",     "true"},
         {"TimeSensor",    "loop",        "false"},
         {"TimeSensor",    "startTime",   "0"},
         {"TimeSensor",    "startTime",   "0.0E1"},
         {"TimeSensor",    "stopTime",    "0"},
         {"TimeSensor",    "stopTime",    "0.0E1"},
         {"TouchSensor",   "enabled",     "true"},
         {"Transform2D",   "center",      "0.0 0.0"},
         {"Transform2D",   "center",      "0.0E1 0.0E1"},
         {"Transform2D",   "rotationAngle", "0.0"},
         {"Transform2D",   "rotationAngle", "0.0E1"},
         {"Transform2D",   "scale",       "1.0 1.0"},
         {"Transform2D",   "scale",       "1.0E0 1.0E0"},
         {"Transform2D",   "scaleOrientation", "0.0"},
         {"Transform2D",   "scaleOrientation", "0.0E1"},
         {"Transform2D",   "translation", "0.0 0.0"},
         {"Transform2D",   "translation", "0.0 -0.0"},
         {"Transform2D",   "translation", "-0.0 -0.0"},
         {"Transform2D",   "translation", "0.0E1 0.0E1"},
         {"Valuator",      "Factor1",     "1"},
         {"Valuator",      "Offset1",     "0"},
      };

      // build the tables from the data in the 'defaults' array above
      DefaultValueStripper.defaultValues = new Hashtable(89);
      int count = defaults.length;
      for (int index = 0; index < count; index ++) {
         Object object = null;
         Hashtable hashtable = null;
         Hashtable hashtable2 = null;

         // lookup to see if node exists in hashtable
         object = defaultValues.get(defaults[index][0]);
         if (object == null) {
            // no - then add to hashtable
            object = new Hashtable(89);
            defaultValues.put(defaults[index][0], object);
         }
         // now object should equal a hashtable - save it
         hashtable = (Hashtable)object;

         // now look for attribute name in object - if not found, add it -
         // remember each attribute could have multiple, default values
         object = hashtable.get(defaults[index][1]);
         if (object == null) {
            // no - then add to hashtable
            object = new Hashtable(89);
            hashtable.put(defaults[index][1], object);
         }
         // now object is a hashtable of default values
         hashtable2 = (Hashtable)object;

         // now see if this default value is in list
         object = hashtable2.get(defaults[index][2]);
         if (object == null) {
            // no - then add it
            hashtable2.put(defaults[index][2], defaults[index][2]);
         }
      }
   }



   public void stripDefaults (SceneNode node) {
      // >>> WARNING - Recursion <<<

      // See if this node has children and remove defaults from children
      BoxList boxList = node.getChildNodes();
      if (boxList != null) {
         int count = boxList.getLength();
         for (int index = 0; index < count; index ++) {
            DomNode child = boxList.item(index);
            if (child instanceof SceneNode) {
               SceneNode childElement = (SceneNode)child;

               // >>> WARNING - Recursion <<<
               stripDefaults(childElement);
            }
         }
      }

      // Now remove defaults from given node
      // Get the node
      String nodeName = node.getNodeName();
      Object hashObject = DefaultValueStripper.defaultValues.get(nodeName);
      if (hashObject == null) {
         // Nope - this node doesn't have defaults - drop out
         return;
      }
      Hashtable nodeWithDefaults = (Hashtable)hashObject;

      // Yes - now see if we have any attributes for the node
      DomNamedNodeMap attributeList = node.getAttributes();
      if (attributeList == null) {
         // Nope - exit
         return;
      }

      // Yes - now see if this attribute and the value have a default
      int index = 0;
      while (index < attributeList.getLength()) {
         DomNode nodeList = attributeList.item(index);
         String attribute = nodeList.getNodeName();
         String value = nodeList.getNodeValue();

         hashObject = nodeWithDefaults.get(attribute);
         if (hashObject != null) {
            hashObject = ((Hashtable)hashObject).get(value);
         }

         if (hashObject == null) {
            // Nope - go to next attribute
            index ++;
            continue;
         }

         attributeList.removeNamedItem(attribute);
      }
   }

}
