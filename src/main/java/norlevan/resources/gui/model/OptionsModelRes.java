/*
 * Holds default option values rather than display text: a profile title, an executable name, the
 * help index file, the help directory and a web address.
 */
package norlevan.resources.gui.model;

import java.io.File;
import java.util.ListResourceBundle;

/**
 * A localizable resource
 */
public class OptionsModelRes extends ListResourceBundle
{
	public Object[][] getContents()
	{
		return optionsModelStrings;
	}

	/**
	 * Key d is built from File.separator when the class loads, so it gives help\XmtBatch on
	 * Windows and help/NorleVan on Unix-like systems.
	 */
	public static final Object[][] optionsModelStrings = new Object[][]
	{
		{"a", "Acme MPEG-4 XMT Batch Converter Tool Profile"},
		{"b", "iexplore.exe"},  //Msw program
		{"c", "index.htm"},
			{"d", "help" + File.separator + "NorleVan"},
			{"e", "http://www.tools.example"}
	};
}
