/*
 * Abstract base handler that answers every callback of DocumentListener, ContentListener and
 * SchemaListener, mostly with an empty body, so a subclass overrides only the events it needs. Its
 * constructor passes the handler to the parser configuration once per listener interface. It keeps
 * one piece of parse state, documentStarted, which onSourceStart sets and onDocEnd and reset
 * clear. The input source, grammar pool and schema validator handed to its setters are stored in
 * public fields for subclasses.
 */
package unnamed;

import org.apache.xerces.xni.parser.XMLParserConfiguration;

public abstract class XmlEventHandler extends XmlHandler implements DocumentListener, ContentListener, SchemaListener
{
	/**
	 * True from onSourceStart until onDocEnd or reset.
	 */
	public boolean documentStarted;
	public XmlInputSource inputSource;
	public XmlGrammarPool grammarPool;
  	public XmlSchemaValidator schemaValidator;

	public XmlEventHandler( XMLParserConfiguration config )
	{
		super( config );

    	// super(config) runs first. The three casts make each call pass this object as a different
    	// listener type, so the one handler takes all three roles.
    	config.a( (DocumentListener) this );
    	config.a( (ContentListener) this );
    	config.a( (SchemaListener) this );
    }

    // DocumentListener /////////////////////////////////////////////////////////
	//
    public void beginDocument( LocationSource locator, String encoding, XmlResource resource, XmlAugmentations augs )
    		throws WrappedException {}
    
    public void onNamedItem( String entityName, String publicId, String systemId, XmlAugmentations augs ) 
    		throws WrappedException {}
	
	public void onUnparsed(String entityName, String publicId, String systemId, XmlAugmentations augs) 
			throws WrappedException {}
			
    public void onElementStart( XmlElementName element, XmlAttributes attributes, XmlAugmentations augs )
    		throws WrappedException {}

    /**
     * Splits an empty element into a start and an end with the same name and augmentations, so a
     * subclass that overrides only onElementStart and onElementEnd also sees empty elements. The
     * attributes go only to the start call.
     */
    public void onEmptyElement( XmlElementName element, XmlAttributes attributes, XmlAugmentations augs )
    		throws WrappedException
    {
        onElementStart( element, attributes, augs );
        onElementEnd( element, augs );
    }

    public void onIgnorableWhitespace( XmlText text, XmlAugmentations augs ) 
    		throws WrappedException {}

    public void onCdata( XmlText text, XmlAugmentations augs ) 
    		throws WrappedException {}

    public void onElementEnd( XmlElementName element, XmlAugmentations augs ) 
    		throws WrappedException {}

    public void onDocStart( XmlAugmentations augs ) 
    		throws WrappedException {}

    public void onDocType( XmlAugmentations augs ) 
    		throws WrappedException {}

    public void onDocStartExtra( XmlAugmentations augs ) 
    		throws WrappedException {}
    
    public void onStartNamedDecl( String name, XmlEntity entityName, String notation, XmlAugmentations augs )
    	throws WrappedException {}
    
    public void onPrefixStart( String prefix, String uri, XmlAugmentations augs )
    	throws WrappedException {}
    
    public void onPiStart( String target, XmlAugmentations augs )
    	throws WrappedException {}
    
    public void onCharacters( XmlText text, XmlAugmentations augs )
    	throws WrappedException {}
    
    public void onStartGroup( String name, XmlText text, XmlAugmentations augs )
    	throws WrappedException {}
    
    /**
     * Stored as is; getInputSource returns the same reference.
     */
    public void setInputSource( XmlInputSource inputSource ) 
    { 
    	this.inputSource = inputSource; 
    }
    
    public XmlInputSource getInputSource() 
    { 
    	return inputSource; 
    }
    

    // ContentListener ////////////////////////////////////////////////////////////
	//
	   
    public void onSourceStart( LocationSource locator, XmlAugmentations augs ) 
    		throws WrappedException 
    { 
        // Subclasses can read this public flag to tell whether they are inside a document.
        documentStarted = true;
    }

    public void onAttributeList( XmlEntity entityName, XmlAugmentations augs )
    		throws WrappedException {}

	public void onEntityEnd( XmlAugmentations augs ) 
			throws WrappedException {}

	public void onNamedDeclEnd( String name, XmlEntity entityName, String notation, XmlAugmentations augs ) 
			throws WrappedException {}
	
	public void onPiEnd( String target, XmlAugmentations augs ) 
			throws WrappedException {}
	
	public void onProcessing( XmlText text, XmlAugmentations augs )
			throws WrappedException {}
	
	public void onPrefixEnd( String prefix, String uri, XmlAugmentations augs ) 
			throws WrappedException {}
	
	public void onPiData( String data, XmlAugmentations augs ) 
			throws WrappedException {}
	
	public void onElementDeclFull( String elementName, String declType, String contentModel,
			String[] atts, String notation, XmlText frag, XmlText text, XmlAugmentations augs ) 
			throws WrappedException {}
	
	public void onEndOfStream( XmlAugmentations augs ) 
			throws WrappedException {}
	
	public void onEndGroup( String name, XmlText text, XmlText text0, XmlAugmentations augs )
			throws WrappedException {}
	
	public void onNotationItem( String name, XmlEntity entityName, XmlAugmentations augs ) 
			throws WrappedException {}
	
	public void onNamedDeclRef( String name, XmlEntity entityName, String notation, XmlAugmentations augs )
			throws WrappedException {}
	
	public void onNotationEnd( String name, XmlEntity entityName, XmlAugmentations augs ) 
			throws WrappedException {}	
	
	public void onFeatureA( short feature, XmlAugmentations augs ) 
			throws WrappedException {}
	
	public void onEntityStart( XmlAugmentations augs )
			throws WrappedException {}

    public void onDocEnd( XmlAugmentations augs )
    		throws WrappedException {
    	// Clears the flag so the next source starts from the not-started state.
    	documentStarted = false;
    }
    
    public void setGrammarPool( XmlGrammarPool grammarPool )
    {
    	this.grammarPool = grammarPool;
    }
    
	/**
	 * All SchemaListener callbacks from here on do nothing.
	 */
	public void onPiTarget( String target, XmlAugmentations augs ) 
			throws WrappedException {}
    
	public void onDeclarationA( XmlAugmentations augs ) 
			throws WrappedException {}
    
	public void onDeclarationB( XmlAugmentations augs ) 
			throws WrappedException {}
    
	public void onDeclarationC( XmlAugmentations augs ) 
			throws WrappedException {}
    
	public void onDeclarationD( XmlAugmentations augs ) 
			throws WrappedException {}
    
	public void onPiOther( String target, XmlAugmentations augs ) 
			throws WrappedException {}
    
	public void onFeatureB( short feature, XmlAugmentations augs ) 
			throws WrappedException {}
	
	public void onFeatureC( short feature, XmlAugmentations augs ) 
			throws WrappedException {}
	
	public void onDeclarationE( XmlAugmentations augs ) 
			throws WrappedException {}
	
	public void onDeclarationF( XmlAugmentations augs ) 
			throws WrappedException {}
	
	public void setSchemaValidator( XmlSchemaValidator schemaValidator ){ this.schemaValidator = schemaValidator; }
	
	/**
	 * Runs the base reset first, then clears documentStarted, so a reused handler does not report
	 * a document still in progress. A subclass that overrides reset should call this one.
	 */
	public void reset() 
			throws WrappedException
	{
		super.reset();
		documentStarted = false;
	}
}
