/*
 * Maps a circle element to a Circle node, named by the element's id for the given reference,
 * registered in the shared name table and appended to the parent group. configure must bind the
 * CircleElement first.
 */
package unnamed;

import java.util.Hashtable;

// We create a proper <Circle> node. {circle -> CircleElement}
public class MedCircle extends MediaElementMapping {

  private static boolean verbose = false;

  private CircleElement treeCircle = null;


  
  public MedCircle() {
    super();
  }

  
  
  /**
   * Throws an Exception with an empty message when the element is not a CircleElement, before
   * treeCircle is set.
   */
  public void configure(AlroFenConverter semExt, ElementNode mapObject) throws Exception {
    super.configure(semExt,mapObject);
    
    if( !(mapObject instanceof CircleElement) ) {
      if( verbose ) log(1,0,"MedCircle.init() - element="+mapObject+
                                      " is not an instance of alrofen.tree.circle");
      throw new Exception("");
    }
    
    treeCircle = (CircleElement) mapObject;
    if( verbose ) log(1,0,"MedCircle.init() - treeCircle_="+treeCircle);
  }



  /**
   * Uses the circle element's own document and name table, so the new node lands in that element's
   * output.
   */
  public boolean fillGeometry(SceneNode groupParent2, ElasId pplSrcRef) {
    DomDocument xmta = ((ElementNode)treeCircle).resourceLoader;
    Hashtable hashTable = ((ElementNode)treeCircle).nameTable;
    
    String circleId = treeCircle.getId(pplSrcRef);
    SceneNode circle = xmta.createElement("Circle");
    
    // Set the "DEF" attribute
    circle.setAttribute("DEF", circleId);
    hashTable.put(circleId, circle);    
    
    // Set the radius if it is not already set to this value
    String radius = treeCircle.radius;
    // The radius is copied only when the element defines one; otherwise the Circle gets no radius
    // attribute.
    if( radius != null ) {
      String attrValue = circle.getAttribute("radius");
      if( attrValue == null || !attrValue.equals(radius) ) {
        circle.setAttribute("radius", radius);
      }
    }
    
    groupParent2.appendChild(circle);
    
    return true;
  }



  public String toString() {
    return "<MedCircle>"+super.toString()+"</MedCircle>";
  }

}
