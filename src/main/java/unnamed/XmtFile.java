/*
 * Loads, creates and writes XML documents held in the public document field, and reports progress
 * and problems as ConversionEvent objects. parseAndValidate reads the file or URL named by the
 * inherited filePath, createEmptyDocument parses a generated one-element document, and
 * saveDocument writes document back to filePath; each returns false after firing an error event.
 * The parser gets this object as its ErrorHandler, so error, fatalError and warning turn parser
 * problems into events. Events of levels 2 to 4 fire only while defaultPriority lies from 0 up to
 * that level, so a higher priority hides the lower levels.
 */
package unnamed;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.StringReader;
import java.net.URL;

// Event levels: 0 information, 1 verbose, 2 warning, 3 error, 4 fatal error
public class XmtFile extends Mp4File implements ErrorHandler {
	private static boolean verbose = false;
	
	/**
	 * Set from the parser after every parse that does not throw, null included; saveDocument
	 * writes this tree.
	 */
	public DomDocument document = null;
	public String documentName = null;
	/**
	 * The schema file name a new document names in its xsi:schemaLocation (xmt-a.xsd, xmt-o.xsd).
	 */
	public String schemaLocation = null;
	// Cleared by error and fatalError, set again when a parse starts.
	private boolean valid = true;

	public static final String XMTA_NAMESPACE = "urn:mpeg:mpeg4:xmta:schema:2002";
	public static final String XMTO_NAMESPACE = "urn:mpeg:mpeg4:xmto:schema:2002";

	/**********************************************************************************************************/
	/*                                                                                                        */
	/*                                     ErrorHandler implementation                                        */
	/*                                                                                                        */
	/**********************************************************************************************************/
	public void error(ParseException e)throws AbortException{
		valid = false;
		// Worked example: with defaultPriority 3, errors (3) and fatal errors (4) get through but
		// warnings (2) are blocked; a negative value blocks all three.
		if(defaultPriority >= 0 &&
		   defaultPriority <= 3)
		{
			fireEvent(new ConversionEvent(this, 3, 0,
				"Error on line " + e.lineNumber +
				" column " + e.columnNumber +
				" has the following problem. " + e)
			);
		}
		
		if(verbose)
			fireEvent(new ConversionEvent(this, 1, 0,
				"XmtFile.error()" +
				" - PublicId=" + e.publicId +
				" SystemId=" + e.systemId +
				" line=" + e.lineNumber +
				" column=" + e.columnNumber +
				" exception=" + e)
			);
	}
	
	/**
	 * Same gate as error but reaching up to level 4, so fatal errors still show when
	 * defaultPriority is 4.
	 */
	public void fatalError(ParseException e) throws AbortException{
		valid = false;
		if(defaultPriority >= 0 &&
		   defaultPriority <= 4)
		{
			fireEvent(new ConversionEvent(this, 4, 0,
				"Fatal Error on line " + e.lineNumber +
				" column " + e.columnNumber +
				" has the following problem. " + e)
			);
		}

		if(verbose)
			fireEvent(new ConversionEvent(this, 1, 0,
				"XmtFile.fatalError()" +
				" - PublicId=" + e.publicId +
				" SystemId=" + e.systemId +
				" line=" + e.lineNumber +
				" column=" + e.columnNumber +
				" exception=" + e)
			);
	}

