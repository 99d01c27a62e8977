/*
 * Builds an HTTP/1.0 request as text in a buffer, one CRLF-terminated line at a time, then writes
 * it to a stream. The constructors add the request line and a User-Agent header, callers may add
 * more headers, and writeTo ends the header block.
 */
package unnamed;

import java.io.IOException;
import java.io.OutputStream;

/**
 * Generates a HTTP/1.0 request.
 */
public class HttpRequest {

    private StringBuffer buffer = new StringBuffer( 256 );
    private byte[] body = null;

    public HttpRequest( String method, String url ) {
        // first line
        addHeader( method + ' ' + url + " HTTP/1.0" );
        addHeader( "User-Agent: IBM-MPEG4 (tkver=1.2.1;os="+System.getProperty("os.name")+")" );
    }

    public HttpRequest( String method, String url, boolean requestMetaData ) {
        this( method, url );
        if( requestMetaData )
            addHeader( "Icy-MetaData: 1" );
    }

    /**
     * Null lines are skipped, so callers can pass optional headers directly.
     */
    public void addHeader( String line ) {
        if( line != null ) {
            buffer.append( line );
            appendLineEnd();
        }
    }

    private final void appendLineEnd() {
        buffer.append( "\015\012" );
    }

    /**
     * Appends the blank line that ends the headers, so calling this twice adds a second one. The
     * text is encoded as ISO-8859-1, and the stream is flushed after writing.
     */
    public void writeTo( OutputStream out ) throws IOException {
        appendLineEnd();
        out.write( buffer.toString().getBytes("ISO-8859-1") );
        if( this.body  != null )
            out.write( this.body );
        out.flush();
    }

}
