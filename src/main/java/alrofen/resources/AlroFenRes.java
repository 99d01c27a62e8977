/*
 * General messages for the XMT-O to XMT-A conversion: a missing or wrong input document, bad
 * structure, unsupported tags, attributes and values, and timing that can't be worked out. Most
 * take the tag name as {0}.
 */
package alrofen.resources;

import java.util.ListResourceBundle;

/**
 * A localizable resource
 */
public class AlroFenRes extends ListResourceBundle
{
	public Object[][] getContents()
	{
		return alroFenMessages;
	}

	/**
	 * Key g places the value at {2} and the attribute at {1}, so callers must pass the tag, then
	 * the attribute, then the value, even though the text shows the value first. Keys i and j
	 * report fallbacks: a begin time of 0, and an end equal to the begin, which gives a zero
	 * duration. Key k clips an end time to the end of the parent named in {1}.
	 */
	public static final Object[][] alroFenMessages = new Object[][]
	{
		{"a", "No input {0} document for conversion."},
		{"b", "Invalid document for conversion. A {0} was" +
		" passed instead of a {1} document."},
		{"c", "Invalid document structure found with <{0}>."},
		{"d", "The <{0}> tag is not supported."},
		{"e", "The <{0}> tag has an unsupported attribute \"{1}\"."},
		{"f", "The <{0}> tag does not support the attribute \"{1}\" in its current" +
		" location."},
		{"g", "The <{0}> tag has an unsupported value of \"{2}\"" +
		" for the attribute \"{1}\"."},
		{"h", "Unable to determine timing for <{0}> tag, and it is" +
		" being ignored."},
		{"i", "Unable to determine begining time for <{0}> tag, using 0."},
		{"j", "Unable to determine ending time for <{0}> tag, setting end to be " +
		"equal to begining (0 duration)."},
		{"k", "Truncating ending time for <{0}> tag to the ending of its parent <{1}>."},
		{"l", "The <{0}> tag is ignored because the attribute \"{1}\" is missing ."},
	};
}
