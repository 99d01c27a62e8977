/*
 * Turns a line style element into a LineProperties scene node when the handler exits it. It
 * registers the node under a DEF name, appends it to the parent node, and copies the line color,
 * line style and width that are set. Other element types and a null parent are skipped.
 */
package unnamed;

import java.util.Hashtable;

public class MedOutline extends NodeHandler {
	public void exitNode(ElementNode node, ElasId postId, SceneNode xNode) {
      if( !(node instanceof LineStyle) )
		   return;
      LineStyle ls = (LineStyle)node;
      
      DomDocument nodeFactory = ls.resourceLoader;
      Hashtable nameTable = ls.nameTable;
      
      if(xNode == null)
         return;
      
      // <LineProperties DEF="defId"
      SceneNode xLineProperties = nodeFactory.createElement( "LineProperties" );
      // The DEF name is built from the line style and postId. It is computed only after the null
      // check, and a duplicate name replaces the earlier table entry.
      String defId = ls.getLineName( postId );
      xLineProperties.setAttribute( "DEF", defId );
      nameTable.put( defId, xLineProperties );
      
      xNode.appendChild( xLineProperties );
      
      // [ "lineColor=id" ]
      if (ls.colorValue!=null) {
         // The color, style and width strings are copied as given. Each is written only when it is
         // absent or differs.
         String origValue = xLineProperties.getAttribute( "lineColor" );
         String value = ls.colorValue;
         if ( origValue == null || (!origValue.equals(value)) )
            xLineProperties.setAttribute( "lineColor", value );
      }
      
      // [ "lineStyle=id" ]
      if (ls.styleValue!=null) {
         String origValue = xLineProperties.getAttribute( "lineStyle" );
         String value = ls.styleValue;
         if ( origValue == null || (!origValue.equals(value)) )
            xLineProperties.setAttribute( "lineStyle", value );
      }
      
      // [ "width=float" ]
      if (ls.width!=null) {
         String origValue = xLineProperties.getAttribute( "width" );
         String value = ls.width;
         if ( origValue == null || (!origValue.equals(value)) )
            xLineProperties.setAttribute( "width", value );
      }    
	}
     
   public String toString() {
       StringBuffer sb = new StringBuffer();
       sb.append( "<MedOutline>" ).append( super.toString() );
       sb.append( "</MedOutline>" );
       return sb.toString();
   }  
}
