/*
 * Supplies FontStyle as the value element and fontStyle as the field for the Replace nodes built
 * by AbstractMappingElement. The atNode ID comes from the font style of the element found under
 * the ElasId's key.
 */
package unnamed;

public class FontStyleMapping extends AbstractMappingElement {
   public String getTypeName() {
      return "FontStyle";
   }

   public String getAttributeName() {
      return "fontStyle";
   }

   public String getAttributeValue(ElasId elasId) {
      if(elasId == null) {
         return "";
      } else {
         ElementNode node = (ElementNode)((ElementNode)super.element).keyTable.get(elasId.elementKey);
         if(!(node instanceof FontElement)) {
            return "";
         } else {
            FontElement styled = (FontElement)node;
            String id = styled.makeIdentifier(elasId);
            // Null and empty IDs both come back as an empty string, as do a null ElasId and a key
            // that maps to anything other than a FontElement.
            if(id != null && !id.equals("")) {
               return id;
            } else {
               return "";
            }
         }
      }
   }
}
