package unnamed;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Locale;
import java.util.Properties;
import java.util.ResourceBundle;
import java.util.StringTokenizer;
import java.util.Vector;

import javax.swing.event.EventListenerList;

public class OptionsModel implements  Segment, HelpSettings,

 HintSettings, InputOptions, ModelContract, XmtaSchemaSettings, XmtoSchemaSettings, SwitchValuesModel, XmtoNode
{
	private static boolean debug = false;

	public boolean modified = false;
	private EventListenerList listeners = new EventListenerList();
	private Properties defaults = new Properties();
	private Properties settings = null;
	private String profilePath;
	private String switchValuesText = "null";
	private String profileComment;
	private Hashtable stateSwitchValues = new Hashtable( 89 );
	private Hashtable secondarySwitchValues = new Hashtable( 89 );
	public static OptionsModel instance = null;
	private static final String xmtoSchemaPath = new StringBuffer( "schemas" ).append( File.separator )
																			  .append( "xmt-o" )
																			  .append( File.separator )
																			  .toString();
	private static final String xmtaSchemaPath = new StringBuffer( "schemas" ).append( File.separator )
																			  .append( "xmt-a" )
																			  .append( File.separator )
																			  .toString();
	private ResourceBundle resources = ResourceBundle.getBundle( "norlevan.resources.gui.model.OptionsModelRes", Locale.getDefault() );

	private OptionsModel()
	{
		profilePath = new StringBuffer( String.valueOf( DataDirectory.getDataDirectory() ) ).append(  "NorleVan.ini" ).toString();

		profileComment = resources.getString( "a" );

		//===>>  STEP 1:  Initialize the application defaults.
		initDefaults();

		settings = new Properties( defaults );

		FileInputStream inputStream = null;

		try
		{
			//load a properties file
			inputStream = new FileInputStream( profilePath );

			settings.load( inputStream );

			inputStream.close();

			validateProfile();
		}
		catch ( Exception ex )
		{
			//do nothing..
		}
		finally
		{
			if ( inputStream != null )
			{
				try
				{
					inputStream.close();
				}
				catch ( Exception closeEx )
				{
					//do nothing..
				}
			}
		}
	}

	/**
	 *  Parses the input string and loads the values into a Hashtable.
	 *
	 * @param analysisSwitchValues  the space (" ") delimited string containing all the switches for the analysis.
	 * @return Hashtable - the parsed switches and their values.
	 */
	private Hashtable parseSwitchValues( String analysisSwitchValues )
	{
		if ( analysisSwitchValues == null )
		{
			return null;
		}

		String localText = analysisSwitchValues.trim();

		String key = null;

		String value = null;

		StringTokenizer aTokenizer;

		String switchText = null;

		Hashtable results = new Hashtable( 89 );

		StringTokenizer innerTerms;

		aTokenizer = new StringTokenizer( localText, " " );

		while ( aTokenizer.hasMoreTokens() == true )
		{
			//retrieve the switchText
			switchText = aTokenizer.nextToken();

			innerTerms = new StringTokenizer( switchText, "/" );

			//retrieve the switch key
			key = innerTerms.nextToken();

			//retrieve the switch value
			value = innerTerms.nextToken();

			if ( value.equalsIgnoreCase( "true" ) )
			{
				results.put( key, Boolean.TRUE );
			}

			if ( value.equalsIgnoreCase( "false" ) )
			{
				results.put( key, Boolean.FALSE );
			}
		}

		return results;
	}

	/**
	 *  Iterates over the information in the switch Hashtable and composes
	 *  a text representation for the analysis.
	 *
	 * @return String - the formatted switches.
	 */
	private String formatSwitchValues()
	{
		String key = null;

		Vector parameterList = new Vector();

		Enumeration keys = stateSwitchValues.keys();

		while ( keys.hasMoreElements() )
		{
			key = ( String ) keys.nextElement();

			switchValuesText = new StringBuffer( String.valueOf( key ) ).append( "/" )
																		.append( ( ( Boolean ) stateSwitchValues.get( key ) ).toString() ).append( " " )
																		.toString();

			parameterList.add( switchValuesText );
		}

		//now, assemble the parameters into the final string
		switchValuesText = "";

		for ( int i = 0; i < parameterList.size(); i++ )
		{
			switchValuesText = new StringBuffer( String.valueOf( switchValuesText ) ).append( ( String ) parameterList.get( i ) ).toString();
		}

		return switchValuesText;
	}

	private void fireModelEvent( final IndexEvent event )
	{
		// Guaranteed to return a non-null array
		final Object[] listeners = this.listeners.getListenerList();

		// Process the listeners last to first, notifying those that are interested in this event
		for ( int i = listeners.length - 2; i >= 0; i -= 2 )
		{
			if ( IndexListener.class == listeners[ i ] )
			{
				( ( IndexListener ) listeners[ i + 1 ] ).onIndexChanged( event );
			}
		}
	}

	/**
	 *  Returns the value used to specify whether or not to perform the conversion.
	 *
	 * @param none
	 * @return boolean value used to specify whether or not to perform the conversion.
	 */
	public boolean getConversionFlag()
	{
		return Boolean.valueOf( settings.getProperty( "ConversionFlag" ) ).booleanValue();
	}

	/**
	 * Returns the value used as the default input directory.
	 *
	 * @return String value of the default input directory.
	 */
	public String getInputDirectory()
	{
		return settings.getProperty( "InputDirectory" );
	}

	/**
	 * Returns the value used as the default output directory.
	 *
	 * @return String value of the default output directory.
	 */
	public String getOutputDirectory()
	{
		return settings.getProperty( "OutputDirectory" );
	}

	/**
	 * Returns the modified flag of the model.
	 *
	 * @return boolean value of the modified flag.
	 */
	public boolean isModified()
	{
		return modified;
	}

	public Hashtable getStateSwitchValues()
	{
		switchValuesText = settings.getProperty( "DefaultStateSwitchValues" );

		stateSwitchValues = parseSwitchValues( switchValuesText );

		return stateSwitchValues;
	}

	public String getDefaultStateSwitchValues()
	{
		return settings.getProperty( "DefaultStateSwitchValues" );
	}

	public String getHelpBrowser()
	{
		return settings.getProperty( "HelpBrowser" );
	}

	public String getDefaultHelpBrowser()
	{
		return defaults.getProperty( "HelpBrowser" );
	}

	public String getHelpDirectory()
	{
		return settings.getProperty( "HelpDirectory" );
	}

	public String getDefaultHelpDirectory()
	{
		return defaults.getProperty( "HelpDirectory" );
	}

	public String getHelpFileMain()
	{
		return settings.getProperty( "HelpFileMain" );
	}

	public String getDefaultHelpFileMain()
	{
		return defaults.getProperty( "HelpFileMain" );
	}

	public String getHelpWebPage()
	{
		return settings.getProperty( "HelpWebPage" );
	}

	/**
	 * Returns the hint format; an invalid stored value is removed and 0 is returned.
	 */
	public int getHintFormat()
	{
		int results = 0;

		try
		{
			results = ( new Integer( settings.getProperty( "HintFormat" ) ) ).intValue();
		}
		catch ( Exception ex )
		{
			//need to reset this value to the defaults
			settings.remove( "HintFormat" );

			results = 0;
		}

		return results;
	}

	/**
	 * Returns the default hint format.
	 */
	public int getDefaultHintFormat()
	{
		return 0;
	}

	/**
	 * Returns the hint packet size; an invalid stored value is removed and the default is returned.
	 */
	public int getHintPacketSize()
	{
		int results = 1460;

		try
		{
			results = ( new Integer( settings.getProperty( "HintPacketSize" ) ) ).intValue();
		}
		catch ( Exception ex )
		{
			//need to reset this value to the defaults
			settings.remove( "HintPacketSize" );

			results = 1460;
		}

		return results;
	}

	/**
	 * Returns the default hint packet size.
	 */
	public int getDefaultHintPacketSize()
	{
		return 1460;
	}

	public String getInputFileType()
	{
		return settings.getProperty( "InputFileType" );
	}

	public int getLogErrorLevel()
	{
		int results = 3;

		try
		{
			results = ( new Integer( settings.getProperty( "LogErrorLevel" ) ) ).intValue();
		}
		catch ( Exception ex )
		{
			//need to reset this value to the defaults
			settings.remove( "LogErrorLevel" );

			results = 3;
		}

		return results;
	}

	public int getDefaultLogErrorLevel()
	{
		return 3;
	}

	/**
	 * Returns the MVR bit rate; an invalid stored value is removed and the default is returned.
	 */
	public int getOffset()
	{
		int results = 0;

		try
		{
			results = ( new Integer( settings.getProperty( "MvrBitRate" ) ) ).intValue();
		}
		catch ( Exception ex )
		{
			//need to reset this value to the defaults
			settings.remove( "MvrBitRate" );

			results = 9437184;
		}

		return results;
	}

	/**
	 * Returns the default MVR bit rate.
	 */
	public int getLength()
	{
		return 9437184;
	}

	/**
	 * Returns the MVR buffer size limit.
	 */
	public String getName()
	{
		return settings.getProperty( "MvrBufferSizeLimit" );
	}

	/**
	 * Returns the default MVR buffer size limit.
	 */
	public String getDescription()
	{
		return "min 5.0 700K";
	}

	/**
	 * Returns the singular instance of the OptionsModel class
	 *
	 * @return OptionsModel the model used to maintain the software options.
	 */
	public static OptionsModel getInstance()
	{
		if ( instance == null )
		{
			instance = new OptionsModel();
		}

		return instance;
	}

	/**
	 * Returns the value used to specify the default output file type for the calculation.
	 *
	 * @return String value used to specify the default output file type for the calculation.
	 */
	public String getOutputFileType()
	{
		return settings.getProperty( "OutputFileType" );
	}

	/**
	 *  Returns the effective MVR bit rate, which is the default MVR bit rate.
	 *
	 * @return effective MVR bit rate.
	 */
	public int getEffectiveMvrBitRate()
	{
		int results = getLength();

		return results;
	}

	/**
	 * Returns the secondary switch values.
	 *
	 * @return Hashtable - the secondary switch values.
	 */
	public Hashtable getSecondarySwitchValues()
	{
		return secondarySwitchValues;
	}

	/**
	 * Returns the value used as the default XMT-A Directory.
	 *
	 * @return String value of the default XMT-A Directory.
	 */
	public String getXmtaSchemaDirectory()
	{
		return settings.getProperty( "XmtaSchemaDirectory" );
	}

	public String getDefaultXmtaSchemaDirectory()
	{
		String results = System.getProperty( "user.dir" );

		if ( !results.endsWith( File.separator ) )
		{
			results = new StringBuffer( String.valueOf( results ) ).append( File.separator ).toString();
		}

		return new StringBuffer( String.valueOf( results ) ).append( xmtaSchemaPath ).toString();
	}

	/**
	 * Returns the value used as the default XMT-A schema filename.
	 *
	 * @return String value of the default XMT-A schema filename.
	 */
	public String getXmtaSchemaFilename()
	{
		return settings.getProperty( "XmtaSchemaFilename" );
	}

	public String getDefaultXmtaSchemaFilename()
	{
		return "xmt-a.xsd";
	}

	/**
	 * Returns the value used as the default XMT-A schema namespace.
	 *
	 * @return String value of the default XMT-A schema namespace.
	 */
	public String getXmtaSchemaNamespace()
	{
		return settings.getProperty( "XmtaSchemaNamespace" );
	}

	public String getDefaultXmtaSchemaNamespace()
	{
		return "urn:mpeg:mpeg4:xmta:schema:2002";
	}

	/**
	 * Returns the value used as the XMT-A validation option.
	 *
	 * @return boolean value of the XMT-A validation option.
	 */
	public boolean isXmtaValidationFlag()
	{
		return Boolean.valueOf( settings.getProperty( "XmtaValidationFlag" ) ).booleanValue();
	}

	public boolean isDefaultXmtaValidationFlag()
	{
		return true;
	}

	/**
	 * Returns the value used as the default option for XMT-O 2D scene generation.
	 *
	 * @return boolean value of the default option for XMT-O 2D scene generation.
	 */
	public boolean isXmtoGenerateBitmapFlag()
	{
		return Boolean.valueOf( settings.getProperty( "XmtoGenerateBitmapFlag" ) ).booleanValue();
	}

	public boolean isDefaultXmtoGenerateBitmapFlag()
	{
		return false;
	}

	/**
	 * Returns the value used as the default XMT-O 2D scene image save directory.
	 *
	 * @return String value of the default XMT-O 2D scene image save directory Directory.
	 */
	public String getXmtoImageDirectory()
	{
		return settings.getProperty( "XmtoImageDirectory" );
	}

	public String getDefaultXmtoImageDirectory()
	{
		String results = System.getProperty( "user.dir" );

		if ( !results.endsWith( File.separator ) )
		{
			results = new StringBuffer( String.valueOf( results ) ).append( File.separator ).toString();
		}

		return results;
	}

	/**
	 * Returns the value used as the default XMT-O 2D scene image save directory' offset appended to the end of the XMT-O image save directory.
	 *
	 * @return String value of the default XMT-O 2D scene image save directory' offset appended to the end of the XMT-O image save directory.
	 */
	public String getXmtoImageDirectoryOffset()
	{
		return settings.getProperty( "XmtoImageDirectoryOffset" );
	}

	public String getDefaultXmtoImageDirectoryOffset()
	{
		return "";
	}

	/**
	 * Returns the value used as the default XMT-O 2D scene image scaling.
	 *
	 * @return String value of the default XMT-O 2D scene image scaling.
	 */
	public String getXmtoScaling()
	{
		return settings.getProperty( "XmtoScaling" );
	}

	public String getDefaultXmtoScaling()
	{
		return "100%";
	}

	/**
	 * Returns the value used as the default XMT-O Directory.
	 *
	 * @return String value of the default XMT-O Directory.
	 */
	public String getXmtoSchemaDirectory()
	{
		return settings.getProperty( "XmtoSchemaDirectory" );
	}

	public String getDefaultXmtoSchemaDirectory()
	{
		String results = System.getProperty( "user.dir" );

		if ( !results.endsWith( File.separator ) )
		{
			results = new StringBuffer( String.valueOf( results ) ).append( File.separator ).toString();
		}

		return new StringBuffer( String.valueOf( results ) ).append( xmtoSchemaPath ).toString();
	}

	/**
	 * Returns the value used as the default XMT-O schema filename.
	 *
	 * @return String value of the default XMT-O schema filename.
	 */
	public String getXmtoSchemaFilename()
	{
		return settings.getProperty( "XmtoSchemaFilename" );
	}

	public String getDefaultXmtoSchemaFilename()
	{
		return "xmt-o.xsd";
	}

	/**
	 * Returns the value used as the default XMT-O schema namespace.
	 *
	 * @return String value of the default XMT-O schema namespace.
	 */
	public String getXmtoSchemaNamespace()
	{
		return settings.getProperty( "XmtoSchemaNamespace" );
	}

	public String getDefaultXmtoSchemaNamespace()
	{
		return "urn:mpeg:mpeg4:xmto:schema:2002";
	}

	/**
	 * Returns the value used as the XMT-O meter metrics option.
	 *
	 * @return boolean value of the XMT-O meter metrics option.
	 */
	public boolean isXmtoUseMeterMetrics()
	{
		return Boolean.valueOf( settings.getProperty( "XmtoUseMeterMetrics" ) ).booleanValue();
	}

	public boolean isDefaultXmtoUseMeterMetrics()
	{
		return true;
	}

	/**
	 * Returns the value used as the XMT-O validation option.
	 *
	 * @return boolean value of the XMT-O validation option.
	 */
	public boolean isXmtoValidationFlag()
	{
		return Boolean.valueOf( settings.getProperty( "XmtoValidationFlag" ) ).booleanValue();
	}

	public boolean isDefaultXmtoValidationFlag()
	{
		return true;
	}

	/**
	 * Initializes the defaults for the application.
	 *
	 * @param none
	 * @return none.  Updates the instance.defaults member.
	 */
	private void initDefaults()
	{
		String defaultPath = System.getProperty( "user.dir" );

		defaults.put( "InputDirectory", defaultPath );

		defaults.put( "OutputDirectory", defaultPath );

		defaults.put( "InputFileType", "" );

		defaults.put( "OutputFileType", "" );

		defaults.put( "HintPacketSize", "1460" );

		defaults.put( "HintFormat", "0" );

		defaults.put( "MvrBitRate", "9437184" );

		defaults.put( "MvrBufferSizeLimit", "min 5.0 700K" );

		defaults.put( "XmtoSchemaFilename", "xmt-o.xsd" );

		defaults.put( "XmtaSchemaFilename", "xmt-a.xsd" );

		defaults.put( "XmtoSchemaNamespace", "urn:mpeg:mpeg4:xmto:schema:2002" );

		defaults.put( "XmtaSchemaNamespace", "urn:mpeg:mpeg4:xmta:schema:2002" );

		defaults.put( "XmtoValidationFlag", "true" );

		defaults.put( "XmtaValidationFlag", "true" );

		defaults.put( "ConversionFlag", String.valueOf( true ) );

		defaults.put( "MvrBufferSizeLimit", "min 5.0 700K" );

		defaults.put( "XmtoScaling", "100%" );

		defaults.put( "XmtoUseMeterMetrics", "true" );

		defaults.put( "XmtoGenerateBitmapFlag", "false" );

		defaults.put( "XmtoImageDirectoryOffset", "" );

		defaults.put( "LogErrorLevel", "3" );

		defaults.put( "DefaultStateSwitchValues", "" );

		String basePath = defaultPath;

		if ( !basePath.endsWith( File.separator ) )
		{
			basePath = new StringBuffer( String.valueOf( basePath ) ).append( File.separator ).toString();
		}

		String helpDirectory = basePath;

		String help = resources.getString( "d" );

		if ( ( help != null ) && ( !help.equals( "" ) ) )
		{
			helpDirectory = new StringBuffer( String.valueOf( helpDirectory ) ).append( help ).append( File.separator ).toString();
		}

		defaults.put( "HelpDirectory", helpDirectory );

		defaults.put( "XmtoImageDirectory", basePath );

		String tempValue = BrowserLauncher.findBrowser();

		if ( tempValue == null )
		{
			tempValue = "";
		}

		defaults.put( "HelpBrowser", tempValue );

		defaults.put( "XmtoSchemaDirectory", new StringBuffer( String.valueOf( basePath ) ).append( xmtoSchemaPath ).toString() );

		defaults.put( "XmtaSchemaDirectory", new StringBuffer( String.valueOf( basePath ) ).append( xmtaSchemaPath ).toString() );

		defaults.put( "HelpFileMain", resources.getString( "c" ) );

		defaults.put( "HelpWebPage", resources.getString( "e" ) );
	}

	/**
	 * Saves the current operating values for the application.
	 *
	 * @param none
	 * @return none.  Updates the file represented by the profilePath member.
	 */
	public void saveProfile()
	{
		FileOutputStream outputStream = null;

		try
		{
			//store the properties value to a file
			outputStream = new FileOutputStream( profilePath );

			settings.store( outputStream, profileComment );

			outputStream.close();
		}
		catch ( Exception ex )
		{
			if ( debug )
			{
				System.out.println( new StringBuffer( "OptionsModel.saveProfile() - unable to save the profile " ).append( profilePath ).append( " with the exception=" ).append( ex ).toString() );
				ex.printStackTrace();
			}
		}
		finally
		{
			if ( outputStream != null )
			{
				try
				{
					outputStream.close();
				}
				catch ( Exception closeEx )
				{
					//do nothing..
				}
			}
		}
	}

	/**
	 * Saves the current input directory to this instance's settings.
	 *
	 * @param inputDirectory the path specifying the current input directory
	 * @return none.  Updates the instance.settings member.
	 */
	public void setInputDirectory( String inputDirectory )
	{
		if ( inputDirectory.equals( settings.getProperty( "InputDirectory" ) ) )
		{
			return;
		}

		settings.put( "InputDirectory", inputDirectory );

		saveProfile();

		fireModelEvent( new IndexEvent( this, 107 ) );
	}

	/**
	 * Saves the current output directory to this instance's settings.
	 *
	 * @param outputDirectory the path specifying the current output directory
	 * @return none.  Updates the instance.settings member.
	 */
	public void setOutputDirectory( String outputDirectory )
	{
		if ( outputDirectory.equals( settings.getProperty( "OutputDirectory" ) ) )
		{
			return;
		}

		settings.put( "OutputDirectory", outputDirectory );

		saveProfile();

		fireModelEvent( new IndexEvent( this, 113 ) );
	}

	/**
	 * Specifies the default state switch values and saves them to the profile.
	 *
	 * @param newValue the new value to set.
	 * @return none.  Updates the instance.stateSwitchValues and instance.switchValuesText members.
	 */
	public void setStateSwitchValues( Hashtable newValue )
	{
		stateSwitchValues = newValue;

		switchValuesText = formatSwitchValues();

		settings.put( "DefaultStateSwitchValues", switchValuesText );

		saveProfile();

		fireModelEvent( new IndexEvent( this, 132 ) );
	}

	public void setHelpBrowser( String helpBrowser )
	{
		if ( helpBrowser.equals( settings.getProperty( "HelpBrowser" ) ) )
		{
			return;
		}

		settings.put( "HelpBrowser", helpBrowser );

		saveProfile();

		fireModelEvent( new IndexEvent( this, 101 ) );
	}

	public void setHelpDirectory( String helpDirectory )
	{
		if ( helpDirectory.equals( settings.getProperty( "HelpDirectory" ) ) )
		{
			return;
		}

		settings.put( "HelpDirectory", helpDirectory );

		saveProfile();

		fireModelEvent( new IndexEvent( this, 102 ) );
	}

	public void setHelpFileMain( String mainPage )
	{
		if ( mainPage.equals( settings.getProperty( "HelpFileMain" ) ) )
		{
			return;
		}

		settings.put( "HelpFileMain", mainPage );

		saveProfile();

		fireModelEvent( new IndexEvent( this, 103 ) );
	}

	/**
	 * Saves the hint format to this instance's settings.
	 */
	public void setHintFormat( int hintFormat )
	{
		if ( ( hintFormat < 0 ) || ( hintFormat >= 4 ) )
		{
			return;
		}

		if ( hintFormat == getHintFormat() )
		{
			return;
		}

		settings.put( "HintFormat", String.valueOf( hintFormat ) );

		saveProfile();

		fireModelEvent( new IndexEvent( this, 105 ) );
	}

	/**
	 * Saves the hint packet size to this instance's settings.
	 */
	public void setHintPacketSize( int hintPacketSize )
	{
		if ( hintPacketSize < 0 )
		{
			return;
		}

		if ( hintPacketSize == getHintPacketSize() )
		{
			return;
		}

		settings.put( "HintPacketSize", String.valueOf( hintPacketSize ) );

		saveProfile();

		fireModelEvent( new IndexEvent( this, 106 ) );
	}

	public void setInputFileType( String inputFileType )
	{
		if ( inputFileType.equals( settings.getProperty( "InputFileType" ) ) )
		{
			return;
		}

		settings.put( "InputFileType", inputFileType );

		saveProfile();

		fireModelEvent( new IndexEvent( this, 108 ) );
	}

	public void setLogErrorLevel( int logErrorLevel )
	{
		if ( logErrorLevel == getLogErrorLevel() )
		{
			return;
		}

		settings.put( "LogErrorLevel", String.valueOf( logErrorLevel ) );

		saveProfile();

		fireModelEvent( new IndexEvent( this, 109 ) );
	}

	/**
	 * Saves the MVR bit rate to this instance's settings.
	 */
	public void setLength( int mvrBitRate )
	{
		if ( mvrBitRate < 0 )
		{
			return;
		}

		if ( mvrBitRate == getOffset() )
		{
			return;
		}

		settings.put( "MvrBitRate", String.valueOf( mvrBitRate ) );

		saveProfile();

		fireModelEvent( new IndexEvent( this, 111 ) );
	}

	/**
	 * Saves the MVR buffer size limit to this instance's settings if it is valid.
	 */
	public void setName( String mvrBufferSizeLimit )
	{
		if ( mvrBufferSizeLimit.equals( settings.getProperty( "MvrBufferSizeLimit" ) ) )
		{
			return;
		}

		//validate the setting
		BufferConstraints object = new BufferConstraints();

		if ( !object.parse( mvrBufferSizeLimit ) )
		{
			if ( debug )
			{
				System.out.println( new StringBuffer( "OptionsModel.setMvrBufferSizeLimit() - invalid MVR buffer size limit=" ).append( mvrBufferSizeLimit ).toString() );
			}

			return;
		}

		settings.put( "MvrBufferSizeLimit", mvrBufferSizeLimit );

		saveProfile();

		fireModelEvent( new IndexEvent( this, 112 ) );
	}

	/**
	 * Sets the value used to specify the default output file type for the calculation.
	 *
	 * @param outputFileType  String value used to specify the default output file type for the calculation.
	 * @return none.  The property is updated in the settings member.
	 */
	public void setOutputFileType( String outputFileType )
	{
		//1.  Check for a null change.
		if ( outputFileType.equals( settings.getProperty( "OutputFileType" ) ) )
		{
			return;
		}

		settings.put( "OutputFileType", outputFileType );

		//2.  Update the settings file.
		saveProfile();

		fireModelEvent( new IndexEvent( this, 114 ) );
	}

	/**
	 * Sets the secondary switch values.
	 *
	 * @param newValue the new value to set.
	 * @return none.  Updates the instance.secondarySwitchValues member.
	 */
	public void setSecondarySwitchValues( Hashtable newValue )
	{
		secondarySwitchValues = newValue;
	}

	/**
	 * Saves the XMT-A directory to this instance's settings.
	 *
	 * @param xmtaDirectory the path specifying the XMT-A Directory.
	 * @return none.  Updates the instance.settings member.
	 */
	public void setXmtaSchemaDirectory( String xmtaDirectory )
	{
		if ( xmtaDirectory.equals( settings.getProperty( "XmtaSchemaDirectory" ) ) )
		{
			return;
		}

		settings.put( "XmtaSchemaDirectory", xmtaDirectory );

		saveProfile();

		fireModelEvent( new IndexEvent( this, 119 ) );
	}

	/**
	 * Saves the XMT-A schema filename to this instance's settings.
	 *
	 * @param xmtaPath the XMT-A filename to save.
	 * @return none.  Updates the instance.settings member.
	 */
	public void setXmtaSchemaFilename( String xmtaPath )
	{
		if ( xmtaPath.equals( settings.getProperty( "XmtaSchemaFilename" ) ) )
		{
			return;
		}

		settings.put( "XmtaSchemaFilename", xmtaPath );

		saveProfile();

		fireModelEvent( new IndexEvent( this, 120 ) );
	}

	/**
	 * Saves the XMT-A schema namespace to this instance's settings.
	 *
	 * @param xmtaNamespace the XMT-A schema namespace to save.
	 * @return none.  Updates the instance.settings member.
	 */
	public void setXmtaSchemaNamespace( String xmtaNamespace )
	{
		if ( xmtaNamespace.equals( settings.getProperty( "XmtaSchemaNamespace" ) ) )
		{
			return;
		}

		settings.put( "XmtaSchemaNamespace", xmtaNamespace );

		saveProfile();

		fireModelEvent( new IndexEvent( this, 121 ) );
	}

	/**
	 * Saves the XMT-A validation option to this instance's settings.
	 *
	 * @param xmtaValidationFlag  the XMT-A validation option.
	 * @return none.  Updates the instance.settings member.
	 */
	public void setXmtaValidationFlag( boolean xmtaValidationFlag )
	{
		if ( xmtaValidationFlag == Boolean.valueOf( settings.getProperty( "XmtaValidationFlag" ) ).booleanValue() )
		{
			return;
		}

		settings.put( "XmtaValidationFlag", String.valueOf( xmtaValidationFlag ) );

		saveProfile();

		fireModelEvent( new IndexEvent( this, 122 ) );
	}

	/**
	 * Saves the option for XMT-O 2D scene image generation to this instance's settings.
	 *
	 * @param xmtoGenerateBitmapFlag  the option for XMT-O 2D scene generation.
	 * @return none.  Updates the instance.settings member.
	 */
	public void setXmtoGenerateBitmapFlag( boolean xmtoGenerateBitmapFlag )
	{
		if ( xmtoGenerateBitmapFlag == Boolean.valueOf( settings.getProperty( "XmtoGenerateBitmapFlag" ) ).booleanValue() )
		{
			return;
		}

		settings.put( "XmtoGenerateBitmapFlag", String.valueOf( xmtoGenerateBitmapFlag ) );

		saveProfile();

		fireModelEvent( new IndexEvent( this, 123 ) );
	}

	/**
	 * Saves the XMT-O 2D scene image save directory to this instance's settings.
	 *
	 * @param xmtoImageDirectory the path specifying the XMT-O image save directory.
	 * @return none.  Updates the instance.settings member.
	 */
	public void setXmtoImageDirectory( String xmtoImageDirectory )
	{
		if ( xmtoImageDirectory.equals( settings.getProperty( "XmtoImageDirectory" ) ) )
		{
			return;
		}

		settings.put( "XmtoImageDirectory", xmtoImageDirectory );

		saveProfile();

		fireModelEvent( new IndexEvent( this, 124 ) );
	}

	/**
	 * Saves the XMT-O 2D scene image save directory' offset appended to the end of the XMT-O image save directory.
	 *
	 * @param xmtoImageDirectoryOffset the path specifying the XMT-O image save directory' offset appended to the end of the XMT-O image save directory.
	 * @return none.  Updates the instance.settings member.
	 */
	public void setXmtoImageDirectoryOffset( String xmtoImageDirectoryOffset )
	{
		if ( xmtoImageDirectoryOffset.equals( settings.getProperty( "XmtoImageDirectoryOffset" ) ) )
		{
			return;
		}

		settings.put( "XmtoImageDirectoryOffset", xmtoImageDirectoryOffset );

		saveProfile();

		fireModelEvent( new IndexEvent( this, 125 ) );
	}

	/**
	 * Saves the XMT-O 2D scene image scaling to this instance's settings.
	 *
	 * @param xmtoScaling the scaling specifying the XMT-O 2D scene image scaling.
	 * @return none.  Updates the instance.settings member.
	 */
	public void setXmtoScaling( String xmtoScaling )
	{
		if ( xmtoScaling.equals( settings.getProperty( "XmtoScaling" ) ) )
		{
			return;
		}

		settings.put( "XmtoScaling", xmtoScaling );

		saveProfile();

		fireModelEvent( new IndexEvent( this, 126 ) );
	}

	/**
	 * Saves the XMT-O Directory to this instance's settings.
	 *
	 * @param xmtoDirectory the path specifying the XMT-O Directory.
	 * @return none.  Updates the instance.settings member.
	 */
	public void setXmtoSchemaDirectory( String xmtoDirectory )
	{
		if ( xmtoDirectory.equals( settings.getProperty( "XmtoSchemaDirectory" ) ) )
		{
			return;
		}

		settings.put( "XmtoSchemaDirectory", xmtoDirectory );

		saveProfile();

		fireModelEvent( new IndexEvent( this, 127 ) );
	}

	/**
	 * Saves the XMT-O schema filename to this instance's settings.
	 *
	 * @param xmtoPath the XMT-O filename to save.
	 * @return none.  Updates the instance.settings member.
	 */
	public void setXmtoSchemaFilename( String xmtoPath )
	{
		if ( xmtoPath.equals( settings.getProperty( "XmtoSchemaFilename" ) ) )
		{
			return;
		}

		settings.put( "XmtoSchemaFilename", xmtoPath );

		saveProfile();

		fireModelEvent( new IndexEvent( this, 128 ) );
	}

	/**
	 * Saves the XMT-O schema namespace to this instance's settings.
	 *
	 * @param xmtoNamespace the XMT-O schema namespace to save.
	 * @return none.  Updates the instance.settings member.
	 */
	public void setXmtoSchemaNamespace( String xmtoNamespace )
	{
		if ( xmtoNamespace.equals( settings.getProperty( "XmtoSchemaNamespace" ) ) )
		{
			return;
		}

		settings.put( "XmtoSchemaNamespace", xmtoNamespace );

		saveProfile();

		fireModelEvent( new IndexEvent( this, 129 ) );
	}

	/**
	 * Saves the XMT-O meter metrics option to this instance's settings.
	 *
	 * @param xmtoUseMeterMetrics  the XMT-O meter metrics option.
	 * @return none.  Updates the instance.settings member.
	 */
	public void setXmtoUseMeterMetrics( boolean xmtoUseMeterMetrics )
	{
		if ( xmtoUseMeterMetrics == Boolean.valueOf( settings.getProperty( "XmtoUseMeterMetrics" ) ).booleanValue() )
		{
			return;
		}

		settings.put( "XmtoUseMeterMetrics", String.valueOf( xmtoUseMeterMetrics ) );

		saveProfile();

		fireModelEvent( new IndexEvent( this, 130 ) );
	}

	/**
	 * Saves the XMT-O validation option to this instance's settings.
	 *
	 * @param xmtoValidationFlag  the XMT-O validation option.
	 * @return none.  Updates the instance.settings member.
	 */
	public void setXmtoValidationFlag( boolean xmtoValidationFlag )
	{
		if ( xmtoValidationFlag == Boolean.valueOf( settings.getProperty( "XmtoValidationFlag" ) ).booleanValue() )
		{
			return;
		}

		settings.put( "XmtoValidationFlag", String.valueOf( xmtoValidationFlag ) );

		saveProfile();

		fireModelEvent( new IndexEvent( this, 131 ) );
	}

	/**
	 * Evaluates user profile for valid entries.  Profile entries that are invalid
	 * are removed.
	 *
	 * @param none
	 * @return none.
	 */
	private void validateProfile()
	{
		String property = null;

		String[] integerProperties =
		{
				"MvrBitRate",
				"HintPacketSize",
				"HintFormat",
				"LogErrorLevel"
			};

		//1.  Validate the integer profiles
		for ( int i = 0; i < integerProperties.length; i++ )
		{
			try
			{
				( new Integer( settings.getProperty( integerProperties[ i ] ) ) ).intValue();
			}
			catch ( Exception ex )
			{
				if ( debug )
				{
					System.out.println( new StringBuffer( "OptionsModel.validateUserProfile() - invalid profile item for " ).append( integerProperties[ i ] ).toString() );
					ex.printStackTrace();
				}

				settings.remove( integerProperties[ i ] );
			}
		}

		//2.  Validate the mvr buffer size.
		property = settings.getProperty( "MvrBufferSizeLimit" );

		BufferConstraints object = new BufferConstraints();

		if ( !object.parse( property ) )
		{
			if ( debug )
			{
				System.out.println( "OptionsModel.validateUserProfile() - invalid profile item for KEY_MVR_BUFFER_SIZE_LIMIT" );
			}

			settings.remove( "MvrBufferSizeLimit" );
		}

		//3.  Remove any profile entries that have no default.
		Object key = null;

		Enumeration keys = settings.keys();

		while ( keys.hasMoreElements() )
		{
			key = keys.nextElement();

			if ( defaults.containsKey( key ) == false )
			{
				if ( debug )
				{
					System.out.println( new StringBuffer( "OptionsModel.validateUserProfile() - removing key='" ).append( key ).append( "' with value of='" ).append( settings.get( key ) ).append( "'" ).toString() );
				}

				settings.remove( key );
			}
		}
	}
}
