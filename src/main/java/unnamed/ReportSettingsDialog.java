/*
 * Builds a settings dialog from two panels that share OptionsModel.getInstance(), each paired with
 * a title from the resource bundle. A panel whose construction or title lookup throws is silently
 * left out. Because each add follows the lookup, panels4 and labels keep matching length and
 * order. initialize() runs after both lists are filled.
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
public class ReportSettingsDialog extends AbstractSettingsDialog {

  // Fields
  private Vector panels4 = new Vector();
  private Vector labels = new Vector();

  private ResourceBundle bundle = ResourceBundle.getBundle(
    "norlevan.resources.gui.SettingsDialogRes", Locale.getDefault());

  // Constructors
  public ReportSettingsDialog (Frame parent) {

  super (parent);

  try {
    PacketSizePanel panel3 = new PacketSizePanel(OptionsModel.getInstance(), this);
    String s3 = bundle.getString("g");
    panels4.add(panel3);
    labels.add(s3);
    } catch (Exception e){}

  try {
    SettingsHintFormat panel4 = new SettingsHintFormat(OptionsModel.getInstance(), this);
    String s4 = bundle.getString("f");
    panels4.add(panel4);
    labels.add(s4);
    } catch (Exception e){}


  initialize();

  } // constructor


  // Methods

  /**
   * @see AbstractSettingsDialog#getPanels
   */
  public Vector getPanels () {
    return panels4;
  }

  /**
   * @see AbstractSettingsDialog#getPanelTitles
  */
  public Vector getPanelTitles () {
    return labels;
  }

} // class ReportSettingsDialog
