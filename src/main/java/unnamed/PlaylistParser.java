/*
 * Reads playlist text line by line. It skips ahead to the first [playlist] header, then collects
 * key=value lines into a table with lower-cased keys until the next section. From that table it
 * builds entries in order: first an unnumbered File key, then File1 through FileN. Parsing runs in
 * the constructor, and the public entries Vector is also exposed as an enumeration.
 */
package unnamed;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

/**
 * Parses shoutcast playlists (*.pls).
 * Playlist format: INI file
 * <pre>
 * [playlist]
 * NumberOfEntries=1
 * File1=&lt;url&gt;
 * Title1=&lt;title&gt;
 * Length1=-1
 * Version=2
 * </pre>
 */
public class PlaylistParser {

    public Vector entries = new Vector();

    public PlaylistParser(InputStream in) throws IOException {
        parse(in);
    }

    private void parse(InputStream in) throws IOException {
        BufferedReader reader = new BufferedReader( new InputStreamReader(in) );

        boolean found = false;
        while( true ) {
            String line = reader.readLine();
            if (line == null)
                break;
            line = line.trim();
            // A header needs more than two characters, so an empty "[]" is skipped.
            if( line.length() > 2 ) {
                if( line.startsWith("[") && line.endsWith("]") ) {
                    String section = line.substring( 1, line.length()-1 );
                    section = section.trim();
                    // The section name is trimmed and compared ignoring case, so "[ Playlist ]"
                    // matches.
                    if( section.equalsIgnoreCase("playlist") ) {
                        // found playlist section
                        found = true;
                        break;
                    }
                }
            }
        }
        // Without a playlist section, entries stays empty.
        if( !found )
            return;
        Hashtable table = new Hashtable();
        while( true ) {
            String line = reader.readLine();
            if (line == null)
                break;
            line = line.trim();
            if( line.startsWith("[") ) {
                // next section
                break;
            }
            // Lines without '=', or with '=' first or last (an empty key or value), are dropped.
            // Because keys are lower-cased, File1 and file1 collide and the later line wins.
            int pos = line.indexOf( '=' );
            if( pos != -1 ) {
                if( pos != 0 && pos != line.length()-1 )
                    table.put( line.substring(0,pos).toLowerCase(), line.substring(pos+1) );
            }
        }
        String numEntriesStr = (String)table.get( "numberofentries" );
        int numEntries = 0;
        // A missing or non-numeric NumberOfEntries leaves 0, so only the unnumbered File entry can
        // be added.
        if( numEntriesStr != null ) {
            try {
                numEntries = Integer.parseInt( numEntriesStr );
            }
            catch( NumberFormatException e ) {
            }
        }
        // File without index
        String url = (String)table.get("file");
        if( url != null ) {
            this.entries.addElement( new PlaylistEntry(
                url,
                (String)table.get("title"),
                (String)table.get("length") )
            );
        }
        // File1..N, Title1..N, Length1..N
        for( int i = 1; i <= numEntries; i++ ) {
            url = (String)table.get( "file"+i );
            if( url != null ) {
                this.entries.addElement( new PlaylistEntry(
                    url,
                    (String)table.get("title"+i),
                    (String)table.get("length"+i) )
                );
            }
        }
    }

    public Enumeration getEntries() {
        return this.entries.elements();
    }
}
