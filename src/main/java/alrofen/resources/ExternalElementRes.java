/*
 * Messages for elements that refer to outside media: a missing src attribute, a negative start
 * time moved to the start of the presentation, and media that can't be found.
 */
package alrofen.resources;

import java.util.ListResourceBundle;

/**
 * A localizable resource
 */
public class ExternalElementRes extends ListResourceBundle
{
	public Object[][] getContents()
	{
		return externalElementMessages;
	}

	/**
	 * Key c says the whole element is dropped when its media is missing, and it takes the tag name
	 * as {0} and the src value as {1}.
	 */
	public static final Object[][] externalElementMessages = new Object[][]
	{
		{"a", "<{0}> must have a \"src\" attribute."},
		{"b", "The {0} element is scheduled to begin before the start of the presentation."+
		" The negative start time is being ignored and it is starting at the begining of the presentation."},
		{"c", "The media can not be found for the src attribute" +
		" in the <{0} src=\"{1}\"> element. The element" +
		" will be ignored."},
	};
}
