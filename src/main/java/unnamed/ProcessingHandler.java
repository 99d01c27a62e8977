/*
 * Default implementation of all four parser callback interfaces, so one instance can be passed
 * wherever any of them is needed. Every callback does nothing and resolveEntity returns null,
 * except fatalError, which rethrows the ParseException it receives.
 */
package unnamed;

import java.io.IOException;

public class ProcessingHandler implements EntityResolver, DeclHandler, ContentHandler, ErrorHandler {
	public ProcessingHandler() {}
	
	public InputSource resolveEntity(java.lang.String publicId, java.lang.String systemId)
	    throws IOException, AbortException {
		return null;
	}
	
	public void startDtd(java.lang.String name, java.lang.String publicId, java.lang.String systemId)
	    throws AbortException {
	}
	
	public void declareAttribute(java.lang.String eName, java.lang.String aName, java.lang.String type, java.lang.String valueDefault)
	    throws AbortException {
	}
		
	public void setDocumentLocator(Locator locator) {
	}
	
	public void startDocument()
	    throws AbortException {
	}

	public void endDocument()
	    throws AbortException {
	}
		
	public void endPrefixMapping(String prefix, String uri)
	    throws AbortException {
	}
	
	public void startPrefixMapping(String prefix)
	    throws AbortException {
	}
	
	public void startElement(String uri, String localName, String qName, NamedStringTable attributes)
	    throws AbortException {
	}
	
	public void endElement(String uri, String localName, String qName)
	    throws AbortException {
	}

	public void characters(char[] ch, int start, int length) 
	    throws AbortException {
	}
	
	public void ignorableWhitespace(char[] ch, int start, int length)
	    throws AbortException {
	}

	public void processingInstruction(String target, String data)
	    throws AbortException {
	}
		
	public void warning(ParseException exception)
	    throws AbortException {
	}
	
	/**
	 * Non-fatal errors are ignored, like warnings.
	 */
	public void error(ParseException exception)
	    throws AbortException {
	}
	
	public void fatalError(ParseException exception)
	    throws AbortException {
		// Propagates the fatal error out of the callback. This compiles only because
		// ParseException is assignable to AbortException or is an unchecked type.
		throw exception;
	}
}
