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

	public Field2 createItem(Field value)
	{
			NodeField2 childNode = (NodeField2)value ;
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
				NodeField2 childNode = (NodeField2)managedBoxChildList.getChild( i );
				SFNodeField field = new SFNodeField( this );
				field.loadFrom( childNode );
				children.addElement( field );
			}
		}
	}
	public Vector getItems2()
	{
		return this.children;
	}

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

	public void copyFrom( ChangeListener2 from )
	{
	}
}
