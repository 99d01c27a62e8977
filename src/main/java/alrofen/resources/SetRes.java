/*
 * Messages for set elements: wrong placement, a missing to or attributeName attribute, and an
 * object to be set that begins before the set element does.
 */
package alrofen.resources;

import java.util.ListResourceBundle;

/**
 * A localizable resource
 */
public class SetRes extends ListResourceBundle
{
	public Object[][] getContents()
	{
		return setMessages;
	}

	/**
	 * Key d takes four values: the target tag as {0}, its start time as {1}, the set tag as {2}
	 * and the set's start time as {3}.
	 */
	public static final Object[][] setMessages = new Object[][]
	{
		{"a", "<{0}> not supported in currrent structure, it must be" +
		" under a transformation tag."},
		{"b", "<{0}> must have a \"to\" attribute."},
		{"c", "<{0}> must have a \"attributeName\" attribute."},
		{"d", "<set> can not be performed.  The object to be set," +
		" <{0}> begining at {1}, is before the <{2}> begining at {3}."},
	};
}
