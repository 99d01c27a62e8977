/*
 * Converts an XMT-A document into an MPEG-4 binary through an Mp4ConversionEngine that convert()
 * loads by class name on each call. The caller supplies the input through setXmtaFile, sets
 * outputFile directly, and passes a PlainOptions through setOptions; its label becomes the scene
 * name. stop() and getStatus() act on the engine only while convert() holds it; afterwards the
 * engine is cleared, so they do nothing and return 0. Failures are reported as ConversionEvents
 * and returned as false.
 */
package unnamed;

public class XmtaToMp4Converter extends Converter {

	private static boolean			debugEnabled	= false;
	
	private PlainOptions			inputOptions	= null;
	private XmtaFile				inputFile		= null;
	public Mp4File					outputFile		= null;
	private Mp4ConversionEngine		engine			= null;

	public XmtaToMp4Converter() {
		if (!BatchProcessor.isA2mSupported()){
			
			String errorMessage="XMT-A to MPEG-4 binary conversion is not supported.";
			System.out.println("Xmta2Mp4 constructor - " + errorMessage);
			fireEvent(new ConversionEvent(this, 3,
					0, errorMessage));
			System.out.println("Xmta2Mp4 constructor - " + errorMessage);
			return;
		}
	}

	public void stop() {
		if (!BatchProcessor.isA2mSupported()){
			
			String errorMessage="XMT-A to MPEG-4 binary conversion is not supported.";
			fireEvent(new ConversionEvent(this, 3,
					0, errorMessage));
			return;
		}
		if (engine == null) return;
		engine.cancel();
	}

	public boolean convert() {
		
		if (!BatchProcessor.isA2mSupported()){
			
			String errorMessage="XMT-A to MPEG-4 binary conversion is not supported.";
			fireEvent(new ConversionEvent(this, 3,
					0, errorMessage));
			return false;
		}
		try {
			// Load the converter implementation by class name
			engine = (Mp4ConversionEngine) Class.forName("unnamed.DefaultConverter").newInstance();
		}
		catch (Exception exception) {
			String errorMessage = "Error converting from XMT-A to MPEG-4 binary"
					+ " exception=" + exception;
			System.out.println("Xmta2Mp4 constructor - " + errorMessage);
			fireEvent(new ConversionEvent(this, 3,
					0, errorMessage));
			System.out.println("Xmta2Mp4 constructor - " + errorMessage);
			if(debugEnabled) {
				exception.printStackTrace();
			}
		
			return false;
		}

		if (engine == null) {
			
			String errorMessage="XMT-A to MPEG-4 binary conversion is not supported.";
			fireEvent(new ConversionEvent(this, 3,
					0, errorMessage));
			return false;
		}
		try {
			// The scene name is set before conversion. inputOptions, inputFile and outputFile must
			// all be set, or the resulting exception is caught and reported below.
			engine.setSceneName(inputOptions.label);
			engine.convert(inputFile.document, outputFile.filePath);
			// a cancelled engine stops before its second step
			if (inputOptions.active == false && engine.getStepCount() == 2){
				String infoMessage = "    Generated MPEG-4 file - "+outputFile.filePath;
				fireEvent(new ConversionEvent(this, 0,
					0, infoMessage));
			}
		}
		catch (Exception exception) {
			String errorMessage = "Error converting from XMT-A to MPEG-4 binary "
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
		if (!BatchProcessor.isA2mSupported()) {
			
			String errorMessage="XMT-A to MPEG-4 binary conversion is not supported.";
			fireEvent(new ConversionEvent(this, 3,
					0, errorMessage));
			return 0;
		}
		if (engine == null) return 0;
		return engine.getStepCount();
	}

	public void setOptions(BaseOptions baseOptions) {
		if (baseOptions instanceof PlainOptions) {
			inputOptions = (PlainOptions) baseOptions;
		}
	}

	/**
	 * Keeps the argument only when it is an XmtaFile; any other Mp4File leaves inputFile
	 * unchanged.
	 */
	public void setXmtaFile(Mp4File mp4File) {
		if (mp4File instanceof XmtaFile) {
			inputFile = (XmtaFile) mp4File;
		}
	}
}
