package unnamed;

import java.util.Hashtable;

public class RedundantNodeRemover extends Optimization {


   // **********************************************************************
   // Private Data
   // **********************************************************************
   private static Hashtable allowedValues = null;


   // **********************************************************************
   // Constructor
   // **********************************************************************
   public RedundantNodeRemover () {
      buildTables();
   }


   public boolean execute (AlroFenConverter converter,
                           DomDocument factory,
                           int [] pathNumbers) {
      if (! super.execute(converter, factory, pathNumbers))
         return false;

      removeUnused(super.root);
      return true;
   }
   
   public int getType () {
      return 3;
   }


   private static void buildTables () {
      if (RedundantNodeRemover.allowedValues != null)  {
         // already built
         return;
      }

      // entries:
      //   VALUES      [ node, attribute]    [value array]
      String [][][] removables = {
         {   {  "Group", null },                   {}  },
         {   {  "OrderedGroup", null },            {}  },
         {   {  "children", null },                {}  },
         {   {  "Transform2D", null },             {}  },
         {   {  "TouchSensor", null },             {}  },
         {   {  "choice", null },                  {}  },
         {   {  "Layer2D", null },                 {}  },
         {   {  "lineProps", null },               {}  },
         {   {  "Material2D", null },              {}  },
         {   {  "fontStyle", null },               {}  },
         {   {  "texture", null },                 {}  },
         {   {  "textureTransform", null },        {}  },
         {   {  "Appearance", null },              {}  },
         {   {  "appearance", null },              {}  },
         {   {  "material", null },                {}  },
         {   {  "ImageTexture", null },            {}  },
         {   {  "MaterialKey", null },             {}  },
         {   {  "Switch", "whichChoice" },   {}  },
         {   {  "TouchSensor", "enabled" },  { "false" }  },
      };

      // build the tables from the data in the 'removables' array above
      RedundantNodeRemover.allowedValues = new Hashtable(89);
      int count = removables.length;
      for (int index = 0; index < count; index ++) {
         Object object = null;
         Hashtable hashtable = null;
         String[] values = null;

         // lookup to see if node exists in hashtable
         object = allowedValues.get(removables[index][0][0]);
         if (object == null) {
            // no - then add to hashtable
            object = new Hashtable(89);
            allowedValues.put(removables[index][0][0], object);
         }
         // now object should equal a hashtable - save it and values
         hashtable = (Hashtable)object;

         // if we have a attribute name then add it
         if (removables[index][0][1] != null) {
            if (hashtable.get(removables[index][0][1]) == null) {
               // and add the values
               values = removables[index][1];
               hashtable.put(removables[index][0][1], values);
            }
         }
      }
   }


   public void removeUnused (SceneNode node) {
      // >>> WARNING - Recursion <<<

      // See if this node has children
      BoxList boxList = node.getChildNodes();
      if (boxList != null) {
         int index = 0;
         int size = boxList.getLength();
         while (index < size) {
            DomNode child = boxList.item(index);
            if (child instanceof SceneNode) {
               SceneNode childElement = (SceneNode)child;

               // >>> WARNING - Recursion <<<
               removeUnused(childElement);
            }

            if (size == boxList.getLength()) {
               index ++;
            }
            else {
               size = boxList.getLength();
            }
         }
      }

      // Only nodes without children may be removed
      boxList = node.getChildNodes();
      // do we have children - if so exit
      if ((boxList != null) && (boxList.getLength() != 0)) {
         return;
      }

      // See if this node is a removable node
      String nodeName = node.getNodeName();
      Object hashObject = RedundantNodeRemover.allowedValues.get(nodeName);
      if (hashObject == null) {
         // Nope - exit
         return;
      }
      Hashtable node2allowedValues = (Hashtable)hashObject;

      // Yes - now see if we have any attributes for the node
      DomNamedNodeMap attributeList = node.getAttributes();
      if ((attributeList == null) || (attributeList.getLength() == 0)) {
         // Nope - we're good to go - remove the node!
      }
      else {
         // Yes - see if the attributes don't have conflicting values
         int count = attributeList.getLength();
         for (int index = 0; index < count; index ++) {
            DomNode attributes = attributeList.item(index);
            String attrName = attributes.getNodeName();
            String attrValue = attributes.getNodeValue();

            hashObject = node2allowedValues.get(attrName);
            if (hashObject == null) {
               // Err we don't have a match - keep the node
               return;
            }
            // OK - we've got attribute match - now see if we match a value
            String[] attributeValues = (String[])hashObject;
            if (attributeValues.length == 0) {
               // no values to be compared with so "match" value
               continue;
            }

            // now compare value
            boolean found = false;
            for (String attributeValue : attributeValues) {
               if (attributeValue.equals(attrValue)) {
                  // Yes we're definitely good to go!
                  found = true;
                  break;
               }
            }

            if (! found) {
               // Err we don't have a match - keep the node
               return;
            }
         }
      }

      node.getParentNode().removeChild(node);
   }


}
