/*
 * Index 0 builds its icon once with splitIcons and returns that same icon on later calls; any
 * other index gets a new, empty ImageIcon each time.
 */
package unnamed;

import javax.swing.ImageIcon;

public class LogoIconCache extends SpriteSheetLoader {

    private static ImageIcon icon = null;

    public static ImageIcon getIcon(int indx) {

        switch (indx) {
            case 0:
                if (icon == null) {
                    icon = splitIcons("", 1, 150, 75)[0];
                }
                return icon;
            default:
                return new ImageIcon();
        }

    }
}
