/*
 * Callback interface for document parse events: start and end of the document, prefix mappings,
 * elements with their attributes in a NamedStringTable, character data and processing
 * instructions. Every event method except setDocumentLocator may throw AbortException.
 */
package unnamed;

public interface ContentHandler {
	public void setDocumentLocator(Locator locator);
	public void startDocument()
	    throws AbortException;
	public void endDocument()
	    throws AbortException;
	public void endPrefixMapping(String prefix, String uri)
	    throws AbortException;
	public void startPrefixMapping(String prefix)
	    throws AbortException;
	public void startElement(String uri, String localName, String qName, NamedStringTable attributes)
	    throws AbortException;
	public void endElement(String uri, String localName, String qName)
	    throws AbortException;
	public void characters(char[] ch, int start, int length) 
	    throws AbortException;
	public void ignorableWhitespace(char[] ch, int start, int length)
	    throws AbortException;
	public void processingInstruction(String target, String data)
	    throws AbortException;
}