	/**********************************************************************************************************/
	/*                                                                                                        */
	/*                                         Parser functionality                                           */
	/*                                                                                                        */
	/**********************************************************************************************************/
	/*
	 * Parses filePath (a local file, otherwise a URL) using the given schema mapping, optionally
	 * validating it.
	 */
	public boolean parseAndValidate(
		String originalSchemaNamespace,
		String originalSchemaLocation,
		String schemaLocationFile,
		String originalSchemaLocator,
		boolean optionValidate
	){
		XmlParser parser;
		InputStream inputStream = null;
		
		// filePath is inherited from Mp4File and must be set before the call; a null or empty path
		// is reported and returns false before any parser is created.
		if((filePath == null) ||
		   filePath.equals("")
		){
			if(defaultPriority >= 0 &&
			   defaultPriority <= 3)
			{
				fireEvent(new ConversionEvent(this, 3, 0,
					"No file specified")
				);
			}
			return false;
		}

		parser = new XmlParser();
		valid = true;

		// Setup the parser featureFlags
		try{
			// Validation follows optionValidate, while namespace and schema handling are always
			// requested, as is continuing after a fatal error, so one input can produce several
			// reported problems.
			parser.setFeature("http://xml.org/sax/features/validation",
				optionValidate
			);
			parser.setFeature("http://apache.org/xml/features/continue-after-fatal-error",
				true);

			parser.setFeature("http://xml.org/sax/features/namespaces",
				true);
			parser.setFeature("http://apache.org/xml/features/validation/schema",
				true);

			// Set the handlers for errors (fatal, error and warning)
			parser.setErrorHandler(this);

			// The four schema arguments are passed unchanged into an XmlSchemaSource, together
			// with filePath.
			parser.setSchemaSource(
				new XmlSchemaSource(
					filePath,
					originalSchemaNamespace,
					originalSchemaLocation,
					schemaLocationFile,
					originalSchemaLocator
				)
			);
		} catch(AbortException abExcept){
			/******************************************************************************************************
			 Notify the user
			 ******************************************************************************************************/
			if(verbose){
				fireEvent(new ConversionEvent(this, 1, 0,
					"XmtFile.parseAndValidateDocument()" +
					" - setting parser features" +
					" - exception - " + abExcept)
				);
				abExcept.printStackTrace();
			}
			
			/******************************************************************************************************
			 Notify the user (parser attributes)
			 ******************************************************************************************************/
			if(defaultPriority >= 0 &&
			   defaultPriority <= 3)
			{
				fireEvent(new ConversionEvent(this, 3, 0,
					"Error parsing document " + filePath +
					". " + abExcept)
				);
			}
			return false;
		}
		
		// Parse the file.
		try {

			// Open the file
			File file = new File(filePath);

			// An existing local path is opened as a file and anything else is treated as a URL, so
			// a missing local path ends in a URL or I/O exception that is caught below and
			// reported as a parse error.
			if (file.exists()) {
				inputStream = new FileInputStream(filePath);
			}
			else {
				URL url = new URL(filePath);
				inputStream = url.openStream();
			}

			// Create the parser
			InputSource inputSource = new InputSource(inputStream);
			parser.parse(inputSource);

		} catch(Exception excPt){
			/******************************************************************************************************
			 Notify the user
			 ******************************************************************************************************/
			if(verbose){
				fireEvent(new ConversionEvent(this, 1, 0,
					"XmtFile.parseAndValidate()" +
					" - Error parsing XMT document exception" +
					" - " + excPt)
				);
				excPt.printStackTrace();
			}
			
			/******************************************************************************************************
			 Notify the user (parsing)
			 ******************************************************************************************************/
			if(defaultPriority >= 0 &&
			   defaultPriority <= 3)
			{
				fireEvent(new ConversionEvent(this, 3, 0,
					"Error parsing document " + filePath +
					". " + excPt)
				);
			}
			return false;
		}

		/**********************************************************************************************************/
		/*                                                                                                        */
		/* Save off information about the Xmt file.                                                               */
		/*                                                                                                        */
		/**********************************************************************************************************/
		document = parser.document;
		// Success is judged by whether the parser built a document, not by whether the handlers
		// reported problems, so a document with recoverable errors still returns true.
		if(document == null){
			if(defaultPriority >= 0 &&
			   defaultPriority <= 3)
			{
				fireEvent(new ConversionEvent(this, 3, 0,
					"Error parsing document " + filePath)
				);
			}
			return false;
		}

		/******************************************************************************************************
		 Notify the user if a validation occurred
		 ******************************************************************************************************/
		if(optionValidate == true){
			// This level 0 event has no defaultPriority gate; it fires whenever validation was
			// requested and a document came back.
			fireEvent(new ConversionEvent(this, 0, 0,
				"    Validated " + document.getFormat().getNodeName() + " file" + " - " + filePath)
			);
		}
		
		return true;
	}

