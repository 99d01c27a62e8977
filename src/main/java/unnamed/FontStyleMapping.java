/*
 * Supplies FontStyle as the value element and fontStyle as the field for the Replace nodes built
 * by AbstractMappingElement. The atNode ID is that of the Text node of the string found under the
 * ElasId's key.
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
         ElementNode node = (ElementNode)super.element.keyTable.get(elasId.elementKey);
         if(!(node instanceof StringElement)) {
            return "";
         } else {
            // the Text node of the string that the use stands in, whose fontStyle field is replaced
            StringElement styled = (StringElement)node;
            String id = styled.getId(elasId);
            // Null and empty IDs both come back as an empty string, as do a null ElasId and a key
            // that maps to anything other than a StringElement.
            if(id != null && !id.equals("")) {
               return id;
            } else {
               return "";
            }
         }
      }
   }
}
