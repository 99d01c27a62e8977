package unnamed;

import java.text.MessageFormat;
import java.util.Hashtable;
import java.util.Locale;
import java.util.ResourceBundle;
import java.util.Vector;

/**
 * <P>
 * Handles the <I>repeatS</I>, <I>repeatT</I>, <I>rotation</I>,
 * <I>scale</I>, <I>translation</I>, and <I>center</I> attributes 
 * on a &lt;texture&gt; element. 
 * </P>
 */
public class TextureAttributes extends TextureElement implements DefsAware, AttributeAccess, TextureIdProvider {

    private static boolean debugEnabled = false;
    
    /**
     * The value of the <code>repeatS</code> attribute
     */
    public String repeatS			= null;
    
    /**
     * The value of the <code>repeatT</code> attribute
     */
    public String repeatT			= null;

    /**
     * The values of the <code>center</code> attribute
     */
    public String center			= null;
    
    /**
     * The values of the <code>scale</code> attribute
     */
    public String scale				= null;

    /**
     * The values of the <code>translation</code> attribute
     */
    public String translation			= null;

    /**
     * The values of the <code>rotation</code> attribute
     */
    public String rotation			= null;

    private Hashtable textureIdCache	= new Hashtable( 89 );
    
    private Hashtable transformIdCache	= new Hashtable( 89 );

    private String textureId		= null;

    private String textureTransformId	= null;

    private boolean  defsChecked	= false;

    private boolean  insideDefs		= false;

    private boolean  directChildOfDefs	= false;
	    
    private String[] attributeNames	=  { "repeatS", "repeatT", "center", "rotation", "scale", "translation" };

    private int[] attributeTypes	=  {  1,   1,  
					      4,  13,   
					      4,  4 };

    private String[] canonicalNames	=  { "repeatS", "repeatT", "center", "rotation", "scale", "translation" };

    private int[] canonicalTypes	=  {  1,   1,
					      4,  3,
					      4,   4 };

    private String[] defaultValues	=  {  "true",   "true", 
					      "0.0 0.0",  "0.0",
					      "1.0 1.0",   "0.0 0.0" };
    
    private ResourceBundle resources = ResourceBundle.getBundle("alrofen.resources.AlroFenRes", Locale.getDefault());

    
    /**
     * Checks the value of the attribute
     * @param name The name of the attribute
     * @param value The value of the attribute
     * @param vType The type of <code>value</code>
     * @param cType the type of attribute to check for correctness 
     * @return String for value or "" 
     */
    public String checkValue( String name, String value, int vType, int cType ) 
    {

	if ( value == null ) 
	   return "";

	if ( "rotation".equals( name ) ) {
	    if ( vType == 13 
		 && cType == 3 ) 
	    {
		  try {
		      SFAngle angleVal = new SFAngle( value );
		      
		      SFAngleValue angle = new SFAngleValue( angleVal );
		      
		      return angle.toString();
		      
		  } catch ( Exception e ) {
		      return "";
		  }
	    } 
	    else if ( vType == 14 
		      && cType == 9 ) 
	    {
		  try {
		      MFAngle values = new MFAngle( value );

		      MFAngleValues rotVals = new MFAngleValues ( values );
		      
		      return rotVals.toString();
		      
		  } catch ( Exception e ) {
		      return "";
		  }
	    }
	}

	if ( vType == cType )
	    return value;

	return "";
    }
    
    /**
     * Returns the code for an attribute
     * @param name the name of the attribute
     * @return the code for the attribute
     */
    public int getAttributeCode( String name )
    {
	for ( int i = 0; i < attributeNames.length; i++ )
	{
	    if ( attributeNames[i].equals( name ))
	    {
		return canonicalTypes[i];
	    }
	}
	
	return 0;
    }
    
