package unnamed;

/**
 * Compares two strings with each other.
 *
 */
public interface PairMatcher {

  // Methods

  /**
   * Checks whether two strings match.
   *
   * @param string1 one of the strings to compare against the other.
   * @param string2 the other of the strings to compare against the other.
   *
   * @return <code>true</code> if the two strings match,
   *         <code>false</code> if they don't match
   */
  public boolean matches (String string1, String string2);

} // interface PairMatcher
