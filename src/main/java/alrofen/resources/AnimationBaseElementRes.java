/*
 * Messages about how an animation element names its target: conflicting attributes, an external
 * file reference, an id missing from the document, or a target it may not change.
 */
package alrofen.resources;

import java.util.ListResourceBundle;

/**
 * A localizable resource
 */
public class AnimationBaseElementRes extends ListResourceBundle
{
	public Object[][] getContents()
	{
		return animationBaseMessages;
	}

	/**
	 * Key a takes four values, and {3} names whichever of {1} and {2} is ignored.
	 */
	public static final Object[][] animationBaseMessages = new Object[][]
	{
		{"a", "<{0}> has both the {1} and {2} attributes specified.  The attribute" +
		" {3} is ignored."},
		{"b", "<{0}> attribute {1} does not support the external file specification."},
		{"c", "<{0}> attribute {1} has an id \"{2}\" which can not be" +
		" found in the document."},
		{"d", "<{0}> is not allowed to modify <{1}>."},
	};
}
