/*
 * A single error raised when a FontStyle element appears anywhere other than under a string tag.
 */
package alrofen.resources;

import java.util.ListResourceBundle;

/**
 * A localizable resource
 */
public class FontStyleRes extends ListResourceBundle
{
	public Object[][] getContents()
	{
		return fontStyleMessages;
	}

	public static final Object[][] fontStyleMessages = new Object[][]
	{
		{"a", "<FontStyle> not supported in currrent structure, it must be" +
			" under a string tag."},
	};
}
