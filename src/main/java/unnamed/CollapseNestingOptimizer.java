package unnamed;

import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

/** The function of this optimization is to remove unnecessary nesting
 *  elements from the BIFS.  An example of such unnecessary nesting 
 *  elements is:
 *     <Layer2D>
 *        <children>
 *           <Shape />
 *        </children>
 *     </Layer2D>
 *
 *  If only a single <Shape /> or other grouping element is present 
 *  within an element then the nesting may be unnecessary.  The one
 *  exception is the 'Switch' element.  Unless the 'Switch' element has
 *  a 'whichChoice' attribute of 0 this element cannot be removed.
 */
public class CollapseNestingOptimizer extends Optimization {


   // **********************************************************************
   // Private Data
   // **********************************************************************
   private static boolean traceEnabled = false;

   // the XMTA tables
   private static Hashtable collapsibleElements = null;
   private static Hashtable requiredAttributes = null;
   private static Hashtable parentElements = null;
   private static Hashtable childElements = null;



   // **********************************************************************
   // Constructors
   // **********************************************************************
   public CollapseNestingOptimizer () {
      buildTables();
   }





   private boolean matchesChildChain (SceneNode node) {
      Object object = childElements.get(node.getNodeName());
      if (object == null)
         return false;

      String childElementName = (String)object;
      boolean foundChildElement = false;

      // get all children of the current node
      BoxList boxList = node.getChildNodes();
      if (boxList == null)
         return false;

      // and we have nested children - so compare
      int count = boxList.getLength();
      DomNode grandChild = null;
      for (int index = 0; index < count; index ++) {
         DomNode childElement = boxList.item(index);

         // see if this is a 'children' or 'choice' element
         if (childElement instanceof SceneNode) {
            String name = childElement.getNodeName();

            if (name.equals(childElementName)) {
               // see if more than one child element
               if (foundChildElement) 
                  return false;
               
               // see if a element exists in this element
               BoxList grandChildren = childElement.getChildNodes();
               int count2 = grandChildren.getLength();
               int element2Count = 0;
               for (int index2 = 0; index2 < count2; index2 ++) {
                  grandChild = grandChildren.item(index2);
                  if (grandChild instanceof SceneNode) {
                     // if more that one elem child then get out
                     if (element2Count != 0) {
                        return false;
                     }
                     element2Count ++;
                  }
               }

               foundChildElement = true;

               // got to here so we have a correctly nested structure
               continue;
            }
         }
      }
      if (traceEnabled && foundChildElement) {
         String childName = grandChild == null ?  "" : grandChild.getNodeName();
         report(1, 0, "XmtaOptCollapseNesting.checkChildElementTable() - found possible optimization node=" + node.getNodeName() + " childNode=" + childElementName + " grandChildNode=" + childName);
      }

      return foundChildElement;
   }






   // **********************************************************************
   // Private Methods
   // **********************************************************************
   private boolean matchesElementTable (SceneNode node) {
      // Is this node in the collapsibleElements table?
      String nodeName = node.getNodeName();

      boolean found = collapsibleElements.containsKey(nodeName);

      if (traceEnabled && found) {
         report(1, 0, "XmtaOptCollapseNesting.checkElementTable() - found possible optimization node=" + nodeName);
      }

      return found;
   }









   private boolean matchesParentTable (SceneNode node) {
      // here we see if a immediate parent node supports nesting
      // via the parent -> children table for the current nodeName
      Object object = parentElements.get(node.getNodeName());

      // if none, reject immediately
      if (object == null)
         return false;

      // if found then see if the parent of this node supports nesting
      Vector parents = (Vector)object;

      // we found a node - see if the parent is one of the allowed parents
      String parentNodeName = node.getParentNode().getNodeName();
      boolean found = parents.contains(parentNodeName);

      if (traceEnabled && found) {
         report(1, 0, "XmtaOptCollapseNesting.checkParentElementTable() - found possible optimization node=" + node.getNodeName() + " parentNode=" + parentNodeName);
      }

      return found;
   }





