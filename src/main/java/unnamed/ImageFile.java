/*
 * SingleFile subtype carrying a private ImageIcon field that starts null; media handling is
 * inherited from SingleFile.
 */
package unnamed;

import javax.swing.ImageIcon;

public class ImageFile  extends SingleFile {
    
	private ImageIcon icon = null;
	
	public ImageFile() {
		super();
	}
		
}
