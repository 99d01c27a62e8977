/*
 * Plays one media file opened by MediaReader, from a local name or a URL, as a single stream on
 * channel 1. The init methods open the reader and take its duration field, falling back to
 * getDuration when that field is not positive. getElementaryStreams caches the stream description.
 * teardown drops the reader and pump, and play reopens the source when the reader is gone,
 * switching an existing pump to the new reader.
 */
package unnamed;

import java.io.IOException;
import java.net.URL;
import java.net.URLConnection;

public class SimpleSource extends DmifService {

	private String name;
	private URL url;
	private MediaReader track;
	private MediaPump trackSource;
	private StreamParams[] trackArray;
	private long duration;
	private long throttleMillis;
	
	public boolean getReady() {	return true; }

	public synchronized StreamSink openChannel(int id, boolean timing) throws IOException {

		// The pump is kept so play can point it at a reopened reader and teardown can reset it.
		if(id != 1) { return null; }

		trackSource = new MediaPump(track, timing);
		
		return trackSource;
	}

	public void connect() throws IOException { }

	public long getBufferDuration() { return duration; }

	public byte[] getIod() { return null; }

    public long getTimeout() { return throttleMillis; }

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
   	
	public void initFromName(String n) throws IOException {

		name = n;
		track = MediaReader.openFile(name);
		
		duration = track.duration;
		if(duration <= 0) {
			duration = track.getDuration();
		}
		throttleMillis = 0L;
	}

	public void initFromUrl(URL d) throws IOException {

		url = d;
		URLConnection conn = url.openConnection();
		
		// getContentLength gives -1 when the length is unknown.
		track = MediaReader.openStreamWithLength(extension(url),
				conn.getInputStream(), conn.getContentLength());
		
		duration = track.duration;
		if(duration <= 0) {
			duration = track.getDuration();
		}
		
		String s = url.toString().toLowerCase();
		// Local file and jar-file URLs run unthrottled, and every other URL gets 750 ms.
		if(s.startsWith("file:") || s.startsWith("jar:file:")) {
			throttleMillis = 0L;
		} else {
			throttleMillis = 750L;
		}
	}

	// the file name extension of the url's path, which tells MediaReader the format
	private static String extension(URL u) {
		// With no dot the whole path is returned, and a dot in a directory counts: /a.b/c gives
		// .b/c, while /music/x.mp3 gives .mp3.
		String path = u.getPath();
		return path.substring(Math.max(0, path.lastIndexOf('.')));
	}

	public void resume() throws IOException { }
    public void pause() throws IOException { }
    
    public synchronized void play() throws IOException {

    	if(track == null) {
    		if(name != null) {	track = MediaReader.openFile(name);
    		} else {
    			// Reopening from a URL uses openStream, without the content length given at init.
    			track = MediaReader.openStream(extension(url), url.openStream());
    		}
    		if(trackSource != null) {
    			trackSource.source = track;
    		}
    	}
    }

    public void teardown() throws IOException {
    	
    	if(trackSource != null) {
    		trackSource.reset();
    	}
    	trackSource = null;
    	track = null;
    }
}
