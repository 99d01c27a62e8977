/*
 * A single error for a topLayout that gives a size for only one of two attributes; {0} names the
 * attribute that was given and {1} the one that is missing.
 */
package alrofen.resources;

import java.util.ListResourceBundle;

/**
 * A localizable resource
 */
public class TopLayoutRes extends ListResourceBundle
{
	public Object[][] getContents()
	{
		return topLayoutMessages;
	}

	public static final Object[][] topLayoutMessages = new Object[][]
	{
		{"a", "<topLayout> has a specified size for the {0} attribute but not for" +
		" the {1} attribute.  Either specify both attributes or neither attribute."},
	};
}
