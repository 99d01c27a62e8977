/*
 * Looks for a help image under the working directory, trying each listed application's help folder
 * in a fixed order.
 */
package unnamed;

import java.io.File;

public class Diagnostics {
	/** whether the XMT-O layout being converted measures in pixels (its layout's metrics attribute) */
	public static boolean pixelMetrics = true;

	private static final String[] appNames = {
		"ValleNor",
		"NorleVan",
		"M4Play",
		"XmtEdit"
	};
	
	/**********************************************************************************************************/
	/*                                                                                                        */
	/* Help files.                                                                                            */
	/*                                                                                                        */
	/**********************************************************************************************************/
	public static String findHelpImage(){
		// Builds working-dir/help/name/images/OneDot.gif for each entry of appNames in array order
		// and returns the first path that exists, or null if none does. The separator is appended
		// only when user.dir lacks one, so it is never doubled.
		String appDir;
		appDir = System.getProperty("user.dir");
		if(!appDir.endsWith(File.separator)){
			appDir += File.separator;
		}
		
		String helpDir = appDir + "help" + File.separator;
		String helpFile = File.separator + "images" + File.separator + "OneDot.gif";
		String imageName = null;
		
		for(int i=0; i<appNames.length; i++){
			imageName = helpDir + appNames[i] + helpFile;
			if((new File(imageName)).exists()){
				return imageName;
			}
		}
		
		return null;
	}
	
	/**
	 * Passes the result of findHelpImage, which may be null, straight to isValidHelpPath.
	 */
	public static boolean isHelpAvailable(){
		return isValidHelpPath(findHelpImage());
	}
	
	public static boolean isValidHelpPath(String path){
		return false;
	}
}
