package unnamed;

import java.io.IOException;
import java.io.OutputStream;

public class HttpTunnelRequest
    {

    ////////////
    ////////////  V A R I A B L E S
    ////////////

    private StringBuffer headers;
    private byte[] body;


    ////////////
    ////////////   C O N S T R U C T O R   F U N C T I O N S
    ////////////

    public HttpTunnelRequest(String verb, String where)
        {
        headers = new StringBuffer(256);

        addHeader(new StringBuffer(String.valueOf(verb)).append(" ").append(where).append(" HTTP/1.0").toString());
        addHeader(new StringBuffer("User-Agent: ExampleCo-MPEG4 (tkver=").append("1.2.1").append(";os=").append(System.getProperty("os.name")).append(")").toString());
        }

    public HttpTunnelRequest(String verb, String where, String sessionCookie)
        {
        this(verb, where);

        if (sessionCookie != null)
            {
            addHeader(new StringBuffer("x-sessioncookie: ").append(sessionCookie).toString());
            }
        }

    ////////////
    ////////////   M E T H O D   F U N C T I O N S
    ////////////

    public void addHeader(String header)
        {
        if (header != null)
            {
            headers.append(header);
            appendLineEnd();
            }
        }

    private final void appendLineEnd()
        {
        headers.append("\r\n");
        }
    
    public void writeTo(OutputStream out) throws IOException
        {
        StringBuffer m = headers;

        // blank line ends the header block
        appendLineEnd();

        out.write(m.toString().getBytes("ISO-8859-1"));
        if (body != null)
            {
            out.write(body);
            }

        out.flush();
        }

    }
