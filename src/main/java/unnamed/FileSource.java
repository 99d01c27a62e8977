/*
 * Plays a container read by AviReader, from a local path or a URL. It exposes at most one stream
 * of type 0 and one of type 100 or 102. parseStream picks those streams, loads a reader class for
 * each by name and opens a MediaReader on it. getElementaryStreams describes the readers, and
 * openChannel wraps each one in a PacketPump chosen by its track id. teardown drops the parser,
 * readers and pumps, and play parses the source again once the parser is gone.
 */
package unnamed;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.MalformedURLException;
import java.net.URL;

public class FileSource extends DmifService {
	
	private AviReader parser;
    private boolean fromUrl;
    private String path;
    private URL url;
        
    /**
     * Track ids go out from 3 upward in the order streams are accepted. A lone type-100 stream
     * gets 3, and a type-0 stream followed by a type-102 one gives 3 and 4.
     */
    private int nextId = 3;

    /**
     * -1 means no stream is chosen for that slot; otherwise the value is a position in
     * parser.streams.
     */
    private int firstIndex = -1;    
    private int secondIndex = -1;

    private Class firstClass;
    private Class secondClass;
    private MediaReader firstTrack;
    private MediaReader secondTrack;

    private int firstTrackId;
    private int secondTrackId;
    
    private StreamSink firstStream;
    private StreamSink secondStream;
	
    private boolean parsed;
    private long duration;
    private StreamParams[] tracks;
	
    public boolean getReady() {	return true; }
    
    /**
     * Any id other than the two assigned track ids gives null. The pump wraps the reader that is
     * current now and is kept so teardown can reset it.
     */
    public StreamSink openChannel(int id, boolean timing) throws IOException {

    	PacketPump dp = null;
        if(id == firstTrackId) {
            firstStream = dp = new PacketPump(id, firstTrack, timing);
        } else if(id == secondTrackId) {
            secondStream = dp = new PacketPump(id, secondTrack, timing);
        }
        return dp;
    }

	private final void parseStream(InputStream in) throws IOException {
		    	
       	parser = new AviReader(in);
       	    
       	// Selection runs only while parsed is false, and the slot guards keep the first accepted
       	// stream for each slot.
       	if(!parsed) {
       		duration = parser.maxDuration;
       		StreamInfo[] s = parser.streams;
       		for(int i = 0; i < s.length; ++i) {
       			switch(s[i].type) {
       			case 0:
       				if(firstIndex == -1) {
                   		// If the class cannot be loaded, the slot stays -1 and no id is used, so a
                   		// later stream of the same type is tried.
                   		try {
                            firstClass = Class.forName("unnamed.MpegVideoStream");
                            firstIndex = i;
                            firstTrackId = nextId++;
	                    } catch(Exception e) { /* not supported */ }
       				}
       				break;
 			
       			case 100:
       				if(secondIndex == -1) {
                      	try {
                            secondClass = Class.forName("unnamed.Mp3Stream");
                            secondIndex = i;
                            secondTrackId = nextId++;
                        } catch(Exception e) { /* not supported */ }
       				}
                    break;
       				
       			// Types 100 and 102 share the second slot, so whichever comes first in the stream
       			// list wins it.
       			case 102:
       				if(secondIndex == -1) {
                       	try {
                            secondClass = Class.forName("unnamed.AacStream");
                            secondIndex = i;
                            secondTrackId = nextId++;
                        } catch(Exception e) { /* not supported */ }
                   	}
                    break;
       			}
       		}
       	}
      			
       	// Chosen streams are enabled before finishHeader is called, and their readers are opened
       	// only after it.
       	if(firstIndex != -1) {
       		parser.enableStream(firstIndex);
       	}
        if(secondIndex != -1) {
            parser.enableStream(secondIndex);            
        }

       	parser.finishHeader();
       	
       	if(firstIndex != -1) {
       		StreamInfo s = parser.getStreamInfo(firstIndex);
            // The reader gets the stream's start and end only when its StreamInfo asks for timing.
            firstTrack = createTrack(firstClass, firstTrackId,
            		parser.openStream(firstIndex), s.start, s.end, s.useTiming);
       	}
       	
		if(secondIndex != -1) {
			StreamInfo s = parser.getStreamInfo(secondIndex);
			secondTrack = createTrack(secondClass, secondTrackId, 
					parser.openStream(secondIndex), s.start, s.end, s.useTiming);
       	}
	}

	/**
	 * Connecting only tears down, so a following play parses the source again.
	 */
	public synchronized void connect() throws IOException {
	     teardown();
	}
	    
    private void storeTrack(int i, MediaReader t) {        
        PayloadBox ca = t.getConfig();
        byte[] config = null;
        if(ca != null) {
        	config = ca.getPayload();
        }
        
        tracks[i] = new StreamParams(t.type, t.getStreamType(),
                               t.getCodecId(), t.getBitrate(), config);        
    }

	public long getBufferDuration() { return duration; }    
    public byte[] getIod() { return null; }

    /**
     * Builds the reader with the no-argument constructor; a null class gives a null reader.
     * IOExceptions from open pass through, and any other failure, such as instantiation or a
     * failed cast, becomes a plain IOException.
     */
    private MediaReader createTrack(Class m, int id, InputStream in, long start, long end, boolean timing) throws IOException {
    	MediaReader mr = null;
    	if(m != null) {
    		try {
                mr = (MediaReader)m.newInstance();
                if(timing) {
                    mr.open(id, in, 0L, start, end);
                } else {
                    mr.open(id, in, 0L);
                }
            } catch (IOException ie) {
                throw ie;
            } catch (Exception ex) {
                throw new IOException();
            }
        }
    	return mr;
    }

    public StreamParams[] getElementaryStreams() {
	       // Built once and then cached, because teardown does not clear it. Tracks are counted
	       // first so the array has no empty slots. With no tracks it stays null and null is
	       // returned. With only a second track, that track lands at index 0.
	       if(tracks == null) {
	    	   int j = 0, k = 0;  
	           if(firstTrack != null) { ++j; }
	           if(secondTrack != null) { ++j; }
	           if(j > 0) {
	               tracks = new StreamParams[j];
	               if(firstTrack != null) {
	                  storeTrack(k++, firstTrack);
	               }
	               if(secondTrack != null) {
	                  storeTrack(k++, secondTrack);
	               }
	           }
	       }
	       return tracks;
    }
    
    public boolean getLive() { return duration != 0; }
    
    public boolean getEncrypted() { return false; }
    
    public void initFromName(String cur) throws IOException, MalformedURLException {
        fromUrl = false;
        path = cur;
        parseStream(new FileInputStream(path));
	}

	public void initFromUrl(URL d) throws IOException {
        fromUrl = true;
        url = d;
        parseStream(d.openStream());
	}

	public void resume() {}
    public void pause() {}
    
    public void play() throws IOException {
   		// Reopens only after teardown has cleared the parser. A stored path is used in preference
   		// to the URL.
   		if(parser == null) {
    		if(path != null) {
    			parseStream(new FileInputStream(path));
            } else {
                parseStream(url.openStream());
            }
    	}
    }

	public void teardown() throws IOException {

       	parser = null;
       	
       	// Pumps are reset before their references are dropped, and readers are dropped so the next
       	// parse builds new ones.
       	if(firstStream != null) {
       		firstStream.reset();
       	}
       	if(secondStream != null) {
       		secondStream.reset();
       	}
       	firstStream = null;
       	secondStream = null;
       	   	
        firstTrack = null;
        secondTrack = null;
	}
	
    public boolean supportsRandomAccess() {	return true; }
}
