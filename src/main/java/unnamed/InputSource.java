package unnamed;

public class InputSource
{
	public java.lang.String publicId;
	public java.lang.String systemId;
	public java.io.InputStream byteStream;
	public java.io.Reader characterStream;
	public java.lang.String encoding;
	
	public InputSource() { }
	
	/**
	 *  Creates an input source with a system identifier.
	 *
	 *  @param systemId The system identifier (URI).
	 */
	public InputSource(java.lang.String systemId) { this.systemId = systemId; }
	
	/**
	 *  Creates an input source with a byte stream.
	 *
	 *  @param byteStream The raw byte stream containing the document.
	 */
	public InputSource(java.io.InputStream byteStream) { this.byteStream = byteStream; }
	
	/**
	 *  Creates an input source with a character stream.
	 *
	 *  @param characterStream The character stream containing the document.
	 */
	public InputSource(java.io.Reader characterStream) {this.characterStream = characterStream; }
}
