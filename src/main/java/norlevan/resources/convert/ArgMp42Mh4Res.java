/*
 * Supplies the text for the RTP hinting options of a command-line tool as a ListResourceBundle:
 * short usage labels, the bare format names that match the flags, and a multi-line help block.
 * Callers look each string up by key, and rows h and m hold a {0} slot that the caller fills with
 * a default value.
 */
package norlevan.resources.convert;

import java.util.ListResourceBundle;

public class ArgMp42Mh4Res extends ListResourceBundle
{
	public Object[][] getContents()
	{
		return hintArgumentStrings;
	}

	/**
	 * Rows g to l print as one help block and rows n and o as usage lines, so their space padding
	 * keeps the columns lined up only when they are printed one under another.
	 */
	public static final Object[][] hintArgumentStrings =
		{
			{"a", "-standard|-av|-isma|-3gpp  hint format "},
			{"b", "-b <pktSize>   RTP packet size         "},
			{"c", "standard"},
			{"d", "av"},
			{"e", "isma"},
			{"f", "3gpp"},
			{"g", " -standard|     - optional flag for determining the hinting format. The default"},
			{"h", "     -av|         is \"{0}\". The various options are:"},
			{"i", "     -isma|         standard - hint the entire file.                           "},
			{"j", "     -3gpp          av       - only hint the audio and video tracks.           "},
			{"k", "                    isma     - hint the audio and video tracks in ISMA format. "},
			{"l", "                    3gpp     - hint the audio and video tracks in 3GPP format. "},
			{"m", " -b <pktSize>   - Maximum RTP packet size.  The default is {0} bytes."},
			{"n", "                         [-standard|-av|-isma|-3gpp]                           "},
			{"o", "                         [-b <pktSize>]                                        "}
		};
}
