/*
 * Turns a font element into a FontStyle scene node when the handler leaves it. It registers the
 * new node under a DEF name, appends it to the given parent node, then copies each font property
 * the element has set onto it as a formatted attribute. Properties left null are not written, so
 * the node keeps its defaults for them. Other element types and a null parent node are ignored.
 */
package unnamed;

import java.util.Hashtable;

public class MedFontStyle extends NodeHandler {
	public void leaveNode(ElementNode node, ElasId postId, SceneNode xNode) {
      if( !(node instanceof FontElement) ){
		   return;
      }
      FontElement fe = (FontElement)node;
      
      DomDocument nodeFactory = fe.resourceLoader;
      Hashtable nameTable = fe.nameTable;
      
      String defId = fe.makeIdentifier( postId );
      
      if(xNode == null)
         return;
      
      // <FontStyle DEF="defId"
      SceneNode xFontStyle = nodeFactory.createElement( "FontStyle" );
      xFontStyle.setAttribute( "DEF", defId );
      // Stores the node under its DEF name in the shared Hashtable; a duplicate name replaces the
      // earlier entry.
      nameTable.put( defId, xFontStyle );
      	
      xNode.appendChild( xFontStyle );
      	
      // [ "family=MFString" ]
      String family = fe.getFamily();
      if( family != null ) {
         // The family text is normalized by ParseUtil and then wrapped as a quoted list with a
         // single string.
         family = AttributeFormatter.quoteStrings( new String[] { ParseUtil.parseFontFamily( family ) } );      
         String origValue = xFontStyle.getAttribute( "family" );
         String value = family;
         // This attribute, and each one below, is set only when it is absent or differs from the
         // current value.
         if ( origValue == null || (!origValue.equals(value)) )
            xFontStyle.setAttribute( "family", value );
      }
      
      // [ "horizontal=boolean" ]
      // default is true
      if (fe.horizontal!=null) {
         String origValue = xFontStyle.getAttribute( "horizontal" );
         String value = fe.horizontal;
         if ( origValue == null || (!origValue.equals(value)) )
            xFontStyle.setAttribute( "horizontal", value );
      }
      
      // [ "justify=MFString" ]
      String justifyAtl = fe.getJustify();
      if( justifyAtl != null ) {
         // Two positions are taken from the justify text, the second from after a semicolon, and
         // joined into one pair value.
         String horizontal = ParseUtil.parseSegmentPosition(justifyAtl);
         String vertical   = ParseUtil.parseSegmentPositionAfterSemicolon(justifyAtl);
         String origValue = xFontStyle.getAttribute( "justify" );
         String value = AttributeFormatter.pair(horizontal,vertical);
         if ( origValue == null || (!origValue.equals(value)) )
            xFontStyle.setAttribute( "justify", value );
      }
      
      // [ "language=string" ]
      if (fe.language!=null) {
         String origValue = xFontStyle.getAttribute( "language" );
         String value = fe.language;
         if ( origValue == null || (!origValue.equals(value)) )
            xFontStyle.setAttribute( "language", value );
      }
      
      // [ "leftToRight=boolean" ]
      if (fe.leftToRight!=null) {
         String origValue = xFontStyle.getAttribute( "leftToRight" );
         String value = fe.leftToRight;
         if ( origValue == null || (!origValue.equals(value)) )
            xFontStyle.setAttribute( "leftToRight", value );
      }
      
      // [ "size=float" ]
      String size = fe.getSize();
      if( size != null ) {
         String origValue = xFontStyle.getAttribute( "size" );
         String value = size;
         if ( origValue == null || (!origValue.equals(value)) )
            xFontStyle.setAttribute( "size", value );
      }
      
      // [ "spacing=float" ]
      String spacing = fe.getSpacing();
      if( spacing != null ) {
         String origValue = xFontStyle.getAttribute( "spacing" );
         String value = spacing;
         if ( origValue == null || (!origValue.equals(value)) )
            xFontStyle.setAttribute( "spacing", value );
      }
      
      // [ "style=MFString" ]
      String style = fe.getStyle();
      // The style is turned into an integer flag first. If no flag results, no style is written;
      // otherwise the value is formatted from the flag, not from the raw text.
      Integer styleFlag = ParseUtil.parseFontStyle( style );
      if( style != null && styleFlag != null ) {
         String origValue = xFontStyle.getAttribute( "style" );
         String value = AttributeFormatter.formatFontStyle( styleFlag.intValue() );
         if ( origValue == null || (!origValue.equals(value)) )
            xFontStyle.setAttribute( "style", value );
      }
      
      // [ "topToBottom=boolean" ]
      // default is true
      String topToBottom = fe.getTopToBottom();
      if( topToBottom != null ) {
         String origValue = xFontStyle.getAttribute( "topToBottom" );
         String value = topToBottom;
         if ( origValue == null || (!origValue.equals(value)) )
            xFontStyle.setAttribute( "topToBottom", value );
      }
   }

   /**
    * Wraps the base handler's text in MedFontStyle tags.
    */
   public String toString(){
      StringBuffer sb = new StringBuffer();
      sb.append( "<MedFontStyle>" ).append( super.toString() );
      sb.append( "</MedFontStyle>" );
      return sb.toString();
   }  
}
