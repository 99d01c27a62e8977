/*
 * One shared message for an animation element that lacks a required attribute, with {0} the tag
 * name and {1} the attribute name.
 */
package alrofen.resources;

import java.util.ListResourceBundle;

/**
 * A localizable resource
 */
public class AnimateRes extends ListResourceBundle
{
	public Object[][] getContents()
	{
		return animateMessages;
	}

	public static final Object[][] animateMessages = new Object[][]
	{
		{"a", "<{0}> must have a \"{1}\" attribute."},
	};
}
