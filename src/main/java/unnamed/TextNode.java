/*
 * A node of type 88. Its second constructor fills slot 0 with a list of the given strings and slot
 * 2 with a font style node, leaving slot 1 null and slot 3 at its default.
 */
package unnamed;

import java.util.Hashtable;

public class TextNode extends BifsNode {
	private static final Field[] DEFAULTS =
	{
		null, // string (0)
		null, // maxExtent (1)
		null, // fontStyle (2)
		new SFFloat( 0.0f ) // length (3)
	};

	public TextNode() {
		super( 88, DEFAULTS );
	}

	public TextNode( String[] strings,
	BifsNode fontStyleNode, int transmitMode,
	BitfieldHeader pr, Hashtable nameScope ) {
		super( 88, DEFAULTS, transmitMode, pr, nameScope );
		fields[0] = new BoxChildList();
		for( int i = 0; i < strings.length; i++ )
			((BoxChildList)fields[0]).addChild( new SFString( strings[i] ) );
		SFString[] lengths = new SFString[strings.length];
		fields[2] = fontStyleNode; // FontStyle
		// A non-null font style node is given this node as its parent; a null style only leaves
		// slot 2 null.
		if( fontStyleNode != null )
			fontStyleNode.setParent( this, 17 );
	}
}