    /**
     * Returns the default value for the an attribute 
     * @param name The short form name of the attribute
     * @return the default value or null
     */
    public String getAttributeDefault( String name )
    {
	// Since attributeNames[] contains the short form names, we don't have
	// to distinguish between the short form and long form names
	
	if ( "repeatS".equals( name ) && repeatS != null)
	{
	    return repeatS;
	}
	else if ( "repeatT".equals( name ) && repeatT != null)
	{
	    return repeatT;
	}
	else if ( "center".equals( name ) && center != null)
	{
	    return center;
	}
	else if ( "scale".equals( name ) && scale != null)
	{
	    return scale;
	}
	else if ( "translation".equals( name ) && translation != null)
	{
	    return translation;
	}
	else if ( "rotation".equals( name ) && rotation != null)
	{
	    return rotation;
	}

	for ( int i = 0; i < attributeNames.length; i++ )
	{
	    if ( attributeNames[i].equals( name ))
	    {
		return defaultValues[i];
	    }
	}
	
	return null;
    }

    /**
     * Returns the alternative name of an attribute
     * @param name The name of the attribute
     * @return the alternative name  
     */
    public String getAttributeAltName( String name )
    {
	for ( int i = 0; i < attributeNames.length; i++ )
	{
	    if ( attributeNames[i].equals( name ))
	    {
		return canonicalNames[i];
	    }
	}
	
	return null;
    }

    /**
     * Returns the label for the attribute
     * @param name The name of the attribute
     * @return the label  
     */
    public String getAttributeLabel( String name ) {
	if ( "repeatS".equals( name ) || "repeatT".equals( name ) ) {
	    return getTextureId();
	} else if ( "center".equals( name ) || "scale".equals( name ) ||
		    "translation".equals( name ) || "rotation".equals( name ) ) {
	    return getTextureTransformId();
	}
	
	return "";
    }
	
    /**
     * Returns the key to the animate attribute.  These keys are used to 
     * group and animate like nodes.
     *
     * @param name The name of the attribute
     * @param context The key of the node the ID is made for
     * @return the key  
     */
    public String getIdForName( String name, ElasId context ) 
    {
	// we must return a key specific to each node

	if ( "repeatS".equals( name ) || "repeatT".equals( name ) ) 
	{
	    return getTextureIdFor( context );	
	}
	else if ( "center".equals( name ) || "scale".equals( name ) ||
		  "translation".equals( name ) || "rotation".equals( name )) 
	{
	    return getTextureTransformIdFor( context );
	}

	return "";
    }
    
    /**
     * Returns the type of an attribute
     * @param name the name of the attribute
     * @return the type of the attribute  
     */
    public int getAttributeType( String name )
    {
	for ( int i = 0; i < attributeNames.length; i++ )
	{
	    if ( attributeNames[i].equals( name ) )
	    {
		return attributeTypes[i];
	    }
	}
	
	return 0;
    }
    
    /**
     * Returns the key for the defs node.
     * @return always "" for textures.  
     */
    public String getDefsId()
    {	
	return "";
    }
    
    /**
     * Returns the ID of the &lt;TextureMap&gt; node.  It makes
     * one if none exist.
     * @return the ID of the root defs node, or the new ID.  
     */
    public String getTextureId()
    {
	// check if we've already got an ID

	if ( textureId != null )
	{
	    return textureId;
	}

	// we can't make a definition since we are not on a defs node

	if ( !isDefsObject() )
	{
	    if ( debugEnabled )
	    {
		reportError( 1, 0, "texture.getXmtaTextureId() - " +
			     "is being called on a none defs object", xmlElement );
	    }

	    return "";
	}

	// we are directly in a defs node, we want to return a single ID for all objects

	if ( isDirectlyInDefs() ) 
	{
	    if ( textureId == null )
	    {
		textureId = IdManager.nextIdOfType( 48 );
		
		if ( id != null && !id.equals( "" ) )
		{
		    textureId += "_" + id;
		}
	    }
	    
	    return textureId;
	}	

        // we need to return a single ID for all objects of the same kind
	// so we need to get our key and ask the TimeGraphManager to return all of BasicChildren
	
	// get the parent timing container 
	
	ElementTree tmp = parent;
	
	while( tmp != null && !( tmp instanceof TimingElement ) )
	{
	    tmp = tmp.parent;
	}
	
	if ( tmp == null )
	{
	    if ( textureId == null )
	    {
		textureId = IdManager.nextIdOfType( 48 );
		
		if ( id != null && !id.equals( "" ) )
		{
		    textureId += "_" + id;
		}
	    }
	    
	    return textureId;
	}
	
	TimeGraphManager defsIndex = eventDispatcher.timeScheduler;

	if ( defsIndex == null )
	{
	    return "";
	}

	Integer k = ((ElementNode) tmp).uniqueKey;

	Vector entries = defsIndex.getLifeCycles( k );

	if ( entries == null )
	{
	    return "";
	}
	
	// only the first entry is used

	SegmentBuilder entry = (SegmentBuilder) entries.firstElement();

	Vector basicSegm =  entry.segments;
	
	if ( basicSegm == null )
	{
	    return "";
	}
	
	// we need to extract the basic children
	
	TimingNode2 child  = (TimingNode2) basicSegm.firstElement();

	Vector basicKeys = child.elasIds;

	if ( basicKeys == null )
	{
	    return "";
	}
	
	// grab the first key off the vector
	ElasId key = (ElasId ) basicKeys.firstElement();
	
	textureId = getTextureIdFor( key );

	return textureId;
    }

