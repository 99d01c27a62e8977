/*
 * A warning for a group in which only some children carry an order attribute; in that case all the
 * children's order attributes are ignored, and {0} names the group's tag.
 */
package alrofen.resources;

import java.util.ListResourceBundle;

/**
 * A localizable resource
 */
public class GroupElementRes extends ListResourceBundle
{
	public Object[][] getContents()
	{
		return groupElementMessages;
	}

	public static final Object[][] groupElementMessages = new Object[][]
	{
		{"a", "The element <{0}> contains children element in which some children have order" +
		" attribute and others do not.  Order attributes of the children are ignored."},
	};
}