   private boolean matchesRequiredAttributes(SceneNode node) {
      // see if current node exists in table of required attributes
      String nodeName = node.getNodeName();
      Object object = null;

      // see if this current node has any required attributes
      object = requiredAttributes.get(nodeName);

      boolean found = true;
      DomNamedNodeMap attributeList = node.getAttributes();

      if (object == null) {
         // check to make sure no non-required attributes exists
         if ((attributeList == null) || (attributeList.getLength() == 0)) {
            // they're all the same
            if (traceEnabled) {
               report(1, 0, "XmtaOptCollapseNesting.checkRequiredAttributesTable() - found possible optimization (no attributes) node=" + nodeName);
            }

            return true;
         }

         // exit - we got a attribute mismatch
         return false;
      }

      Hashtable optionalAttributes = (Hashtable)object;

      // first check to make sure that all the attributes in attributeList
      // have one of the values in the optionalAttributes table
      int attributeCount = attributeList.getLength();
      for (int index = 0; index < attributeCount; index ++) {
         DomNode newAttribute = attributeList.item(index);
         String newAttrName = newAttribute.getNodeName();
         String newAttrValue = newAttribute.getNodeValue();

         // see if we have a attribute value - if we do check
         object = optionalAttributes.get(newAttrName);
         if (object == null) {
            // no - then we found a non-optional attribute - exit false
            return false;
         }

         // yes we found the attribute name - so match value
         String[] allowedValues = (String[])object;
         found = false;
         for (String allowedValue : allowedValues) {
            if (allowedValue.equals(newAttrValue)) {
               // we match - stop searching - go to next attribute
               found = true;
               break;
            }
         }
         if (! found) {
            // we don't have a matching allowed value
            return false;
         }
      }


      // now all that's left to do is to a error check - now we
      // need to see if the attributes in the attributeList match
      // those specified by the optionalAttribute table - if they
      // don't then we know we haven't got a complete list of attributes

      // if hashlist has attributes then flip tables around
      Enumeration enumeration = optionalAttributes.keys();
      while (enumeration.hasMoreElements()) {
         // get a optional attribute
         String optionalAttrName = (String)enumeration.nextElement();

         // now see if this attribute is in the node's current attribute list
         DomNode nodeList = attributeList.getNamedItem(optionalAttrName);

         if (nodeList == null) {
            // the attribute is missing so exit - we don't
            // have a match
            return false;
         }
      }

      if (traceEnabled) {
         report(1, 0, "XmtaOptCollapseNesting.checkRequiredAttributesTable() - found possible optimization (all attributes checked) node=" + node.getNodeName());
      }

      return true;
   }



   public boolean execute (AlroFenConverter converter,
                           DomDocument factory,
                           int [] pathNumbers) {
      if (! super.execute(converter, factory, pathNumbers))
         return false;

      // Recursively move through all elements
      // looking for the nesting we can collapse
      collapseNesting(super.root);
      return true;
   }




   public int getType () {
      return (4);
   }




   private void buildTables () {
      if (CollapseNestingOptimizer.collapsibleElements == null) {
         // <<<<< Note >>>>>
         // This is a simple table of the elements that may be collapsed.
         // The 'Switch' node may only be collapsed if it has an attribute
         // of 'whichChoice' with a value of 0.  See the 'requiredAttributes'
         // table.
         // </<<<< Note >>>>>

         // table containing elements that may be collapsed
         String[] nodeNames = { "Group", "OrderedGroup", "Transform2D",
                                "Layer2D", "Switch" };

         // build table
         CollapseNestingOptimizer.collapsibleElements = new Hashtable(89);
         Hashtable hashtable = CollapseNestingOptimizer.collapsibleElements;
         int count = nodeNames.length;
         for (int index = 0; index < count; index ++) {
            if (hashtable.get(nodeNames[index]) == null) {
               // we don't have this name yet - so add it
               hashtable.put(nodeNames[index], nodeNames[index]);
            }
         }
      }


      // This table defines the various attributes and values the node can
      // contain in order to be collapsable
      if (CollapseNestingOptimizer.requiredAttributes == null) {
         // table containing attributes that a collapsable table may have
         String[][][] allowedAttributes = {
            // { {attr}, {attr values} }
            { { "Switch", "whichChoice", }, {"0"} }
         };

         // build tables
         CollapseNestingOptimizer.requiredAttributes = new Hashtable(89);
         Hashtable hashtable = CollapseNestingOptimizer.requiredAttributes;
         Object object = null;
         int count = allowedAttributes.length;
         for (int index = 0; index < count; index ++) {
            // look to see if we got the node name
            object = hashtable.get(allowedAttributes[index][0][0]);
            if (object == null) {
               // couldn't find node name - so add it
               object = new Hashtable(89);
               hashtable.put(allowedAttributes[index][0][0], object);
            }
            // and add sub-atribute of value array pair
            Hashtable attributeList = (Hashtable)object;
            if (attributeList.get(allowedAttributes[index][0][1]) == null) {
               // didn't find it - so add it
               attributeList.put(allowedAttributes[index][0][1], 
                                 allowedAttributes[index][1]);
            }
         }
      }


      if (CollapseNestingOptimizer.parentElements == null) {
         // table indicating which parent elements support collapsable elements
         String[][] allowedParents = {
            // { {element},  {matching parent elements} }
            { "Group", "Insert", "children", "choice" },
            { "OrderedGroup", "Insert", "children", "choice" },
            { "Transform2D", "Insert", "children", "choice" },
            { "Layer2D", "Insert", "children", "choice" },
            { "Switch", "Insert", "children", "choice" }
         };

         // build tables
         CollapseNestingOptimizer.parentElements = new Hashtable(89);
         Hashtable parentHashtable = CollapseNestingOptimizer.parentElements;
         Object object = null;
         int count = allowedParents.length;
         for (int index = 0; index < count; index ++) {
            // look to see if collapsable element already installed
            object = parentHashtable.get(allowedParents[index][0]);
            if (object == null) {
               // couldn't find it - so add it as a vector
               object = new Vector();
               parentHashtable.put(allowedParents[index][0], object);
            }
            // and add sub-vector for the parents of this element
            Vector parentVector = (Vector)object;
            for (int index2 = 1; index2 < allowedParents[index].length; index2 ++) {
               if (parentVector.contains(allowedParents[index][index2]) ==false) {
                  // didn't find it - so add it
                  parentVector.add(allowedParents[index][index2]);
               }
            }
         }
      }

      // table indicating those elements where there must not be more
      // than one child
      if (CollapseNestingOptimizer.childElements == null) {
         // table indication which child elements must match collapsable
         // elements
         String[][] allowedChildren = {
            // { { element name }, { child name }   }
            { "Group", "children" },
            { "OrderedGroup", "children" },
            { "Transform2D", "children" },
            { "Layer2D", "children" },
            { "Switch", "choice" }
         };

         // build tables
         CollapseNestingOptimizer.childElements = new Hashtable(89);
         Hashtable childHashtable = CollapseNestingOptimizer.childElements;
         Object object = null;
         int count = allowedChildren.length;
         for (int index = 0; index < count; index ++) {
            // look to see if collapsable element already installed
            object = childHashtable.get(allowedChildren[index][0]);
            if (object == null) {
               // couldn't find it - so add the child name
               childHashtable.put(allowedChildren[index][0], 
                                  allowedChildren[index][1]);
            }
         }
      }
   }




