/*
 * Read access to a list of three-component vector values, returned as an array.
 */
package unnamed;

public interface Vec3ListValue extends FieldValue
{
	Vec3Value[] getItems();
}
