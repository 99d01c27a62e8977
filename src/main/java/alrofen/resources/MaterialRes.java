/*
 * A single error for a material element placed anywhere other than under a media tag; the message
 * takes no arguments.
 */
package alrofen.resources;

import java.util.ListResourceBundle;

/**
 * A localizable resource
 */
public class MaterialRes extends ListResourceBundle
{
	public Object[][] getContents()
	{
		return materialMessages;
	}

	public static final Object[][] materialMessages = new Object[][]
	{
		{"a", "<material> not supported in currrent structure, it must be" +
			" under a media tag."},
	};
}
