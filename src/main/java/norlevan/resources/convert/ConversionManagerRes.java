/*
 * Holds the messages a file conversion step reports: a missing or invalid input, unsupported
 * source and target combinations, progress, and the final result. Each entry pairs a short key
 * with a text whose {0} and {1} slots the caller fills, such as the input file name or a source
 * format name.
 */
package norlevan.resources.convert;

import java.util.ListResourceBundle;

/**
 * A localizable resource
 */
public class ConversionManagerRes extends ListResourceBundle
{
	public Object[][] getContents()
	{
		return conversionMessages;
	}

	/**
	 * Rows are found by key, not by position, so their order here has no effect.
	 */
	public static final Object[][] conversionMessages = new Object[][]
	{
		{"a", "No input file specified."},
		{"b", "Input file \"{0}\" does not exist."},
		{"c", "Invalid input file \"{0}\"."},
		{"d", "Invalid input file \"{0}\". Conversion from WMF file is not supported."},
		{"e", "Invalid input file \"{0}\". Conversion from MPEG-4 file is not supported."},
		{"f", "Invalid input file \"{0}\". Conversion from XMT file is not supported."},
		{"g", "Invalid input file \"{0}\". Conversion from {1} file is not supported."},
		{"h", "Generating with - {0}"},
		{"j", "Conversion from WMF to XMT-O is not supported."},
		{"k", "Conversion from XMT-O to XMT-A is not supported."},
		{"l", "Conversion from XMT-A to MPEG-4 is not supported."},
		{"m", "Conversion from MPEG-4 to XMT-A is not supported."},

		{"o", "Generating a MV4 file is not supported."},
		{"n", "Hinting a MPEG-4 is not supported."},
		{"p", "Generating a MPEG-4 Multiplex file is not supported."},
		{"q", "Conversion was cancelled."},
		{"i", "Warning input file {0} is an XMT-A document thus ignoring request to create an XMT-A file."},

		{"r", "Conversion was successful."},
		{"s", "Conversion failed."},
		{"t", "Conversion failed error {0}."},
		{"u", "Error unable to delete temporary file {0}."}
	};
}
