/*
 * Puts a play and a pause button at one spot in a 20 by 20 panel, one visible at a time.
 * actionPerformed picks pause, play or resume from the host's state code; showState, run by
 * createItem and by the listener it returns, swaps the buttons as the state changes.
 */
package unnamed;

import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Image;
import java.awt.Panel;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.IOException;

// The "Mini" control bar (ModeRegistry): one play/pause button, for small views such as the file previewer
public class MiniControlBar extends Panel2 implements ActionListener
{
  private ImageButton playButton;
  private ImageButton pauseButton;

  public void init(PlayerControl playerControl, boolean modal)
  {
    super.init(playerControl, modal);
    setLayout(new FlowLayout(FlowLayout.CENTER, 0, 0));
    Panel panel = new Panel()
    {
      public Dimension getPreferredSize()
      {
        return new Dimension(20, 20);
      }
    };
    panel.setLayout(null);
    add(panel);
    Image[] images = ImageResources.loadImages(true);
    playButton = new ImageButton(images, 0);
    // Both buttons draw from the shared strip, play starting at index 0 and pause at index 4.
    pauseButton = new ImageButton(images, 4);
    panel.add(playButton);
    panel.add(pauseButton);
    playButton.setLocation(2, 2);
    pauseButton.setLocation(2, 2);
    playButton.addActionListener(this);
    pauseButton.addActionListener(this);
    pauseButton.setVisible(false);
  }

  public void actionPerformed(ActionEvent e)
  {
    try
    {
      int state = host.getState();
      // Only a pause click in state 2 pauses; any click in state 1 plays and in state 3 resumes,
      // so a play click in state 2 does nothing.
      if (e.getSource() == pauseButton && state == 2)
      {
        host.pause();
      }
      else if (state == 1)
      {
        host.play();
      }
      else if (state == 3)
      {
        host.resume();
      }
    }
    catch (IOException ex)
    {
      ex.printStackTrace();
    }
    catch (IllegalStateException ex)
    {
      ex.printStackTrace();
    }
  }

  private void showState(int state)
  {
    boolean playing = state == 2;
    playButton.setVisible(!playing);
    pauseButton.setVisible(playing);
    // Play stays enabled in every state but 0, and in state 0 too when the bar is modal.
    playButton.setEnabled(state != 0 || modal);
  }

  public StateListener createItem()
  {
    showState(host.getState());
    return new PlayerAdapter()
    {
      public void setInt(int state)
      {
        showState(state);
      }
    };
  }
}
