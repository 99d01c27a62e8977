/*
 * Shows two independent check boxes, one for each validation flag (XMTO and XMTA), and keeps each
 * in step with the settings model. Ticking or clearing a box writes its flag at once. refresh
 * reloads both boxes with their item listeners detached, and apply restores both flags to their
 * defaults.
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

import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JPanel;

/**
 * A settings panel to adjust various validation settings
 * associated with XML input and output.
 */
public class ValidateSettingsPanel 
	extends SettingsPanel
	implements ItemListener
{
	private static boolean debug = false;

	private OptionsModel settings;
	private StatusReceiver dialog;

	private JCheckBox validateBox = new JCheckBox ();
	private JCheckBox optionBox = new JCheckBox ();
	private ResourceBundle resources = ResourceBundle.getBundle 
		("norlevan.resources.gui.SettingsXmtValidateRes", Locale.getDefault ());

	public ValidateSettingsPanel (OptionsModel settings, StatusReceiver dialog) {

		if (debug) System.out.println ("SettingsXmtoValidate " +
			"constructor - entered");

		this.settings = settings;
		this.dialog = dialog;

		// Set the layout manager
		this.setLayout (new BorderLayout ());

		// Add the main panel - containing the controls
		JPanel mainPanel = new JPanel ();
		this.add (mainPanel, BorderLayout.CENTER);

		validateBox.setText (resources.getString ("b"));
		optionBox.setText (resources.getString ("c"));

		// Layout the controls in a grid bag
		GridBagLayout gridbag = new GridBagLayout ();
		GridBagConstraints gridBagConstraints = new GridBagConstraints ();
		mainPanel.setLayout (gridbag);

		// Add header text - spans the whole width
		gridBagConstraints.anchor = GridBagConstraints.CENTER;
		gridBagConstraints.fill = GridBagConstraints.NONE;
		gridBagConstraints.gridx = 0;
		gridBagConstraints.gridy = 0;
		// The header spans three columns; the check boxes below sit in the first column, one per
		// row.
		gridBagConstraints.gridwidth = 3;
		gridBagConstraints.gridheight = 1;
		gridBagConstraints.weightx = 0.0;
		gridBagConstraints.weighty = 0.0;
		gridBagConstraints.insets = new Insets (2, 2, 10, 2);
		mainPanel.add (new JLabel 
			(resources.getString ("a")), gridBagConstraints);

		// Add each check box
		gridBagConstraints.anchor = GridBagConstraints.WEST;
		gridBagConstraints.insets = new Insets (0, 2, 0, 2);
		gridBagConstraints.gridy += 1;
		mainPanel.add (validateBox, gridBagConstraints);
		gridBagConstraints.gridy += 1;
		mainPanel.add (optionBox, gridBagConstraints);

		// Sets the initial box states and attaches the item listeners for the first time.
		refresh ();

		if (debug) System.out.println ("SettingsXmtoValidate " +
			"constructor - exiting");
	}

	public void refresh () {

		dialog.setStatus ("");

		// The listeners are off while setSelected runs, so reloading the boxes does not write the
		// flags back.
		validateBox.removeItemListener (this);
		optionBox.removeItemListener (this);

		validateBox.setSelected (settings.isXmtoValidationFlag ());
		optionBox.setSelected (settings.isXmtaValidationFlag ());

		validateBox.addItemListener (this);
		optionBox.addItemListener (this);
	}

	public void apply () {
		settings.setXmtoValidationFlag (settings.isDefaultXmtoValidationFlag ());
		settings.setXmtaValidationFlag (settings.isDefaultXmtaValidationFlag ());
		refresh ();
	}

	public void itemStateChanged (ItemEvent event) {

		// Both states matter here: clearing validateBox gives DESELECTED, so selected is false and
		// the XMTO flag is set to false.
		boolean selected = (event.getStateChange () == ItemEvent.SELECTED);
		Object source = event.getSource ();

		if (source == validateBox) {
			settings.setXmtoValidationFlag (selected);
		}
		else if (source == optionBox) {
			settings.setXmtaValidationFlag (selected);
		}

		// Reloads both boxes, so they show what the model now holds.
		refresh ();
	}
}
