package unnamed;

import java.awt.BorderLayout;
import java.awt.Container;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.util.Locale;
import java.util.ResourceBundle;

import javax.swing.ButtonGroup;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JRadioButton;

/**
 * This is the settings panel for choosing which messages appear: level 0 shows all of
 * them, level 4 only fatal errors.
 */
public class PlotSettingsPanel
  extends SettingsPanel
  implements ItemListener
{
  /**
   * Model holding the message level.
   */
  private OptionsModel settings;

  /**
   * One button for each level.
   */
  private JRadioButton[] levelOptions = new JRadioButton[5];

  /**
   * Human-readable text resources
   */
  private ResourceBundle resources = ResourceBundle.getBundle("norlevan.resources.gui.SettingsErrorLevelRes", Locale.getDefault());

  /**
   * Constructor
   */
  public PlotSettingsPanel(OptionsModel settings, StatusReceiver status) {
    this.settings = settings;
    setLayout(new BorderLayout());

    Container pane = new JPanel();
    add(pane, BorderLayout.CENTER);

    GridBagLayout      gridbag = new GridBagLayout();
    GridBagConstraints gbc = new GridBagConstraints();

    // Place the heading on the layout
    pane.setLayout(gridbag);
    gbc.anchor = GridBagConstraints.CENTER;
    gbc.gridx = 0;
    gbc.gridy = 0;
    gbc.insets = new Insets(2, 2, 10, 2);
    pane.add(new JLabel(resources.getString("a")), gbc);

    // Level options
    gbc.anchor = GridBagConstraints.WEST;
    gbc.insets = new Insets(2, 10, 2, 2);
    ButtonGroup levelGroup = new ButtonGroup();
    for (int i = 0; i < levelOptions.length; i++) {
      levelOptions[i] = new JRadioButton(resources.getString(String.valueOf((char) ('b' + i))));
      levelGroup.add(levelOptions[i]);
      gbc.gridy++;
      pane.add(levelOptions[i], gbc);
    }

    // Configure from the settings.
    refresh();
  }

  /**
   * Configure from the settings.
   */
  public void refresh() {
    // Avoid spurious intermediate fired events.
    for (int i = 0; i < levelOptions.length; i++) {
      levelOptions[i].removeItemListener(this);
    }

    int level = settings.getLogErrorLevel();
    if (level < 0 || level >= levelOptions.length) {
      level = settings.getDefaultLogErrorLevel();
      settings.setLogErrorLevel(level);
    }
    levelOptions[level].setSelected(true);

    // Restore the listeners.
    for (int i = 0; i < levelOptions.length; i++) {
      levelOptions[i].addItemListener(this);
    }
  }

  /**
   * Restore the default setting.
   */
  public void apply() {
    settings.setLogErrorLevel(settings.getDefaultLogErrorLevel());
    refresh();
  }

  /*
   * Handle ItemEvent.
   */
  public void itemStateChanged(ItemEvent e) {
    if (e.getStateChange() != ItemEvent.SELECTED)
      return;
    for (int i = 0; i < levelOptions.length; i++) {
      if (e.getSource() == levelOptions[i]) {
        settings.setLogErrorLevel(i);
      }
    }
    refresh();
  }
}
