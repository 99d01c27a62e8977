/*
 * Edits three image settings held in an XmtoNode: a flag, an output directory and a directory
 * offset that the panel shows as a prefix. Each of the last two has a "use default" checkbox that
 * disables its row when checked. refresh() reads all three values into the components while their
 * listeners are detached. The checkbox handler, the browse dialog and the prefix document listener
 * each write one value and then call refresh(), except that prefix typing writes without
 * refreshing. apply() loads the three defaults and refreshes.
 */
package unnamed;

import java.awt.BorderLayout;
import java.awt.Container;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.io.File;
import java.util.Locale;
import java.util.ResourceBundle;

import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;
import javax.swing.text.BadLocationException;
import javax.swing.text.Document;

/**
 * This is an item panel for the message image settings.
 */
public class SettingsXmtoImage
  extends SettingsPanel
  implements ActionListener,ItemListener,DocumentListener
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
   * Image directory, image prefix and flag components.
   */
  private JTextField dirField = new JTextField();
  private JLabel dirLabel;
  private JButton browseButton = new JButton();
  private JTextField prefixField = new JTextField();
  private JLabel prefixLabel;
  private JCheckBox flagCheckbox = new JCheckBox();
  /**
   * A checked default-directory box means the stored directory is null, empty or the working
   * directory, and it disables the directory label, field and browse button.
   */
  private JCheckBox defaultDirCheckbox = new JCheckBox();
  private JCheckBox defaultPrefixCheckbox = new JCheckBox();

  /**
   * Human-readable text resources
   */
  private ResourceBundle resources = ResourceBundle.getBundle("util.gui.resources.SettingsXmtoImageRes", Locale.getDefault());

  /**
   * Constructor
   */
  public SettingsXmtoImage(XmtoNode settings, StatusReceiver status) {
    if(debug) System.out.println("SettingsXmtoImage constructor - entered");

    this.settings = settings;
    this.status = status;
    setLayout(new BorderLayout());

    Container pane = new JPanel();
    add(pane, BorderLayout.CENTER);

    flagCheckbox.setText(resources.getString("c"));
    defaultDirCheckbox.setText(resources.getString("d"));
    defaultPrefixCheckbox.setText(resources.getString("e"));
    dirLabel = new JLabel(resources.getString("g"));
    prefixLabel = new JLabel(resources.getString("h"));
    browseButton.setText(resources.getString("f"));
    browseButton.addActionListener(this);
    // The directory field is read-only and has no document listener, so the directory changes only
    // through the browse dialog or the checkbox.
    dirField.setEditable(false);
    // The prefix field is typed into directly, and its document listener passes the text to
    // updateFromField().
    prefixField.setEditable(true);

    GridBagLayout      gridbag = new GridBagLayout();
    GridBagConstraints gbc = new GridBagConstraints();

    // Place the heading on the layout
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

    // Create some commonly used insets
    Insets insets40 = new Insets(0, 40, 0, 2);
    // A 40 pixel left inset indents the labels under their checkboxes, 10 pixels spaces the
    // fields, topInsets puts a 10 pixel gap above each checkbox row, and rightInsets pads the
    // browse button from the right edge.
    Insets insets10 = new Insets(0, 10, 0, 2);
    Insets topInsets = new Insets(10, 10, 0, 2);
    Insets rightInsets = new Insets(0, 2, 0, 10);

    gbc.anchor = GridBagConstraints.WEST;

    gbc.insets = topInsets;
    gbc.gridy++;
    pane.add(flagCheckbox, gbc);
    gbc.gridy++;
    pane.add(defaultDirCheckbox, gbc);

    // Place the directory selector
    gbc.gridy++;
    // The directory row uses three columns: the label in column 0, the field in column 1 with
    // weightx 1.0 so it takes all spare width, and the browse button in column 2.
    gbc.insets = insets40;
    gbc.gridwidth = 1;
    pane.add(dirLabel, gbc);
    gbc.insets = insets10;
    gbc.fill = GridBagConstraints.HORIZONTAL;
    gbc.gridx++;
    gbc.weightx = 1.0;
    pane.add(dirField, gbc);
    gbc.insets = rightInsets;
    gbc.anchor = GridBagConstraints.CENTER;
    gbc.fill = GridBagConstraints.NONE;
    gbc.gridx++;
    gbc.weightx = 0.0;
    pane.add(browseButton, gbc);

    gbc.gridy++;
    gbc.anchor = GridBagConstraints.WEST;
    gbc.insets = topInsets;
    // gridx is reset to 0 and the width to 3 so the prefix checkbox spans the whole row like the
    // earlier checkboxes.
    gbc.gridx = 0;
    gbc.gridwidth = 3;
    pane.add(defaultPrefixCheckbox, gbc);

    // The prefix row has only two columns, so its field stretches to the end of column 1 and
    // nothing goes in column 2.
    gbc.gridy++;
    gbc.insets = insets40;
    gbc.gridwidth = 1;
    pane.add(prefixLabel, gbc);
    gbc.insets = insets10;
    gbc.fill = GridBagConstraints.HORIZONTAL;
    gbc.gridx++;
    gbc.weightx = 1.0;
    pane.add(prefixField, gbc);

    // Update the panels components
    refresh();

    if(debug) System.out.println("SettingsXmtoImage constructor - exiting");
  }

  /*
   * Handle ActionEvents.
   */
  public void actionPerformed(ActionEvent e) {
    // The chooser is limited to single directories and opens on the stored directory, with that
    // directory preselected.
    if(e.getSource() == browseButton) {
      String directory = settings.getXmtoImageDirectory();
      JFileChooser fileChooser = new JFileChooser();
      fileChooser.setFileSelectionMode(JFileChooser.DIRECTORIES_ONLY);
      fileChooser.setCurrentDirectory(new File(directory));
      fileChooser.setMultiSelectionEnabled(false);
      fileChooser.setSelectedFile(null);
      fileChooser.setSelectedFile(new File(directory));
      fileChooser.setDialogTitle(resources.getString("i"));
      int result = fileChooser.showDialog(this, resources.getString("j"));
      // Cancelling or closing the dialog leaves the setting unchanged.
      if(result != JFileChooser.APPROVE_OPTION)
        return;
      File newDirFile = fileChooser.getSelectedFile();
      if(newDirFile != null) {
        String newDir = newDirFile.getAbsolutePath();
        // A trailing separator is added so the value matches the form that refresh() builds for
        // the default directory. For example, "/data/img" becomes "/data/img/", and choosing the
        // working directory itself makes refresh() check the default box again.
        if(!newDir.endsWith(File.separator))
          newDir = newDir + File.separator;
        // The setting is written and the panel refreshed only when the choice actually differs
        // from the stored value.
        if(!newDir.equals(directory)) {
          settings.setXmtoImageDirectory(newDir);
          refresh();
        }
      }
      return;
    } else
      return;
  }

  /*
   * Update from DocumentEvents.
   */
  private void updateFromField(DocumentEvent e) {
    // The whole document text is read on each insert or remove event and is written as the offset
    // only when it differs from the stored one. No refresh() follows, so the field is not
    // rewritten while the user types. Clearing it stores "", which the next refresh() treats as
    // the default prefix, disabling the field.
    Document doc = e.getDocument();
    String text = "";
    try {
      text = doc.getText(0, doc.getLength());
    } catch(Exception e2) {
      // If the text cannot be read, the event is dropped without changing the settings.
      return;
    }
    if(prefixField.getDocument() == doc) {
      if(!settings.getXmtoImageDirectoryOffset().equals(text))
        settings.setXmtoImageDirectoryOffset(text);
      return;
    }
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
    flagCheckbox.removeItemListener(this);
    defaultDirCheckbox.removeItemListener(this);
    defaultPrefixCheckbox.removeItemListener(this);
    browseButton.removeItemListener(this);
    // Both the item listeners and the prefix document listener are detached, so the setSelected()
    // and text rewrites below do not feed back into the handlers.
    prefixField.getDocument().removeDocumentListener(this);

    // Image flag
    boolean flag = settings.isXmtoGenerateBitmapFlag();
    flagCheckbox.setSelected(flag);

    // Whether or not image directory is default
    String defaultDir = System.getProperty("user.dir");
    if(!defaultDir.endsWith(File.separator))
      defaultDir = new StringBuffer(String.valueOf(defaultDir)).append(File.separator).toString();
    String directory = settings.getXmtoImageDirectory();
    boolean defaultImageDir;
    if(directory == null || directory.equals("") || directory.equals(defaultDir))
      defaultImageDir = true;
    else
      defaultImageDir = false;
    defaultDirCheckbox.setSelected(defaultImageDir);
    dirLabel.setEnabled(!defaultImageDir);
    dirField.setEnabled(!defaultImageDir);
    browseButton.setEnabled(!defaultImageDir);
    // The field text is replaced only when it differs, and null is shown as an empty field.
    // Comparing first avoids a remove and insert when nothing changed.
    try {
      if(directory == null)
        directory = "";
      Document doc = dirField.getDocument();
      int docLen = doc.getLength();
      if(!directory.equals(doc.getText(0, docLen))) {
        doc.remove(0, docLen);
        doc.insertString(0, directory, null);
      }
    } catch(BadLocationException e) {}

    // Whether or not image prefix is default
    String imagePrefix = settings.getXmtoImageDirectoryOffset();
    // The prefix counts as default when it is null or empty, and in that case its label and field
    // are disabled.
    boolean defaultPrefix = (imagePrefix == null || imagePrefix.equals(""));
    defaultPrefixCheckbox.setSelected(defaultPrefix);
    prefixLabel.setEnabled(!defaultPrefix);
    prefixField.setEnabled(!defaultPrefix);
    try {
      if(imagePrefix == null)
        imagePrefix = "";
      Document doc = prefixField.getDocument();
      int docLen = doc.getLength();
      if(!imagePrefix.equals(doc.getText(0, docLen))) {
        doc.remove(0, docLen);
        doc.insertString(0, imagePrefix, null);
      }
    } catch(BadLocationException e) {}

    // Restore the listeners.
    flagCheckbox.addItemListener(this);
    defaultDirCheckbox.addItemListener(this);
    defaultPrefixCheckbox.addItemListener(this);
    browseButton.addItemListener(this);
    // The document listener is reattached only when the prefix is not default, so edits to a
    // disabled field are not tracked.
    if(!defaultPrefix)
      prefixField.getDocument().addDocumentListener(this);
  }

  /**
   * Restore the default settings.
   */
  public void apply() {
    // Image flag, directory and prefix
    settings.setXmtoGenerateBitmapFlag(settings.isDefaultXmtoGenerateBitmapFlag());
    // All three values are reset before a single refresh() shows them.
    settings.setXmtoImageDirectory(settings.getDefaultXmtoImageDirectory());
    settings.setXmtoImageDirectoryOffset(settings.getDefaultXmtoImageDirectoryOffset());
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
    // Checkboxes report both selection and deselection, so the event state becomes the new boolean
    // value directly.
    boolean state = (e.getStateChange() == ItemEvent.SELECTED);
    Object source = e.getSource();
    if(source == flagCheckbox) {
      settings.setXmtoGenerateBitmapFlag(state);
    } else if(source == defaultDirCheckbox) {
      // Checking the box stores "". Unchecking stores the working directory without a trailing
      // separator, so refresh() finds it unequal to the default form: "/home/u" differs from
      // "/home/u/", which leaves the box clear and enables the browse controls.
      if(state)
        settings.setXmtoImageDirectory("");
      else
        settings.setXmtoImageDirectory(System.getProperty("user.dir"));
    } else if(source == defaultPrefixCheckbox) {
      // Unchecking stores a non-empty starting prefix, so refresh() sees a non-default value and
      // enables the field for editing.
      if(state) 
        settings.setXmtoImageDirectoryOffset("");
      else
        settings.setXmtoImageDirectoryOffset("multimedia/");
    }
    refresh();
  }

  /*
   * Handle DocumentEvents.
   */
  public void removeUpdate(DocumentEvent e) {
    // Deletions also go to updateFromField(), so backspacing updates the stored prefix just as
    // typing does.
    updateFromField(e);
  }
  
}
