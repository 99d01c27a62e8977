/*
 * Errors for converting motion animation: the element must sit under a transformation tag, carry a
 * to value and a dur or end value, and have a start position that can be found.
 */
package alrofen.resources;

import java.util.ListResourceBundle;

/**
 * A localizable resource
 */
public class AnimateMotionRes extends ListResourceBundle
{
	public Object[][] getContents()
	{
		return animateMotionMessages;
	}

	/**
	 * Only key e takes arguments: the animating tag name as {0} and the target tag name as {1}.
	 */
	public static final Object[][] animateMotionMessages = new Object[][]
	{
		{"a", "<animateMotion> not supported in currrent structure, it must be" +
			" under a transformation tag."},
		{"b", "<animateMotion> must have a \"to\" attribute."},
		{"c", "<animateMotion> must have a \"dur\" or \"end\" attribute."},
		{"d", "<animateMotion> unable to determine original position (\"from\" attribute)."},
		{"e", "<{0}> does not supported animating the motion of <{1}>."}
	};
}
