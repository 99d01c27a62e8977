/*
 * A node of type 43 holding font style fields, built from one shared default table whose entries
 * the second constructor replaces by index.
 */
package unnamed;

public class FontStyleNode extends BifsNode {
	private static final Field[] DEFAULTS =
	{
		new BoxChildList( new SFString( "SERIF" ) ), // family
		new SFBoolField( true ), // horizontal
		new BoxChildList( new SFString( "BEGIN" ) ), // justify
		new SFString( "" ), // language
		new SFBoolField( true ), // leftToRight
		new SFFloat( 1.0f ), // size
		new SFFloat( 1.0f ), // spacing
		new SFString( "PLAIN" ), // style
		new SFBoolField( true ) // topToBottom
	};

	public FontStyleNode() {
		super( 43, DEFAULTS );
	}

	/**
	 * Replaces family (0), justify (2), size (5) and style (7). The justify array must have at
	 * least one entry, and only its first two are used. The int size becomes a float.
	 */
	public FontStyleNode( String family, String style, String[] justify,
	int size ) {
		super( 43, DEFAULTS );
		fields[0] = new BoxChildList( new SFString( family ) );
		fields[2] = new BoxChildList( new SFString( justify[0] ) );
		if( justify.length > 1 )
			((BoxChildList)fields[2]).addChild( new SFString( justify[1] ) );
		fields[5] = new SFFloat( size );
		fields[7] = new SFString( style );
	}
}
