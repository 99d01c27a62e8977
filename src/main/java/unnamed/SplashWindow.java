/*
 * Borderless window that shows an image at its natural size, centred on the screen, and displays
 * itself and comes to the front during construction.
 */
package unnamed;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.Toolkit;

import javax.swing.ImageIcon;
import javax.swing.JLabel;
import javax.swing.JWindow;

public class SplashWindow extends JWindow
{
	public SplashWindow( ImageIcon label )
	{
		super();
		JLabel l = new JLabel( label );
		getContentPane().add( l, BorderLayout.CENTER );
		Dimension screenSize = Toolkit.getDefaultToolkit().getScreenSize();
		int w = label.getIconWidth();
		int h = label.getIconHeight();
		// A 400x300 image on a 1920x1080 screen is placed at (760, 390).
		setLocation( screenSize.width/2 - (w/2), screenSize.height/2 - (h/2) );
		setSize( w, h );
		show();
		toFront();
	}
}
