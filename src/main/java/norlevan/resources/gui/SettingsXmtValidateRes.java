/*
 * Labels for the validation settings: a heading for validating XMT on open and save, and one label
 * each for validating XMT-O files and XMT-A files.
 */
package norlevan.resources.gui;

import java.util.ListResourceBundle;

/**
 * A localizable resource
 */
public class SettingsXmtValidateRes extends ListResourceBundle
{
	public Object[][] getContents()
	{
		return xmtValidateStrings;
	}

	public static final Object[][] xmtValidateStrings = new Object[][]
	{
		{"a", "Validate XMT on open and save"},
		{"b", "Validate MPEG-4 XMT-O high level Textual format file"},
		{"c", "Validate MPEG-4 XMT-A low level Textual format file"},
	};
}
