/*
 * Runs a WMF to XMT-O conversion through an engine class that is loaded by name on each convert
 * call, and reports all results as ConversionEvents from this converter. Before convert runs,
 * setOptions must supply an IxlaNorArgs, setInput an XmtaFile whose document is passed on to the
 * engine, and the public input field an Mp4File holding the WMF path. The engine's log callbacks
 * are forwarded unchanged, and convert leaves the engine reference null whenever it returns, so
 * nothing is held between runs.
 */
package unnamed;

/**
 * Implementation of the WMF to XMT-O converter.
 */
public class WmfConverter extends Converter 
{
	private static boolean debug = false;
	
	// Settings ---------------------------------------------------------------
	
	/**
	 * Options for the WMF to XMT-O conversion process.
	 */
	private IxlaNorArgs wmfOptions;
	
	/**
	 * Input WMF file.
	 */
	public Mp4File input;
	
	/**
	 * XMT-A file passed to setInput().
	 */
	private XmtaFile settings;
	
	/**
	 * Converter object.
	 */
	private WmfConversionEngine converter;
	
	
	// Construction -----------------------------------------------------------
	
	/**
	 * Construct default converter.
	 */
	public WmfConverter()
	{
		super();
		wmfOptions = null;
		input = null;
		settings = null;
		converter = null;
		// An unsupported platform is reported at once, but the object is still built; convert
		// checks again and fails.
		if ( !BatchProcessor.isW2oSupported() )
		{
			String msg = "WMF to XMT-O conversion is not supported.";
			fireEvent( new ConversionEvent( this, 3, 0, msg ) );
		}
	}
	
	
	// Converter --------------------------------------------------------------
	
	public void stop()
	{
	}
	
	public boolean convert()
	{
		// WMF to XMT-O conversion must be available.
		if ( !BatchProcessor.isW2oSupported() )
		{
			String msg = "WMF to XMT-O conversion is not supported.";
			fireEvent( new ConversionEvent( this, 3, 0, msg ) );
			return false;
		}

		// Verify that input file name has been set.
		if ( input.filePath==null || input.filePath.equals("") )
		{
			String msg = "No WMF input file specified.";
			fireEvent( new ConversionEvent( this, 3, 0, msg ) );
			return false;
		}
		
		// Construct converter object.
		try
		{
			// A new engine is created by name on every call. A missing or failing class is caught
			// below and reported as a failure event.
			converter = (WmfConversionEngine) Class.forName( "unnamed.IxlaNor" ).newInstance();
			// Each of the five log callbacks rewraps the event's level, code and message with this
			// converter as the source, so listeners see one event stream whatever the severity.
			converter.addListener( new LogListener() 
			{
				public void progress( LogEvent logEvent )
				{
					fireEvent( new ConversionEvent( WmfConverter.this, logEvent.level, logEvent.code, logEvent.message ) );
				}
				public void error( LogEvent logEvent )
				{
					fireEvent( new ConversionEvent( WmfConverter.this, logEvent.level, logEvent.code, logEvent.message ) );
				}
				public void info( LogEvent logEvent )
				{
					fireEvent( new ConversionEvent( WmfConverter.this, logEvent.level, logEvent.code, logEvent.message ) );
				}
				public void warning( LogEvent logEvent )
				{
					fireEvent( new ConversionEvent( WmfConverter.this, logEvent.level, logEvent.code, logEvent.message ) );
				}
				public void fatal( LogEvent logEvent )
				{
					fireEvent( new ConversionEvent( WmfConverter.this, logEvent.level, logEvent.code, logEvent.message ) );
				}
			});
		}
		catch ( Exception e )
		{
			fireEvent( new ConversionEvent( this, 3, 0, "Error converting from XMT-O to XMT-A exception="+e+"" ) );
	    if ( debug ) e.printStackTrace();
			converter = null;
			return false;
		}
		
		// Trap a missing converter.
		if ( converter==null )
		{
			String msg = "WMF to XMT-O conversion is not supported.";
			fireEvent( new ConversionEvent( this, 3, 0, msg ) );
			converter = null;
			return false;
		}
			
		// Convert the WMF to XMT-O.
		try 
		{
			// Debug-only events echo the input path and every option value handed to the engine.
			if ( debug ) fireEvent( new ConversionEvent ( this, 1, 0, "IxlaNor.convert() -     inputFilename="+input.filePath ));
			if ( debug ) fireEvent( new ConversionEvent ( this, 1, 0, "IxlaNor.convert() -    isMeterMetrics="+wmfOptions.meterMetrics ));
			if ( debug ) fireEvent( new ConversionEvent ( this, 1, 0, "IxlaNor.convert() -       scaleFactor="+wmfOptions.scale ));
			if ( debug ) fireEvent( new ConversionEvent ( this, 1, 0, "IxlaNor.convert() - isGenerateBitmaps="+wmfOptions.generateBmp ));
			if ( debug ) fireEvent( new ConversionEvent ( this, 1, 0, "IxlaNor.convert() -          imageDir="+wmfOptions.imageDir ));
			if ( debug ) fireEvent( new ConversionEvent ( this, 1, 0, "IxlaNor.convert() -       imageDirOff="+wmfOptions.imageDirOffset ));
			// A null wmfOptions or settings throws inside this try and is reported through the
			// catch as a failure event.
			boolean ret = converter.convert( 
					this.input.filePath, 
					settings.document, 
					wmfOptions.meterMetrics, 
					wmfOptions.scale, 
					wmfOptions.generateBmp, 
					wmfOptions.imageDir, 
					wmfOptions.imageDirOffset, 
					super.defaultPriority );
			// A false result from the engine is returned without an extra event.
			if ( !ret ) { converter = null; return ret; };
		} 
		catch ( Exception e ) 
		{ 
			String msg = "Error converting from WMF  \""+this.input.filePath+"\""+" exception="+e+""; 
			fireEvent( new ConversionEvent( this, 3, 0, msg ) );
			if ( debug ) e.printStackTrace();  
			converter = null;
			return false; 
		}
			
		// Successfully converted WMF to XMT-O.
		converter = null;
		return true;
	}

	public int getStatus()
	{
		// Always 0; no progress or state is tracked.
		return 0;
	}
	
	public void setOptions( BaseOptions options )
	{
		// Any other option type is ignored, and the earlier value is kept.
		if ( options instanceof IxlaNorArgs ) this.wmfOptions = (IxlaNorArgs)options;
	}
	
	public void setInput( Mp4File mp4 )
	{
		// Only an XmtaFile is kept; the input field holding the WMF path is set separately.
		if ( mp4 instanceof XmtaFile ) this.settings = (XmtaFile)mp4;
	}
}
