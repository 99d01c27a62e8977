package unnamed;

import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.awt.Frame;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Locale;
import java.util.ResourceBundle;
import java.util.Vector;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTabbedPane;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

public abstract class AbstractSettingsDialog
	extends JDialog
	implements ChangeListener, StatusReceiver, ActionListener
{
	private static boolean debug = false;
	
	public JLabel statusLabel = new JLabel (" ");
	public JTabbedPane tabs = new JTabbedPane ();
	public JButton okButton = new JButton ();
	public JButton applyButton = new JButton ();
	public JButton helpButton = new JButton ();

	private Vector panels = new Vector ();
	private Vector panelTitles = new Vector ();
	private ResourceBundle resources = ResourceBundle.getBundle 
		("norlevan.resources.gui.SettingsDialogRes", Locale.getDefault ());

	/**
	 * Constructs the modal dialog.
	 */
	public AbstractSettingsDialog (Frame owner) {
		super (owner, "", true);
	}

	/**
	 * Called whenever a button is pressed.
	 */
	public void actionPerformed (ActionEvent event) {

		if (debug) System.out.println ("SettingsDialog.actionPerformed() - " +
			"entered button [" + event.getActionCommand () + "] was pressed.");

		final Object source = event.getSource ();

		if (source == okButton) {

			setVisible (false);

			if (debug) System.out.println
				("SettingsDialog.actionPerformed() - exiting");
			return;
		}
		else if (source == applyButton) {

			onApply ();

			if (debug) System.out.println
				("SettingsDialog.actionPerformed() - exiting");
			return;
		}
		else if (source == helpButton) {
			final Window owner = getOwner ();
			if (owner instanceof NorleVanMainFrame) {
				((NorleVanMainFrame) owner).showHelpContents ();
			}				
			return;
		}

		if (debug) System.out.println
			("SettingsDialog.actionPerformed() - exiting");
	}

	public void initialize () {
		// Set the title
		setTitle (resources.getString ("a"));

		// Instantiate all the panels
		panels = getPanels ();
		panelTitles = getPanelTitles ();

		// Set the layout manager
		getContentPane ().setLayout (new BorderLayout ());

		// Add a tabbed panel on top with all tabs corresponding to
		// settings panels
		tabs.addChangeListener (this);
		for (int i=0; i < panels.size (); ++i) {
			tabs.addTab ((String) panelTitles.elementAt (i),
				(SettingsPanel) panels.elementAt (i));
		}
		getContentPane ().add (tabs, BorderLayout.CENTER);

		// Put the buttons in place
		JPanel buttonPanel = new JPanel (new FlowLayout ());
		okButton.setText (resources.getString ("b"));
		applyButton.setText (resources.getString ("c"));
		helpButton.setText (resources.getString ("d"));
		buttonPanel.add (okButton);
		buttonPanel.add (applyButton);
		buttonPanel.add (helpButton);

		// Handle the buttons
		okButton.addActionListener (this);
		applyButton.addActionListener (this);
		helpButton.addActionListener (this);

		// Put the buttons at the bottom along with the status panel
		JPanel bottomPanel = new JPanel (new BorderLayout ());
		bottomPanel.add (statusLabel, BorderLayout.SOUTH);
		bottomPanel.add (buttonPanel, BorderLayout.NORTH);
		getContentPane ().add (bottomPanel, BorderLayout.SOUTH);

		// Size the window and place it in the center of the screen
		setSize (500, 600);

		// center the window
		setLocationRelativeTo (null);
	}

	/**
	 * Returns the settings panels, one per tab, and the matching
	 * tab titles.
	 */
	public abstract Vector getPanels ();
	public abstract Vector getPanelTitles ();

	/**
	 * Invoked whenever the selected tab is changed.
	 */
	public void onTabChanged () {
		refreshPanel (false);
	}

	/**
	 * Refresh or apply the currently selected panel.
	 */
	public void refreshPanel (boolean isApply) {

		int index = tabs.getSelectedIndex ();
		String name = tabs.getTitleAt (index);

		for (int i=0; i < panels.size (); ++i) {
			if (name.equals ((String) panelTitles.elementAt (i))) {
				setStatus ("");
				if (isApply) {
					((SettingsPanel) panels.elementAt (i)).apply ();
				}
				else {
					((SettingsPanel) panels.elementAt (i)).refresh ();
				}
				break;
			}
		}
	}

	/**
	 * Refresh every panel from the model, before the dialog is shown.
	 */
	public void refresh () {
		setStatus ("");
		for (int i=0; i < panels.size (); ++i) {
			((SettingsPanel) panels.elementAt (i)).refresh ();
		}
	}

	/**
	 * Invoked whenever the Apply button is pressed.
	 */
	public void onApply () { refreshPanel (true); }

	public void setStatus (String status) {
		if (status == null || status.equals ("")) status = " ";
		statusLabel.setText (status);
	}

	public void stateChanged (ChangeEvent e) {
		// Capture a change in the tab pane
		if (e.getSource () == tabs) {
			onTabChanged ();
		}
	}
}
