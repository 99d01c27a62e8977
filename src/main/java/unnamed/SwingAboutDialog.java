/*
 * Modal about dialog built entirely in the constructor: a grid panel holds the logo, the program
 * name, a formatted version line and several bundle texts, and an OK button below it hides the
 * dialog. Every text except the title and the program name comes from the resource bundle for the
 * default locale.
 */
package unnamed;

import java.awt.BorderLayout;
import java.awt.Container;
import java.awt.FlowLayout;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.text.MessageFormat;
import java.util.Locale;
import java.util.ResourceBundle;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;

public class SwingAboutDialog extends JDialog implements ActionListener {
   /**
    * When true, the constructor and the action handler trace their entry and exit to standard
    * output.
    */
   static private boolean debug = false;
   public JButton okButton;
   /**
    * The bundle is loaded per instance; a missing bundle or key throws MissingResourceException
    * from this initializer or from getString.
    */
   private ResourceBundle resources =
     ResourceBundle.getBundle("util.gui.resources.AboutDialogRes", Locale.getDefault());

   /**
    * Creates an about box that describes the product
    *
    * @param parent the parent frame
    * @param title the title of the about box
    * @param program the program name shown next to the logo
    */
   public SwingAboutDialog(JFrame parent, String title, String program) {
      // The dialog is modal, with an empty title that setTitle replaces just below.
      super(parent, "", true);

      if (debug) System.out.println("AboutDialog constructor - entered");

      setTitle(title);

      //set up the top level panel
      Container contentPane = getContentPane();
      contentPane.setLayout(new BorderLayout());

      JPanel namePanel = new JPanel();
      GridBagConstraints gbc = new GridBagConstraints();

      namePanel.setLayout(new GridBagLayout());

      JLabel logoLabel = new JLabel(LogoIconCache.getIcon(0));
      gbc.gridx = 0;
      gbc.gridy = 0;
      gbc.gridwidth = 1;
      // The logo spans three rows in column 0, beside the name, the version and the next text.
      gbc.gridheight = 3;
      gbc.anchor = GridBagConstraints.CENTER;
      gbc.insets = new Insets(10, 10, 5, 0);
      namePanel.add(logoLabel, gbc);

      gbc.gridx++;
      gbc.gridheight = 1;
      gbc.insets = new Insets(10, 0, 5, 10);
      namePanel.add(new JLabel(program), gbc);

      //version and build
      String versionDate = "1.2.1";
      String versionBuild = "200404072124";

      // The version pattern gets the version as argument {0} and the build as {1}.
      MessageFormat versionLabelFormat = new MessageFormat(resources.getString("a"));
      Object[] versionArguments = {versionDate, versionBuild};
      gbc.gridy++;
      gbc.insets = new Insets(0, 0, 5, 10);
      namePanel.add(new JLabel(versionLabelFormat.format(versionArguments)), gbc);

      gbc.gridy++;
      gbc.insets = new Insets(0, 0, 0, 10);
      namePanel.add(new JLabel(resources.getString("e")), gbc);

      MessageFormat copyrightFormat = new MessageFormat(resources.getString("b"));
      Object[] copyrightArguments = {"2004"};

      gbc.insets = new Insets(10, 10, 0, 10);
      // From here on, each row spans both columns, under the logo.
      gbc.gridwidth = 2;
      gbc.gridx = 0;
      gbc.gridy++;
      namePanel.add(new JLabel(copyrightFormat.format(copyrightArguments)), gbc);

      gbc.gridy++;
      gbc.insets = new Insets(0, 10, 0, 10);
      namePanel.add(new JLabel(resources.getString("c")), gbc);

      gbc.gridy++;
      gbc.insets = new Insets(0, 10, 10, 10);

      namePanel.add(new JLabel(resources.getString("d")), gbc);

      contentPane.add(namePanel, BorderLayout.CENTER);

      //Finally, the southern panel with the ok button
      JPanel buttonPanel = new JPanel(new FlowLayout());
      okButton = new JButton(resources.getString("f"));
      okButton.addActionListener(this);
      buttonPanel.add(okButton);

      contentPane.add(buttonPanel, BorderLayout.SOUTH);

      validate();
      // pack sizes the window to the components added above, and a null reference centers it on
      // the screen.
      pack();
      setLocationRelativeTo(null);

      if (debug) System.out.println("AboutDialog constructor - exiting");
   }

   public void actionPerformed(ActionEvent evt) {
      if (debug) System.out.println("AboutDialog.actionPerformed() - entered button [" + evt.getActionCommand() + "] was pressed.");

      // Only the OK button hides the dialog; it is hidden, not disposed, so it can be shown again.
      if (evt.getSource() == okButton) {
         this.setVisible(false);

         if (debug) System.out.println("AboutDialog.actionPerformed() - exiting");
         return;
      }
      if (debug) System.out.println("AboutDialog.actionPerformed() - exiting");
   }
}
