package unnamed;

import java.awt.BorderLayout;
import java.awt.Container;
import java.awt.FlowLayout;
import java.awt.Frame;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Locale;
import java.util.ResourceBundle;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTabbedPane;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

/**
 * The dialog used to change the program settings.
 */
public class SettingsDialog extends JDialog implements ChangeListener, StatusReceiver, ActionListener
{
	private static boolean debug = false;
	public JLabel statusLabel = new JLabel( " " );
	public JTabbedPane tabbedPane = new JTabbedPane();
	public JButton closeButton = new JButton();
	public JButton refreshButton = new JButton();
	private CommSpeedPanel profilePanel;
	private CopyrightPanel switchPanel;
	private PacketSizePanel inputPanel;
	private BufferSizeLimitPanel hintPanel;
	private HelpSettingsPanel mvrPanel;
	private ResourceBundle resources = ResourceBundle.getBundle( "vallenor.resources.SettingsDialogRes", Locale.getDefault() );

	public SettingsDialog( Frame frame )
	{
		super( frame, "", true );

		if ( debug )
		{
			System.out.println( "SettingsDialog constructor - entered" );
		}

		this.setTitle( resources.getString( "a" ) );

		profilePanel = new CommSpeedPanel( ValleNorOptionsModel.getInstance(), this );
		switchPanel = new CopyrightPanel( this );
		inputPanel = new PacketSizePanel( ValleNorOptionsModel.getInstance(), this );
		hintPanel = new BufferSizeLimitPanel( ValleNorOptionsModel.getInstance(), this );
		mvrPanel = new HelpSettingsPanel( ValleNorOptionsModel.getInstance(), this );

		getContentPane().setLayout( new BorderLayout() );

		tabbedPane.addChangeListener( this );

		tabbedPane.addTab( resources.getString( "c" ), this.inputPanel );

		if ( ValleNorConverter.isMvrSupported() == true )
		{
			tabbedPane.addTab( resources.getString( "e" ), this.profilePanel );

			tabbedPane.addTab( resources.getString( "d" ), this.hintPanel );
		}

		tabbedPane.addTab( resources.getString( "b" ), this.switchPanel );

		tabbedPane.addTab( resources.getString( "f" ), this.mvrPanel );

		//Assemble the main panel for the dialog.
		getContentPane().add( tabbedPane, BorderLayout.CENTER );

		//Assemble the "Commands" panel
		JPanel commandsPanel = new JPanel( new FlowLayout() );

		closeButton.setText( resources.getString( "g" ) );

		refreshButton.setText( resources.getString( "h" ) );

		closeButton.addActionListener( this );

		commandsPanel.add( closeButton );

		refreshButton.addActionListener( this );

		commandsPanel.add( refreshButton );

		JPanel southPanel = new JPanel( new BorderLayout() );

		southPanel.add( statusLabel, java.awt.BorderLayout.SOUTH );

		southPanel.add( commandsPanel, java.awt.BorderLayout.NORTH );

		getContentPane().add( southPanel, java.awt.BorderLayout.SOUTH );

		//Size the dialog and center it on the screen
		this.setSize( 500, 600 );

		setLocationRelativeTo( null );

		if ( debug )
		{
			System.out.println( "SettingsDialog constructor - exiting" );
		}
	}

	public void actionPerformed( ActionEvent ev )
	{
		if ( debug )
		{
			System.out.println( new StringBuffer( "SettingsDialog.actionPerformed() - entered button [" ).append( ev.getActionCommand() ).append( "] was pressed." ).toString() );
		}

		Object source = ev.getSource();

		if ( source == closeButton )
		{
			this.setVisible( false );

			if ( debug )
			{
				System.out.println( "SettingsDialog.actionPerformed() - exiting" );
			}

			return;
		}

		if ( source == refreshButton )
		{
			Window owner = getOwner();

			if ( owner instanceof MainFrame )
			{
				( ( MainFrame ) owner ).showHelpContents();
			}

			return;
		}

		if ( debug )
		{
			System.out.println( "SettingsDialog.actionPerformed() - exiting" );
		}
	}

	/**
	 * Updates the selected panel with the current settings.
	 *
	 * @param none.
	 * @return none.
	 */
	public void refreshSelectedTab()
	{
		int selectedIndex = tabbedPane.getSelectedIndex();

		String title = tabbedPane.getTitleAt( selectedIndex );

		if ( title.equals( resources.getString( "e" ) ) == true )
		{
			setStatus( "" );

			profilePanel.refresh();
		}

		if ( title.equals( resources.getString( "b" ) ) == true )
		{
			setStatus( "" );

			switchPanel.refresh();
		}

		if ( title.equals( resources.getString( "c" ) ) == true )
		{
			setStatus( "" );

			inputPanel.refresh();
		}

		if ( title.equals( resources.getString( "d" ) ) == true )
		{
			setStatus( "" );

			hintPanel.refresh();
		}

		if ( title.equals( resources.getString( "f" ) ) == true )
		{
			setStatus( "" );

			mvrPanel.refresh();
		}
	}

	/**
	 * Posts a status message to the statusLabel field.
	 *
	 * @param aMessage  the String message to display in the status line.
	 * @return none.  Posts the message.
	 */
	public void setStatus( String aMessage )
	{
		String tempValue = aMessage;

		//1.  Check for valid string...
		if ( ( tempValue == null ) || ( tempValue.equals( "" ) == true ) )
		{
			tempValue = " ";
		}

		//2.  Post the status
		statusLabel.setText( tempValue );
	}

	/**
	 * Fires when the tab for the dialog changes focus.
	 *
	 * @param ev  the change event.
	 * @return none.  The currently selected panel is refreshed.
	 */
	public void stateChanged( ChangeEvent ev )
	{
		//1.  Check if the tabbedPane is the source
		if ( ev.getSource() == tabbedPane )
		{
			//2.  Refresh the selected panel.
			refreshSelectedTab();
		}
	}
}
