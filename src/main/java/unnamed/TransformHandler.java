/*
 * Copies a TransformNode2's values onto up to three target scene nodes: value onto the group,
 * whichChoice onto the node passed second (named switchGroup), and center, scale,
 * scaleOrientation, translation and rotationAngle onto the transform. A null target is skipped, a
 * null source value leaves its attribute untouched, and an attribute is written only when missing
 * or different.
 */
package unnamed;

public class TransformHandler extends NodeHandler 
{
	
	public void setTransform( ElementNode element, SceneNode switchGroup, SceneNode transform, SceneNode group ) 
	{
		// place the values in the target nodes
	    if( element instanceof TransformNode2 == false )
 			return;
		TransformNode2 medTransform = (TransformNode2)element;
		String val;

		if( group != null ) 
		{
			// Set the value
			val = medTransform.getValue();
			if( val != null ) 
			{
				String s = group.getAttribute( "value" );
				if( s == null || !s.equals( val ) )
				    group.setAttribute( "value", val );
			}
		}
		
		// The second parameter, named parent in NodeHandler, receives whichChoice here.
		if( switchGroup != null ) 
		{
			// Set the switch choice
			val = medTransform.whichChoice;
			if( val != null ) 
			{
				String s = switchGroup.getAttribute( "whichChoice" );
				if( s == null || !s.equals( val ) )
				    switchGroup.setAttribute( "whichChoice", val );
			}
		}
		
		if( transform != null ) 
		{
			// Set the center
			val = medTransform.center;
			if( val != null ) 
			{
				String s = transform.getAttribute( "center" );
				if( s == null || !s.equals( val ) )
				    transform.setAttribute( "center", val );
			}

			// Set the scale
			val = medTransform.scale;
			if( val != null) 
			{
				String s = transform.getAttribute( "scale" );
				if( s == null || !s.equals( val ) )
				    transform.setAttribute( "scale", val );
			}

			// Set the scale orientation
			val = medTransform.scaleOrientation;
			if( val != null ) 
			{
				String s = transform.getAttribute( "scaleOrientation" );
				if( s == null || !s.equals( val ) )
				    transform.setAttribute( "scaleOrientation", val );
			}

			// Set the translation
			val = medTransform.translation;
			if( val != null ) 
			{
				String s = transform.getAttribute( "translation" );
				if( s == null || !s.equals( val ) )
				    transform.setAttribute( "translation", val );
			}

			// Set the rotation
			val = medTransform.rotationAngle;
			if( val != null ) 
			{
				String s = transform.getAttribute( "rotationAngle" );
				if( s == null || !s.equals( val ) )
				    transform.setAttribute( "rotationAngle", val );
			}
		}
	}

 	/**
 	 * Wraps the superclass text in MedTransformation tags.
 	 */
 	public String toString() 
 	{
		return "<MedTransformation>" + super.toString() + "</MedTransformation>";
	}
}
