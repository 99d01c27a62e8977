/*
 * Builds the visible part of an external media element: a Shape whose geometry is a Bitmap and
 * whose Appearance holds texture and material children. Subclasses fill the texture through
 * fillInTexture, and handler classes loaded once by name in configure then apply material colour
 * and chromakey. Each handler step is skipped when its class could not be loaded or instantiated.
 */
package unnamed;

import java.util.Enumeration;
import java.util.Hashtable;

// Generates the visual mapping for external elements:
//  <Shape>, <Bitmap>, <Appearance>, <texture>, <material>
public abstract class MedExternalVisualElement extends MedExternalElement {

  private static boolean verbose = false;
  
  /**
   * Shared by all instances; set before the classes are looked up, so a failed lookup is never
   * retried.
   */
  private static boolean classesInitialized = false;
  
  // Handler classes for material and chromakey, loaded by name
  private static Class materialClass = null;
  private static Class chromakeyClass = null;
  

    
  public MedExternalVisualElement() {
    super();
  }



  public void configure(AlroFenConverter scanner, ElementNode container)throws Exception {
      super.configure(scanner, container);
      if( !classesInitialized ) doTimingMapping();
  }





  /**
   * Fills the texture node made by createMediaMapping; returning false stops the mapping after the
   * Shape has already been appended.
   */
  abstract public boolean fillInTexture(SceneNode appearanceNode, ElasId pplSrcRef);

  public boolean createMediaMapping(SceneNode sceneGroup, ElasId pplSrcRef) {
	DomDocument xmta = this.element.resourceLoader;
	Hashtable hashTable = this.element.nameTable;

	// Add Bitmap mapping node to the media mapping element
	DomNode list = sceneGroup.appendChild(xmta.createElement("Shape"));
	list.appendChild(xmta.createElement("geometry")).appendChild(xmta.createElement("Bitmap"));
      
	DomNode list2 = list.appendChild(xmta.createElement("appearance"));

	// create appearance node
	SceneNode appearance = xmta.createElement("Appearance");
	
	// Set the "DEF" attribute
	String pplUID = ((DefsIdProvider)this.element).getIdFor(pplSrcRef);
	// The Appearance gets the id the element provides for this reference and is registered in the
	// name table.
	appearance.setAttribute("DEF", pplUID);
	hashTable.put(pplUID, appearance);
      
	list2.appendChild(appearance);
      
	// Add the texture node to the appearance
	SceneNode texture = xmta.createElement("texture");
	appearance.appendChild(texture);
      
	// Add the material node to the appearance
	SceneNode material = xmta.createElement("material");
	appearance.appendChild(material);
	
	boolean r = fillInTexture(texture, pplSrcRef);
	if ( !r ) return r;
      
	// New handler instances are created on every call; an instantiation failure only leaves that
	// handler null.
	NodeHandler materialNodeHandler = null;
	if ( materialClass != null ) {
	    try {
		materialNodeHandler = (NodeHandler)materialClass.newInstance();
	    }catch ( Exception e ) {
		if( verbose ) log(1,0,"MedExternalVisualElement.createXmtaMapping() - Unable to create class=material exception="+e);
	    }
	}
	NodeHandler chromakeyHandler = null;
	if ( chromakeyClass != null ) {
	    try {
		chromakeyHandler = (NodeHandler)chromakeyClass.newInstance();
	    }catch ( Exception e ) {
		if( verbose ) log(1,0,"MedExternalVisualElement.fillInTransform2dChildren() - Unable to create class=material exception="+e);
	    }
	}
	// fill in material and chromakey attributes
	boolean colorSet = false;
	// Children are scanned in order: the first MaterialNode2 sets the material, and the first
	// ChromaKeyElement goes to the chromakey handler and ends the method at once, which also skips
	// the default material below.
	Enumeration children = this.element.getChildren().elements();
	while ( children.hasMoreElements() ) {
	    ElementNode p = (ElementNode)children.nextElement();
	    // the first material child sets the colour
	    if ( !colorSet && materialNodeHandler != null ) {
		if ( p instanceof MaterialNode2 ) {
		    materialNodeHandler.setMaterial(p, pplSrcRef, material );
		    colorSet = true;
		}
	    }
	    // the first chromakey child ends the mapping
	    if ( chromakeyHandler != null ) {
		if ( p instanceof ChromaKeyElement ) {
		    chromakeyHandler.enterNode(p, pplSrcRef, material );
		    return true;
		}
	    }
	}
	// set default colour
	if ( !colorSet && materialNodeHandler != null ) {
	    // Without a material child, a default material element is created, added as a child of
	    // this element and passed to the handler.
	    SceneNode dMaterial = xmta.createElement("material");   
	    ElementNode material_node  = this.element.eventDispatcher.createElement(dMaterial);
	    this.element.addChild(material_node);
	    materialNodeHandler.setMaterial(material_node, pplSrcRef, material );  
	}
	    


	
	return true;
	
  }

  private void doTimingMapping() {
  
      // Repeats the caller's check, so a second call does nothing.
      if( classesInitialized ) return;
      
      classesInitialized = true;
      
      try {
	  materialClass = Class.forName("unnamed.MaterialNodeAdapter");
      }catch ( Exception e ) {
	  if( verbose ) log(1,0,"MedExternalVisualElement.initializeClassLists() - Unable to create classes for material exception="+e);
      }
      try {
	  chromakeyClass = Class.forName("unnamed.ChromakeyTranslator");
      }catch ( Exception e ) {
	  if( verbose ) log(1,0,"MedExternalVisualElement.initializeClassLists() - Unable to create classes for chromakey exception="+e);
      }     

   
  }
 
}
