/*
 * Drives M4Play's AWT window directly, calling its listener methods with events built here. It
 * checks an ImageButton's hover and press images, the menu bar and toolbar, the location bar
 * toggle, a failed open that shows a modal dialog, and settings kept for the next window. A
 * background thread dismisses the dialog so the blocking call returns.
 */
package unnamed;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertTrue;
import static org.junit.jupiter.api.Assumptions.assumeFalse;

import java.awt.CheckboxMenuItem;
import java.awt.Component;
import java.awt.Container;
import java.awt.Dialog;
import java.awt.GraphicsEnvironment;
import java.awt.Menu;
import java.awt.MenuBar;
import java.awt.MenuItem;
import java.awt.TextField;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.ItemEvent;
import java.awt.event.MouseEvent;
import java.awt.image.BufferedImage;
import java.io.File;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/** M4Play's window under a display (xvfb-run): its bars, a failed open, and a restart through M4Play.ini. */
class M4PlayTest
{
  /**
   * Title of the last dialog the closer thread dismissed, read after the open call returns.
   */
  private String dialogTitle;

  @BeforeAll
  static void dataDirectoryInTempHome() throws Exception
  {
    // Skips without a display, before any window is built.
    assumeFalse(GraphicsEnvironment.isHeadless());
    M4PlayHome.use();
  }

  private static Component find(Container parent, Class type)
  {
    for (Component c : parent.getComponents())
    {
      // Depth-first: a matching component wins, otherwise containers are searched; the first match
      // in component order is returned, or null if there is none.
      Component found = type.isInstance(c) ? c : c instanceof Container ? find((Container) c, type) : null;
      if (found != null)
      {
        return found;
      }
    }
    return null;
  }

  private static MenuItem item(MenuBar bar, String menu, String label)
  {
    for (int i = 0; i < bar.getMenuCount(); i++)
    {
      Menu m = bar.getMenu(i);
      // Only items of the menu with the given label are compared; null means no such menu or item.
      for (int j = 0; m.getLabel().equals(menu) && j < m.getItemCount(); j++)
      {
        if (m.getItem(j).getLabel().equals(label))
        {
          return m.getItem(j);
        }
      }
    }
    return null;
  }

  /** Closes the modal failure dialog once it shows, so that the opening call returns. */
  private Thread closeDialogWhenShown()
  {
    Thread closer = new Thread(() ->
    {
      // Polls every 50 ms for up to 1200 rounds, about a minute, disposing any showing dialog; an
      // interrupt ends it early.
      for (int i = 0; i < 1200; i++)
      {
        for (Window w : Window.getWindows())
        {
          if (w instanceof Dialog && w.isShowing())
          {
            dialogTitle = ((Dialog) w).getTitle();
            w.dispose();
          }
        }
        try
        {
          Thread.sleep(50);
        }
        catch (InterruptedException e)
        {
          return;
        }
      }
    });
    // As a daemon, the thread cannot keep the JVM alive if the test ends first.
    closer.setDaemon(true);
    closer.start();
    return closer;
  }

  @Test
  void imageButtonShowsTheRollOverImageOnHoverAndThePressedImageOnPress()
  {
    BufferedImage[] images = new BufferedImage[4];
    for (int i = 0; i < 4; i++)
    {
      images[i] = new BufferedImage(1, 1, BufferedImage.TYPE_INT_RGB);
      // Colors 1 to 4 tell the four images apart once painted into a 1x1 image.
      images[i].setRGB(0, 0, i + 1);
    }
    ImageButton button = new ImageButton(images, 0);
    BufferedImage shown = new BufferedImage(1, 1, BufferedImage.TYPE_INT_RGB);
    button.dispatchEvent(new MouseEvent(button, MouseEvent.MOUSE_ENTERED, 0, 0, 0, 0, 0, false));
    button.paint(shown.getGraphics());
    // Hovering paints the second image; the mask drops the alpha byte.
    assertEquals(2, shown.getRGB(0, 0) & 0xffffff);
    button.dispatchEvent(new MouseEvent(button, MouseEvent.MOUSE_PRESSED, 0, 0, 0, 0, 1, false));
    button.paint(shown.getGraphics());
    assertEquals(3, shown.getRGB(0, 0) & 0xffffff);
  }

  @Test
  void windowShowsBarsSurvivesAMissingFileAndKeepsItsChoices() throws Exception
  {
    // Deleting the settings file makes the first window start from defaults.
    new File(PlayerSettings.settingsPath).delete();
    M4Play first = new M4Play();
    MenuBar bar = first.getMenuBar();
    String menus = "";
    for (int i = 0; i < bar.getMenuCount(); i++)
    {
      menus += bar.getMenu(i).getLabel() + " ";
    }
    assertEquals("File View Play Tools Help ", menus);
    assertTrue(first.isShowing());
    assertNotNull(find(first, ControlToolbar.class));

    CheckboxMenuItem locationBar = (CheckboxMenuItem) item(bar, "View", "Location Bar");
    // The event goes straight to the listener, which shows the location bar.
    first.itemStateChanged(new ItemEvent(locationBar, ItemEvent.ITEM_STATE_CHANGED, locationBar, ItemEvent.SELECTED));
    TextField location = (TextField) find(first, TextField.class);
    assertTrue(location.isShowing());

    // the location bar opens a file that does not exist
    Thread closer = closeDialogWhenShown();
    location.setText("missing.mp4");
    first.actionPerformed(new ActionEvent(location, ActionEvent.ACTION_PERFORMED, ""));
    // actionPerformed has returned, so the dialog was closed; the closer is stopped.
    closer.interrupt();
    assertEquals("Problem opening media", dialogTitle);
    assertTrue(first.isShowing());
    // After the failed open, Close stays disabled and Open stays available.
    assertFalse(item(bar, "File", "Close").isEnabled());
    assertTrue(item(bar, "File", "Open...").isEnabled());
    first.dispose();

    // the next start reads the location bar choice and the recent file from M4Play.ini
    M4Play second = new M4Play();
    assertTrue(((CheckboxMenuItem) item(second.getMenuBar(), "View", "Location Bar")).getState());
    assertNotNull(item(second.getMenuBar(), "File", "missing.mp4"));
    second.dispose();
  }
}
