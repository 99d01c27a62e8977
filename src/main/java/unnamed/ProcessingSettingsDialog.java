/*
 * Builds a settings dialog from five panels that all share OptionsModel.getInstance(), each paired
 * with a title looked up in the resource bundle. Each panel is tried in its own block, so one that
 * throws during construction or title lookup is silently skipped without stopping the rest. Since
 * both adds come after the lookup, panels2 and labels always grow together. getPanels and
 * getPanelTitles return these lists as built.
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
public class ProcessingSettingsDialog extends AbstractSettingsDialog {

  // Fields
  private Vector panels2 = new Vector();
  private Vector labels = new Vector();

  private ResourceBundle bundle = ResourceBundle.getBundle(
    "norlevan.resources.gui.SettingsDialogRes", Locale.getDefault());

  // Constructors
  public ProcessingSettingsDialog (Frame parent) {

  super (parent);

  try {
    ValidateSettingsPanel panel = new ValidateSettingsPanel(OptionsModel.getInstance(), this);
    String s = bundle.getString("o");
    panels2.add(panel);
    labels.add(s);
    } catch (Exception e){}

  try {
    XmtoSchemaSettingsPanel panel2 = new XmtoSchemaSettingsPanel(OptionsModel.getInstance(), this);
    String s2 = bundle.getString("m");
    panels2.add(panel2);
    labels.add(s2);
    } catch (Exception e){}

  try {
    ScaleSettingsPanel panel5 = new ScaleSettingsPanel(OptionsModel.getInstance(), this);
    String s5 = bundle.getString("l");
    panels2.add(panel5);
    labels.add(s5);
    } catch (Exception e){}

  try {
    SettingsXmtoScaleHelp panel6 = new SettingsXmtoScaleHelp(OptionsModel.getInstance(), this);
    String s6 = bundle.getString("k");
    panels2.add(panel6);
    labels.add(s6);
    } catch (Exception e){}

  try {
    SettingsXmtoImage panel7 = new SettingsXmtoImage(OptionsModel.getInstance(), this);
    String s7 = bundle.getString("j");
    panels2.add(panel7);
    labels.add(s7);
    } catch (Exception e){}

  // Runs after all five attempts, so the lists hold only the panels built without error, in the
  // order tried.
  initialize();

  } // constructor


  // Methods

  /**
   * @see AbstractSettingsDialog#getPanels
   */
  public Vector getPanels () {
    return panels2;
  }

  /**
   * @see AbstractSettingsDialog#getPanelTitles
   */
  public Vector getPanelTitles () {
    return labels;
  }

} // class ProcessingSettingsDialog
