package unnamed;

public interface DocumentListener {

	void beginDocument( LocationSource locator, String encoding, XmlResource resource, XmlAugmentations augs )
			throws WrappedException;
	
	void onNamedItem( String name, String publicId, String systemId, XmlAugmentations augs )
			throws WrappedException;
	
	void onUnparsed( String entityName, String publicId, String systemId, XmlAugmentations augs ) 
			throws WrappedException;
	
	void onCharacters( XmlText text, XmlAugmentations augs )
			throws WrappedException;
	
	void onStartGroup( String name, XmlText text, XmlAugmentations augs )
			throws WrappedException;
	
	void onElementStart( XmlElementName element, XmlAttributes attributes, XmlAugmentations augs )
			throws WrappedException;
	
	void onEmptyElement( XmlElementName element, XmlAttributes attributes, XmlAugmentations augs )
			throws WrappedException;
	
	void onStartNamedDecl( String name, XmlEntity entityName, String notation, XmlAugmentations augs )
			throws WrappedException;
	
	void onPrefixStart( String prefix, String uri, XmlAugmentations augs )
			throws WrappedException;
	
	void onPiStart( String name, XmlAugmentations augs )
			throws WrappedException;
	
	void onIgnorableWhitespace( XmlText text, XmlAugmentations augs )
			throws WrappedException;
	
	void onCdata( XmlText text, XmlAugmentations augs )
			throws WrappedException;
	
	void onElementEnd( XmlElementName element, XmlAugmentations augs )
			throws WrappedException;
	
	void onDocStart( XmlAugmentations augs )
			throws WrappedException;
	
	void onDocType( XmlAugmentations augs )
			throws WrappedException;

	void onDocStartExtra( XmlAugmentations augs )
			throws WrappedException;
	
	void setInputSource( XmlInputSource inputSource );
	XmlInputSource getInputSource();
	
}
