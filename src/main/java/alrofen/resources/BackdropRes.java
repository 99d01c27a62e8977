/*
 * A single warning for a src attribute whose media can't be found; {0} is the tag name, {1} the
 * src value, and only the attribute is ignored.
 */
package alrofen.resources;

import java.util.ListResourceBundle;

/**
 * A localizable resource
 */
public class BackdropRes extends ListResourceBundle
{
	public Object[][] getContents()
	{
		return backdropMessages;
	}

	public static final Object[][] backdropMessages = new Object[][]
	{
		{"a", "The media can not be found for the src attribute" +
		" in the <{0} src=\"{1}\"> element.  The src" +
		" attribute will be ignored."},
	};
}
