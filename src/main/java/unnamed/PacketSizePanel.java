/*
 * Edits a hint packet size held in a HintSettings through three preset radio buttons and a custom
 * button paired with a free-text field. refresh reads getHintPacketSize. It selects the matching
 * preset, or the custom button with an editable field, and writes the number into the field. The
 * item and document handlers store new sizes through setHintPacketSize. Listeners are detached
 * during refresh and reattached afterwards, the document listener only while the field is
 * editable, so changes made by refresh itself never loop back into the model. apply resets the
 * size to getDefaultHintPacketSize and redraws.
 */
package unnamed;

import java.awt.BorderLayout;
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

public class PacketSizePanel extends SettingsPanel implements ItemListener, DocumentListener {
	// Controls
	private JTextField 	packetSizeField = new JTextField();
	private JLabel 		packetSizeLabel;
	private JRadioButton packetButton1 	= new JRadioButton();
	private JRadioButton packetButton2 	= new JRadioButton();
	private JRadioButton packetButton3 	= new JRadioButton();
	private JRadioButton customPacketButton = new JRadioButton();
	/**
	 * Model being edited; every read and write of the packet size goes through it.
	 */
	private HintSettings packetSettings;
	private StatusReceiver owner;
	private static boolean debug = false;

	/**
	 * Labels come from keys "a" to "g" of this bundle, loaded for the default locale.
	 */
	private ResourceBundle messages =
		ResourceBundle.getBundle("util.gui.resources.SettingsHintPacketSizeRes", Locale.getDefault());

	public PacketSizePanel(HintSettings o, StatusReceiver owner) {
		if (debug)
			System.out.println("SettingsHintPacketSize constructor - entered");

		this.packetSettings = o;
		this.owner = owner;

		setLayout(new BorderLayout());
		JPanel internalPanel = new JPanel();
		add(internalPanel, BorderLayout.CENTER);

		packetButton1.setText(messages.getString("e"));
		packetButton2.setText(messages.getString("f"));
		packetButton3.setText(messages.getString("g"));
		customPacketButton.setText(messages.getString("d"));
		packetSizeLabel = new JLabel(messages.getString("c"));

		// Group the settings together
		ButtonGroup g = new ButtonGroup();
		// The group keeps at most one of the four buttons selected, so each click also fires
		// DESELECTED for the previous button.
		g.add(packetButton1);
		g.add(packetButton2);
		g.add(packetButton3);
		g.add(customPacketButton);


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
		constraints.insets = new Insets(2, 2, 2, 2);
		internalPanel.add(new JLabel(messages.getString("a")), constraints);
		constraints.gridy++;
		constraints.insets = new Insets(2, 2, 10, 2);
		internalPanel.add(new JLabel(messages.getString("b")), constraints);

		constraints.anchor = GridBagConstraints.WEST;
		constraints.insets = new Insets(2, 10, 2, 10);
		constraints.gridy++;
		internalPanel.add(packetButton1, constraints);
		constraints.gridy++;
		internalPanel.add(packetButton2, constraints);
		constraints.gridy++;
		internalPanel.add(packetButton3, constraints);
		constraints.gridy++;
		// The custom row splits into three cells: the button, then the stretching text field, then
		// the unit label.
		constraints.gridwidth = 1;
		internalPanel.add(customPacketButton, constraints);
		constraints.insets = new Insets(2, 2, 2, 2);
		constraints.fill = GridBagConstraints.HORIZONTAL;
		constraints.weightx = 1.0;
		constraints.gridx++;
		internalPanel.add(packetSizeField, constraints);
		constraints.insets = new Insets(2, 2, 2, 10);
		constraints.fill = GridBagConstraints.NONE;
		constraints.weightx = 0.0;
		constraints.gridx++;
		internalPanel.add(packetSizeLabel, constraints);

		refresh();
		if (debug)
			System.out.println("SettingsHintPacketSize constructor - exiting");
	}

