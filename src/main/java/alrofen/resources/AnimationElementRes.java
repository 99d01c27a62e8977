/*
 * Messages for an animation element that can't be placed, never ends, can't run, or has invalid
 * attributes.
 */
package alrofen.resources;

import java.util.ListResourceBundle;

/**
 * A localizable resource
 */
public class AnimationElementRes extends ListResourceBundle
{
	public Object[][] getContents()
	{
		return animationElementMessages;
	}

	/**
	 * Keys b and d append a detail message as {1}, and key c takes the start time as {1}.
	 */
	public static final Object[][] animationElementMessages = new Object[][]
	{
		{"a", "<{0}> not supported in currrent structure."},
		{"c", "The <{0}> starting at {1} goes on indefinitely" +
		" and therefore is being dropped."},
		{"b", "The <{0}> is not able to preform the" +
		" animation. {1}"},
		{"d", "The <{0}> has some invalid attributes. {1}"},
	};
}
