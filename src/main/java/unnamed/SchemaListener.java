package unnamed;

public interface SchemaListener {
	
	void setSchemaValidator( XmlSchemaValidator schemaValidator );
	
	void onFeatureB( short feature, XmlAugmentations augs )
			throws WrappedException;
	
	void onFeatureC( short feature, XmlAugmentations augs )
			throws WrappedException;
	
	void onPiTarget( String target, XmlAugmentations augs )
			throws WrappedException;
	
	void onPiOther( String target, XmlAugmentations augs )
			throws WrappedException;
	
	void onDeclarationA( XmlAugmentations augs )
			throws WrappedException;
	
	void onDeclarationB( XmlAugmentations augs )
			throws WrappedException;
	
	void onDeclarationC( XmlAugmentations augs )
			throws WrappedException;
	
	void onDeclarationD( XmlAugmentations augs )
			throws WrappedException;
	
	void onDeclarationE( XmlAugmentations augs )
			throws WrappedException;
	
	void onDeclarationF( XmlAugmentations augs )
			throws WrappedException;

}
