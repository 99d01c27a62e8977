/*
 * Edits three linked settings: a schema value, a directory and a file name. It reads and writes
 * them through abstract getters and setters, which a subclass maps onto its own settings object.
 * The subclass calls buildLayout once to lay out the controls and do a first refresh. Only the
 * schema field can be typed into, and its document listener writes each edit straight back through
 * setSchemaValue. The directory and file name change only through the browse button's file
 * chooser. refresh copies the stored values into the fields with the listener detached, and apply
 * resets all three to their defaults.
 */
package unnamed;

import java.awt.BorderLayout;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;
import java.util.Locale;
import java.util.ResourceBundle;

import javax.swing.JButton;
import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;
import javax.swing.text.Document;

/**
 * A settings panel to edit a schema value and the directory and
 * file name of the schema file.
 */
public abstract class FilePathSettingsPanel
	extends SettingsPanel
	implements ActionListener, DocumentListener
{
	private static boolean debug = false;

	/**
	 * Receives status text; every refresh clears it.
	 */
	private StatusReceiver dialog;

	private JTextField schemaField = new JTextField ();
	private JTextField directoryField = new JTextField ();
	private JTextField fileNameField = new JTextField ();
	private JButton browseButton = new JButton ();
	private ResourceBundle resources = ResourceBundle.getBundle 
		("util.gui.resources.SettingsSchemaRes", Locale.getDefault ());

	public FilePathSettingsPanel (StatusReceiver dialog) {

		this.dialog = dialog;
	}

	public void actionPerformed (ActionEvent event) {

		if (event.getSource () == browseButton) {

			String path = getDirectory ();
			// Plain concatenation adds no separator, so the stored directory must carry its own
			// trailing one; directories chosen below keep it.
			String fullPath = path + getFileName ();

			// Choose the extension to go with the path
			JFileChooser fc = new JFileChooser ();
			ExtensionFileFilter filter = new ExtensionFileFilter (
				new String [] { resources.getString ("f") },
				resources.getString ("g"));
			fc.addChoosableFileFilter (filter);
			fc.setFileFilter (filter);
			fc.setCurrentDirectory (new File (fullPath));
			fc.setSelectedFile (new File (fullPath));
			fc.setDialogTitle (resources.getString ("h"));

			if (fc.showDialog (this, resources.getString ("i")) ==
				JFileChooser.APPROVE_OPTION) {

				File file = fc.getSelectedFile ();
				if (file != null) {

					String newFullPath = file.getAbsolutePath ();
					String newFileName = file.getName ();
					// Cuts the file name off the end of the absolute path and keeps the trailing
					// separator: for /data/xsd/a.xsd with name a.xsd (5 characters), the directory
					// becomes /data/xsd/.
					String newPath = newFullPath.substring (0,
						newFullPath.length () - newFileName.length ());

					// Each part is stored, and the fields reloaded, only when it differs from the
					// current value.
					if (!newPath.equals (path)) {
						setDirectory (newPath);
						refresh ();
					}
					if (!newFileName.equals (getFileName ())) {
						setFileName (newFileName);
						refresh ();
					}
				}
			}
		}
		else return;
	}

	/**
	 * Called whenever the contents in a text field changes.
	 */
	private void onDocumentChanged (DocumentEvent event) {

		Document doc = event.getDocument ();
		String text = null;
		try {
			// Reads the whole text of the changed document; if it cannot be read, the edit is
			// ignored.
			text = doc.getText (0, doc.getLength ());
		}
		catch (Exception e) { return; }

		// Only edits to the schema field's document are stored.
		if (schemaField.getDocument () == doc &&
			getSchemaValue () != text) {
			setSchemaValue (text);
		}
	}

	public void buildLayout () {

		// Set the layout manager
		this.setLayout (new BorderLayout ());

		// Add the main panel - containing the controls
		JPanel mainPanel = new JPanel ();
		this.add (mainPanel, BorderLayout.CENTER);

		// Both path fields are read-only; the browse button is the only way to change them.
		directoryField.setEnabled (false);
		fileNameField.setEnabled (false);
		browseButton.setText (resources.getString ("e"));
		browseButton.addActionListener (this);

		// Layout the controls in a grid bag
		GridBagLayout gridbag = new GridBagLayout ();
		GridBagConstraints gridBagConstraints = new GridBagConstraints ();
		mainPanel.setLayout (gridbag);

		// Add header text - spans the whole width
		gridBagConstraints.anchor = GridBagConstraints.CENTER;
		gridBagConstraints.fill = GridBagConstraints.NONE;
		gridBagConstraints.gridx = 0;
		gridBagConstraints.gridy = 0;
		// The grid has three columns (labels, fields, browse button), and the header spans all of
		// them.
		gridBagConstraints.gridwidth = 3;
		gridBagConstraints.gridheight = 1;
		gridBagConstraints.weightx = 0.0;
		gridBagConstraints.weighty = 0.0;
		gridBagConstraints.insets = new Insets (2, 2, 10, 2);
		mainPanel.add (new JLabel
			(getHeaderText ()), gridBagConstraints);

		Insets rowLabelInsets = new Insets (20, 10, 0, 5);
		Insets second_rowLabelInsets = new Insets (20, 10, 0, 5);
		Insets third_rowLabelInsets = new Insets (10, 10, 0, 5);
		Insets rowFieldInsets = new Insets (20, 2, 0, 10);
		Insets browseButtonInsets = new Insets (20, 5, 0, 10);
		Insets second_rowFieldInsets = new Insets (20, 2, 0, 2);
		Insets third_rowFieldInsets = new Insets (10, 2, 0, 2);

		// Schema row: Schema Label and Field
		gridBagConstraints.anchor = GridBagConstraints.EAST;
		gridBagConstraints.gridy += 1;
		gridBagConstraints.gridwidth = 1;
		gridBagConstraints.insets = rowLabelInsets;
		mainPanel.add (new JLabel 
			(resources.getString ("b")), gridBagConstraints);
		gridBagConstraints.insets = rowFieldInsets;
		gridBagConstraints.anchor = GridBagConstraints.WEST;
		gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
		gridBagConstraints.gridx ++;
		gridBagConstraints.weightx = 1.0;
		// This row has no button, so the schema field spans both the field and button columns.
		gridBagConstraints.gridwidth = 2;
		mainPanel.add (schemaField, gridBagConstraints);

		// Directory row: label, directory field and browse button
		gridBagConstraints.insets = second_rowLabelInsets;
		gridBagConstraints.anchor = GridBagConstraints.EAST;
		gridBagConstraints.fill = GridBagConstraints.NONE;
		gridBagConstraints.gridx = 0;
		gridBagConstraints.gridy += 1;
		gridBagConstraints.weightx = 0.0;
		gridBagConstraints.gridwidth = 1;
		mainPanel.add (new JLabel 
			(resources.getString ("c")), gridBagConstraints);
		gridBagConstraints.insets = second_rowFieldInsets;
		gridBagConstraints.anchor = GridBagConstraints.WEST;
		gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
		gridBagConstraints.gridx ++;
		gridBagConstraints.weightx = 1.0;
		mainPanel.add (directoryField, gridBagConstraints);
		gridBagConstraints.insets = browseButtonInsets;
		gridBagConstraints.anchor = GridBagConstraints.CENTER;
		gridBagConstraints.fill = GridBagConstraints.NONE;
		gridBagConstraints.gridx ++;
		// The browse button spans the directory and file name rows and is centered beside both.
		gridBagConstraints.gridheight = 2;
		gridBagConstraints.weightx = 0.0;
		mainPanel.add (browseButton, gridBagConstraints);

		// File name row: label and field
		gridBagConstraints.insets = third_rowLabelInsets;
		gridBagConstraints.anchor = GridBagConstraints.EAST;
		gridBagConstraints.gridx = 0;
		gridBagConstraints.gridy += 1;
		// Back to one row, so the file name label and field do not inherit the button's height of
		// two.
		gridBagConstraints.gridheight = 1;
		mainPanel.add (new JLabel 
			(resources.getString ("d")), gridBagConstraints);
		gridBagConstraints.insets = third_rowFieldInsets;
		gridBagConstraints.anchor = GridBagConstraints.WEST;
		gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
		gridBagConstraints.gridx ++;
		mainPanel.add (fileNameField, gridBagConstraints);

		// Fills the fields with the stored values now that the controls exist.
		refresh ();
	}

	public abstract String getDirectory ();
	public abstract String getDefaultDirectory ();
	public abstract String getFileName ();
	public abstract String getDefaultFileName ();
	public abstract String getSchemaValue ();
	public abstract String getDefaultSchemaValue ();
	public abstract String getHeaderText ();
	public abstract void setDirectory (String value);
	public abstract void setFileName (String value);
	public abstract void setSchemaValue (String value);

	public void refresh () {

		dialog.setStatus ("");

		// The listener is detached while the fields are filled, so these setText calls do not fire
		// insertUpdate or removeUpdate and write the value back through setSchemaValue.
		schemaField.getDocument ().removeDocumentListener (this);

		schemaField.setText (getSchemaValue ());
		directoryField.setText (getDirectory ());
		fileNameField.setText (getFileName ());

		schemaField.getDocument ().addDocumentListener (this);
		if (debug) System.out.println ("EditSettingsHelp.initialize() - exiting");
	}

	/**
	 * Resets the schema value, directory and file name to their defaults, then reloads the fields.
	 */
	public void apply () {
		setSchemaValue (getDefaultSchemaValue ());
		setDirectory (getDefaultDirectory ());
		setFileName (getDefaultFileName ());
		refresh ();
	}

	public void insertUpdate (DocumentEvent event) { onDocumentChanged (event); }
	public void removeUpdate (DocumentEvent event) { onDocumentChanged (event); }
	/**
	 * Attribute changes leave the text as it is, so there is nothing to store.
	 */
	public void changedUpdate (DocumentEvent event) {}
}
