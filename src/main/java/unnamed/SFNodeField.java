/*
 * Holds one scene node reference. loadFrom converts a BifsNode through applyInfo and keeps the
 * result, setNode assigns a node directly, and getElement returns it. The stored node must
 * implement FieldHolder.
 */
package unnamed;

public final class SFNodeField extends DefUseNode
{
	private FieldHolder node;

	public SFNodeField( FieldBase field )
	{
		super( field );
	}

	public SFNodeField( AbstractElement parent, int index, int op, int opId,
	String name )
	{
		super( parent, index, op, opId, name );
	}

	public void loadFrom( Field field )
	{
		this.node = (FieldHolder) applyInfo( (BifsNode) field );
	}
	public AbstractElement getElement()
	{
		return (AbstractElement) this.node;
	}
	public void copyFrom( RouteSource from )
	{
	}
	public void setNode( AbstractElement node )
	{
		this.node = (FieldHolder) node;
	}
}
