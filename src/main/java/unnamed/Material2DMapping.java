/*
 * Supplies Material2D as the value element and material as the field for AbstractMappingElement's
 * Replace nodes. The atNode ID comes from the InternalElement found under the ElasId's element
 * key.
 */
package unnamed;

public class Material2DMapping extends AbstractMappingElement {
    public String getTypeName() {
        return "Material2D";
    }

    public String getAttributeName() {
        return "material";
    }

    public String getAttributeValue(ElasId elasId) {
        if(elasId == null) {
            return "";
        } else {
            ElementNode node = (ElementNode)super.element.keyTable.get(elasId.elementKey);
            if(!(node instanceof InternalElement)) {
                return "";
            } else {
                InternalElement internal = (InternalElement)node;
                String id = internal.getIdFor(elasId);
                // A null ID becomes empty; a null ElasId and a node of another type also yield an
                // empty string.
                return id == null?"":id;
            }
        }
    }
}