	/***********************************************************************************************************/
	/*                                                                                                         */
	/* Create a new document as a string by invoking the Xml parser.                                           */
	/*                                                                                                         */
	/***********************************************************************************************************/
	public boolean createEmptyDocument(String elementName, String parameterString){
		XmlParser parser;
		StringBuffer xmtStringBuffer;
		StringReader newDocumentReader = null;

		// Only the namespace and continue-after-fatal-error features are set here; no validation
		// or schema feature is requested.
		parser = new XmlParser();

		// Setup the parser featureFlags
		try{
			parser.setFeature("http://apache.org/xml/features/continue-after-fatal-error",
				true);

			parser.setFeature("http://xml.org/sax/features/namespaces",
				true);

			// Set the handlers for errors (fatal, error and warning)
			parser.setErrorHandler(this);
		} catch(AbortException abExcept){
			/******************************************************************************************************
			 Notify the user
			 ******************************************************************************************************/
			if(verbose){
				fireEvent(new ConversionEvent(this, 1, 0,
					"XmtFile.generateNewXmtDocument()" +
					" - setting parser features" +
					" - exception - " + abExcept)
				);
				abExcept.printStackTrace();
			}

			/******************************************************************************************************
			 Notify the user (parser attributes)
			 ******************************************************************************************************/
			if(defaultPriority >= 0 &&
			   defaultPriority <= 3)
			{
				fireEvent(new ConversionEvent(this, 3, 0,
					"Error generating new " + elementName + " document. " + abExcept)
				);
			}

			return false;
		}

		/******************************************************************************************************
		 Generate the new document string and feed it to the parser.
		 ******************************************************************************************************/
		xmtStringBuffer = new StringBuffer();
		xmtStringBuffer.append("<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n");
		// parameterString is inserted verbatim between the element name and '>', so it must be
		// well-formed attribute text. Example: elementName "root" and parameterString a="1" give
		// <root a="1"></root>.
		xmtStringBuffer.append("<" + elementName + " " + parameterString + ">");
		xmtStringBuffer.append("</" + elementName + ">");
		try {
			newDocumentReader = new StringReader(xmtStringBuffer.toString());
			parser.parse(new InputSource(newDocumentReader));
			newDocumentReader.close();

		} catch(Exception excPt){
			/******************************************************************************************************
			 Notify the user
			 ******************************************************************************************************/
			if(verbose){
				fireEvent(new ConversionEvent(this, 1, 0,
					"XmtFile.generateNewXmtDocument()" +
					" - Error generating new " + elementName + " document exception" +
					" - " + excPt)
				);
				excPt.printStackTrace();
			}

			/******************************************************************************************************
			 Notify the user (parsing)
			 ******************************************************************************************************/
			if(defaultPriority >= 0 &&
			   defaultPriority <= 3)
			{
				fireEvent(new ConversionEvent(this, 3, 0,
					"Error generating new " + elementName + " document. " + excPt)
				);
			}

			return false;
		}

		/**********************************************************************************************************/
		/*                                                                                                        */
		/* Save off information about the Xmt file.                                                               */
		/*                                                                                                        */
		/**********************************************************************************************************/
		document = parser.document;
		// As in parseAndValidate, a null document is the only failure test applied after parsing.
		if(document == null){
			if(defaultPriority >= 0 &&
			   defaultPriority <= 3)
			{
				fireEvent(new ConversionEvent(this, 3, 0,
					"Error generating new " + elementName + " document.")
				);
			}

			return false;
		}

		return true;
	}

