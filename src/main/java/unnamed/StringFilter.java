package unnamed;

/**
 * Says whether a string is one of those it admits, such as the names of the declared entities.
 */
public interface StringFilter
{
  boolean accepts(String value);
}
