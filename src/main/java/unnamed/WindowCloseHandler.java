package unnamed;

import java.awt.Window;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

/**
 * Closes a window when its user asks to: the window is hidden and its resources freed.
 */
public class WindowCloseHandler extends WindowAdapter
{
  public void windowClosing(WindowEvent e)
  {
    Window window = e.getWindow();
    window.setVisible(false);
    window.dispose();
  }
}