    /**
     * Returns the ID of the &lt;TextureMap&gt; node for a particular
     * basic node
     * @param context the key of the basic node
     * @return the ID of the <i>&lt;TextureMap&gt;</i> node 
     */
    public String getTextureIdFor( ElasId context )
    {
	String id = (String) textureIdCache.get( context );

	if ( id == null )
	{
	    id = IdManager.nextIdOfType( 48 );
	    
	    if ( this.id != null && !this.id.equals( "" ) )
	    {
		id += "_" + this.id;
	    }
	    
	    textureIdCache.put( context, id );
	}

	return id;
    }

    /**
     * Returns the ID of the &lt;TextureTransform&gt; node. It makes
     * one if none exist.
     * @return the ID of the root defs node, or the new ID.  
     */
    public String getTextureTransformId()
    {
	// check if we've already got an ID

	if ( textureTransformId != null )
	{
	    return textureTransformId;
	}

	// we can't make a definition since we are not on a defs node

	if ( !isDefsObject() )
	{
	    if ( debugEnabled )
	    {
		reportError( 1, 0, "texture.getXmtaTextureTransformId() - " +
			     "is being called on a none defs object", xmlElement );
	    }

	    return "";
	}

	// we are directly in a defs node, we want to return a single ID for all objects

	if ( isDirectlyInDefs() ) 
	{
	    if ( textureTransformId == null )
	    {
		textureTransformId = IdManager.nextIdOfType( 47 );
		
		if ( id != null && !id.equals( "" ) )
		{
		    textureTransformId += "_" + id;
		}
	    }
	    
	    return textureTransformId;
	}	

        // we need to return a single ID for all objects of the same kind
	// so we need to get our key and ask the TimeGraphManager to return all of BasicChildren
	
	// get the parent timing container 
	
	ElementTree tmp = parent;
	
	while( tmp != null && !( tmp instanceof TimingElement ) )
	{
	    tmp = tmp.parent;
	}
	
	if ( tmp == null )
	{
	    if ( textureTransformId == null )
	    {
		textureTransformId = IdManager.nextIdOfType( 47 );
		
		if ( id != null && !id.equals( "" ) )
		{
		    textureTransformId += "_" + id;
		}
	    }
	    
	    return textureTransformId;
	}
	
	TimeGraphManager defsIndex = eventDispatcher.timeScheduler;

	if ( defsIndex == null )
	{
	    return "";
	}

	Integer k = ((ElementNode) tmp).uniqueKey;

	Vector entries = defsIndex.getLifeCycles( k );

	if ( entries == null )
	{
	    return "";
	}
	
	// only the first entry is used

	SegmentBuilder entry = (SegmentBuilder) entries.firstElement();

	Vector basicSegm =  entry.segments;
	
	if ( basicSegm == null )
	{
	    return "";
	}
	
	// we need to extract the basic children
	
	TimingNode2 child  = (TimingNode2) basicSegm.firstElement();

	Vector basicKeys = child.elasIds;

	if ( basicKeys == null )
	{
	    return "";
	}
	
	// grab the first key off the vector
	ElasId key = (ElasId ) basicKeys.firstElement();
	
	textureTransformId = getTextureTransformIdFor( key );

	return textureTransformId;
    }

