/*
 * Shows three help settings, a directory, a main file name and a browser path, in read-only
 * fields; they change only through two file choosers or through apply, which resets them to
 * defaults. actionPerformed opens a chooser seeded from the current value, writes back any chosen
 * value that differs, and calls refresh. refresh copies all three values into the fields and
 * clears the status line. The settings object holds all the state, and the fields only display it.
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

public class HelpSettingsPanel extends SettingsPanel implements ActionListener
{
	private static boolean debug = false;
  /**
   * Read by refresh and the choosers, and written by the choosers and by apply.
   */
  private HelpSettings p_Settings;
  private StatusReceiver p_Listener;

  private JTextField p_PathField = new JTextField();
  private JTextField p_FileNameField = new JTextField();
  private JTextField p_SecondaryPathField = new JTextField();
  private JButton p_BrowseFileButton = new JButton();
  private JButton p_BrowseDirButton = new JButton();

  private ResourceBundle resources = ResourceBundle.getBundle("util.gui.resources.SettingsHelpRes", Locale.getDefault());

  /**
   * Initializing constructor for the interface.
   *
   * @param settings The specific object that is being modified.
   * @param listener The caller who gets status messages as the user interacts.
   */
  public HelpSettingsPanel(HelpSettings settings, StatusReceiver listener)
  {
    if(debug == true)
      System.out.println("EditSettingsHelp constructor - entered");

    p_Settings = settings;
    p_Listener = listener;

    setLayout(new BorderLayout());
    JPanel rootPanel = new JPanel();
    add(rootPanel, BorderLayout.CENTER);

    // Configure the fields and buttons
    p_PathField.setEditable(false);
    // Read-only, so text changes only through the browse buttons or apply, both of which end in
    // refresh.
    p_FileNameField.setEditable(false);
    p_SecondaryPathField.setEditable(false);
    p_BrowseFileButton.setText(resources.getString("e"));
    p_BrowseDirButton.setText(resources.getString("f"));
    p_BrowseFileButton.addActionListener(this);
    p_BrowseDirButton.addActionListener(this);

    // Do the layout
    GridBagLayout gbl = new GridBagLayout();
    GridBagConstraints gbc = new GridBagConstraints();
    rootPanel.setLayout(gbl);
    gbc.anchor = GridBagConstraints.CENTER;
    gbc.fill = GridBagConstraints.NONE;
    gbc.gridx = 0;
    gbc.gridy = 0;
    // The header spans all three columns: labels in column 0, fields in 1 and buttons in 2.
    gbc.gridwidth = 3;
    gbc.gridheight = 1;
    gbc.weightx = 0;
    gbc.weighty = 0;
    gbc.insets = new Insets(10, 10, 10, 10);
    rootPanel.add(new JLabel(resources.getString("a")), gbc);

    gbc.anchor = GridBagConstraints.EAST;
    gbc.fill = GridBagConstraints.NONE;
    gbc.gridx = 0;
    gbc.gridy = 1;
    gbc.gridwidth = 1;
    gbc.insets = new Insets(10, 10, 5, 10);
    rootPanel.add(new JLabel(resources.getString("b")), gbc);
    gbc.anchor = GridBagConstraints.WEST;
    gbc.fill = GridBagConstraints.HORIZONTAL;
    gbc.gridx = 1;
    gbc.gridy = 1;
    gbc.weightx = 1.0;
    gbc.insets = new Insets(10, 10, 5, 10);
    rootPanel.add(p_PathField, gbc);

    gbc.anchor = GridBagConstraints.EAST;
    gbc.fill = GridBagConstraints.NONE;
    gbc.gridx = 0;
    gbc.gridy = 2;
    gbc.weightx = 0;
    gbc.insets = new Insets(5, 10, 10, 10);
    rootPanel.add(new JLabel(resources.getString("c")), gbc);
    gbc.anchor = GridBagConstraints.WEST;
    gbc.fill = GridBagConstraints.HORIZONTAL;
    gbc.gridx = 1;
    gbc.gridy = 2;
    gbc.insets = new Insets(5, 10, 10, 10);
    rootPanel.add(p_FileNameField, gbc);

    gbc.anchor = GridBagConstraints.CENTER;
    gbc.fill = GridBagConstraints.NONE;
    gbc.gridx = 2;
    gbc.gridy = 1;
    // The file button spans rows 1 and 2, beside both fields it sets; gridheight is set back to 1
    // before the next row.
    gbc.gridheight = 2;
    gbc.insets = new Insets(10, 10, 10, 10);
    rootPanel.add(p_BrowseFileButton, gbc);

    gbc.anchor = GridBagConstraints.EAST;
    gbc.fill = GridBagConstraints.NONE;
    gbc.gridx = 0;
    gbc.gridy = 3;
    gbc.gridheight = 1;
    rootPanel.add(new JLabel(resources.getString("d")), gbc);
    gbc.anchor = GridBagConstraints.WEST;
    gbc.fill = GridBagConstraints.HORIZONTAL;
    gbc.gridx = 1;
    gbc.gridy = 3;
    rootPanel.add(p_SecondaryPathField, gbc);
    gbc.anchor = GridBagConstraints.CENTER;
    gbc.fill = GridBagConstraints.NONE;
    gbc.gridx = 2;
    gbc.gridy = 3;
    rootPanel.add(p_BrowseDirButton, gbc);

    // Refresh the data on-screen so it reflects the settings.
    refresh();

    if(debug == true)
      System.out.println("EditSettingsHelp constructor - exiting");
  }

  /**
   * Based on which action triggered the event, take specific actions.
   *
   * Responds to the two browse buttons.
   */
  public void actionPerformed(ActionEvent e)
  {
    Object src = e.getSource();

    if (src == p_BrowseFileButton)
    {
          String helpPath = p_Settings.getHelpDirectory();
          // Directory and file name are joined without adding a separator, so the directory is
          // expected to end with one; the substring step below keeps that trailing separator.
          String fullPath = helpPath + p_Settings.getHelpFileMain();

          JFileChooser chooser = new JFileChooser();
          ExtensionFileFilter filter = new ExtensionFileFilter(
                                                 new String[] {resources.getString("g")}, 
                                                 resources.getString("h"));
          chooser.addChoosableFileFilter(filter);
          chooser.setFileFilter(filter);
          // Given a file path rather than a folder, the chooser opens in that file's folder with
          // the file preselected.
          chooser.setCurrentDirectory(new File(fullPath));
          chooser.setSelectedFile(new File(fullPath));
          chooser.setDialogTitle(resources.getString("i"));
          int rVal = chooser.showDialog(this, resources.getString("j"));
          if (rVal == JFileChooser.APPROVE_OPTION)
	  	    {
            File file = chooser.getSelectedFile();

            if (file != null)
            {
              String selectedPath = file.getAbsolutePath();
              String fileName = file.getName();
              // The folder is found by cutting the file name off the end of the absolute path;
              // /docs/help/index.html gives /docs/help/ and index.html.
              selectedPath = selectedPath.substring(0, selectedPath.length() - fileName.length());

              // Each part is stored and the view refreshed only when it differs from the current
              // value.
              if(!selectedPath.equals(helpPath))
		      {
                p_Settings.setHelpDirectory(selectedPath);
                refresh();
              }
              if (!fileName.equals(fullPath))
			  {
                p_Settings.setHelpFileMain(fileName);
                refresh();
              }
            }
          }
      return;
    }
    
    if (src == p_BrowseDirButton)
    {
          JFileChooser chooser = new JFileChooser();
          ExtensionFileFilter filter = new ExtensionFileFilter(
					     new String[] {resources.getString("k")}, 
					     resources.getString("l"));
          chooser.addChoosableFileFilter(filter);
          chooser.setFileFilter(filter);
          // Unlike the help file, the chosen path is stored whole as an absolute path, without
          // being split.
          String secondaryPath = p_Settings.getHelpBrowser();
          chooser.setCurrentDirectory(new File(secondaryPath));
          chooser.setSelectedFile(new File(secondaryPath));
          chooser.setDialogTitle(resources.getString("m"));
          int rval = chooser.showDialog(this, resources.getString("n"));
          if (rval == JFileChooser.APPROVE_OPTION)
	  	    {
            File seldir = chooser.getSelectedFile();
            if(seldir != null)
			{
              String selectedDirPath = seldir.getAbsolutePath();
              if (!selectedDirPath.equals(secondaryPath))
			  {
           	    p_Settings.setHelpBrowser(selectedDirPath);
                refresh();
			  }
            }
          }
	  return;
    }
  }

  /**
   * Refresh the text components with the latest settings data
   */
  public void refresh()
  {
    // Clears any earlier status message each time the view is redrawn, including from the
    // constructor, so p_Listener must be non-null before the constructor runs.
    p_Listener.setStatus("");
    p_PathField.setText(p_Settings.getHelpDirectory());
    p_FileNameField.setText(p_Settings.getHelpFileMain());
    p_SecondaryPathField.setText(p_Settings.getHelpBrowser());
  }

  /**
   *  Resets the settings to their defaults and refreshes the display.
   */
  public void apply()
  {
    // All three values are replaced with their defaults, and refresh then updates the fields.
    p_Settings.setHelpDirectory(p_Settings.getDefaultHelpDirectory());
    p_Settings.setHelpFileMain(p_Settings.getDefaultHelpFileMain());
    p_Settings.setHelpBrowser(p_Settings.getDefaultHelpBrowser());
    refresh();
  }
}

// end of file
