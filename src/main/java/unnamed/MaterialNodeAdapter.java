/*
 * Turns a MaterialNode2 into a new "Material2D" scene element: it is named with the node's id,
 * stored under that name in the node's name table and appended to the given parent. The
 * emissiveColor, filled and transparency values that the source node holds are copied onto it. A
 * "lineProps" child is always added, and the first LineStyle child of the source node goes to an
 * outline handler loaded by class name, whose exitNode fills that child.
 */
package unnamed;

import java.util.Enumeration;
import java.util.Hashtable;

public class MaterialNodeAdapter extends NodeHandler 
{
 	/**
 	 * Controls only whether a failure to load or run the outline handler is reported through
 	 * reportError.
 	 */
 	private static boolean verbose = false;

 	public void setMaterial( ElementNode node, ElasId elasId, SceneNode parent )
 	{
 	    // Nodes of any other type are ignored.
 	    if( node instanceof MaterialNode2 == false )
 	    {
 			return;
	    }
		MaterialNode2 medMaterial = (MaterialNode2)node;
		DomDocument sceneNodes = node.resourceLoader;
		Hashtable nodeTable = node.nameTable;

		// add me directly to my parent
 	    if( parent == null )
 	    {
 			// With no parent nothing is created and the name table is left unchanged.
 			return;
		}

		SceneNode namedNode = sceneNodes.createElement( "Material2D" );
		// The same id string is used as the DEF attribute and the table key, so a later node with
		// that id replaces this table entry.
		String name = medMaterial.getId( elasId );
		namedNode.setAttribute( "DEF", name );
		nodeTable.put( name, namedNode );
		parent.appendChild( namedNode );

		// copy each set attribute that differs from the node's current value
		String val = medMaterial.emissiveColor;
		if( val != null )
 		{
 			String s = namedNode.getAttribute( "emissiveColor" );
 			if( s == null || !s.equals( val ) )
 			{
 				namedNode.setAttribute( "emissiveColor", val );
 			}
 		}
		val = medMaterial.filled;
		if( val != null ) 
		{
			String s = namedNode.getAttribute( "filled" );
			if( s == null || !s.equals( val ) ) 
			{
				namedNode.setAttribute( "filled", val );
			}
		}
		val = medMaterial.transparency;
		if( val != null )	
		{
			String s = namedNode.getAttribute( "transparency" );
			if( s == null || !s.equals( val ) )
			    namedNode.setAttribute( "transparency", val );
		}

		// Added even when the source node has no LineStyle child.
		SceneNode propertiesNode = sceneNodes.createElement( "lineProps" );
		namedNode.appendChild( propertiesNode );
		
 		try 
 		{
 			// hand the first line properties child to the outline handler
			NodeHandler outline = (NodeHandler)Class.forName( "unnamed.MedOutline" ).newInstance();
 			// The loop stops at the first LineStyle, so any later ones are not passed on.
 			Enumeration children = node.getChildren().elements();
 			while( children.hasMoreElements() ) 
 			{
 				ElementNode childOfMedMaterial = (ElementNode)children.nextElement();
 				if( childOfMedMaterial instanceof LineStyle ) 
 				{
 				   	outline.exitNode( childOfMedMaterial, elasId, propertiesNode );
 				   	break;
 				}
 			}
 		}
 		catch ( Exception exception ) 
 		{		
			// Loading, casting or handler failures are swallowed here, and the material element
			// stays in place without outline data.
			if( verbose )
				node.reportError( 1, 0, "MedMaterial.setMaterial() - Unable to create class=outline exception=" + exception );
 		}
 	}

 	/**
 	 * Wraps the superclass text in MedMaterial tags.
 	 */
 	public String toString()	{
		return "<MedMaterial>" + super.toString() + "</MedMaterial>";
	}
}