    /**
     * Returns the ID of the &lt;TextureTransform&gt; node for a particular
     * basic node
     * @param context the key of the basic node
     * @return the ID of the <i>&lt;TextureTransform&gt;</i> node 
     */
    public String getTextureTransformIdFor( ElasId context )
    {
	String id = (String) transformIdCache.get( context );

	if ( id == null )
	{
	    id = IdManager.nextIdOfType( 47 );
	    
	    if ( this.id != null && !this.id.equals( "" ) )
	    {
		id += "_" + this.id;
	    }
	    
	    transformIdCache.put( context, id );
	}

	return id;
    }

    /**
     * Handles the <I>repeatS</I>, <I>repeatT</I>, <I>center</I>, <I>rotation</I>,
     * <I>scale</I>, and <I>translation</I> attributes.
     * @param attrName The name of the attribute
     * @param attrValue The value of the attribute
     * @return true if the attribute was handled locally
     */
    public boolean setAttribute( String attrName, String attrValue ) {

	boolean handled = super.setAttribute( attrName, attrValue );

	if ( "repeatS".equals( attrName ) ) {
	    repeatS = attrValue;
	    return true;
	} else if ( "repeatT".equals( attrName ) ) {
	    repeatT = attrValue;
	    return true;
	} else if ( "center".equals( attrName ) ) {
	    center = attrValue;
	    return true;
 	} else if ( "rotation".equals( attrName ) ) {
 	    SFAngle angleVal = null;
	    
	    try {
		angleVal = new SFAngle( attrValue );
		
	    } catch ( Exception e ) {
		angleVal = null;
	    }

	    if ( angleVal != null )
	    {
		SFAngleValue tmp = new SFAngleValue( angleVal );
		
		rotation = tmp.toString();
	    } else {
		 // report the error
		MessageFormat formatter    = new MessageFormat( resources.getString( "g" ) );
		StringBuffer  elementBuffer= new StringBuffer();

		elementBuffer.append( xmlElement.getTagName() );
			
		if ( id != null && !id.equals( "" ) )
		{
		    elementBuffer.append( " id=" ).append( id );
		}		
				
		reportErrorWithAttribute(2, 0, formatter.format( new Object[] {
		    elementBuffer.toString(), 
		    attrName,
		    attrValue
		    } ), xmlElement, attrName );
		
	    }	    
	    return true;
	} else if ( "scale".equals( attrName ) ) {
	    scale = attrValue;
	    return true;
	} else if ( "translation".equals( attrName ) ) {
	    translation = attrValue;
	    return true;
	}

        return handled;
    }

    /**
     * Updates the <code>defsChecked</code>, <code>insideDefs</code> and
     * <code>directChildOfDefs</code> booleans.
     */
    public void updateFlags() {

	if ( defsChecked )
	{
	    return;
	}

	defsChecked = true;	
	insideDefs  = false;
	directChildOfDefs = false;

	ElementTree parentNode = parent;

	if ( parentNode != null && parentNode instanceof TextElement ) 
	{
	    insideDefs = true;

	    directChildOfDefs = true;

	    return;
	}

	while( parentNode != null ) 
	{
	    if ( parentNode instanceof TextElement ) 
	    {	
		insideDefs = true;

		return;
	    }

	    parentNode = parentNode.parent;
	}
    }

    /**
     * Returns a <code>boolean</code> designating if this object is a direct
     * child of a defs node or not
     * @return <code>true</code> if a direct child of defs node; <code>false</code> otherwise
     */
    public boolean isDirectlyInDefs()
    {
	if ( !defsChecked )
	{
	    updateFlags();
	}

	return directChildOfDefs;	
    }

    /**
     * Returns a <code>boolean</code> designating if this object is a child
     * of a defs node or not
     * @return <code>true</code> if a child of defs node; <code>false</code> otherwise
     */
    public boolean isDefsObject()
    {
	if ( !defsChecked )
	{
	    updateFlags();
	}

	return insideDefs;	
    }

}
