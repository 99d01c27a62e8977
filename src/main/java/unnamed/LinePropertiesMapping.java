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
         // element key plays no part here; the ElasId is only passed on to the material's getId,
         // and a parent of another type yields an empty string.
         ElementNode parent = (ElementNode)((ElementTree)super.element).parent;
         if(!(parent instanceof MaterialNode2)) {
            return "";
         } else {
            MaterialNode2 lineElement = (MaterialNode2)parent;
            String id = lineElement.getId(elasId);
            if(id != null && !id.equals("")) {
               return id;
            } else {
               return "";
            }
         }
      }
   }
}
