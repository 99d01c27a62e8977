/*
 * Messages for an element that reuses a definition: an external file reference, a missing
 * attribute, an id not found in the defs section, timing attributes that are dropped, and mappings
 * that are not supported.
 */
package alrofen.resources;

import java.util.ListResourceBundle;

/**
 * A localizable resource
 */
public class UseRes extends ListResourceBundle
{
	public Object[][] getContents()
	{
		return useMessages;
	}

	/**
	 * Rows are out of key order, which lookup ignores. Key b takes three values, with the id that
	 * was not found as {2}.
	 */
	public static final Object[][] useMessages = new Object[][]
	{
		{"a", "<{0}> attribute {1} does not support the external file specification."},
		{"c", "<{0}> must have a \"{1}\" attribute."},
		{"b", "<{0}> attribute {1} has an id \"{2}\" which can not be" +
		" found <defs> section in the document."},
		{"d", "<{0}> for a {1} does not support timing attributes and they are being ignored."},
		{"e", "<{0}> does not support a mapping to use <{1}>."},
	};
}
