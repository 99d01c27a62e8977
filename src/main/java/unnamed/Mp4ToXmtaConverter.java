/*
 * Converts an MPEG-4 binary into an XMT-A document through a Validator that convert() loads by
 * class name on each call. The Validator gets the input path, the target document from the
 * XmtaFile, and the media directory and file-name stub from a BinaryConverter. Each public entry
 * point except setOptions and setXmtaFile first checks BatchProcessor support and fires a
 * ConversionEvent when it is missing. While convert() runs, stop() cancels the engine and
 * getStatus() reports its step count; once convert() clears the engine they do nothing and return
 * 0.
 */
package unnamed;

public class Mp4ToXmtaConverter extends Converter {

	private static boolean			debugEnabled	= false;
	
	private BinaryConverter		mediaOptions	= null;
	public Mp4File					inputFile		= null;
	/**
	 * Set only by setXmtaFile. convert() reads its document, so it must be set first, or the call
	 * ends in an exception that is caught and reported.
	 */
	private XmtaFile				outputFile		= null;
	private Validator	engine			= null;

	public Mp4ToXmtaConverter() {
		if (!BatchProcessor.isM2aSupported()){
			
			String errorMessage="MPEG-4 binary to XMT-A conversion is not supported.";
			fireEvent(new ConversionEvent(this, 3,
					0, errorMessage));
			return;
		}
	}

	public void stop() {
		if (!BatchProcessor.isM2aSupported()){
			
			String errorMessage="MPEG-4 binary to XMT-A conversion is not supported.";
			fireEvent(new ConversionEvent(this, 3,
					0, errorMessage));
			return;
		}
		if (engine == null) return;
		engine.cancel();
	}

	public boolean convert() {
		boolean result = false;
		if (!BatchProcessor.isM2aSupported()){
			
			String errorMessage="MPEG-4 binary to XMT-A conversion is not supported.";
			fireEvent(new ConversionEvent(this, 3,
					0, errorMessage));
			return result;
		}
		try {
			// Load the converter implementation by class name
			engine = (Validator) Class.forName("unnamed.DefaultValidator").newInstance();
		}
		catch (Exception exception) {
			String errorMessage = "Error converting from MPEG-4 binary to XMT-A "
					+ " exception=" + exception;
			fireEvent(new ConversionEvent(this, 3,
					0, errorMessage));
			if(debugEnabled) {
				exception.printStackTrace();
			}
			return result;
		}

		if (engine == null) {
			
			String errorMessage="MPEG-4 binary to XMT-A conversion is not supported.";
			fireEvent(new ConversionEvent(this, 3,
					0, errorMessage));
			return result;
		}
		try {
			if(debugEnabled) {
				fireEvent(new ConversionEvent(this, 1,
						0,
						"Mp42Xmta.convert() -     inputFilename="
								+ inputFile.filePath));

				fireEvent(new ConversionEvent(this, 1,
						0,
						"Mp42Xmta.convert() -    mediaDirectory="
								+ mediaOptions.directory));
				fireEvent(new ConversionEvent(this, 1,
						0,
						"Mp42Xmta.convert() - mediaFileNameStub="
								+ mediaOptions.fileName));
			}
			// A false result from the engine makes convert() return false without firing any
			// event, unlike the exception path below.
			result = engine.validate(inputFile.filePath, outputFile.document,
					mediaOptions.directory, mediaOptions.fileName);
			
			if (!result) {
				engine = null;
				return result;
			}
		}
		catch (Exception exception) {
			String errorMessage = "Error converting from MPEG-4 binary to XMT-A"
					+ " exception=" + exception;
			fireEvent(new ConversionEvent(this, 3,
					0, errorMessage));
			if(debugEnabled) {
				exception.printStackTrace();
			}
			engine = null;
			return false;
		}
		engine = null;
		return true;
	}

	public int getStatus() {
		if (!BatchProcessor.isM2aSupported()){
			
			String errorMessage="MPEG-4 binary to XMT-A conversion is not supported.";
			fireEvent(new ConversionEvent(this, 3,
					0, errorMessage));
			return 0;
		}
		if (engine == null) return 0;
		return engine.getStepCount();
	}

	public void setOptions(BaseOptions baseOptions) {
		if (baseOptions instanceof BinaryConverter) {
			mediaOptions = (BinaryConverter) baseOptions;
		}
	}

	/**
	 * Takes any Mp4File but keeps it only when it is an XmtaFile; any other value leaves
	 * outputFile unchanged.
	 */
	public void setXmtaFile(Mp4File mp4File) {
		if (mp4File instanceof XmtaFile) {
			outputFile = (XmtaFile) mp4File;
		}
	}
}
