/*
 * Returns the path of a fixed folder under the user's home directory, creating it when absent and
 * ending it with a separator; the result is empty when user.home is unset.
 */
package unnamed;

import java.io.File;

public class DataDirectory
{
	public static String getDataDirectory()
	{
		String dir = "";
		String prop = System.getProperty("user.home");
		if (prop != null)
		{
			File f = new File(prop, ".ibmmpeg4");
			if (!f.exists())
			{
				try
				{
					f.mkdir();
					dir = f.getPath();
				}
				catch (Exception e)
				{
				}
			}
			else
			{
				dir = f.getPath();
			}
		}
		if (dir.length() > 0 && !dir.endsWith(File.separator))
		{
			dir = dir.concat(File.separator);
		}
		return dir;
	}
}
