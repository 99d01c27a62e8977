package unnamed;

import java.awt.BorderLayout;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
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

public class CopyrightPanel extends JPanel implements ItemListener, DocumentListener, ActionListener {
	// Controls
	private JCheckBox 		copyrightCheckBox 	= new JCheckBox();
	private JTextField 		copyrightField 		= new JTextField();
	private JButton 		browseButton 		= new JButton();
	/**
	 * Created on the first browse click and reused on later clicks.
	 */
	private JFileChooser 	fileChooser;
	private StatusReceiver owner;
	private static boolean 		debug 				= false;
	private ResourceBundle messages =
		ResourceBundle.getBundle("vallenor.resources.SettingsCopyrightRes",
								 Locale.getDefault());

	public CopyrightPanel(StatusReceiver owner) {
		if (debug)
			System.out.println("SettingsCopyright constructor - entered");

		this.owner = owner;
		setLayout(new BorderLayout());
		JPanel internalPanel = new JPanel();
		add(internalPanel, BorderLayout.CENTER);
		copyrightCheckBox.setText(messages.getString("b"));
		browseButton.setText(messages.getString("a"));

		GridBagLayout layout = new GridBagLayout();
		GridBagConstraints constraints = new GridBagConstraints();
		internalPanel.setLayout(layout);
		constraints.anchor = GridBagConstraints.CENTER;
		constraints.fill = GridBagConstraints.NONE;
		constraints.gridx = 0;
		constraints.gridy = 0;
		constraints.gridwidth = 3;
		constraints.gridheight = 1;
		constraints.weightx = 0.0;
		constraints.weighty = 0.0;
		constraints.insets = new Insets(2, 2, 10, 2);
		internalPanel.add(new JLabel(messages.getString("c")), constraints);
		constraints.anchor = GridBagConstraints.WEST;
		constraints.insets = new Insets(2, 10, 2, 2);
		constraints.gridy++;
		internalPanel.add(copyrightCheckBox, constraints);

		constraints.gridwidth = 1;
		constraints.gridy++;
		internalPanel.add(new JLabel(messages.getString("d")), constraints);
		constraints.weightx = 1.0;
		constraints.gridx++;
		constraints.fill = GridBagConstraints.HORIZONTAL;
		internalPanel.add(copyrightField, constraints);

		constraints.weightx = 0.0;
		constraints.gridx++;
		constraints.fill = GridBagConstraints.NONE;
		internalPanel.add(browseButton, constraints);

		// Listeners
		refresh();

		if (debug)
			System.out.println("SettingsCopyright constructor - exiting");
	}

	public void actionPerformed(ActionEvent e) {
		int retval;
		
		// 'Browse...' button
		if (e.getSource() == browseButton) {
			if (fileChooser == null)
				fileChooser = new JFileChooser("");

			// Returns unless the user approves a file, so a cancel or an error leaves the model
			// unchanged.
			retval = fileChooser.showOpenDialog(null);

			if (retval != JFileChooser.APPROVE_OPTION)
				return;

			String filename = fileChooser.getSelectedFile().getAbsolutePath();
			// Refresh then shows the stored path in the text field.
			ValleNorOptionsModel.getInstance().setCopyright(filename);
			refresh();
		}
	}

	/**
	 * Copies the field text into the model and handles null on either side. When the old value is
	 * null, the new text is stored as is. When the read fails and leaves null, a non-empty old
	 * value is cleared to "". Otherwise it writes only when old and new differ, so an old "abc"
	 * with field text "abc" stores nothing.
	 */
	public void updateCopyright(DocumentEvent e) {
		Document doc = e.getDocument();

		if (copyrightField.getDocument() != doc) {
			// Not 'copyright' field
			return;
		}

		ValleNorOptionsModel instance = ValleNorOptionsModel.getInstance();
		String old = instance.getCopyright();
		String newCopyright = null;

		try {
			newCopyright = doc.getText(0, doc.getLength());
		} catch (BadLocationException ex) {
		}

		if ((old == null) && (newCopyright == null))
			// Already up to date
			return;

		if (old == null) {
			instance.setCopyright(newCopyright);
			return;
		}

		if (newCopyright == null) {
			if (old.equals(""))
				return;

			instance.setCopyright("");
			return;
		}

		if (old.equals(newCopyright) == false) {
			// Only update if changed from last time
			instance.setCopyright(newCopyright);
		}
	}

	public void changedUpdate(DocumentEvent e) {
	}

	// Set up defaults
	public void refresh() {
		if (debug)
			System.out.println("SettingsCopyright.initialize() - entered");

		// Listeners are detached first so the setSelected call and the text replacement below
		// don't re-enter the handlers.
		browseButton.removeActionListener(this);
		copyrightCheckBox.removeItemListener(this);
		copyrightField.getDocument().removeDocumentListener(this);

		ValleNorOptionsModel instance = ValleNorOptionsModel.getInstance();
		String copyright = instance.getCopyright();
		boolean insert = instance.isInsertCopyright();

		try {
			Document doc = copyrightField.getDocument();
			int length = doc.getLength();
			String s = (copyright != null) ? copyright : "";

			// The field is rewritten only when its text differs from the stored value.
			if (s.equals(doc.getText(0, length)) == false) {
				doc.remove(0, length);
				doc.insertString(0, s, null);
			}
		} catch (BadLocationException e) {
		}

		copyrightCheckBox.setSelected(insert);
		copyrightField.setEnabled(insert);
		browseButton.setEnabled(insert);
		// The check box always listens, so insertion can be turned back on after it is disabled.
		copyrightCheckBox.addItemListener(this);

		if (insert) {
			// Only listen to the browse button and text field while insertion is enabled
			browseButton.addActionListener(this);
			copyrightField.getDocument().addDocumentListener(this);
		}

		if (debug)
			System.out.println("SettingsCopyright.initialize() - exiting");
	}

	public void insertUpdate(DocumentEvent e) {
		updateCopyright(e);
	}

	/**
	 * Reacts to both SELECTED and DESELECTED and stores the box's current state. Refresh then
	 * enables or disables the field and the button to match.
	 */
	public void itemStateChanged(ItemEvent e) {
		if (e.getSource() == copyrightCheckBox)
			ValleNorOptionsModel.getInstance().setInsertCopyright(copyrightCheckBox.isSelected());

		refresh();
	}

	/**
	 * Deletions update the model just as insertions do.
	 */
	public void removeUpdate(DocumentEvent e) {
		updateCopyright(e);
	}
}
