/*
 * Option set that holds an output directory and a base file name, both split from a path given to
 * setPath. apply and read accept any node, change nothing and always return true.
 */
package unnamed;

import java.io.File;

/**
 * Converter options.
 */
public class BinaryConverter extends OptionsBase
{
	// Settings ---------------------------------------------------------------

  /**
   * Physical directory.
   */
  public String directory = null;

  /**
   * Physical filename without directory or extension.
   */
  public String fileName = null;

	// Construction -----------------------------------------------------------

  /**
   * Construct default options.
   */
  public BinaryConverter()
  {
  }

  /**
   * Copy constructor.
   *
   * @param options Option set to copy.
   */
  public BinaryConverter( BinaryConverter options )
  {
    super( options );
		directory = options.directory;
		fileName = options.fileName;
  }

	public boolean apply( Node node )
	{
  	return true;
	}

  /**
   * Keeps everything up to and including the last separator. A path with no separator gives an
   * empty string, because lastIndexOf returns -1 and the end index becomes 0. With '/' as
   * separator, "/a/b/c.txt" gives "/a/b/".
   */
  private String extractDirectory( String path )
  {
    if ( path==null || path.equals("") ) return "";
    return path.substring( 0, path.lastIndexOf(File.separatorChar)+1 );
  }

  private String extractBaseName( String path )
  {
    if ( path==null || path.equals("") ) return "";
    int i = path.lastIndexOf( File.separatorChar );
    int j = path.lastIndexOf( '.' );
    // A dot at or before the last separator belongs to a directory, so the name then runs to the
    // end of the path: "/a.d/file" gives "file", while "/a/b/c.txt" gives "c".
    if ( j<=i ) j = path.length();
    return path.substring( i+1, j );
  }

	public void setPath( String path )
	{
		// Null or empty input leaves both fields as they were.
		if ( path==null || path.equals("") ) return;
    int i = path.lastIndexOf( File.separatorChar );
    int j = path.lastIndexOf( '.' );
    if ( j<=i ) j = path.length();
    directory = extractDirectory( path );
    fileName = extractBaseName( path );
	}

	public boolean read( Node node )
	{
  	return true;
	}

}
