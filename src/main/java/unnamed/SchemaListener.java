/*
 * Callback contract whose event methods each take an Augmentations object, some also a target
 * string or a short feature value, and may throw WrappedException. setSchemaValidator passes in an
 * XMLDTDContentModelSource. XmlEventHandler declares this interface and keeps the validator in its
 * public schemaValidator field.
 */
package unnamed;

import org.apache.xerces.xni.Augmentations;
import org.apache.xerces.xni.parser.XMLDTDContentModelSource;

public interface SchemaListener {
	
	void setSchemaValidator( XMLDTDContentModelSource schemaValidator );
	
	void onFeatureB( short feature, Augmentations augs )
			throws WrappedException;
	
	void onFeatureC( short feature, Augmentations augs )
			throws WrappedException;
	
	void onPiTarget( String target, Augmentations augs )
			throws WrappedException;
	
	void onPiOther( String target, Augmentations augs )
			throws WrappedException;
	
	void onDeclarationA( Augmentations augs )
			throws WrappedException;
	
	void onDeclarationB( Augmentations augs )
			throws WrappedException;
	
	void onDeclarationC( Augmentations augs )
			throws WrappedException;
	
	void onDeclarationD( Augmentations augs )
			throws WrappedException;
	
	void onDeclarationE( Augmentations augs )
			throws WrappedException;
	
	void onDeclarationF( Augmentations augs )
			throws WrappedException;

}
