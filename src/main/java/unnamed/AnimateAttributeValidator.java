package unnamed;

import java.text.MessageFormat;
import java.util.Hashtable;
import java.util.Locale;
import java.util.ResourceBundle;

/**
 * Provides validation for a previously added animation attribute value.
 */

public class AnimateAttributeValidator extends AnimationBaseElement {

    public String attributeName		= null;

    private String attributeType	= null;

    private Hashtable attributeCache = new Hashtable( 89 );
    
    private ResourceBundle setResources  = ResourceBundle.getBundle("alrofen.resources.SetRes", Locale.getDefault());
    private ResourceBundle xmtaResources = ResourceBundle.getBundle("alrofen.resources.AlroFenRes", Locale.getDefault());
    
    /**
     *  Adds the value of the provided attribute to their respective object.
     *  @param attName the short form name of the attribute
     *  @param attValue the string value of the attribute
     *  @return <code>true</code> if the attribute name was valid; <code>false</code> otherwise.
     */
    public boolean setAttribute( String attName, String attValue ) {

	boolean validName = super.setAttribute( attName, attValue );

        if ( "attributeName".equals( attName ) )
	{
		attributeName = attValue;

		return true;
	}
        else if ( "attributeType".equals( attName ) )
	{
		attributeType = attValue;

		return true;
	}

	return validName;	
    }
    
    /** 
     * Calls <code>validateAttributes()</code> for the parent class. Then,
     * verifies that the attribute name is set and that the attribute name and type match.
     * @return <code>true</code> if the attribute and type match; <code>false</code> otherwise.
     */
    public boolean validateAttributes() {

	boolean isValid = super.validateAttributes();

	if ( !isValid )
	{
		return isValid;
	}

	if ( super.to == null )
	{
		// report the error
		MessageFormat formatter   = new MessageFormat( setResources.getString( "b" ) );
		StringBuffer elementString= new StringBuffer();

		elementString.append( xmlElement.getTagName() );
			
		if ( id != null && !id.equals( "" ) )
		{
			elementString.append( " " ).append( "id" ).append( "=\"" ).append( id ).append( "\"" );
				
		}		
	      	
		reportErrorWithAttribute(3, 0, formatter.format( new String[] {
  		    					elementString.toString(),
							"to"
								} ), xmlElement, "to" );
	
		detach();
		
		return false;
	}

	if ( attributeName == null )
	{
		MessageFormat formatter   = new MessageFormat( setResources.getString( "c" ) );
		StringBuffer elementString= new StringBuffer();

		elementString.append( xmlElement.getTagName() );
			
		if ( id != null && !id.equals( "" ) )
		{
			elementString.append( " " ).append( "id" ).append( "=\"" ).append( id ).append( "\"" );
				
		}		
	      	
		reportErrorWithAttribute(3, 0, formatter.format( new String[] {
  		    					elementString.toString(),
							"attributeName"
								} ), xmlElement, "attributeName" );
	
		detach();
		
		return false;
	}

	int attributeCode = super.targetAnimation.getAttributeCode( attributeName );

	switch( attributeCode )
	{
		// known attribute codes: only "XML" or "auto" are accepted as attributeType
		case 1: 
		case 2:
		case 3: 
		case 4: 
		case 5:
		case 6:
		case 7:
		case 8:
		case 9: 
		case 10:
		case 11:
		case 12:
			if ( attributeType != null && 
			     !attributeType.equals("XML") && 
			     !attributeType.equals("auto") )
			{
				// report the error
				MessageFormat formatter   = new MessageFormat( xmtaResources.getString( "g" ) );
				StringBuffer elementString= new StringBuffer();

				elementString.append( xmlElement.getTagName() );
			
				if ( id != null && !id.equals( "" ) )
				{
					elementString.append( " " ).append( "id" ).append( "=\"" ).append( id ).append( "\"" );
				
				}		
				reportError(3, 0, formatter.format( new Object[] { 
					elementString, 
					"attributeType",
					attributeType
				} ), xmlElement );

				detach();

				return false;
			}
			break;
		default:
		{
			// report an invalid animation attribute name
			MessageFormat formatter   = new MessageFormat( xmtaResources.getString( "g" ) );
			StringBuffer elementString= new StringBuffer();

			elementString.append( xmlElement.getTagName() );
			
			if ( id != null && !id.equals( "" ) )
			{
				elementString.append( " " ).append( "id" ).append( "=\"" ).append( id ).append( "\"" );
				
			}		
	      	
			reportErrorWithAttribute(3, 0, formatter.format( new String[] {
  		    					elementString.toString(),
							"attributeName",
							attributeName
		 					} ), xmlElement, "attributeName" );
			
			detach();

			return false;
		}
	}

	return isValid;
    }    
}
