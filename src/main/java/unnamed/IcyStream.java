/*
 * Plays an MP3 radio stream over http or the icy scheme, and also reads playlists that list such
 * streams. initFromName resolves the host, connects once without metadata splitting to fill the
 * cached stream parameters, then disconnects. play reconnects with splitting on, so in-band
 * metadata blocks are cut out of the audio and passed to updateTitle. updateTitle encodes the
 * StreamTitle text as a field replacement against the scene from createScene and queues it on the
 * registered sink.
 */
package unnamed;

import java.io.BufferedInputStream;
import java.io.EOFException;
import java.io.IOException;
import java.io.InputStream;
import java.io.InterruptedIOException;
import java.io.OutputStream;
import java.io.PushbackInputStream;
import java.net.InetAddress;
import java.net.MalformedURLException;
import java.net.Socket;
import java.net.URL;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.StringTokenizer;

public class IcyStream extends DmifService {
	
	private String source;
	private URL sourceUrl;
    private String path;
    private String host;
    private InetAddress address;
    /**
     * -1 until resolveAddress runs; after that it holds the URL's port, or 8000 when the URL names
     * none.
     */
    private int port = -1;        
    private String name;
    private String genre;
    private String description;
    /**
     * Set from the response's metaInterval, the count of audio bytes between metadata blocks; zero
     * means no blocks are sent.
     */
    private int bitrate;
    private String contentType;
    private Socket socket;
    private PushbackInputStream input;
    private OutputStream output;
    /**
     * The stream that readers consume: either the raw socket input or a wrapper that strips
     * metadata. It is null while disconnected.
     */
    private InputStream stream;

    private volatile boolean running;
 
	private MediaReader track;
    private MediaPump trackSource;
    private StreamParams[] trackArray;
    private long duration;

    /**
     * The same width goes to the TextNode in createScene and to every ReplaceField in updateTitle.
     */
    private final int maxTitleLength = 77;
    private final int paddingSize = 4;
    private final float[] bands = new float[] { 0f, 1f, 0f };
    private final String[] fontNames = new String[] { "MIDDLE", "MIDDLE" };
    private final String padding = "      ";	

    private BitfieldHeader context;
    private Hashtable properties;
    public AccessUnitBuffer sink;
    /**
     * A title equal to this one is not queued again. teardown empties it, so the first title after
     * reconnecting is sent again.
     */
    private String lastTitle = "";

    public IcyStream() { }

   	public static void pushMetadata(IcyStream ds, String title) {    
        ds.updateTitle(title);
    }

   	public boolean getReady() {	return false; }

   	/**
   	 * If this runs between initFromName and play, track is null, so the pump has no source until
   	 * play assigns one.
   	 */
   	public synchronized StreamSink openChannel(int id, boolean timing) throws IOException {

   		if(id != 1) { return null; }

   		trackSource = new MediaPump(track, timing);
   		return trackSource;
   	}

   	/**
   	 * Closes input, output and socket, ignoring close errors, and nulls each one so that repeated
   	 * calls do nothing further.
   	 */
   	private void getPluginClass() throws IOException {

        running = false;

        if(input != null) {
            try { input.close(); } catch (IOException ie) { }
            input = null;
        }
        if(output != null) {
            try { output.close(); } catch (IOException ie) { }
            output = null;
        }
        if(socket != null) {
            try { socket.close(); } catch (IOException ie) { }
            socket = null;
        }
        stream = null;
    }

