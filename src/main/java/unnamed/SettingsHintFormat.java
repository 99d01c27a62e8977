/*
 * Lets the user pick one of four hint formats, stored in HintSettings as the integers 0 to 3 and
 * shown as four mutually exclusive radio buttons whose labels come from a resource bundle.
 * refresh() copies the stored value onto the buttons, and itemStateChanged() writes the chosen
 * index back and then calls refresh(). apply() loads the default format into the settings before
 * refreshing. Any stored value outside 0 to 3 is replaced with 0 the next time refresh() runs.
 */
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
 * This is the settings panel for choosing the hint format.
 */
public class SettingsHintFormat
  extends SettingsPanel
  implements ItemListener
{
  /**
   * Activate debugging statements to standard output?
   */
  private static boolean debug = false;

  /**
   * Status bar.
   */
  private StatusReceiver status;

  /**
   * Header properties to monitor.
   */
  private HintSettings settings;

  /**
   * Buttons to choose from.
   */
  private JRadioButton formatOption0 = new JRadioButton();
  private JRadioButton formatOption1 = new JRadioButton();
  private JRadioButton formatOption2 = new JRadioButton();
  private JRadioButton formatOption3 = new JRadioButton();

  /**
   * Human-readable text resources
   */
  private ResourceBundle resources = ResourceBundle.getBundle("util.gui.resources.SettingsHintFormatRes", Locale.getDefault());

  /**
   * Constructor
   */
  public SettingsHintFormat(HintSettings settings, StatusReceiver status) {
    if(debug) System.out.println("SettingsHintPacketSize constructor - entered");

    this.settings = settings;
    this.status = status;
    setLayout(new BorderLayout());

    Container pane = new JPanel();
    add(pane, BorderLayout.CENTER);

    formatOption0.setText(resources.getString("c"));
    formatOption1.setText(resources.getString("d"));
    formatOption2.setText(resources.getString("e"));
    formatOption3.setText(resources.getString("f"));

    // The ButtonGroup keeps exactly one button selected, so choosing a button also fires a
    // DESELECTED event on the one it replaces, which itemStateChanged() ignores.
    ButtonGroup formatGroup = new ButtonGroup();
    formatGroup.add(formatOption0);
    formatGroup.add(formatOption1);
    formatGroup.add(formatOption2);
    formatGroup.add(formatOption3);

    GridBagLayout      gridbag = new GridBagLayout();
    GridBagConstraints gbc = new GridBagConstraints();

    // Place the heading on the layout
    pane.setLayout(gridbag);
    gbc.anchor = GridBagConstraints.CENTER;
    gbc.fill = GridBagConstraints.NONE;
    gbc.gridx = 0;
    gbc.gridy = 0;
    // The two heading labels span three columns and are centred above the buttons; the second one
    // has a 10 pixel bottom inset that leaves a gap before the options.
    gbc.gridwidth = 3;
    gbc.gridheight = 1;
    gbc.weightx = 0.0;
    gbc.weighty = 0.0;
    gbc.insets = new Insets(2, 2, 2, 2);
    JLabel scaleLabel = new JLabel(resources.getString("a"));
    pane.add(scaleLabel, gbc);
    gbc.gridy++;
    gbc.insets = new Insets(2, 2, 10, 2);
    JLabel reqdLabel = new JLabel(resources.getString("b"));
    pane.add(reqdLabel, gbc);

    // Format options
    gbc.anchor = GridBagConstraints.WEST;
    // Each option goes on its own row in column 0 with width 1, indented 10 pixels and aligned
    // left, in index order 0 to 3.
    gbc.insets = new Insets(2, 10, 2, 2);
    gbc.gridwidth = 1;
    gbc.gridy++;
    pane.add(formatOption0, gbc);
    gbc.gridy++;
    pane.add(formatOption1, gbc);
    gbc.gridy++;
    pane.add(formatOption2, gbc);
    gbc.gridy++;
    pane.add(formatOption3, gbc);

    // Configure from the settings.
    refresh();

    if(debug) System.out.println("SettingsHintFormat constructor - exiting");
  }

  /**
   * Configure from the settings.
   */
  public void refresh() {
    // Avoid spurious intermediate fired events.
    formatOption0.removeItemListener(this);
    formatOption1.removeItemListener(this);
    formatOption2.removeItemListener(this);
    formatOption3.removeItemListener(this);

    // The listeners are detached while the button is chosen, so setSelected() here does not
    // re-enter itemStateChanged(). For example, a stored value of 7 falls to the default branch,
    // which writes 0 back to the settings and selects the first button.
    int hintFormat = settings.getHintFormat();
    switch(hintFormat) {
      case 0:
        formatOption0.setSelected(true);
    	break;
      case 1:
        formatOption1.setSelected(true);
    	break;
      case 2:
        formatOption2.setSelected(true);
    	break;
      case 3:
        formatOption3.setSelected(true);
    	break;
      default:
        settings.setHintFormat(0);
        formatOption0.setSelected(true);
        break;
    }

    // Restore the listeners.
    formatOption0.addItemListener(this);
    formatOption1.addItemListener(this);
    formatOption2.addItemListener(this);
    formatOption3.addItemListener(this);

    if(debug)
      System.out.println("EditSettingsHelp.initialize() - exiting");
  }

  /**
   * Restore the default setting.
   */
  public void apply() {
    // The default is written into the settings first so that refresh() reads it back. A default
    // outside 0 to 3 would be turned into 0 by refresh().
    settings.setHintFormat(settings.getDefaultHintFormat());
    refresh();
  }

  /*
   * Handle ItemEvent.
   */
  public void itemStateChanged(ItemEvent e) {
    // Only the newly selected button needs handling, because the matching DESELECTED event carries
    // no new value.
    if(e.getStateChange() != ItemEvent.SELECTED)
      return;
    Object source = e.getSource();
    if(source == formatOption0)
      settings.setHintFormat(0);
    else if(source == formatOption1)
      settings.setHintFormat(1);
    else if(source == formatOption2)
      settings.setHintFormat(2);
    else if(source == formatOption3)
      settings.setHintFormat(3);
    // refresh() detaches the listeners before it changes the selection, so this call cannot
    // recurse back into this method.
    refresh();
  }
  
}
