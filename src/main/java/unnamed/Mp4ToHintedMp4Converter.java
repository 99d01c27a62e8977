/*
 * Converts an MPEG-4 file into a hinted MPEG-4 file through a HintWriter that convert() loads by
 * class name on each call. The caller sets inputFile and outputFile, and passes an
 * ArchiveConverter through setOptions; its profile and packetSize go to addHintTracks. convert()
 * opens the input, writes hint tracks to the output path, closes the engine and reports the
 * outcome as a ConversionEvent. Failures are reported as events and returned as false, not thrown.
 */
package unnamed;

public class Mp4ToHintedMp4Converter extends Converter {

	private static boolean			debugEnabled	= false;
	
	/**
	 * Stays null until setOptions receives an ArchiveConverter; until then convert() hits an
	 * exception that it catches and reports as a conversion error.
	 */
	private ArchiveConverter	hintOptions		= null;
	public Mp4File					inputFile		= null;
	public Mp4File					outputFile		= null;
	private HintWriter	engine			= null;
	
	/**
	 * Only reports the lack of support; the object is still built, so convert() repeats the check.
	 */
	public Mp4ToHintedMp4Converter() {
		if (!BatchProcessor.isM2hSupported()){
			
			String errorMessage="MPEG-4 binary to hinted MPEG-4 binary conversion is not supported.";
			fireEvent(new ConversionEvent(this, 3,
					0, errorMessage));
			return;
		}
	
	}

	// Note: No cancel capabilities
	public void stop() {}

	public boolean convert() {
		boolean result = false;
		if (!BatchProcessor.isM2hSupported()){
			
			String errorMessage="MPEG-4 binary to hinted MPEG-4 binary conversion is not supported.";
			fireEvent(new ConversionEvent(this, 3,
					0, errorMessage));
			return result;
		}
		try {
			// Load the hinting implementation by class name
			engine = (HintWriter) Class.forName("unnamed.HintTrackWriter2").newInstance();
		}
		catch (Exception exception) {
			String errorMessage = "Error converting from MPEG-4 binary to hinted MPEG-4 binary"
					+ " exception=" + exception;
			fireEvent(new ConversionEvent(this, 3,
					0, errorMessage));
			if(debugEnabled) {
				exception.printStackTrace();
			}
			return result;
		}

		if (engine == null) {
			
			String errorMessage="MPEG-4 binary to hinted MPEG-4 binary conversion is not supported.";
			fireEvent(new ConversionEvent(this, 3,
					0, errorMessage));
			return result;
		}
		// True only between a successful open() and the close() attempt, so the catch block closes
		// the engine only when it holds an open input. It is cleared just before close(), so a
		// close() that fails is not retried.
		boolean opened = false;
		try {
			if(debugEnabled) {
				fireEvent(new ConversionEvent(this, 1,
						0,
						"Mp42Mh4.convert() -  inputFilename="
								+ inputFile.filePath));

				fireEvent(new ConversionEvent(this, 1,
						0,
						"Mp42Mh4.convert() - outputFilename="
								+ outputFile.filePath));
				fireEvent(new ConversionEvent(this, 1,
						0,
						"Mp42Mh4.convert() -     hintFormat="
								+ hintOptions.profile));
				fireEvent(new ConversionEvent(this, 1,
						0,
						"Mp42Mh4.convert() - hintPacketSize="
								+ hintOptions.packetSize));
			}
			engine.open(inputFile.filePath);
			opened = true;
			engine.addHintTracks(outputFile.filePath, hintOptions.profile, hintOptions.packetSize);
			opened = false;
			engine.close();
			String infoMessage = "    Generated Hinted MPEG-4 file - "+outputFile.filePath;
			
			fireEvent(new ConversionEvent(this, 0,
				0, infoMessage));
		}
		catch (Exception exception) {
			String errorMessage = "Error converting from MPEG-4 binary to hinted MPEG-4 binary"
					+ " exception=" + exception;
			fireEvent(new ConversionEvent(this, 3,
				0, errorMessage));
			if(debugEnabled) {
				exception.printStackTrace();
			}
			if (opened) {
				try {
					engine.close();
				}
				catch (Exception closeException) {
					if(debugEnabled) {
						closeException.printStackTrace();
					}
				}
			}
			engine = null;
			return false;
		}
		engine = null;
		return true;
	}

	/**
	 * No progress is tracked for this conversion, so this is always 0.
	 */
	public int getStatus() {
		return 0;
	}

	public void setOptions(BaseOptions baseOptions) {
		if (baseOptions instanceof ArchiveConverter) {
			hintOptions = (ArchiveConverter) baseOptions;
		}
	}
}