	/**
	 * Parses the whole field text as the packet size. Empty text counts as 0. Unparseable text
	 * such as "1.5" is ignored. Values outside 0 to Integer.MAX_VALUE are ignored so the int cast
	 * cannot wrap.
	 */
	private void updatePacketSize(DocumentEvent e) {
		long value = -1;
		int newPacketSize = -1;
		Document doc = e.getDocument();

		try {
			String s = doc.getText(0, doc.getLength());

			if (s.length() == 0) {
				value = 0;
			} else {
				value = Long.valueOf(s).longValue();
			}
		} catch (Exception ex) {
			// Value not an integral
			return;
		}

		if (value < 0 || value > Integer.MAX_VALUE)
			return;

		newPacketSize = (int) value;

		// Stores the size only for this panel's field, and only when it differs from the current
		// size, which avoids redundant writes while typing.
		if (packetSizeField.getDocument() == doc) {
			// Packet size field
			if (packetSettings.getHintPacketSize() == newPacketSize)
				return;

			packetSettings.setHintPacketSize(newPacketSize);
		}
	}

	/**
	 * Attribute-only changes leave the number untouched, so nothing is done.
	 */
	public void changedUpdate(DocumentEvent e) {
	}

	// Set up defaults
	public void refresh() {
		// Detaching first stops the setSelected calls and the text rewrite below from firing the
		// handlers, which call refresh again.
		packetButton1.removeItemListener(this);
		packetButton2.removeItemListener(this);
		packetButton3.removeItemListener(this);
		customPacketButton.removeItemListener(this);
		packetSizeField.getDocument().removeDocumentListener(this);

		// The current model size chooses both the selected button and the field text.
		int packetSize = packetSettings.getHintPacketSize() ;
		boolean editPacketField = false ;

		// Special radio button treatment:
		// - if custom is set, then leave it set
		// - otherwise, work out which button to set from the packetSize

		if (customPacketButton.isSelected()) {
			// It is already in custom mode, leave it
			editPacketField = true;
		} else {
			// Not already in custom mode, so find corresponding radio button if it exists
			switch (packetSize) {
				// Each preset size maps to one button. For example, 1452 selects packetButton2,
				// while 1500 falls to default, selecting custom and enabling the field.
				case 536:
					packetButton1.setSelected(true);
					break;
				case 1452:
					packetButton2.setSelected(true);
					break;
				case 1460:
					packetButton3.setSelected(true);
					break;
				default:
					customPacketButton.setSelected(true);
					editPacketField = true;
			}
		}

		try {
			Document doc = packetSizeField.getDocument();
			int length = doc.getLength();
			String s = String.valueOf(packetSize);

			// The field is replaced only when its text differs from the size, so matching text is
			// left as is.
			if (s.equals(doc.getText(0, length)) == false) {
				doc.remove(0, length);
				doc.insertString(0, s, null);
			}
		} catch (BadLocationException e) {
		}

		// The field and its label can be edited only in custom mode.
		packetSizeField.setEnabled(editPacketField);
		packetSizeLabel.setEnabled(editPacketField);

		packetButton1.addItemListener(this);
		packetButton2.addItemListener(this);
		packetButton3.addItemListener(this);
		customPacketButton.addItemListener(this);

		// If edit field is active, then add listeners
		if (editPacketField)
			packetSizeField.getDocument().addDocumentListener(this);
	}

	/**
	 * Overwrites any edited size with the settings' default, then redraws; refresh selects the
	 * preset that matches the default, if one does.
	 */
	public void apply() {
		// Store the bottom value as the packet size, then update the controls
		packetSettings.setHintPacketSize(packetSettings.getDefaultHintPacketSize()) ;
		refresh() ;
	}

	public void insertUpdate(DocumentEvent e) {
		updatePacketSize(e);
	}

	// Fired only when the user presses a radio button
	public void itemStateChanged(ItemEvent e) {
		// Only the newly selected button is acted on, so each click writes the model at most once.
		if (e.getStateChange() != ItemEvent.SELECTED)
			return;

		Object o = e.getSource();

		// Each preset writes its fixed size. The custom button writes nothing here, and refresh
		// then finds it selected and enables the field for typing.
		if (o == packetButton1) {
			packetSettings.setHintPacketSize(536) ;
		}
		else if (o == packetButton2) {
			packetSettings.setHintPacketSize(1452) ;
		}
		else if (o == packetButton3) {
			packetSettings.setHintPacketSize(1460) ;
		}

		refresh() ;
	}

	/**
	 * Deleting text reparses the field, so an emptied field stores 0.
	 */
	public void removeUpdate(DocumentEvent e) {
		updatePacketSize(e);
	}
}
