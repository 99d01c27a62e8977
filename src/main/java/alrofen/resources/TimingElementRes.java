/*
 * A single warning for an element that has a timing attribute inside a section that does not allow
 * one; {0} is the tag, {1} the value and {2} the section, and the timing is ignored.
 */
package alrofen.resources;

import java.util.ListResourceBundle;

/**
 * A localizable resource
 */
public class TimingElementRes extends ListResourceBundle
{
	public Object[][] getContents()
	{
		return timingElementMessages;
	}

	public static final Object[][] timingElementMessages = new Object[][]
	{
		{"a", "The <{0}> element has a timing attribute with a value ({1}).  This element " +
		"is also in the <{2}> section and thus is not allowed to have timing attributes.  " +
		"The timing attribute is being ignored."},
	};
}
