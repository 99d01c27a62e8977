/*
 * Unpacks image bytes from a string and cuts the image into equal tiles placed side by side from x
 * 0 along the top edge, returned as ImageIcons.
 */
package unnamed;

import java.awt.Image;
import java.awt.Toolkit;
import java.awt.image.CropImageFilter;
import java.awt.image.FilteredImageSource;

import javax.swing.ImageIcon;

public class SpriteSheetLoader {
	public static ImageIcon[] splitIcons(String source, int tileCount, int blockWidth, int blockHeight) {
		byte[] buffer = new byte[source.length() * 2];

		for (int j = source.length() - 1; j >= 0; j--) {
			char value = source.charAt(j);
			// Each char gives two bytes, low byte first; for example 0x1234 yields 0x34 and then
			// 0x12.
			buffer[j * 2] = (byte) (value & 0xFF);
			buffer[j * 2 + 1] = (byte) (value >> 8 & 0xFF);
		}
		Toolkit toolkit = Toolkit.getDefaultToolkit();
		Image spriteSheet = toolkit.createImage(buffer);
		ImageIcon[] icons = new ImageIcon[tileCount];
		Image part = null;

		for (int i = 0; i < tileCount; i++) {
			CropImageFilter filter = new CropImageFilter(i * blockWidth, 0, blockWidth, blockHeight);
			part = toolkit.createImage(new FilteredImageSource(spriteSheet.getSource(), filter));
			icons[i] = new ImageIcon(part);
		}

		return icons;
	}
}
