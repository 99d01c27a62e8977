/*
 * Binds the file path settings panel to the XMTA schema settings. Each accessor forwards to the
 * matching XMTA namespace, directory or file name getter or setter, and the header text comes from
 * this panel's own resource bundle.
 */
package unnamed;

import java.util.Locale;
import java.util.ResourceBundle;

/**
 * A settings panel to adjust the settings needed to locate and set
 * the schema used in the XMTA file to parse/validate against.
 */
public class XmtaSchemaSettingsPanel
	extends FilePathSettingsPanel
{
	private XmtaSchemaSettings settings;
	private ResourceBundle resources = ResourceBundle.getBundle 
		("util.gui.resources.SettingsXmtaSchemaRes", Locale.getDefault ());

	public XmtaSchemaSettingsPanel (XmtaSchemaSettings settings,
		StatusReceiver dialog) {

		super (dialog);

		this.settings = settings;
		// Runs only after settings is assigned, because buildLayout ends in refresh, which reads
		// every value through settings.
		buildLayout ();
	}

	public String getDirectory () {
		return settings.getXmtaSchemaDirectory ();
	}
	public String getDefaultDirectory () {
		return settings.getDefaultXmtaSchemaDirectory ();
	}
	public String getFileName () {
		return settings.getXmtaSchemaFilename ();
	}
	public String getDefaultFileName () {
		return settings.getDefaultXmtaSchemaFilename ();
	}
	public String getSchemaValue () {
		return settings.getXmtaSchemaNamespace ();
	}
	public String getDefaultSchemaValue () {
		return settings.getDefaultXmtaSchemaNamespace ();
	}
	public String getHeaderText () {
		return resources.getString ("a");
	}

	public void setDirectory (String value) {
		settings.setXmtaSchemaDirectory (value);
	}
	public void setFileName (String value) {
		settings.setXmtaSchemaFilename (value);
	}
	public void setSchemaValue (String value) {
		settings.setXmtaSchemaNamespace (value);
	}
}
