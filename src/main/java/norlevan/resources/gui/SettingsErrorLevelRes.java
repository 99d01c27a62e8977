/*
 * Text for choosing how many messages appear: a heading at key a, then five level descriptions,
 * from b (all messages) to f (only fatal errors).
 */
package norlevan.resources.gui;

import java.util.ListResourceBundle;

/**
 * A localizable resource
 */
public class SettingsErrorLevelRes extends ListResourceBundle
{
	public Object[][] getContents()
	{
		return errorLevelStrings;
	}

	/**
	 * Each level from b to f drops one more kind of message. The trailing comma after the last row
	 * is legal in a Java array initializer.
	 */
	public static final Object[][] errorLevelStrings = new Object[][]
	{
		{"a", "Level for displaying messages"},
		{"b", "All messages will appear"},
		{"c", "Trace, Warning, error and fatal error messages will appear"},
		{"d", "Warning, error and fatal error messages will appear"},
		{"e", "Error and fatal error messages will appear"},
		{"f", "Only fatal error messages will appear"},
	};
}
