/*
 * Holds a four-character array that stays null until init creates it filled with NUL characters.
 */
package unnamed;

public class CharQuad {

	public char chars[];

	public void init() {
		chars = new char[4];
		chars[0] = '\0';
		chars[1] = '\0';
		chars[2] = '\0';
		chars[3] = '\0';
	}
}
