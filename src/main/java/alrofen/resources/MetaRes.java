/*
 * Errors for a meta element that lacks either of its two required attributes, name or content;
 * neither message takes arguments.
 */
package alrofen.resources;

import java.util.ListResourceBundle;

/**
 * A localizable resource
 */
public class MetaRes extends ListResourceBundle
{
	public Object[][] getContents()
	{
		return metaMessages;
	}

	public static final Object[][] metaMessages = new Object[][]
	{
		{"a", "<meta> must have a \"name\" attribute."},
		{"b", "<meta> must have a \"content\" attribute."},
	};
}
