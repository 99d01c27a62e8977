/*
 * Converts an MPEG-4 file to an MVR MPEG-4 file through a ParameterSink loaded by class name. The
 * sink is configured from the bit rate and bufferSpec limit in the ImageConverter2 options.
 * setOptions and the input and output fields come first. convert reports errors as level-3 events
 * and success as a level-0 event with the initial delay, and returns whether it succeeded.
 */
package unnamed;

public class Mp4ToMvrConverter extends Converter
{
	private static boolean debug = false;
	private ImageConverter2 options = null;
	public Mp4File input = null;
	public Mp4File output = null;
	
	private ParameterSink converter = null;
	
	public Mp4ToMvrConverter()
	{
		super();
		// An unsupported conversion only raises an event: construction still completes, and
		// convert repeats the check.
		if (!BatchProcessor.isM2vSupported())
		{
			fireEvent(new ConversionEvent(this,3,0,"MPEG-4 binary to MVR MPEG-4 binary conversion is not supported."));
			return;
		}
	}
	
	public void stop()
	{}

	public boolean convert()
	{
		if (!BatchProcessor.isM2vSupported())
		{
			fireEvent(new ConversionEvent(this,3,0,"MPEG-4 binary to MVR MPEG-4 binary conversion is not supported."));
			return false;
		}
		try
		{
			// Any failure to load or instantiate the named class, including one that does not
			// implement ParameterSink, returns false after an error event.
			converter = (ParameterSink)Class.forName("scheduler.Mp4ToMvr").newInstance();
		}
		catch (Exception e)
		{
			String msg = "Error converting from MPEG-4 binary to MVR MPEG-4 binary exception="+e;
			fireEvent(new ConversionEvent(this,3,0,msg));
			if (debug) e.printStackTrace();
			return false;
		}
		if (converter == null)
		{
			fireEvent(new ConversionEvent(this,3,0,"MPEG-4 binary to MVR MPEG-4 binary conversion is not supported."));
			return false;
		}
		try
		{
			// map the trace level onto the converter's event level
			int eventCode = 0;
			// For example, priority 1 gives event code 2, and values outside 0 to 3 keep code 0.
			switch (defaultPriority)
			{
				case 0: eventCode = 3; break;
				case 1: eventCode = 2; break;
				case 2:
				case 3: eventCode = 1; break;
			}
			if (debug) fireEvent(new ConversionEvent(this,1,0,"Mp42Mv4.convert() -  inputFilename="+input.filePath));
			if (debug) fireEvent(new ConversionEvent(this,1,0,"Mp42Mv4.convert() - outputFilename="+output.filePath));
			if (debug) fireEvent(new ConversionEvent(this,1,0,"Mp42Mv4.convert() -     hintFormat="+options.bitRate));
			if (debug) fireEvent(new ConversionEvent(this,1,0,"Mp42Mv4.convert() - hintPacketSize="+options.bufferSpec));
			if (debug) fireEvent(new ConversionEvent(this,1,0,"Mp42Mv4.convert() - bufferSizeLimit=\""+options.bufferSpec+"\" type="+options.bufferSpec.limitKind+" size="+options.bufferSpec.limitBytes+" time="+options.bufferSpec.limitAmount));
			converter.remove(eventCode);
			// Passing false is the one setting that differs from the multiplex converter, which
			// passes true.
			converter.setEnabled(false);
			converter.setIndex(options.bitRate);
			converter.setRange(options.bufferSpec.limitKind,options.bufferSpec.limitBytes,options.bufferSpec.limitAmount);
	
			int status = converter.lookup(input.filePath,output.filePath);
			if (debug) fireEvent(new ConversionEvent(this,1,0,"Mp42Mv4.convert() - status="+status));
	
			// Any non-zero status from lookup counts as a failure.
			if (status!=0)
			{
				fireEvent(new ConversionEvent(this,3,0,"Error can not export to mv4 file. Possible problem is the need for a higher bitrate."));
				converter = null;
				return false;
			}
			// Rounded to hundredths: for example, a value of 0.456 gives (int)(45.6+0.5)=46, so
			// 0.01*46.
			double delay = 0.01*(int)(100.0*converter.getValue()+0.5);
			String msg = "    Generated MVR MPEG-4 file - "+output.filePath+" with an initial delay of "+delay+"s";
			fireEvent(new ConversionEvent(this,0,0,msg));
		}
		catch (Exception e)
		{
			String msg = "Error converting from MPEG-4 binary to MVR MPEG-4 binary exception="+e;
			fireEvent(new ConversionEvent(this,3,0,msg));
			if (debug) e.printStackTrace();
			converter = null;
			return false;
		}
		// The sink is released on every exit after its creation, so each call loads a new one.
		converter = null;
		return true;
	}
	
	public int getStatus()
	{
		return 0;
	}
	
	public void setOptions(BaseOptions opts)
	{
		if (opts instanceof ImageConverter2) options = (ImageConverter2)opts;
	}
}
