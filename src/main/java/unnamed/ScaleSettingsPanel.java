/*
 * Shows two radio buttons bound to one boolean setting, whether XMTO files use meter metrics; the
 * log button stands for true and the linear button for false. Selecting a button writes the
 * setting at once. refresh then reloads both buttons from the setting, with the item listeners
 * detached so the reload does not echo back. apply restores the setting's default.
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

/**
 * A settings panel to choose the metrics used for XMTO files.
 */
public class ScaleSettingsPanel
	extends SettingsPanel
	implements ItemListener {

	private static boolean debug = false;

	private XmtoNode settings;
	private StatusReceiver dialog;

	private JRadioButton linearRadio = new JRadioButton ();
	private JRadioButton logRadio = new JRadioButton ();
	private ResourceBundle resources = ResourceBundle.getBundle 
		("util.gui.resources.SettingsXmtoMetricsRes", Locale.getDefault ());

	public ScaleSettingsPanel (XmtoNode settings,
		StatusReceiver dialog) {

		if (debug) System.out.println ("SetingsXmtoScale." +
			"Help constructor - entered");

		this.settings = settings;
		this.dialog = dialog;

		// Set the layout manager
		this.setLayout (new BorderLayout ());

		// Add the main panel - containing the controls
		JPanel mainPanel = new JPanel ();
		this.add (mainPanel, BorderLayout.CENTER);

		linearRadio.setText (resources.getString ("c"));
		logRadio.setText (resources.getString ("d"));

		// The group keeps at most one of the two buttons selected.
		ButtonGroup buttons = new ButtonGroup ();
		buttons.add (linearRadio);
		buttons.add (logRadio);

		// Layout the controls in a grid bag
		GridBagLayout gridbag = new GridBagLayout ();
		GridBagConstraints gridBagConstraints = new GridBagConstraints ();
		mainPanel.setLayout (gridbag);

		// Add header text
		gridBagConstraints.anchor = GridBagConstraints.CENTER;
		gridBagConstraints.fill = GridBagConstraints.NONE;
		gridBagConstraints.gridx = 0;
		gridBagConstraints.gridy = 0;
		gridBagConstraints.gridwidth = 1;
		gridBagConstraints.gridheight = 1;
		gridBagConstraints.weightx = 0.0;
		gridBagConstraints.weighty = 0.0;
		gridBagConstraints.insets = new Insets (2, 2, 2, 2);
		mainPanel.add (new JLabel (
			resources.getString ("a")), gridBagConstraints);
		gridBagConstraints.gridy += 1;
		gridBagConstraints.insets = new Insets (2, 2, 10, 2);
		mainPanel.add (new JLabel
			(resources.getString ("b")), gridBagConstraints);

		// Add each radio button
		gridBagConstraints.anchor = GridBagConstraints.WEST;
		gridBagConstraints.insets = new Insets (0, 2, 0, 2);
		gridBagConstraints.gridy += 1;
		mainPanel.add (linearRadio, gridBagConstraints);
		gridBagConstraints.gridy += 1;
		mainPanel.add (logRadio, gridBagConstraints);

		// Sets the initial selection from the settings; this is also where the item listeners are
		// first attached.
		refresh ();

		if (debug) System.out.println ("SetingsXmtoScale " +
			"constructor - exiting");
	}

	public void refresh () {

		dialog.setStatus ("");

		// Detaching keeps setSelected from firing itemStateChanged, which would write the setting
		// and call refresh again.
		linearRadio.removeItemListener (this);
		logRadio.removeItemListener (this);

		// One button is set and the other cleared: for a setting of true, log is selected and
		// linear is not.
		linearRadio.setSelected (!settings.isXmtoUseMeterMetrics ());
		logRadio.setSelected (settings.isXmtoUseMeterMetrics ());

		linearRadio.addItemListener (this);
		logRadio.addItemListener (this);
	}

	public void apply () {
		settings.setXmtoUseMeterMetrics (settings.isDefaultXmtoUseMeterMetrics ());
		refresh ();
	}

	/**
	 * Called whenever the user switches one of the radio buttons.
	 */
	public void itemStateChanged (ItemEvent event) {

		// Switching buttons fires DESELECTED for the old one and SELECTED for the new one. Only
		// the SELECTED event is acted on, so the setting is written once per switch.
		if (event.getStateChange () != ItemEvent.SELECTED) {
			return;
		}

		Object source = event.getSource ();

		// Set the source property to whatever is linked to the selected button
		if (source == logRadio) {
			settings.setXmtoUseMeterMetrics (true);
		}
		else if (source == linearRadio) {
			settings.setXmtoUseMeterMetrics (false);
		}

		refresh ();
	}
}
