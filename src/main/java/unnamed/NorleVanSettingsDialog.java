/*
 * Builds a settings dialog whose panels depend on which conversions BatchProcessor reports as
 * supported. The constructor creates each eligible panel over the shared OptionsModel instance and
 * pairs it with a localized title. It appends both to two parallel vectors, then calls initialize,
 * and the vectors are exposed through getPanels and getPanelTitles. A panel whose construction or
 * title lookup throws is left out silently, except for two panels that print a stack trace.
 */
package unnamed;

import java.awt.Frame;
import java.util.Locale;
import java.util.ResourceBundle;
import java.util.Vector;

/**
 * This dialog can be used to adjust various application settings.
 */
public class NorleVanSettingsDialog
	extends AbstractSettingsDialog
{
	/**
	 * Parallel to panelTitles: entry i here is the panel whose title is entry i there. Both adds
	 * run only after the panel and its title have been obtained, so a failure in either step adds
	 * nothing and keeps the two vectors aligned.
	 */
	private Vector panels = new Vector();
	private Vector panelTitles = new Vector();
	/**
	 * Loaded when the field initializers run, after super(owner) returns and before the
	 * constructor body. A missing bundle throws from the constructor itself rather than from
	 * inside any of the try blocks.
	 */
	private ResourceBundle resources = ResourceBundle.getBundle 
		("norlevan.resources.gui.SettingsDialogRes", Locale.getDefault ());

	/**
	 * Constructs the Dialog and its panels.
	 */
	public NorleVanSettingsDialog (Frame owner) {
		super (owner);

		// Validation options
		if (BatchProcessor.isW2oSupported () ||
			BatchProcessor.isO2aSupported () || BatchProcessor.isA2mSupported ()) {
			try {
				ValidateSettingsPanel panel = new ValidateSettingsPanel
					(OptionsModel.getInstance (), this);
				// getString throws MissingResourceException for an absent key, and the catch below
				// then drops this panel entirely.
				String title = resources.getString ("o");
				panels.add (panel);
				panelTitles.add (title);
			}
			catch (Exception e) {}
		}

		// Xmto Schema Settings
		if (BatchProcessor.isW2oSupported () || BatchProcessor.isO2aSupported ()) {
			try {
				XmtoSchemaSettingsPanel panel = new XmtoSchemaSettingsPanel (
					OptionsModel.getInstance (), this);
				String title = resources.getString ("m");
				panels.add (panel);
				panelTitles.add (title);
			}
			catch (Exception e) {}
		}

		// Xmta Schema Settings
		if (BatchProcessor.isO2aSupported () || BatchProcessor.isA2mSupported ()) {
			try {
				XmtaSchemaSettingsPanel panel = new XmtaSchemaSettingsPanel (
					OptionsModel.getInstance (), this);
				String title = resources.getString ("n");
				panels.add (panel);
				panelTitles.add (title);
			}
			catch (Exception e) {}
		}

		// Each of these three panels has its own try, so a failure in one does not keep the others
		// out of the dialog.
		if (BatchProcessor.isW2oSupported ()) {
			try {
				ScaleSettingsPanel panel = new ScaleSettingsPanel (
					OptionsModel.getInstance (), this);
				String title = resources.getString ("l");
				panels.add (panel);
				panelTitles.add (title);
			}
			catch (Exception e) {}

			try {
				SettingsXmtoScaleHelp panel = new
					SettingsXmtoScaleHelp (OptionsModel.getInstance (), this);
				String title = resources.getString ("k");
				panels.add (panel);
				panelTitles.add (title);
				
			}
			catch (Exception e) {}

			try {
				SettingsXmtoImage panel = new SettingsXmtoImage (OptionsModel.getInstance (), this);
				String title = resources.getString ("j");
				panels.add (panel);
				panelTitles.add (title);
				
			}
			catch (Exception e) {}

		}

		if (BatchProcessor.isM2hSupported ()) {
			try {
				PacketSizePanel panel = new PacketSizePanel (
					OptionsModel.getInstance (), this);
				String title = resources.getString ("g");
				panels.add (panel);
				panelTitles.add (title);
			}
			catch (Exception e) {}
			
			try {
				SettingsHintFormat panel = new SettingsHintFormat (
					OptionsModel.getInstance (), this);
				String title = resources.getString ("f");
				panels.add (panel);
				panelTitles.add (title);
			}
			catch (Exception e) {}
		}

		// Unlike the other blocks, these two catches print the stack trace instead of discarding
		// the exception.
		if (BatchProcessor.isM2vSupported () || BatchProcessor.isM2tSupported ()) {
			try {
				CommSpeedPanel panel = new CommSpeedPanel (
					OptionsModel.getInstance (), this);
				String title = resources.getString ("i");
				panels.add (panel);
				panelTitles.add (title);
			}
			catch (Exception e) { e.printStackTrace(); }
			
			try {
				BufferSizeLimitPanel panel = new BufferSizeLimitPanel (
					OptionsModel.getInstance (), this);
				String title = resources.getString ("h");
				panels.add (panel);
				panelTitles.add (title);
			}
			catch (Exception e) { e.printStackTrace(); }
		}

		// Plot settings
		try {
			// The plot, help and custom test panels are added without any support check, so they
			// always come after the conditional ones.
			PlotSettingsPanel panel = new PlotSettingsPanel 
				(OptionsModel.getInstance (), this);
			String title = resources.getString ("p");
			panels.add (panel);
			panelTitles.add (title);
		}
		catch (Exception e) {}

		// Help settings
		try {
			HelpSettingsPanel panel = new HelpSettingsPanel 
				(OptionsModel.getInstance (), this);
			String title = resources.getString ("e");
			panels.add (panel);
			panelTitles.add (title);
		}
		catch (Exception e) {}

		// Custom tests
		try {
			CustomTestPanel panel = new CustomTestPanel 
				(OptionsModel.getInstance (), this);
			String title = resources.getString ("q");
			panels.add (panel);
			panelTitles.add (title);
		}
		catch (Exception e) {}

		// Called only after every add, so it sees the final contents and order of both vectors.
		initialize ();
	}

	/**
	 * Returns the field itself rather than a copy, so changes made by a caller show up in this
	 * dialog.
	 */
	public Vector getPanels () { return panels; }
	public Vector getPanelTitles () { return panelTitles; }
}
