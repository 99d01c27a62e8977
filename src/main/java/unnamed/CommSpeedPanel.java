/*
 * Edits a communication speed held in a Segment through eight preset radio buttons and a custom
 * button paired with a free-text field. refresh reads the current speed from settings.getOffset().
 * It then selects the matching preset, or the custom button with the text field enabled, and
 * writes the number into the field. The item and document handlers store new values through
 * settings.setLength() and then rely on refresh to redraw. Each refresh detaches every listener
 * before touching the controls and reattaches them afterwards, so its own setSelected and text
 * edits never re-enter the handlers.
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

public class CommSpeedPanel extends SettingsPanel implements ItemListener, DocumentListener {
	// Controls
	private JTextField 	speedField 		= new JTextField();
	private JLabel 		speedLabel;
	private JRadioButton speedButton1 	= new JRadioButton();
	private JRadioButton speedButton2 	= new JRadioButton();
	private JRadioButton speedButton3 	= new JRadioButton();
	private JRadioButton speedButton4 	= new JRadioButton();
	private JRadioButton speedButton5 	= new JRadioButton();
	private JRadioButton speedButton6 	= new JRadioButton();
	private JRadioButton speedButton7 	= new JRadioButton();
	private JRadioButton speedButton8 	= new JRadioButton();
	private JRadioButton customSpeedButton = new JRadioButton();

	/**
	 * Model being edited; refresh reads its offset as the speed, and every handler writes through
	 * setLength.
	 */
	private Segment settings;
	/**
	 * Receives status text; refresh clears it with an empty string each time it runs.
	 */
	private StatusReceiver owner;
	private static boolean debug = false;

	/**
	 * Labels come from keys "a" to "l" of this bundle; a missing key makes getString throw while
	 * the panel is being constructed.
	 */
	private ResourceBundle messages =
		ResourceBundle.getBundle("util.gui.resources.SettingsMvrCommSpeedRes", Locale.getDefault());

	public CommSpeedPanel(Segment settings, StatusReceiver owner) {
		if (debug)
			System.out.println("EditSettingsHelp constructor - entered");

		this.settings = settings;
		this.owner = owner;

		setLayout(new BorderLayout());
		JPanel internalPanel = new JPanel();
		add(internalPanel, BorderLayout.CENTER);

		speedButton1.setText(messages.getString("e"));
		speedButton2.setText(messages.getString("f"));
		speedButton3.setText(messages.getString("g"));
		speedButton4.setText(messages.getString("h"));
		speedButton5.setText(messages.getString("i"));
		speedButton6.setText(messages.getString("j"));
		speedButton7.setText(messages.getString("k"));
		speedButton8.setText(messages.getString("l"));
		customSpeedButton.setText(messages.getString("c"));
		speedLabel = new JLabel(messages.getString("d"));

		// Group the settings together
		ButtonGroup g = new ButtonGroup();
		// One ButtonGroup keeps at most one of the nine buttons selected, so choosing one also
		// fires a DESELECTED event for the button that loses selection.
		g.add(speedButton1);
		g.add(speedButton2);
		g.add(speedButton3);
		g.add(speedButton4);
		g.add(speedButton5);
		g.add(speedButton6);
		g.add(speedButton7);
		g.add(speedButton8);
		g.add(customSpeedButton);


		GridBagLayout layout = new GridBagLayout();
		GridBagConstraints constraints = new GridBagConstraints();
		internalPanel.setLayout(layout);
		constraints.anchor = GridBagConstraints.CENTER;
		constraints.fill = GridBagConstraints.NONE;
		constraints.gridx = 0;
		constraints.gridy = 0;
		// Both header labels span all three columns, and the preset buttons keep that width.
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
		constraints.insets = new Insets(2, 10, 2, 2);
		constraints.gridy++;
		internalPanel.add(speedButton1, constraints);
		constraints.gridy++;
		internalPanel.add(speedButton2, constraints);
		constraints.gridy++;
		internalPanel.add(speedButton3, constraints);
		constraints.gridy++;
		internalPanel.add(speedButton4, constraints);
		constraints.gridy++;
		internalPanel.add(speedButton5, constraints);
		constraints.gridy++;
		internalPanel.add(speedButton6, constraints);
		constraints.gridy++;
		internalPanel.add(speedButton7, constraints);
		constraints.gridy++;
		internalPanel.add(speedButton8, constraints);
		constraints.gridy++;
		// The custom row splits into three cells: the button, then the text field that takes the
		// spare width, then the unit label.
		constraints.gridwidth = 1;
		internalPanel.add(customSpeedButton, constraints);
		constraints.insets = new Insets(2, 2, 2, 2);
		constraints.fill = GridBagConstraints.HORIZONTAL;
		constraints.weightx = 1.0;
		constraints.gridx++;
		internalPanel.add(speedField, constraints);
		constraints.insets = new Insets(2, 2, 2, 10);
		constraints.fill = GridBagConstraints.NONE;
		constraints.weightx = 0.0;
		constraints.gridx++;
		internalPanel.add(speedLabel, constraints);

		// Loads the model into the controls and attaches the listeners for the first time.
		refresh();
		if (debug)
			System.out.println("EditSettingsHelp constructor - exiting");
	}

	/**
	 * Parses the whole field text as the new speed. Empty text counts as 0. Text that Long.valueOf
	 * rejects, such as "12a", is ignored. Values below 0 or above Integer.MAX_VALUE, such as
	 * 3000000000, are ignored so the int cast cannot wrap.
	 */
	private void updateSpeedFromText(DocumentEvent e) {
		long value = -1;
		int newSpeed = -1;
		Document doc = e.getDocument();

		try {
			String s = doc.getText(0, doc.getLength());

			if (s.length() == 0)
				value = 0;
			else
				value = Long.valueOf(s).longValue();
		} catch (Exception ex) {
			// Value not an integral
			return;
		}

		if (value < 0 || value > Integer.MAX_VALUE)
			return;

		newSpeed = (int) value;

		// Writes only for this panel's own field, and only when the value differs from the offset
		// read back, so retyping the speed already shown stores nothing.
		if (speedField.getDocument() == doc) {
			// Speed field
			if (settings.getOffset() == newSpeed)
				return;

			settings.setLength(newSpeed);
		}
	}

	/**
	 * Attribute changes carry no text change, so nothing is parsed.
	 */
	public void changedUpdate(DocumentEvent e) {
	}

	// Set up defaults
	public void refresh() {
		owner.setStatus("");

		speedButton1.removeItemListener(this);
		speedButton2.removeItemListener(this);
		speedButton3.removeItemListener(this);
		speedButton4.removeItemListener(this);
		speedButton5.removeItemListener(this);
		speedButton6.removeItemListener(this);
		speedButton7.removeItemListener(this);
		speedButton8.removeItemListener(this);
		customSpeedButton.removeItemListener(this);
		speedField.getDocument().removeDocumentListener(this);

		// The offset is taken as the speed that chooses the button and fills the field.
		int commSpeed = settings.getOffset() ;
		boolean editSpeedField = false ;

		// Special radio button treatment:
		// - if custom is set, then leave it set
		// - otherwise, work out which button to set from the current speed

		if (customSpeedButton.isSelected()) {
			// It is already in custom mode, leave it
			editSpeedField = true;
		} else {
			// Not already in custom mode, so find corresponding radio button if it exists
			switch (commSpeed) {
				// Preset speeds map one-to-one onto buttons 1 to 8. For example, 115200 selects
				// speedButton3, while 9600 falls to default, selecting custom and enabling the
				// field.
				case 25920:
					speedButton1.setSelected(true);
					break;
				case 50400:
					speedButton2.setSelected(true);
					break;
				case 115200:
					speedButton3.setSelected(true);
					break;
				case 307200:
					speedButton4.setSelected(true);
					break;
				case 614400:
					speedButton5.setSelected(true);
					break;
				case 1350000:
					speedButton6.setSelected(true);
					break;
				case 5000000:
					speedButton7.setSelected(true);
					break;
				case 50000000:
					speedButton8.setSelected(true);
					break;
				default:
					customSpeedButton.setSelected(true);
					editSpeedField = true;
			}
		}

		try {
			Document doc = speedField.getDocument();
			int length = doc.getLength();
			String s = String.valueOf(commSpeed);

			// Rewrites the field only when its text differs from the speed, so matching text is
			// left untouched.
			if (s.equals(doc.getText(0, length)) == false) {
				doc.remove(0, length);
				doc.insertString(0, s, null);
			}
		} catch (BadLocationException e) {
		}

		// The field and its label are usable only in custom mode; with a preset selected they only
		// display the value.
		speedField.setEnabled(editSpeedField);
		speedLabel.setEnabled(editSpeedField);

		speedButton1.addItemListener(this);
		speedButton2.addItemListener(this);
		speedButton3.addItemListener(this);
		speedButton4.addItemListener(this);
		speedButton5.addItemListener(this);
		speedButton6.addItemListener(this);
		speedButton7.addItemListener(this);
		speedButton8.addItemListener(this);
		customSpeedButton.addItemListener(this);

		// If edit field is active, then add listeners
		if (editSpeedField)
			speedField.getDocument().addDocumentListener(this);
	}

	/**
	 * Writes the current length back through setLength, then redraws the controls from the model.
	 */
	public void apply() {
		// Store the length value as the speed, then update the controls
		settings.setLength(settings.getLength()) ;
		refresh() ;
	}

	public void insertUpdate(DocumentEvent e) {
		updateSpeedFromText(e);
	}

	// Fired only when the user presses a radio button
	public void itemStateChanged(ItemEvent e) {
		// Handling only SELECTED writes the model once per click rather than again for the button
		// being deselected.
		if (e.getStateChange() != ItemEvent.SELECTED)
			return;

		Object o = e.getSource();

		// Each preset writes its fixed speed. The custom button matches none of these branches, so
		// it only reaches refresh, which finds it selected and enables the text field.
		if (o == speedButton1) {
			settings.setLength(25920) ;
		}
		else if (o == speedButton2) {
			settings.setLength(50400) ;
		}
		else if (o == speedButton3) {
			settings.setLength(115200) ;
		}
		else if (o == speedButton4) {
			settings.setLength(307200) ;
		}
		else if (o == speedButton5) {
			settings.setLength(614400) ;
		}
		else if (o == speedButton6) {
			settings.setLength(1350000) ;
		}
		else if (o == speedButton7) {
			settings.setLength(5000000) ;
		}
		else if (o == speedButton8) {
			settings.setLength(50000000) ;
		}

		refresh() ;
	}

	/**
	 * Deletions are parsed like insertions, so clearing the field stores 0.
	 */
	public void removeUpdate(DocumentEvent e) {
		updateSpeedFromText(e);
	}
}
