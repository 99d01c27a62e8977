package unnamed;

import java.util.Hashtable;

public class FoldFieldSFNodeOptimizer extends ElementOptimizer {


   // **********************************************************************
   // Private Data
   // **********************************************************************
   private static boolean traceEnabled = false;
   
   private static Hashtable foldableFields = null;



   // **********************************************************************
   // Constructors
   // **********************************************************************
   public FoldFieldSFNodeOptimizer () {
      buildFoldableFields();
   }

   // **********************************************************************
   // Methods From Base Class ElementOptimizer
   // **********************************************************************
   public boolean isNotInsertCommand (SceneNode element) {
      String name = element.getNodeName();
      // Is this node a Insert, OD Update, Header or replace element?
      if ((name.equals("Insert")) || (name.equals("ObjectDescriptorUpdate")) ||
          (name.equals("Header")) || (element.getNodeName().equals("Replace")))
         return false;
      
      // nope - so we're a valid element we can continue
      return true;
   }
   
   
   public void doFold (SceneNode element, SceneNode atNodeElement) {
      if (traceEnabled) {
         report(1, 0, "XmtaOptFoldFieldSFNode.doFold() - entered");
      }
      if ((element == null) || (atNodeElement == null)) {
         if (traceEnabled) {
            report(1, 0, "XmtaOptFoldFieldSFNode.doFold() - exiting element or atNodeElement equals null");
         }
         return;
      }

      String atField = element.getAttribute("atField");
      if ((atField == null) || (atField.equals(""))) {
         // We don't have an attribute for the field
         if (traceEnabled) {
            report(1, 0, "XmtaOptFoldFieldSFNode.doFold() - exiting couldn't find atField for <" + element.getNodeName() + "> atNodeElement=<" + atNodeElement.getNodeName() + ">");
         }
         return;
      }

      // Get the field element of the given node. If
      // the field is not found, exit
      SceneNode fieldElement = findFieldChild(atNodeElement, atField);
      if (fieldElement == null) {
         // We can't find the field - exit
         if (traceEnabled) {
            report(1, 0, "XmtaOptFoldFieldSFNode.doFold() - exiting couldn't find field for atNodeElement <" + atNodeElement.getNodeName() + "> element=<" + element.getNodeName() + ">");
         }
         return;
      }

      // Get the new child node carried by the command
      SceneNode newChild = findFirstElementChild(element);
      if (newChild == null) {
         if (traceEnabled) {
            report(1, 0, "XmtaOptFoldFieldSFNode.doFold() - exiting couldn't find new child for <" + element.getNodeName() + "> atNodeElement=<" + atNodeElement.getNodeName() + ">");
         }
         return;
      }

      SceneNode oldChild = findFirstElementChild(fieldElement);

      if (traceEnabled) {
         StringBuffer traceStatement = new StringBuffer();
         traceStatement.append("XmtaOptFoldFieldSFNode.doFold() - exiting " + 
                               "replace completed");
         traceStatement.append(" command=<" +
                               element.getNodeName() +
                               ">");
         String attrValue = atNodeElement.getAttribute("DEF");
         traceStatement.append(" had element=<" +
                               atNodeElement.getNodeName());
         
         if ((attrValue != null) && (attrValue.equals("") == false)) {
            traceStatement.append(" " +
                                  "DEF" +             // attribute name
                                  "=\"" +
                                  attrValue +   // attribute value
                                  "\"");
         }
         traceStatement.append(">");
         traceStatement.append(" fieldElement=<" +
                               fieldElement.getNodeName() +
                               ">");

         if (oldChild == null) {
            traceStatement.append(" without a child element");
         }
         else {
            attrValue = oldChild.getAttribute("DEF");
            traceStatement.append(" with old child element=<" +
                                  oldChild.getNodeName());              // node element
            
            if ((attrValue != null) && (attrValue.equals("") == false)) {
               traceStatement.append(" " +
                                     "DEF" +    // attribute name
                                     "=\"" +
                                     attrValue +   // attribute value
                                     "\"");
            }
            traceStatement.append(">");
         }
         attrValue = newChild.getAttribute("DEF");
         traceStatement.append(" replaced by new child element=<" +
                               newChild.getNodeName());      // node element
         
         if ((attrValue != null) && (attrValue.equals("") == false)) {
            traceStatement.append(" " +
                                  "DEF" +           // attribute name
                                  "=\"" +
                                  attrValue +   // attribute value
                                  "\"");
         }
         traceStatement.append(">");
         report(1, 0, traceStatement.toString());
      }
      
      
      // Move the new child node into the field element, replacing
      // any current field child element, then remove the command.
      try {
         if (oldChild == null) {
            fieldElement.appendChild(newChild);
         }
         else {
            fieldElement.replaceChild(newChild, oldChild);
         }
      }
      catch (Exception e) {
         if (traceEnabled) {
            report(1, 0, "XmtaOptFoldFieldSFNode.doFold() - exiting exception replacing child e=" + e);
            e.printStackTrace();
         }
         return;
      }
      
      DomNode parent = element.getParentNode();
      parent.removeChild(element);


      if (traceEnabled) {
         StringBuffer traceStatement = new StringBuffer();
         traceStatement.append("XmtaOptFoldFieldSFNode.doFold() - exiting " + 
                               "replace completed");
         traceStatement.append(" command=<" +
                               element.getNodeName() +
                               ">");
         String attrValue = atNodeElement.getAttribute("DEF");
         traceStatement.append(" had element=<" +
                               atNodeElement.getNodeName());
         
         if ((attrValue != null) && (attrValue.equals("") == false)) {
            traceStatement.append(" " +
                                  "DEF" +             // attribute name
                                  "=\"" +
                                  attrValue +   // attribute value
                                  "\"");
         }
         traceStatement.append(">");
         traceStatement.append(" fieldElement=<" +
                               fieldElement.getNodeName() +
                               ">");

         if (oldChild == null) {
            traceStatement.append(" without a child element");
         }
         else {
            attrValue = oldChild.getAttribute("DEF");
            traceStatement.append(" with old child element=<" +
                                  oldChild.getNodeName());              // node element
            
            if ((attrValue != null) && (attrValue.equals("") == false)) {
               traceStatement.append(" " +
                                     "DEF" +    // attribute name
                                     "=\"" +
                                     attrValue +   // attribute value
                                     "\"");
            }
            traceStatement.append(">");
         }
         attrValue = newChild.getAttribute("DEF");
         traceStatement.append(" replaced by new child element=<" +
                               newChild.getNodeName());      // node element
         
         if ((attrValue != null) && (attrValue.equals("") == false)) {
            traceStatement.append(" " +
                                  "DEF" +           // attribute name
                                  "=\"" +
                                  attrValue +   // attribute value
                                  "\"");
         }
         traceStatement.append(">");
         report(1, 0, traceStatement.toString());
      }

   }
   
   
   public int getType () {
      return (5);
   }
   
   
   
   
   
