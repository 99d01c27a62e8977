/*
 * Callback contract built on the Xerces XNI types. Each event method receives its event data plus
 * an Augmentations object and may throw WrappedException, and setGrammarPool passes in an
 * XMLDTDSource. XmlEventHandler declares this interface alongside DocumentListener and
 * SchemaListener. In that class onSourceStart sets documentStarted and onDocEnd clears it, so
 * these two calls bracket a document there.
 */
package unnamed;

import org.apache.xerces.xni.Augmentations;
import org.apache.xerces.xni.XMLResourceIdentifier;
import org.apache.xerces.xni.XMLString;
import org.apache.xerces.xni.parser.XMLDTDSource;

public interface ContentListener {	
	
	void onSourceStart( LocationSource locator, Augmentations augs )
			throws WrappedException;
	
	void onNamedDeclEnd( String name, XMLResourceIdentifier entityName, String notation, Augmentations augs )
			throws WrappedException;
	
	void onPrefixStart( String prefix, String uri, Augmentations augs )
			throws WrappedException;
	
	void onPiEnd( String target, Augmentations augs )
			throws WrappedException;
	
	void onAttributeList( XMLResourceIdentifier atEntityName, Augmentations augs )
			throws WrappedException;
	
	void onEntityEnd( Augmentations augs )
			throws WrappedException;
	
	void onCharacters( XMLString text, Augmentations augs )
			throws WrappedException;

	void onStartGroup( String name, XMLString text, Augmentations augs )
			throws WrappedException;
	
	void onPrefixEnd( String prefix, String uri, Augmentations augs )
			throws WrappedException;
	
	void onPiData( String data, Augmentations augs )
			throws WrappedException;
	
	/**
	 * The widest callback: element name, declaration type, content model, attribute strings,
	 * notation and two text fragments all arrive in one call.
	 */
	void onElementDeclFull( String elementName, String declType, String contentModel,
			String[] atts, String notation, XMLString frag, XMLString text, Augmentations augs )
			throws WrappedException;
	
	void onEndOfStream( Augmentations augs )
			throws WrappedException;
	
	void onEndGroup( String name, XMLString text, XMLString text0, Augmentations augs )
			throws WrappedException;
	
	void onNotationItem( String name, XMLResourceIdentifier entityName, Augmentations augs )
			throws WrappedException;
	
	void onFeatureA( short feature, Augmentations augs )
			throws WrappedException;
	
	void onNotationEnd( String name, XMLResourceIdentifier entityName, Augmentations augs )
			throws WrappedException;
	
	void onNamedDeclRef( String name, XMLResourceIdentifier entityName, String notation, Augmentations augs )
			throws WrappedException;
	
	void onProcessing( XMLString text, Augmentations augs )
			throws WrappedException;
	
	void onDocEnd( Augmentations augs )
			throws WrappedException;
	
	void onEntityStart( Augmentations augs )
			throws WrappedException;
	
	/**
	 * The only member that does not declare WrappedException, so an implementation cannot report a
	 * failure from it through that exception.
	 */
	void setGrammarPool( XMLDTDSource grammarPool );

}
