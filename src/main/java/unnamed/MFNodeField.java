/*
 * Holds a list of child nodes, each wrapped in an SFNodeField owned by this field. loadFrom
 * rebuilds the whole list from a BoxChildList of BifsNode items. insertChild edits the list in
 * place and then calls update.
 */
package unnamed;

import java.util.Vector;

public final class MFNodeField extends FieldBase
{
	private final Vector children = new Vector();

	public MFNodeField( AbstractElement parent, int index, int op, int opId,
	String name )
	{
		super( parent, index, op, opId, name );
	}

	/**
	 * Builds a wrapper for one node without adding it to children.
	 */
	public RuntimeField createItem(Field value)
	{
			BifsNode childNode = (BifsNode)value ;
			SFNodeField field = new SFNodeField( this );
			field.loadFrom( childNode );
			return field;
	}

	public void loadFrom(Field value)
	{
		BoxChildList managedBoxChildList = (BoxChildList)value;

		this.children.removeAllElements();

		if ( managedBoxChildList != null )
		{
			int n = managedBoxChildList.size();
			for ( int i = 0; i < n; i++ )
			{
				BifsNode childNode = (BifsNode)managedBoxChildList.getChild( i );
				SFNodeField field = new SFNodeField( this );
				field.loadFrom( childNode );
				children.addElement( field );
			}
		}
	}
	public Vector getItemVector()
	{
		return this.children;
	}

	/**
	 * Operator 0 inserts at pos; a pos equal to the size appends, and a larger one is ignored.
	 * Operator 2 prepends and 3 appends. Any other operator, including 1, returns without calling
	 * update.
	 */
	public void insertChild( int operator, int pos, SFNodeField xNode )
	{
		switch ( operator )
		{
		case 0: // insert at index
			if ( pos > this.children.size() )
				return;
			else
				this.children.insertElementAt( xNode, pos );
			break;
		case 2: // insert at head
			this.children.insertElementAt( xNode, 0 );
			break;
		case 3: // append at tail
			this.children.addElement( xNode );
			break;
		default: return;
		}
		update();
	}

	public void copyFrom( RouteSource from )
	{
	}
}