	/**********************************************************************************************************/
	/*                                                                                                        */
	/*                                      Specialized Xmt methods                                           */
	/*                                                                                                        */
	/**********************************************************************************************************/
	public boolean saveDocument(){
		// Both filePath and document are required. This error event fires whatever defaultPriority
		// is, and the format name falls back to empty when document or its format is missing.
		if((filePath == null) ||
		   filePath.equals("") ||
		   (document == null)
		){
			String formatName = "";
			String file = "";
			
			if((document != null) &&
			   (document.getFormat() != null)
			){
				formatName = document.getFormat().getNodeName();
			}
			if(filePath != null){
				file = filePath;
			}
				
			fireEvent(new ConversionEvent(this, 3, 0,
				"Error in writing " + formatName +
				" file \"" + file + "\""
				)
			);
			
			return false; 
		}
		FileOutputStream outputFile = null;
		XmlWriter writer;
		// The format name is read before the try so that both the success message and the failure
		// message can name it.
		String format = document.getFormat().getNodeName();
		
		try {
			// Output uses a two-space indent, a wrap length of 0, UTF-8 and the platform line
			// separator, and replaces any file already at filePath.
			FormatOptions options = new FormatOptions();
			options.setIndentSize(2);
			options.setWrapLength(0);
			options.setEncoding("UTF-8");
			String systemLineEnding = System.getProperty("line.separator");
			options.setLineSeparator(systemLineEnding);

			outputFile = new FileOutputStream(filePath);
			writer = new XmlStreamWriter(outputFile, options);
			writer.write(document);
			writer.finish();
			outputFile.close();

			// Success is reported at level 0, with no priority gate.
			fireEvent(new ConversionEvent(this, 0, 0,
				"    Generated " + format +
				" file" + " - " + filePath)
			);
			
		} catch(Exception e){
			try { if(outputFile != null) outputFile.close(); } catch(Exception ce) { }
			if(verbose){
				fireEvent(new ConversionEvent(this, 1, 0,
					"XmtFile.saveXmt() - Error in writing " + format +
					" file \"" + filePath +
					"\" exception=" + e)
				);
				e.printStackTrace();
			}
			
			if(defaultPriority >= 0 &&
			   defaultPriority <= 3)
			{
				fireEvent(new ConversionEvent(this, 3, 0,
					"Error in writing " + format +
					" file \"" + filePath +
					"\" exception=" + e)
				);
			}
			return false;
		}
		
		return true;
	}

	/**
	 * Warnings fire only while defaultPriority is from 0 to 2, the narrowest gate of the three
	 * handlers.
	 */
	public void warning(ParseException e)throws AbortException{
		if(defaultPriority >= 0 &&
		   defaultPriority <= 2)
		{
			fireEvent(new ConversionEvent(this, 2, 0,
				"Warning on line " + e.lineNumber +
				" column " + e.columnNumber +
				" has the following problem. " + e)
			);
		}

		if(verbose)
			fireEvent(new ConversionEvent(this, 1, 0,
				"XmtFile.warning()" +
				" - PublicId=" + e.publicId +
				" SystemId=" + e.systemId +
				" line=" + e.lineNumber +
				" column=" + e.columnNumber +
				" exception=" + e)
			);
	}

	/**
	 * Whether the last parse went without an error or a fatal error.
	 */
	public boolean isValid(){
		return valid;
	}

	/*
	 * Loads filePath and, when validate is set, validates it against the XMT-A or the XMT-O schema,
	 * chosen by the namespace of its root element. The schema is read from the -w / -u location
	 * when one is given, else from xmt-a.xsd or xmt-o.xsd in the schema directory. True when the
	 * document loaded and, if validated, showed no error.
	 */
	public boolean convertDocument(String xmtaSchemaDir, String xmtoSchemaDir,
		String xmtaLocation, String xmtoLocation, boolean validate){
		boolean xmto = XMTO_NAMESPACE.equals(rootNamespace());
		String defaultName = xmto ? "xmt-o.xsd" : "xmt-a.xsd";
		String name = schemaLocation != null && !schemaLocation.equals("") ? schemaLocation : defaultName;
		return parseAndValidate(
			xmto ? XMTO_NAMESPACE : XMTA_NAMESPACE,
			name,
			(xmto ? xmtoSchemaDir : xmtaSchemaDir) + defaultName,
			xmto ? xmtoLocation : xmtaLocation,
			validate
		) && (!validate || valid);
	}

	// The namespace of the root element of filePath, or null if it cannot be read.
	private String rootNamespace(){
		InputStream in = null;
		try{
			File file = new File(filePath);
			in = file.exists() ? new FileInputStream(file) : new URL(filePath).openStream();
			javax.xml.stream.XMLStreamReader reader =
				javax.xml.stream.XMLInputFactory.newInstance().createXMLStreamReader(in);
			while(reader.hasNext()){
				if(reader.next() == javax.xml.stream.XMLStreamConstants.START_ELEMENT){
					return reader.getNamespaceURI();
				}
			}
		} catch(Exception e){
			// left to the parse, which reports it
		} finally {
			try { if(in != null) in.close(); } catch(Exception e) { }
		}
		return null;
	}
}
