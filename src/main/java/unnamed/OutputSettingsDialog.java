/*
 * Builds a settings dialog from two panels that share OptionsModel.getInstance(), each paired with
 * a title from the resource bundle. A failure while building a panel or looking up its title
 * prints the stack trace and leaves that panel out. Because each add follows the lookup, panels5
 * and labels stay parallel, and initialize() runs once both lists are filled.
 */
package unnamed;

import java.awt.Frame;
import java.util.Locale;
import java.util.ResourceBundle;
import java.util.Vector;

/**
 * Settings dialog built from a fixed list of panels.
 *
 */
public class OutputSettingsDialog extends AbstractSettingsDialog {

  // Fields
  private Vector panels5 = new Vector();
  private Vector labels = new Vector();

  private ResourceBundle bundle = ResourceBundle.getBundle(
    "norlevan.resources.gui.SettingsDialogRes", Locale.getDefault());

  // Constructors
  public OutputSettingsDialog(Frame parent) {

  super (parent);

  try {
    CommSpeedPanel panel6 = new CommSpeedPanel(OptionsModel.getInstance(), this);
    String s6 = bundle.getString("i");
    panels5.add(panel6);
    labels.add(s6);
    } catch (Exception e){ e.printStackTrace(); }

  try {
    BufferSizeLimitPanel panel7 = new BufferSizeLimitPanel(OptionsModel.getInstance(), this);
    String s7 = bundle.getString("h");
    panels5.add(panel7);
    labels.add(s7);
    } catch (Exception e){ e.printStackTrace(); }


  initialize();

  } // constructor


  // Methods

  /**
   * @see AbstractSettingsDialog#getPanels
   */
  public Vector getPanels () {
    return panels5;
  }

  /**
   * @see AbstractSettingsDialog#getPanelTitles
  */
   public Vector getPanelTitles () {
    return labels;
  }

} // class OutputSettingsDialog
