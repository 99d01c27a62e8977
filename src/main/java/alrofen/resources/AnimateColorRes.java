/*
 * Warnings for color animations that can't be converted; {0} is the tag name of the animating
 * element.
 */
package alrofen.resources;

import java.util.ListResourceBundle;

/**
 * A localizable resource
 */
public class AnimateColorRes extends ListResourceBundle
{
	public Object[][] getContents()
	{
		return animateColorMessages;
	}

	/**
	 * Key b rejects an attribute that is not a color, with {1} the attribute name; key a rejects a
	 * target element, with {1} its tag name.
	 */
	public static final Object[][] animateColorMessages = new Object[][]
	{
		{"b", "<{0}> does not supported animating the attribute {1}. The attribute" +
		" must be an attribute specifing color."},
		{"a", "<{0}> does not supported animating the color of <{1}>."},
	};
}
