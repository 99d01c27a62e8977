/*
 * A single error for a texture whose attribute holds an invalid media type; {0} is the texture and
 * {1} the attribute.
 */
package alrofen.resources;

import java.util.ListResourceBundle;

/**
 * A localizable resource
 */
public class XchTextureRes extends ListResourceBundle
{
	public Object[][] getContents()
	{
		return xchTextureMessages;
	}

	public static final Object[][] xchTextureMessages = new Object[][]
	{
		{"a", "The texture <{0}> contains an invalid media type in the attribute {1}."},
	};
}
