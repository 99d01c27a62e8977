/*
 * A single error for a transformation element placed anywhere other than under a media tag; the
 * message takes no arguments.
 */
package alrofen.resources;

import java.util.ListResourceBundle;

/**
 * A localizable resource
 */
public class TransformationRes extends ListResourceBundle
{
	public Object[][] getContents()
	{
		return transformationMessages;
	}

	public static final Object[][] transformationMessages = new Object[][]
	{
		{"a", "<transformation> not supported in currrent structure, it must be" +
			" under a media tag."},
	};
}
