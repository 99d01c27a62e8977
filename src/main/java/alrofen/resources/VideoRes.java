/*
 * A single notice that a video scheduled before the presentation begins has its negative start
 * time ignored and starts at the beginning; {0} names the video.
 */
package alrofen.resources;

import java.util.ListResourceBundle;

/**
 * A localizable resource
 */
public class VideoRes extends ListResourceBundle
{
	public Object[][] getContents()
	{
		return videoMessages;
	}

	public static final Object[][] videoMessages = new Object[][]
	{
		{"a", "The video <{0}> is scheduled to begin before the start of the presentation."+
		" The negative start time is being ignored and it is starting at the begining of the presentation."},
	};
}
