/*
 * A list field that holds integers as a Vector of detached SFInt32Node objects, each with a null
 * parent and indices of -1. Values come in from a BoxChildList of IntField items, from an int
 * array, or from another NodeArrayValue. They go out as an SFInt32Value array or an int array, and
 * every load replaces the whole list.
 */
package unnamed;

import java.util.Vector;

public final class MFInt32Field extends ListField implements NodeArrayValue {
	private final Vector values = new Vector();

	public MFInt32Field( AbstractElement parent, int index, int op, int opId,
	String name ) {
		super( parent, index, op, opId, name );
	}

	/**
	 * Wraps a single IntField's value in a detached node without adding it to this list.
	 */
	public RuntimeField createItem(Field field) {
	    IntField intField = ((IntField)field);
	    return new SFInt32Node( null, -1, -1, -1, null, intField.value );
	}

	/**
	 * A null list leaves the field empty. Every child must be an IntField, or a ClassCastException
	 * is thrown partway through, with the earlier children already added.
	 */
	public void loadFrom(Field value) {
		BoxChildList managedBoxChildList = (BoxChildList)value;
		this.values.removeAllElements();
		if ( managedBoxChildList != null ) {
			int n = managedBoxChildList.size();
			for ( int i = 0; i < n; i++ ) {
				IntField field = (IntField)managedBoxChildList.getChild( i );
				values.addElement( new SFInt32Node( null,-1,-1,-1,null, field.value ) );
			}
		}
	}
	public SFInt32Value[] getArray() {
		SFInt32Value[] ret = new SFInt32Value[ this.values.size() ];
		this.values.copyInto( ret );
		return ret;
	}
	public Vector getItemVector() {
		return this.values;
	}
	/**
	 * Fills from back to front, but each value goes to its own index, so the order matches the
	 * vector.
	 */
	public int[] toIntArray() {
		int[] ret = new int[values.size()];
		for ( int i = this.values.size() -1; i >= 0; i-- )
		{
			SFInt32Node child = (SFInt32Node)values.elementAt( i );
			ret[i] = child.getValue();
		}
		return ret;
	}
	public void setValues( int[] array )
	{
		this.values.removeAllElements();
		for ( int i = 0; i < array.length; i++ )
		{
			SFInt32Node child = new SFInt32Node( null, -1, -1, -1, null, array[i] );
			this.values.addElement( child );
		}
	}
	/**
	 * Rebuilds the list from the source's values as new nodes, so the two fields share no node
	 * objects.
	 */
	public void copyFrom( RouteSource _this ) {
		this.values.removeAllElements();
		NodeArrayValue other = (NodeArrayValue)_this;
		SFInt32Value[] valueList = other.getArray();
		for ( int i = 0; i < valueList.length; i++ ) {
			SFInt32Value otherValue = valueList[i];
			SFInt32Node field = new SFInt32Node( null, -1, -1, -1, null, otherValue.getValue() );
			values.addElement( field );
		}
	}
}
