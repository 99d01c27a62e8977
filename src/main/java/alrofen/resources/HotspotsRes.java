/*
 * A single warning for an element nested inside another hotspots element; {0} is its tag name, and
 * the element is ignored.
 */
package alrofen.resources;

import java.util.ListResourceBundle;

/**
 * A localizable resource
 */
public class HotspotsRes extends ListResourceBundle
{
	public Object[][] getContents()
	{
		return hotspotsMessages;
	}

	public static final Object[][] hotspotsMessages = new Object[][]
	{
		{"a", "The element <{0}> is not allowed to be nested in another <hotspots> element and thus it is" +
		" ignored."},
	};
}
