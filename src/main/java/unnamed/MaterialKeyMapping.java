/*
 * Supplies MaterialKey as the value element and material as the field for AbstractMappingElement's
 * Replace nodes. The atNode ID comes from the TransitionElement stored under the ElasId's element
 * key.
 */
package unnamed;

public class MaterialKeyMapping extends AbstractMappingElement {
   public String getTypeName() {
      return "MaterialKey";
   }

   public String getAttributeName() {
      return "material";
   }

   public String getAttributeValue(ElasId elasId) {
      if(elasId == null) {
         return "";
      } else {
         ElementNode node = (ElementNode)super.element.keyTable.get(elasId.elementKey);
         if(!(node instanceof TransitionElement)) {
            return "";
         } else {
            TransitionElement transition = (TransitionElement)node;
            String id = transition.getIdFor(elasId);
            // Any miss, whether a null ElasId, a node of another type or a null ID, yields an
            // empty string.
            return id == null?"":id;
         }
      }
   }
}
