/*
 * Checked exception type with only the implicit default constructor.
 */
package unnamed;

public class MappingException extends Exception
{
}
