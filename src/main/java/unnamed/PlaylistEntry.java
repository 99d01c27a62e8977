/*
 * One playlist item. File and title default to empty strings when null. Duration stays -1 unless
 * length parses as an int; e.g. "abc" or null leave -1, and "180" gives 180.
 */
package unnamed;

public class PlaylistEntry {
	public final String file;
	private final String title;
    public int duration = -1;

	public PlaylistEntry( String file, String title, String length ) {
		this.file = (file!=null)?file:"";
		this.title = (title!=null)?title:"";
        if( length != null ) {
            try {
                this.duration = Integer.parseInt( length );
            }
            catch( NumberFormatException e){ }
        }
	}

	public String toString() {
		return("File=\""+this.file+"\", Title=\""+this.title+"\", Duration=\""+this.duration+"\"");
	}
}
