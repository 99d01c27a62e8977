/*
 * A node of type 59 with four fields. Defaults come from a shared table, and the second
 * constructor replaces slots 0, 1 and 3, leaving slot 2 null.
 */
package unnamed;

public class MaterialNode extends BifsNode {
	private static final Field[] DEFAULTS =
	{
		new SFColor( 0.8f, 0.8f, 0.8f ), // diffuseColor
		new SFBoolField( false ), // lighting
		null,
		new SFFloat( 0.0f ) // emissiveColor
	};

	public MaterialNode() {
		super( 59, DEFAULTS );
	}
	public MaterialNode( float[] diffuseColor, boolean lighting,
	float emissiveColor ) {
		super( 59, DEFAULTS );
		fields[0] = new SFColor( diffuseColor );
		fields[1] = new SFBoolField( lighting );
		fields[3] = new SFFloat( emissiveColor );
	}
}
