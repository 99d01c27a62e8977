/*
 * A single error for a media element that does not support event timing, with {0} its tag name.
 */
package alrofen.resources;

import java.util.ListResourceBundle;

/**
 * A localizable resource
 */
public class XmtaMediaRes extends ListResourceBundle
{
	public Object[][] getContents()
	{
		return xmtaMediaMessages;
	}
	
	public static final Object[][] xmtaMediaMessages = new Object[][]
	{
		{"a", "<{0}> does not support event timing."},
	};
}
