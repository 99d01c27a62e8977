/*
 * Maps a string element to a Text node with a DEF name, the element's text as a quoted string
 * list, and a fontStyle child filled from the first font child. configure loads the font handler
 * class once per JVM and binds the StringElement; fillGeometry then appends the Text to the given
 * group.
 */
package unnamed;

import java.util.Enumeration;
import java.util.Hashtable;

// Maps a string element to a <Text> node with a fontStyle.
public class MedString extends MediaElementMapping {

  private static boolean verbose = false;

  private StringElement treeString = null;
  
  private static boolean classesInitialized = false;
  
  private static Class fontStyleClass = null;


    public void configure(AlroFenConverter semExt, ElementNode mapObject)throws Exception {
    super.configure(semExt,mapObject);
    
    // Runs before the type check, so even a rejected element triggers the one-time class lookup.
    if( !classesInitialized ) doTimingMapping();

    if( !(mapObject instanceof StringElement) ) {
      if( verbose ) log(1,0,"MedString.init() - element="+mapObject+
                                      " is not an instance of alrofen.tree.string");
      throw new Exception("");
    }
    
    treeString = (StringElement) mapObject;
    if( verbose ) log(1,0,"MedString.init() - treeString_="+treeString);
  }



  public boolean fillGeometry(SceneNode groupParent2, ElasId pplSrcRef) {
    DomDocument xmta = ((ElementNode)this.treeString).resourceLoader;
    Hashtable hashTable = ((ElementNode)this.treeString).nameTable;
    
    String stringId = this.treeString.getId(pplSrcRef);
    SceneNode text = xmta.createElement("Text");
    
    // Set the "DEF" attribute
    text.setAttribute("DEF", stringId);
    hashTable.put(stringId, text);    
    
    // Set the "string" attribute
    String string = this.treeString.text;
    if( string != null ) {
      // The text is split into its quoted parts and re-quoted into one attribute value; when the
      // element has no text the string attribute is left unset.
      string = AttributeFormatter.quoteStrings(ParseUtil.parseQuotedStrings(string));
    }
    if( string != null )
      text.setAttribute("string", string);

    // Add the text node to the scene graph
    groupParent2.appendChild(text);


    // The fontStyle child is always added; it stays empty when the handler class is missing or
    // cannot be instantiated, or when no FontAttributes child exists.
    SceneNode fontStyle = xmta.createElement("fontStyle");
    text.appendChild(fontStyle);
    NodeHandler fontNodeHandler = null;
    if( fontStyleClass != null ) {
	try {
	    fontNodeHandler = (NodeHandler)fontStyleClass.newInstance();
	}catch ( Exception e ) {
	    if( verbose ) log(1,0,"MedString.fillInGeometry() - Unable to create class=FontStyle exception="+e);
	}
    }
    // fill in font attributes from the first font child
    Enumeration children = this.element.getChildren().elements();
    // Only the first FontAttributes child is used; the loop stops after it.
    while ( children.hasMoreElements() ) {
	ElementNode p = (ElementNode)children.nextElement();
	if ( fontNodeHandler != null ) {
	  if ( p instanceof FontAttributes ) {
	    fontNodeHandler.leaveNode(p, pplSrcRef, fontStyle );
	    break;
	  }
	}
    }
	

    
    return true;
  }

  // Loads the font style handler class once
  private void doTimingMapping() {
    if( classesInitialized ) return;

    // Set before the lookup so a missing class is not looked up again.
    classesInitialized = true;
    try {
	fontStyleClass = Class.forName("unnamed.MedFontStyle");
    }catch ( Exception e ) {
	if( verbose ) log(1,0,"MedString.initializeClassLists() - Unable to create classes for fontstyle exception="+e);
    }

  
  }

  public String toString() {
    return "<MedString>"+super.toString()+"</MedString>";
  }

}
