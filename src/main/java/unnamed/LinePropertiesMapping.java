/*
 * Supplies LineProperties as the value element and lineProps as the field for the Replace nodes
 * built by AbstractMappingElement, taking atNode from the mapped element's parent.
 */
package unnamed;

public class LinePropertiesMapping extends AbstractMappingElement {
   public String getTypeName() {
      return "LineProperties";
   }

   public String getAttributeName() {
      return "lineProps";
   }

   public String getAttributeValue(ElasId elasId) {
      if(elasId == null) {
         return "";
      } else {
         // Uses the parent of the mapped element rather than a key-table lookup, so the ElasId's
         // element key plays no part here; the ElasId is only passed on to getLinePropertiesId,
         // and a parent of another type yields an empty string.
         ElementNode parent = (ElementNode)((ElementTree)super.element).parent;
         if(!(parent instanceof LinePropertiesElement)) {
            return "";
         } else {
            LinePropertiesElement lineElement = (LinePropertiesElement)parent;
            String id = lineElement.getLinePropertiesId(elasId);
            if(id != null && !id.equals("")) {
               return id;
            } else {
               return "";
            }
         }
      }
   }
}
