/*
 * Read access to a list of four-component vector values, returned as an array.
 */
package unnamed;

public interface Vec4ListValue extends FieldValue
{
	Vec4Value[] getItems();
}
