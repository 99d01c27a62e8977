/*
 * Edits a single scaling string in an XmtoNode, which is either a plain pixel number such as "200"
 * or a percentage such as "75%". The first button group picks 100, 200 or 400 pixels, a custom
 * pixel size, or percent mode. The second group, enabled only in percent mode, picks a fixed
 * percentage or a custom one. refresh() parses the string and sets the buttons, text fields and
 * enabled states with every listener detached. itemStateChanged() writes fixed values, the two
 * text fields write custom values through updateFromField(), and apply() restores the default. A
 * value that cannot be parsed is replaced by the default during refresh().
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
import javax.swing.JTextField;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;
import javax.swing.text.BadLocationException;
import javax.swing.text.Document;

/**
 * This is a help panel for the Xmto "Scale" settings page
 */
public class SettingsXmtoScaleHelp
  extends SettingsPanel
  implements ItemListener,DocumentListener
{
  /**
   * Activate debugging statements to standard output?
   */
  private static boolean debug = false;

  /**
   * Settings to monitor
   */
  private XmtoNode settings;

  /**
   * To whom to send status messages
   */
  private StatusReceiver status;

  /**
   * Fixed image scale choice buttons
   */
  private JRadioButton button100px = new JRadioButton();
  private JRadioButton button200px = new JRadioButton();
  private JRadioButton button400px = new JRadioButton();

  /**
   * Other pixel size button
   */
  private JRadioButton pixelModeButton = new JRadioButton();

  /**
   * Percentage mode button
   */
  private JRadioButton percentModeButton = new JRadioButton();

  /**
   * Percentage choice buttons
   */
  private JRadioButton button125Percent = new JRadioButton();
  private JRadioButton button100Percent = new JRadioButton();
  private JRadioButton button75Percent = new JRadioButton();
  private JRadioButton button50Percent = new JRadioButton();
  private JRadioButton button25Percent = new JRadioButton();
  /**
   * Besides marking the custom percentage choice, this button's selection state is read by
   * refresh() to keep the panel in custom percentage mode.
   */
  private JRadioButton otherPercentButton = new JRadioButton();

  /**
   * Other image scale value labels and entry fields
   */
  private JTextField pixelField = new JTextField();
  private JLabel pixelLabel;
  private JLabel percentLabel;
  private JTextField percentField = new JTextField();
  private JLabel percentFieldLabel;

  /**
   * Human-readable text resources
   */
  private ResourceBundle resources = ResourceBundle.getBundle("util.gui.resources.SettingsXmtoScaleRes", Locale.getDefault());

  /**
   * Constructor
   */
  public SettingsXmtoScaleHelp(XmtoNode settings, StatusReceiver status) {
    if (debug) System.out.println("SetingsXmtoScale.Help constructor - entered");

    this.settings = settings;
    this.status = status;
    setLayout(new BorderLayout());

    Container pane = new JPanel();
    add(pane, BorderLayout.CENTER);

    button100px.setText(resources.getString("c"));
    button200px.setText(resources.getString("d"));
    button400px.setText(resources.getString("e"));
    pixelModeButton.setText(resources.getString("f"));
    percentModeButton.setText(resources.getString("g"));
    button125Percent.setText(resources.getString("h"));
    button100Percent.setText(resources.getString("i"));
    button75Percent.setText(resources.getString("j"));
    button50Percent.setText(resources.getString("k"));
    button25Percent.setText(resources.getString("l"));
    otherPercentButton.setText(resources.getString("m"));
    pixelLabel = new JLabel(resources.getString("n"));
    percentFieldLabel = new JLabel(resources.getString("o"));
    percentLabel = new JLabel(resources.getString("q"));

    // percentModeButton shares the pixel group, so pixel sizes and percent mode exclude each
    // other, while the percentage buttons form a second group with its own single choice.
    ButtonGroup pixelGroup = new ButtonGroup();
    pixelGroup.add(button100px);
    pixelGroup.add(button200px);
    pixelGroup.add(button400px);
    pixelGroup.add(pixelModeButton);
    pixelGroup.add(percentModeButton);

    ButtonGroup percentGroup = new ButtonGroup();
    percentGroup.add(button125Percent);
    percentGroup.add(button100Percent);
    percentGroup.add(button75Percent);
    percentGroup.add(button50Percent);
    percentGroup.add(button25Percent);
    percentGroup.add(otherPercentButton);

    GridBagLayout      gridbag = new GridBagLayout();
    GridBagConstraints gbc = new GridBagConstraints();

    // Place heading components on the layout
    pane.setLayout(gridbag);
    gbc.anchor = GridBagConstraints.CENTER;
    gbc.fill = GridBagConstraints.NONE;
    gbc.gridx = 0;
    gbc.gridy = 0;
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

    // Place the pixel mode radio buttons
    gbc.anchor = GridBagConstraints.WEST;
    gbc.insets = new Insets(0, 10, 0, 2);
    // The pixel heading spans three columns, then the width drops to 1 for the button rows below
    // it.
    JLabel pixelHeading = new JLabel(resources.getString("p"));
    gbc.gridy++;
    pane.add(pixelHeading, gbc);
    gbc.gridwidth = 1;
    gbc.gridy++;
    pane.add(button100px, gbc);
    gbc.gridy++;
    pane.add(button200px, gbc);
    gbc.gridy++;
    pane.add(button400px, gbc);
    gbc.gridy++;
    pane.add(pixelModeButton, gbc);
    // The custom pixel row puts its button in column 0, the stretching field in column 1 and the
    // unit label in column 2.
    gbc.insets = new Insets(0, 2, 0, 2);
    gbc.fill = GridBagConstraints.HORIZONTAL;
    gbc.gridx++;
    gbc.weightx = 1.0;
    pane.add(pixelField, gbc);
    gbc.insets = new Insets(0, 2, 0, 10);
    gbc.fill = GridBagConstraints.NONE;
    gbc.gridx++;
    gbc.weightx = 0.0;
    pane.add(pixelLabel, gbc);

    // Place the percentage mode button
    gbc.insets = new Insets(0, 10, 0, 2);
    gbc.gridx = 0;
    gbc.gridwidth = 3;
    gbc.gridy++;
    pane.add(percentModeButton, gbc);

    // Place the percentage choice panel
    JPanel box = new JPanel();
    // The same GridBagLayout instance lays out the box, which is added to the pane as one row
    // spanning three columns and indented 40 pixels.
    box.setLayout(gridbag);
    gbc.fill = GridBagConstraints.HORIZONTAL;
    gbc.insets = new Insets(0, 40, 0, 10);
    gbc.gridwidth = 3;
    gbc.gridy++;
    pane.add(box, gbc);

    // Place the percentage radio buttons
    gbc.fill = GridBagConstraints.NONE;
    gbc.insets = new Insets(0, 2, 0, 2);

    gbc.gridwidth = 3;
    // gridy restarts at 0 because the rows are now counted inside the box, while gridx is still 0
    // from the percentage mode row.
    gbc.gridy = 0;
    box.add(percentLabel, gbc);

    gbc.gridwidth = 1;
    gbc.gridy++;
    box.add(button125Percent, gbc);
    gbc.gridy++;
    box.add(button100Percent, gbc);
    gbc.gridy++;
    box.add(button75Percent, gbc);
    gbc.gridy++;
    box.add(button50Percent, gbc);
    gbc.gridy++;
    box.add(button25Percent, gbc);
    gbc.gridy++;
    box.add(otherPercentButton, gbc);

    // Place the miscellaneous percentage components
    gbc.fill = GridBagConstraints.HORIZONTAL;
    // The custom percentage row places its field in column 1 with spare width and its label in
    // column 2.
    gbc.gridx++;
    gbc.weightx = 1.0;
    box.add(percentField, gbc);
    gbc.fill = GridBagConstraints.NONE;
    gbc.gridx++;
    gbc.weightx = 0.0;
    box.add(percentFieldLabel, gbc);

    // Update the panels components
    refresh();

    if(debug)
      System.out.println("SetingsXmtoScale constructor - exiting");
  }

  /*
   * Update from DocumentEvents.
   */
  private void updateFromField(DocumentEvent e) {
    // An empty field counts as 0. Non-numeric text such as "12a" makes Long.valueOf throw, and the
    // event is dropped.
    long value = -1;
    int size = -1;
    Document doc = e.getDocument();
    try {
      String text = doc.getText(0, doc.getLength());
      if(text.length() == 0)
        value = 0L;
      else
        value = Long.valueOf(text).longValue();
    } catch(Exception e2) {
      return;
    }
    // Zero and negative values are ignored, so clearing a field leaves the stored scaling
    // unchanged.
    if(value <= 0)
      return;
    // The number is written without a suffix from the pixel field and with "%" from the percentage
    // field. For example, typing "150" in the percentage field stores "150%". The value is written
    // only when it differs, and no refresh() follows.
    String sizeStr = String.valueOf((int)value);
    if(pixelField.getDocument() == doc) {
      if(!settings.getXmtoScaling().equals(sizeStr))
        settings.setXmtoScaling(sizeStr);
    } else if(percentField.getDocument() == doc) {
      sizeStr = new StringBuffer(String.valueOf(sizeStr)).append("%").toString();
      if(!settings.getXmtoScaling().equals(sizeStr))
        settings.setXmtoScaling(sizeStr);
    }
    return;
  }

  /*
   * This method is empty.  It is required for DocumentListener.
   */
  public void changedUpdate(DocumentEvent e) {}

  /**
   * Configure from the settings.
   */
  public void refresh() {
    status.setStatus("");

    // Avoid spurious intermediate fired events.
    button100px.removeItemListener(this);
    button200px.removeItemListener(this);
    button400px.removeItemListener(this);
    pixelModeButton.removeItemListener(this);
    percentModeButton.removeItemListener(this);
    button125Percent.removeItemListener(this);
    button100Percent.removeItemListener(this);
    button75Percent.removeItemListener(this);
    button50Percent.removeItemListener(this);
    button25Percent.removeItemListener(this);
    otherPercentButton.removeItemListener(this);
    // The document listeners are detached as well, so rewriting the fields below does not reach
    // updateFromField().
    pixelField.getDocument().removeDocumentListener(this);
    percentField.getDocument().removeDocumentListener(this);

    // Displayed scale
    String sizeStr = settings.getXmtoScaling();
    // A trailing "%" marks percent mode and is cut off before parsing. For example, " 75 % " trims
    // to "75 %", loses the "%" to give "75 ", and trims to "75", so percent is true and size is
    // 75.
    sizeStr = sizeStr.trim();
    boolean percent = false;
    if(sizeStr.endsWith("%")) {    
      percent = true;
      sizeStr = sizeStr.substring(0, sizeStr.length()-1);
      sizeStr = sizeStr.trim();
    }
    int size = -1;
    try {
      // A parse failure leaves size at -1, which triggers the fallback below.
      size = Integer.parseInt(sizeStr);
    } catch(Exception e) {}
    // An unparseable or negative value is replaced by the default scaling, written back to the
    // settings and parsed the same way.
    if(size < 0) {
      sizeStr = settings.getDefaultXmtoScaling();
      settings.setXmtoScaling(sizeStr);
      sizeStr = sizeStr.trim();
      percent = false;
      if(sizeStr.endsWith("%")) {    
        percent = true;
        sizeStr = sizeStr.substring(0, sizeStr.length()-1);
        sizeStr = sizeStr.trim();
      }
      size = -1;
      try {
        size = Integer.parseInt(sizeStr);
      } catch(Exception e) {}
    }

    // Update modes
    boolean pixelMode = pixelModeButton.isSelected();
    boolean otherPercent = otherPercentButton.isSelected();
    // In percent mode a size without a preset button, such as 60, selects the custom percentage
    // button and turns on its field.
    if(percent) {
      percentModeButton.setSelected(true);
      pixelMode = false;
      if(!otherPercent) {
        switch(size) {
          case(125):
            button125Percent.setSelected(true);
            break;
          case(100):
            button100Percent.setSelected(true);
            break;
          case(75):
            button75Percent.setSelected(true);
            break;
          case(50):
            button50Percent.setSelected(true);
            break;
          case(25):
            button25Percent.setSelected(true);
            break;
          default:
            otherPercentButton.setSelected(true);
            otherPercent = true;
            break;
        }
      }
    } else {
      // In pixel mode no custom percentage applies; a size other than 100, 200 or 400 selects the
      // custom pixel button.
      otherPercent = false;
      if(!pixelMode) {
        switch(size) {
          case(100):
            button100px.setSelected(true);
            break;
          case(200):
            button200px.setSelected(true);
            break;
          case(400):
            button400px.setSelected(true);
            break;
          default:
            pixelModeButton.setSelected(true);
            pixelMode = true;
            break;
        }
      }
    }

    // Update pixel text field value
    String pixelStr = pixelMode ? sizeStr : "";
    try {
      if(pixelStr == null) pixelStr = "";
      Document doc = pixelField.getDocument();
      int docLen = doc.getLength();
      if(!pixelStr.equals(doc.getText(0, docLen))) {
        doc.remove(0, docLen);
        doc.insertString(0, pixelStr, null);
      }
    } catch(BadLocationException e) {}

    // Update percentage field value
    String percentStr = otherPercent ? sizeStr : "";
    try {
      if(percentStr == null) percentStr = "";
      Document doc = percentField.getDocument();
      int docLen = doc.getLength();
      if(!percentStr.equals(doc.getText(0, docLen))) {
        doc.remove(0, docLen);
        doc.insertString(0, percentStr, null);
      }
    } catch(BadLocationException e) {}

    // Enable or disable components
    percentLabel.setEnabled(percent);
    button125Percent.setEnabled(percent);
    button100Percent.setEnabled(percent);
    button75Percent.setEnabled(percent);
    button50Percent.setEnabled(percent);
    button25Percent.setEnabled(percent);
    otherPercentButton.setEnabled(percent);
    pixelField.setEnabled(pixelMode);
    pixelLabel.setEnabled(pixelMode);
    percentField.setEnabled(otherPercent);
    percentFieldLabel.setEnabled(otherPercent);

    // Restore the listeners.
    button100px.addItemListener(this);
    button200px.addItemListener(this);
    button400px.addItemListener(this);
    pixelModeButton.addItemListener(this);
    percentModeButton.addItemListener(this);
    button125Percent.addItemListener(this);
    button100Percent.addItemListener(this);
    button75Percent.addItemListener(this);
    button50Percent.addItemListener(this);
    button25Percent.addItemListener(this);
    otherPercentButton.addItemListener(this);
    // Only the field of the active custom mode gets its document listener back, so the other
    // field's edits are not tracked.
    if(pixelMode)
      pixelField.getDocument().addDocumentListener(this);
    if(otherPercent)
      percentField.getDocument().addDocumentListener(this);
  }

  /**
   * Restore the default settings.
   */
  public void apply() {
    // Change image size
    String defaultSizeStr = settings.getDefaultXmtoScaling();
    // refresh() re-parses the default and, if the default cannot be parsed either, leaves size at
    // -1 so the custom button of the matching mode gets selected.
    settings.setXmtoScaling(defaultSizeStr);
    refresh();
    return;
  }

  /*
   * Handle DocumentEvents.
   */
  public void insertUpdate(DocumentEvent e) {
    updateFromField(e);
  }

  /*
   * Handle ItemEvents.
   */
  public void itemStateChanged(ItemEvent e) {
    // Deselection events from either button group are ignored, since only the newly selected
    // button carries a new value.
    if(e.getStateChange() != ItemEvent.SELECTED)
      return;
    Object source = e.getSource();
    if(source == button100px) {
      // Change image size
      settings.setXmtoScaling("100");
    } else if(source == button200px) {
      // Change image size
      settings.setXmtoScaling("200");
    } else if(source == button400px) {
      // Change image size
      settings.setXmtoScaling("400");
    } else if(source == button125Percent) {
      // Change image size
      settings.setXmtoScaling("125%");
    } else if(source == button100Percent) {
      // Change image size
      settings.setXmtoScaling("100%");
    } else if(source == button75Percent) {
      // Change image size
      settings.setXmtoScaling("75%");
    } else if(source == button50Percent) {
      // Change image size
      settings.setXmtoScaling("50%");
    } else if(source == button25Percent) {
      // Change image size
      settings.setXmtoScaling("25%");
    } else if(source == percentModeButton) {
      // Entering percent mode turns a pixel value into "100%", but a value that is already a
      // percentage is kept. For example, "200" becomes "100%", and refresh() then selects the
      // matching percentage button.
      if(!settings.getXmtoScaling().endsWith("%"))
        settings.setXmtoScaling("100%");
    } else if(source == pixelModeButton) {
      // Leaving percent mode for a custom pixel size turns any percentage into "100", which
      // refresh() shows in the now-enabled pixel field.
      if(settings.getXmtoScaling().endsWith("%"))
        settings.setXmtoScaling("100");
    }
    // refresh() detaches every listener before it changes a button, so the selections it makes do
    // not call this method again.
    refresh();
  }

  /*
   * Handle DocumentEvents.
   */
  public void removeUpdate(DocumentEvent e) {
    // Deleting the text down to empty parses as 0, which updateFromField() ignores.
    updateFromField(e);
  }
  
}
