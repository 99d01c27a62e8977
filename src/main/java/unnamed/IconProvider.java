/*
 * Maps an icon id to an ImageIcon, keeping the first icon split from the sheet as a shared static
 * for id 0.
 */
package unnamed;

import javax.swing.ImageIcon;

public class IconProvider extends SpriteSheetLoader {
	private static ImageIcon cachedIcon = null;

    public static ImageIcon getIcon(int id) {
        switch (id) {
			case 0: {
				// loaded lazily on first request, then reused
				if (cachedIcon == null) cachedIcon = splitIcons("", 1, 500, 250)[0];
				return cachedIcon;
			}
            // Every other id gets a new, empty icon on each call rather than a cached one.
            default: return new ImageIcon();
        }
    }
}
