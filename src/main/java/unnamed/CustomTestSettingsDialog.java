/*
 * Builds a settings dialog from three panels that all share OptionsModel.getInstance(), each
 * paired with a title looked up in the resource bundle. A panel whose construction or title lookup
 * throws is silently left out. Because each add follows the lookup, panels3 and labels keep the
 * same length and order. initialize() runs only after both lists are filled, and getPanels and
 * getPanelTitles hand them out.
 */
package unnamed;

import java.awt.Frame;
import java.util.Locale;
import java.util.ResourceBundle;
import java.util.Vector;

/**
 * Settings dialog that includes the custom test panel.
 *
 */
public class CustomTestSettingsDialog extends AbstractSettingsDialog {

  // Fields
  private Vector panels3 = new Vector();
  private Vector labels = new Vector();

  private ResourceBundle bundle = ResourceBundle.getBundle(
    "norlevan.resources.gui.SettingsDialogRes", Locale.getDefault());

  // Constructors
  public CustomTestSettingsDialog (Frame parent) {

  super (parent);


  try {
    ValidateSettingsPanel panel = new ValidateSettingsPanel(OptionsModel.getInstance(), this);
      String s = bundle.getString("o");
    panels3.add(panel);
    labels.add(s);
    } catch (Exception e){}

  try {
    XmtaSchemaSettingsPanel panel2 = new XmtaSchemaSettingsPanel(OptionsModel.getInstance(), this);
      String s2 = bundle.getString("n");
    panels3.add(panel2);
    labels.add(s2);
    } catch (Exception e){}

  try {
    CustomTestPanel panel4 = new CustomTestPanel(OptionsModel.getInstance(), this);
    String s4 = bundle.getString("q");
    panels3.add(panel4);
    labels.add(s4);
    } catch (Exception e){}



  initialize();

  } // constructor


  // Methods

  /**
   * @see AbstractSettingsDialog#getPanels
   */
  public Vector getPanels () {
    return panels3;
  }

  /**
   * @see AbstractSettingsDialog#getPanelTitles
   */
  public Vector getPanelTitles () {
    return labels;
  }

} // class CustomTestSettingsDialog
