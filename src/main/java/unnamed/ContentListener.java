package unnamed;

public interface ContentListener {	
	
	void onSourceStart( LocationSource locator, XmlAugmentations augs )
			throws WrappedException;
	
	void onNamedDeclEnd( String name, XmlEntity entityName, String notation, XmlAugmentations augs )
			throws WrappedException;
	
	void onPrefixStart( String prefix, String uri, XmlAugmentations augs )
			throws WrappedException;
	
	void onPiEnd( String target, XmlAugmentations augs )
			throws WrappedException;
	
	void onAttributeList( XmlEntity atEntityName, XmlAugmentations augs )
			throws WrappedException;
	
	void onEntityEnd( XmlAugmentations augs )
			throws WrappedException;
	
	void onCharacters( XmlText text, XmlAugmentations augs )
			throws WrappedException;

	void onStartGroup( String name, XmlText text, XmlAugmentations augs )
			throws WrappedException;
	
	void onPrefixEnd( String prefix, String uri, XmlAugmentations augs )
			throws WrappedException;
	
	void onPiData( String data, XmlAugmentations augs )
			throws WrappedException;
	
	void onElementDeclFull( String elementName, String declType, String contentModel,
			String[] atts, String notation, XmlText frag, XmlText text, XmlAugmentations augs )
			throws WrappedException;
	
	void onEndOfStream( XmlAugmentations augs )
			throws WrappedException;
	
	void onEndGroup( String name, XmlText text, XmlText text0, XmlAugmentations augs )
			throws WrappedException;
	
	void onNotationItem( String name, XmlEntity entityName, XmlAugmentations augs )
			throws WrappedException;
	
	void onFeatureA( short feature, XmlAugmentations augs )
			throws WrappedException;
	
	void onNotationEnd( String name, XmlEntity entityName, XmlAugmentations augs )
			throws WrappedException;
	
	void onNamedDeclRef( String name, XmlEntity entityName, String notation, XmlAugmentations augs )
			throws WrappedException;
	
	void onProcessing( XmlText text, XmlAugmentations augs )
			throws WrappedException;
	
	void onDocEnd( XmlAugmentations augs )
			throws WrappedException;
	
	void onEntityStart( XmlAugmentations augs )
			throws WrappedException;
	
	void setGrammarPool( XmlGrammarPool grammarPool );

}