   // **********************************************************************
   // Private Methods
   // **********************************************************************
   private static void buildFoldableFields () {
      if (FoldFieldSFNodeOptimizer.foldableFields == null) {
         // list of fields names that may be folded
         String [] fieldNames = {  "material",
                                   "fontStyle",
                                   "lineProps",
                                   "texture",
                                   "textureTransform"
                                };
   
         // save list to table
         FoldFieldSFNodeOptimizer.foldableFields = new Hashtable(89);
         int count = fieldNames.length;
         for (int index = 0; index < count; index ++) {
            foldableFields.put(fieldNames[index], fieldNames[index]);
         }
      }
  }

   
   
   public boolean isReplaceCommand (SceneNode element) {
      // Is this node a Replace element?
      if (element.getNodeName().equals("Replace"))
         return true;
      
      // nope
      return false;
   }

   
   public boolean hasAtNodeAndField (SceneNode element) {
      // Check to see if we are permitted to fold this command.
      // We must have both an atNode and an atField attribute.
      DomNamedNodeMap attributeList = element.getAttributes();
      // If we have attributes, check to make sure that they only
      // include the valid possible entries for this type of attribute.
      if ((attributeList == null) || (attributeList.getLength() == 0)) {
         return false;
      }
      // Otherwise, let's verify that we only have the right attributes
      // in the right place
      boolean isAtField = false;
      boolean isAtNode = false;
      int count = attributeList.getLength();
      for (int index = 0; index < count; index ++) {
         DomNode nodeList = attributeList.item(index);
         String attributeName = nodeList.getNodeName();
         
         if (attributeName.equals("atNode")) {
            isAtNode = true;
         }
         else if (attributeName.equals("atField")) {
            isAtField = true;
            String atField = nodeList.getNodeValue();
            // If the field isn't part of our defined table of foldable,
            // then we can't fold it, yet.
            if (foldableFields.get(atField) == null) {
               return false;
            }
         }
         // Any other attribute means we can't fold this command
         else {
            return false;
         }
      }
      // If we don't have one, or the other, then we shouldn't be processing
      // this command at all.
      if ((isAtField == false) || (isAtNode == false)) {
         return false;
      }
      
      // we have both atField and atNode and we only have valid information in
      // those nodes
      return true;
   }
   


}
