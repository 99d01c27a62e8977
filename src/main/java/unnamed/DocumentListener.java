/*
 * Callback contract built on Xerces XNI types for document-level and element events. Each event
 * method gets its data plus an Augmentations object and may throw WrappedException. setInputSource
 * and getInputSource store and return an XmlInputSource and do not declare that exception.
 * XmlEventHandler declares this interface, keeps the input source in a public field, and has its
 * onEmptyElement call onElementStart and then onElementEnd.
 */
package unnamed;

import org.apache.xerces.xni.Augmentations;
import org.apache.xerces.xni.QName;
import org.apache.xerces.xni.XMLAttributes;
import org.apache.xerces.xni.XMLResourceIdentifier;
import org.apache.xerces.xni.XMLString;

public interface DocumentListener {

	void beginDocument( LocationSource locator, String encoding, XmlResource resource, Augmentations augs )
			throws WrappedException;
	
	void onNamedItem( String name, String publicId, String systemId, Augmentations augs )
			throws WrappedException;
	
	void onUnparsed( String entityName, String publicId, String systemId, Augmentations augs ) 
			throws WrappedException;
	
	/**
	 * onCharacters, onStartGroup and onPrefixStart also appear with the same parameters in
	 * ContentListener, so a class declaring both interfaces needs only one method for each.
	 */
	void onCharacters( XMLString text, Augmentations augs )
			throws WrappedException;
	
	void onStartGroup( String name, XMLString text, Augmentations augs )
			throws WrappedException;
	
	void onElementStart( QName element, XMLAttributes attributes, Augmentations augs )
			throws WrappedException;
	
	void onEmptyElement( QName element, XMLAttributes attributes, Augmentations augs )
			throws WrappedException;
	
	void onStartNamedDecl( String name, XMLResourceIdentifier entityName, String notation, Augmentations augs )
			throws WrappedException;
	
	void onPrefixStart( String prefix, String uri, Augmentations augs )
			throws WrappedException;
	
	void onPiStart( String name, Augmentations augs )
			throws WrappedException;
	
	void onIgnorableWhitespace( XMLString text, Augmentations augs )
			throws WrappedException;
	
	void onCdata( XMLString text, Augmentations augs )
			throws WrappedException;
	
	void onElementEnd( QName element, Augmentations augs )
			throws WrappedException;
	
	void onDocStart( Augmentations augs )
			throws WrappedException;
	
	void onDocType( Augmentations augs )
			throws WrappedException;

	void onDocStartExtra( Augmentations augs )
			throws WrappedException;
	
	void setInputSource( XmlInputSource inputSource );
	XmlInputSource getInputSource();
	
}
