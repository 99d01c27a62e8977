/*
 * Serves icons by index, caching element 0 of the split sprite sheet for index 0.
 */
package unnamed;

import javax.swing.ImageIcon;

public class IconCache extends SpriteSheetLoader{
	
	private static ImageIcon icon = null;
	
	public static ImageIcon getIcon(int i){
		switch(i){
			case 0: 
				if(icon == null)
					icon = splitIcons("", 1, 500, 250) [0];		//add sprite sheet to this		
				return icon;
		}
		// Every index besides 0 gets a new empty icon.
		return new ImageIcon();
	}
}
