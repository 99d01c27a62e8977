/*
 * Labels for the panel that sets where the XMT-A and XMT-O schemas are found: a heading, one label
 * per schema, and directory, filename and browse labels.
 */
package norlevan.resources.gui;

import java.util.ListResourceBundle;

/**
 * A localizable resource
 */
public class SettingsXmtSchemaRes extends ListResourceBundle
{
	public Object[][] getContents()
	{
		return xmtSchemaStrings;
	}

	public static final Object[][] xmtSchemaStrings = new Object[][]
	{
		{"a", "MPEG-4 XMT XML Schema locations"},
		{"f", "XMT-A schema"},
		{"e", "XMT-O schema"},
		{"b", "Directory"},
		{"c", "Filename"},
		{"d", "Browse..."}
	};
}