    private void connect(final boolean split) throws IOException {
    
        // Sets up in this order: socket, a buffered pushback input, output, a 30-second read
        // timeout, then the GET request.
        socket = openSocket(host, port);
        input = new PushbackInputStream(new BufferedInputStream(socket.getInputStream(), 512));
        output = socket.getOutputStream();
        socket.setSoTimeout(30000);
        new HttpRequest("GET", path, true).writeTo(output);

        // checkReply returns the failure instead of throwing it, so the connection is closed
        // before the rethrow.
        HttpResponseReader response = new HttpResponseReader(input, null);
        IOException ex = response.checkReply();
        if(ex != null) {
            getPluginClass();
            throw ex;
        }
    
        String type = response.contentType;
        // Only audio/mpeg is accepted, and a missing content type is taken to be MP3.
        if(type != null) {
            if(!type.equalsIgnoreCase("audio/mpeg")) {
                getPluginClass();
                throw new IOException("Unsupported media type: " + type);
            }
            contentType = ".mp3";
        } else {
        	contentType = ".mp3";
        }
    
        name = response.name;
        if(name == null) {	name = "Unknown station";	}

        genre = response.genre;
        if(genre == null) {	genre = ""; }

        description = response.description;
        if(description == null) { description = ""; }

        bitrate = response.metaInterval;
        // With no interval, or with splitting off, readers get the socket input unchanged.
        if(bitrate == 0 || !split) {

        	stream = input;

        } else {
            
        	final InputStream upstream = input;
            stream = new InputStream() {
            	
            	private final IcyStream owner = IcyStream.this;
            	private final int metaInterval = bitrate;
            	
            	private int remaining = metaInterval;
            	private byte[] oneByte = new byte[1];
            	private byte[] metaBuffer = new byte[256];

            	public int available() throws IOException { return upstream.available(); }
            	public void close() throws IOException { upstream.close(); }

            	public int read() throws IOException {
            		int n = read(oneByte, 0, 1);
            		if(n == 1) { n = oneByte[0] & 0xff; }
            		return n;
            	}

            	public int read(byte[] buf) throws IOException { return read(buf, 0, buf.length); }

            	public int read(byte[] buf, int offset, int length) throws IOException {

            		// Reads are capped at the bytes left, so no call crosses into a metadata
            		// block. With an interval of 16000 and 4096-byte requests, the fourth read
            		// gets 3712 bytes and then the length byte is read.
            		if(length > remaining) { length = remaining; }
            		int n = upstream.read(buf, offset, length);
            		if(n > 0) {	remaining -= n; }

            		if(remaining == 0 ) {

            			remaining = metaInterval;
            			int size = -1;
                        // A timeout while waiting for the length byte leaves size at -1, so no
                        // metadata is read.
                        try { size = upstream.read(); } catch(InterruptedIOException ex) { }

                        if(size > 0) {

                            // The length byte counts 16-byte units, so 2 means 32 bytes. The
                            // buffer grows to fit and never shrinks.
                            size *= 16;
                            if(metaBuffer.length < size) {
                                metaBuffer = new byte[size];
                            }
                            readFully(upstream, metaBuffer, 0, size);
                            // This constructor turns each byte into a character whose high byte is
                            // zero.
                            String s = new String(metaBuffer, 0, 0, size);
                            pushMetadata(owner, s);
                        }
                    }
                    // Only the audio byte count is returned; the metadata bytes never reach the
                    // caller.
                    return n;
                }

                private final int readFully(InputStream in, byte[] b, int off, int len)
                	throws IOException {

                    if(len < 0) {
                        throw new IllegalArgumentException();
                    }
                    int count;
                    for(int n = 0; n < len; n += count) {
                        count = in.read(b, off + n, len - n);
                        if(count < 0) { throw new EOFException(); }
                    }
                    return len;
                }
            };
        }

        running = true;
    }

    public void connect() throws IOException { }

    // Builds the station display: name, genre and description lines.
    public BifsNode createScene(BitfieldHeader context, Hashtable properties) {
    	// Saved for updateTitle, which encodes each title replacement with this context and these
    	// properties.
    	this.context = context;
    	this.properties = properties;

    	// Entries 0, 4 and 5 are empty, and the middle three carry the padding string on both
    	// sides.
    	String[] lines = new String[6];
    	lines[0] = "";
    	lines[1] = padding + name + padding;
    	lines[2] = padding + genre + padding;
    	lines[3] = padding + description + padding;
    	lines[4] = "";
    	lines[5] = "";

    	MaterialNode material = new MaterialNode(bands, true, 0f);
    	SequenceBox appearance = new SequenceBox(material, null);
    	FontStyleNode font = new FontStyleNode("SANS", "BOLD", fontNames, 18);
    	TextNode text = new TextNode(lines, font, maxTitleLength, context, properties);
    	return new DualBox(appearance, text);
    }

   	public long getBufferDuration() { return duration; }

   	public byte[] getIod() { return null; }
    
	/**
	 * The first call needs an open track; initFromName makes that call before its teardown clears
	 * track.
	 */
	public StreamParams[] getElementaryStreams() {
 	   if(trackArray == null) {
 		   trackArray = new StreamParams[1];
	 	   PayloadBox ca = track.getConfig();
	       byte[] config = null;
	       if(ca != null) {
	       	config = ca.getPayload();
	       }
               
	       trackArray[0] = new StreamParams(track.type,
	       track.getStreamType(), track.getCodecId(), track.getBitrate(), config);
 		   }
 	   return trackArray;
   	}

   	public boolean getLive() { return getBufferDuration() != 0; }
   	public boolean getEncrypted() { return false; }
   	
   	public void initFromName(String url) throws IOException {
        source = url;
        // A name without a scheme is treated as a local playlist file and handed to initFromUrl.
        if(url.indexOf("://") == -1) {
            initFromUrl(new URL("file", "", url));
            return;
        }
        // Scheme matching ignores case, and icy URLs are rewritten to http before resolving.
        if(url.toLowerCase().startsWith("icy://")) {
        	openIcy(url);
        	
        } else if(url.toLowerCase().startsWith("http://")) {
            resolveAddress(new URL(url));
            
        } else {
        	throw new MalformedURLException("Invalid ICY URL: " + url);
        }
        // Connects without splitting, opens a reader only to fill the cached parameters, and then
        // closes everything; play makes the connection that is kept.
        connect(false);
	    track = MediaReader.openStream(".mp3", stream);
	    
        getElementaryStreams();
        teardown();
        getPluginClass();
	}

