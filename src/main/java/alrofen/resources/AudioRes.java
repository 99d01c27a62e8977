/*
 * Audio conversion notices: an unsupported format that is being converted to MP3, and a negative
 * start time moved to the start of the presentation.
 */
package alrofen.resources;

import java.util.ListResourceBundle;

/**
 * A localizable resource
 */
public class AudioRes extends ListResourceBundle
{
	public Object[][] getContents()
	{
		return audioMessages;
	}

	/**
	 * Only key b takes an argument, a single value shown inside angle brackets as {0}.
	 */
	public static final Object[][] audioMessages = new Object[][]
	{
		{"a", "<audio> file format not supported, attempting to convert it to MP3" +
		" format."},
		{"b", "The audio <{0}> is scheduled to begin before the start of the presentation."+ 
		" The negative start time is being ignored and it is starting at the begining of the presentation."},
	};
}
