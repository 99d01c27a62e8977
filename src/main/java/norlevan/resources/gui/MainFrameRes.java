/*
 * Provides the visible text of the main window: button and window labels, menu names, file
 * extensions with their descriptions, menu mnemonics, input errors, help errors and the About box
 * text. The window builds its widgets by looking up these keys, and several keys share one value,
 * such as the three xml extensions.
 */
package norlevan.resources.gui;

import java.util.ListResourceBundle;

/**
 * A localizable resource
 */
public class MainFrameRes extends ListResourceBundle
{
	/**
	 * Returns the shared static table itself. ListResourceBundle reads it once, on the first
	 * lookup, and caches the pairs in a map.
	 */
	public Object[][] getContents()
	{
		return mainFrameStrings;
	}

	/**
	 * Most values are Strings, but the mnemonic rows from L down to K hold Character objects, so
	 * they must be read with getObject; getString on them throws ClassCastException.
	 * ListResourceBundle throws NullPointerException for a null key or value when it first loads
	 * the table. Extensions and their descriptions sit under separate keys (b, f and g all give
	 * mp4), so the caller decides which pairs go together. Rows af and ad take the path that was
	 * not found as {0}.
	 */
	public static final Object[][] mainFrameStrings = new Object[][]
	{
		//******  General Window GUI text
		{"au", "Browse..."},
		{"aw", "Input"},
		{"ay", "Output"},
		{"av", "Generate"},

		{"az", "Acme MPEG-4 XMT Batch Converter"},
		{"ar", "Start"},
		{"as", "Stop"},
		{"aB", "View..."},

		{"a", "Export"}, //Option name
		{"aq", "Open"}, //Option name

		{"c", "wmf"},
		{"d", "xml"},
		{"e", "xml"},
		{"b", "mp4"},
		{"n", "Windows media format"},
		{"o", "MPEG-4 XMT-A low level Textual format"},
		{"p", "MPEG-4 XMT-O high level Textual format"},
		{"m", "MPEG-4 binary format"},
		{"g", "mp4"},
		{"h", "mv4"},
		{"f", "mp4"},
		{"i", "m4x"},
		{"j", "xml"},
		{"k", "xml"},
		{"r", "MPEG-4 binary files"},
		{"q", "MPEG-4 hinted file for RTP"},
		{"s", "MPEG-4 MVR file"},
		{"t", "MPEG-4 Multiplex file"},
		{"u", "MPEG-4 XMT-A low level Textual format"},
		{"v", "MPEG-4 XMT-O high level Textual format"},

		{"y", "File"}, //Option name
		{"A", "Open..."},
		{"B", "Export..."},
		{"z", "Exit"},
		{"C", "Generate"}, //Option name
		{"D", "Start"},
		{"E", "Stop"},
		{"F", "View"}, //Option name
		{"ab", "Window"}, //Option name
		{"ac", "Detail messages..."},
		{"G", "Help"}, //Option name
		{"I", "Contents"},
		{"J", "Go to the Web page"},
		{"H", "About..."},
		{"5", "Preferences..."},
		{"6", "Converter preferences"},
		{"aa", "XMT-O generation..."},
		{"9", "XMT-A generation..."},
		{"7", "Hinted MPEG-4 generation..."},
		{"8", "MVR and M4Mux generation..."},
		{"x", "Edit"}, //Option name
		{"L", new Character('F')}, //File (Option name)
		{"N", new Character('O')}, //Open...
		{"O", new Character('E')}, //Export...
		{"M", new Character('x')}, //Exit
		{"P", new Character('G')}, //Generate
		{"Q", new Character('S')}, //Start
		{"R", new Character('V')}, //View
		{"S", new Character('p')}, //Preferences
		{"3", new Character('W')},
		{"4", new Character('D')},
		{"T", new Character('H')}, //Help
		{"V", new Character('C')}, //Help Contents
		{"W", new Character('W')}, //Help Web Page
		{"U", new Character('A')}, //Help About
		{"X", new Character('e')}, //Edit (Option name)
		{"Y", new Character('o')},
		{"2", new Character('O')},
		{"1", new Character('A')},
		{"Z", new Character('H')},
		{"0", new Character('M')},
		{"K", new Character('E')},

		{"al", "An output file must be specified."},
		{"ak", "An input file must be specified."},
		{"ai", "Invalid video file specified."},
		{"am", "No video track found."},
		{"ah", "Invalid audio file specified."},
		{"aj", "No audio track found."},
		{"an", "Input is not ISMA compliant media."},
		{"ap", "The output file cannot be the same as the input video file."},
		{"ao", "The output file cannot be the same as the input audio file."},
		{"af", "Help file was not found.  ({0})  Modify the program preferences to locate the file."},
		{"ag", "Help error"},
		{"ad", "Browser was not found.  ({0})  Modify the program "
			   + " preferences to locate the browser."},
		{"ae", "Help error"},
		{"aC", "About Acme MPEG-4 XMT Batch Converter"},
		{"aD", "Acme \u00ae MPEG-4 XMT Batch Converter"}
	};
}
