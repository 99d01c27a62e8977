/*
 * Errors for a layout element that lacks its type attribute or gives a wrong value; key b shows
 * the given value as {0} and the expected value as {1}.
 */
package alrofen.resources;

import java.util.ListResourceBundle;

/**
 * A localizable resource
 */
public class LayoutRes extends ListResourceBundle
{
	public Object[][] getContents()
	{
		return layoutMessages;
	}

	public static final Object[][] layoutMessages = new Object[][]
	{
		{"a", "<layout> must have a \"type\" attribute."},
		{"b", "<layout> has an invalid \"type\" attribute of {0}, the value should be {1}."},
	};
}
