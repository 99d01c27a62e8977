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
				String s = group.getField( "value" );
				if( s == null || !s.equals( val ) )
				    group.setField( "value", val );
			}
		}
		
		if( switchGroup != null ) 
		{
			// Set the switch choice
			val = medTransform.whichChoice;
			if( val != null ) 
			{
				String s = switchGroup.getField( "whichChoice" );
				if( s == null || !s.equals( val ) )
				    switchGroup.setField( "whichChoice", val );
			}
		}
		
		if( transform != null ) 
		{
			// Set the center
			val = medTransform.center;
			if( val != null ) 
			{
				String s = transform.getField( "center" );
				if( s == null || !s.equals( val ) )
				    transform.setField( "center", val );
			}

			// Set the scale
			val = medTransform.scale;
			if( val != null) 
			{
				String s = transform.getField( "scale" );
				if( s == null || !s.equals( val ) )
				    transform.setField( "scale", val );
			}

			// Set the scale orientation
			val = medTransform.scaleOrientation;
			if( val != null ) 
			{
				String s = transform.getField( "scaleOrientation" );
				if( s == null || !s.equals( val ) )
				    transform.setField( "scaleOrientation", val );
			}

			// Set the translation
			val = medTransform.translation;
			if( val != null ) 
			{
				String s = transform.getField( "translation" );
				if( s == null || !s.equals( val ) )
				    transform.setField( "translation", val );
			}

			// Set the rotation
			val = medTransform.rotationAngle;
			if( val != null ) 
			{
				String s = transform.getField( "rotationAngle" );
				if( s == null || !s.equals( val ) )
				    transform.setField( "rotationAngle", val );
			}
		}
	}

 	public String toString() 
 	{
		return "<MedTransformation>" + super.toString() + "</MedTransformation>";
	}
}