   public void collapseNesting (SceneNode node) {
      // >>> WARNING - Recursion <<<
  

      // first optimize the children
      BoxList boxList = node.getChildNodes();
      if (boxList != null) {
         int index = 0;
         int size = boxList.getLength();
         while (index < size) {
            DomNode child = boxList.item(index);
            if (child instanceof SceneNode) {
               SceneNode childElement = (SceneNode)child;
   
               // >>> WARNING - Recursion <<<
               collapseNesting(childElement);
            }

            if (size == boxList.getLength())
               index ++;
            else
               size = boxList.getLength();
         }
      }
      
      // is this node in the collapsibleElements table?
      if (matchesElementTable(node) == false)
         return;
  
      // here, we now test to see if the parent and immediate
      // child of the current node match the required nesting strucutre
      // if such does exist, then set the parent of the child
      // to the current node's parent
      if (matchesParentTable(node) == false)
         return;

      // make sure that we have nesting structure
      if (matchesChildChain(node) == false)
         return;
      
      // Do the node's attributes match the requiredAttributes table?
      if (matchesRequiredAttributes(node) == false)
         return;
            
      // Now move into the next-level chain of children

      // get the first element, which should equal
      // children or choice 
      boxList = node.getChildNodes();
      DomNode childElement = null;
      int childCount = boxList.getLength();
      for (int index = 0; index < childCount; index ++) {
         DomNode child = boxList.item(index);
         if (child instanceof SceneNode) {
            childElement = child;
            break;
         }
      }

      // get the child of the child node - if empty, exit
      if (childElement == null) 
         return;

      boxList = childElement.getChildNodes();
      int count2 = boxList.getLength();
      DomNode grandChild = null;
      for (int index2 = 0; index2 < count2; index2 ++) {
         DomNode child = boxList.item(index2);
         if (child instanceof SceneNode) {
            grandChild = child;
            break;
         }
      }

      // if it's not a child element then drop thru
      if (grandChild == null) 
         return;


      // fix up the pointers point the parent of the current node
      // to the child node of the current node
      DomNode parentNode = node.getParentNode();


      if (traceEnabled) {
         report(1, 0, "XmtaOptCollapseNesting.walkTree() - Replace element=" + node.getNodeName() + " from parent=" + parentNode.getNodeName() + " with grandChild=" + grandChild.getNodeName());
      }

      parentNode.replaceChild(grandChild, node);

   }
}
