/*
 * Binds the file path settings panel to the XMTO schema settings. Each accessor forwards to the
 * matching XMTO namespace, directory or file name getter or setter, and the header text comes from
 * this panel's own resource bundle.
 */
package unnamed;

import java.util.Locale;
import java.util.ResourceBundle;

/**
 * A settings panel to adjust the settings needed to locate and set
 * the schema used in XML to parse/validate against.
 */
public class XmtoSchemaSettingsPanel
	extends FilePathSettingsPanel
{
	private XmtoSchemaSettings settings;
	private ResourceBundle resources = ResourceBundle.getBundle 
		("util.gui.resources.SettingsXmtoSchemaRes", Locale.getDefault ());

	public XmtoSchemaSettingsPanel (XmtoSchemaSettings settings,
		StatusReceiver dialog) {

		super (dialog);

		this.settings = settings;
		// Runs only after settings is assigned, because buildLayout ends in refresh, which reads
		// every value through settings.
		buildLayout ();
	}

	public String getDirectory () {
		return settings.getXmtoSchemaDirectory ();
	}
	public String getDefaultDirectory () {
		return settings.getDefaultXmtoSchemaDirectory ();
	}
	public String getFileName () {
		return settings.getXmtoSchemaFilename ();
	}
	public String getDefaultFileName () {
		return settings.getDefaultXmtoSchemaFilename ();
	}
	public String getSchemaValue () {
		return settings.getXmtoSchemaNamespace ();
	}
	public String getDefaultSchemaValue () {
		return settings.getDefaultXmtoSchemaNamespace ();
	}
	public String getHeaderText () {
		return resources.getString ("a");
	}

	public void setDirectory (String value) {
		settings.setXmtoSchemaDirectory (value);
	}
	public void setFileName (String value) {
		settings.setXmtoSchemaFilename (value);
	}
	public void setSchemaValue (String value) {
		settings.setXmtoSchemaNamespace (value);
	}
}