	public void initFromUrl(URL d) throws IOException {
		sourceUrl = d;
	    
	    // Entries are tried in order through initFromName until one succeeds, and its duration,
	    // floored at zero, is kept. If every entry fails, the last error message, or a default
	    // one, is thrown.
	    PlaylistParser parser = new PlaylistParser(d.openStream());
	
	    boolean ok = false;
	    String message = null;
	    Enumeration entries = parser.getEntries();
	    while(entries.hasMoreElements() && !ok) {
	    	PlaylistEntry entry = (PlaylistEntry)entries.nextElement();
	        try {
	           	initFromName(entry.file);
	           	duration = entry.duration;
	           	if(duration < 0) { duration = 0; }
	           	ok = true;
	        } catch(IOException e) {
	           	message = e.getMessage();
	        }
	    }
	    if(!ok) {
	    	throw new IOException((message != null) ? message : "No playable content found in playlist");
	    }
	}

	public boolean registerChannel(StreamSink channel) {
		// Any channel given here is cast to AccessUnitBuffer; title updates are queued on it.
		sink = (AccessUnitBuffer)channel;
		return true;
	}

	private Socket openSocket(String host, int port) throws IOException {
	
	    Object result = null;
	    try {
	        Socket s = new Socket(host, port);
	        s.setTcpNoDelay(true);
	        return s;
	    } catch (IOException ex) {
	        throw ex;
	    }
	}

	private final void openIcy(String url) throws IOException {
	    if(url == null || url.length() <= "icy://".length()) {
	        throw new IOException("Invalid icy url: " + url);
	    }
	    url = "http://" + url.substring("icy://".length());
	    resolveAddress(new URL(url));
	}

	private final void resolveAddress(URL url) throws IOException {
	    
		host = url.getHost();
		// Looks the host up at once, so an unknown host fails here with an UnknownHostException.
		address = InetAddress.getByName(host);
		port = url.getPort();
		if(port == -1) { port = 8000; }
	    path = url.getFile();
	    if(path.length() == 0) { path = "/"; }
	}

	public void resume() throws IOException {}
    public void pause() throws IOException {}
    
    /**
     * Reconnects with splitting on and opens a fresh reader; an existing pump is switched over to
     * it.
     */
    public synchronized void play() throws IOException {	    
    	connect(true);
	    track = MediaReader.openStream(".mp3", stream);

	    if(trackSource != null) {
	    	trackSource.source = track;
	    }
    }

	public void teardown() throws IOException {
		
		if(trackSource != null) {
	        trackSource.reset();
	    }
	    if(sink != null) {
	        sink.reset();
	    }
	    
	    trackSource = null;
	    track = null;

	    getPluginClass();
	    lastTitle = "";
	}

    private void updateTitle(String text) {
    	
    	// Without a sink the title is dropped and not remembered, so it can still be sent once a
    	// sink is registered.
    	if(sink == null || lastTitle.equals(text)) { return; }
    	lastTitle = text;

        String result = "";
        // The text is split on semicolons, and the first key equal to StreamTitle, ignoring case,
        // supplies the title. StreamTitle='News';StreamUrl=''; gives 'News' with its quotes, only
        // an exact '' becomes empty, and no StreamTitle at all gives an empty title.
        StringTokenizer st = new StringTokenizer(text, ";");
        while(st.hasMoreTokens()) {
        	
            String name = st.nextToken();
            int offset = name.indexOf('=');
            if(offset == -1) {	continue; }
            
            if(name.substring(0, offset).equalsIgnoreCase("StreamTitle")) {
            	
                result = name.substring(offset + 1);
                if(result.equals("''")) {
                	result = "";
                }
                break;
            }
        }
	            
        ReplaceField cv = new ReplaceField(maxTitleLength, 0, new SFString(result), paddingSize);
        ElementList el = new ElementList(cv);        
        
		try {
			BitBuffer buf = new BitBuffer(512);
			el.write(buf, context, properties);
			
			// Only as many bytes as getBytesRead reports are copied out of the 512-byte buffer.
			int size = buf.getBytesRead();
			byte[] data = new byte[size];
			System.arraycopy(buf.buffer, 0, data, 0, size);
			
		    // The update is stamped with the pump's last timestamp, or 0 when there is no pump.
		    long ts = 0;
		    if(trackSource != null) {
		    	ts = trackSource.lastTimestamp;
		    }	    
		    sink.queueData(data, ts);
		} catch(RouteParseException ex) { }
 	}
}
