/*
 * Command-line and node-backed options for an M4Mux bitrate and its download-buffer constraints.
 * parseArgs scans the arguments for -y and -z, sets the matching value and its "set" flag, and
 * returns the indices it consumed so the caller can drop them before reading the file name. apply
 * writes only the values whose flags are set onto a Segment node, and read loads both values back
 * from a Segment and marks both as set. The help and usage methods print or return fixed text,
 * except that the long help also prints the default bitrate.
 */
package unnamed;

import java.util.Vector;

/**
 * Converter options.
 */
public class DocumentConverter extends OptionsBase
{
  /**
   * The error messages for rejected -y or -z values in parseArgs are printed only when this is
   * true.
   */
  private static boolean verbose = false;
  /**
   * Computed once when the class loads. It is used as the starting bitRate, in the -y error
   * message and in the long help.
   */
  private static final int defaultBitRate = BaseOptions.parseDecimalSize("100M");

	// Settings ---------------------------------------------------------------

  /**
   * Flag indicating the bitrate option has been set.
   */
  public boolean bitRateSet = false;

  /**
   * Bitrate of M4X (M4Mux) file.
   */
  public int bitRate = DocumentConverter.defaultBitRate;

  /**
   * Flag indicating the buffer size option has been set.
   */
  public boolean bufferSet = false;

  /**
   * Constraints on the buffer size for the M4Mux.
   */
  public BufferConstraints bufferSize = new BufferConstraints();

	// Construction -----------------------------------------------------------

  /**
   * Construct default options.
   */
  public DocumentConverter()
  {
  	// Every default-constructed set starts with the time-based buffer limit that the long help
  	// names as the default.
  	bufferSize.parse( "time 5.0" );
  }

  /**
   * Copy constructor.
   *
   * @param options Option set to copy.
   */
  public DocumentConverter( DocumentConverter options )
  {
    super( options );
		bitRate = options.bitRate;
		bitRateSet = options.bitRateSet;
		// The copy gets its own BufferConstraints object built from the source's, so the two sets
		// do not hold the same reference.
		bufferSize = new BufferConstraints( options.bufferSize );
		bufferSet = options.bufferSet;
  }

	public boolean apply( Node node )
	{
  	// Non-Segment nodes are left untouched, and the method returns true in every case.
  	if ( node instanceof Segment )
  	{
  		// Only values that were explicitly set are written, so a node keeps its own length and
  		// name for options left at their defaults. The bitrate goes into the length, and the
  		// buffer constraints go into the name in their string form.
  		if ( bitRateSet ) ((Segment)node).setLength( bitRate );
  		if ( bufferSet ) ((Segment)node).setName( bufferSize.toString() );
  	}
  	return true;
	}

  /**
   * Usage line for the M4Mux buffer size option.
   *
   * @return Vector of Strings containing the usage message.
   */
  public Vector getWarnings()
  {
    // Returns the -z usage line; getUsageLines returns the -y line.
    Vector line = new Vector();
    line.add( "-z minBuffer|maxBuffer|time <t>|size <s>|min <t> <s>|max <t> <s> M4Mux buffSize" );
    return line;
  }

  /**
   * Usage line for the M4Mux bitrate option.
   *
   * @return Vector of Strings containing the usage message.
   */
  public Vector getUsageLines()
  {
    Vector line = new Vector();
    line.add( "-y <bitrate>   M4Mux bitrate           " );
    return line;
  }

  /**
   * Parse the command line arguments.
   *
   * @param args Command line arguments array.
   * @return A vector of the indices of the consumed arguments.  These must be
   * removed before the file name.
   */
  public Vector parseArgs( String args[] )
  {
    // Scanning starts at index 1, so args[0] is never read as an option.
    int i = 1;
    String option;
    Vector optionIndices = new Vector();

    if (args.length == 0)
      return optionIndices;

    while (i < args.length)
    {
      // Upper-casing lets -y and -Y, and -z and -Z, match the same case. Anything that is not
      // exactly two characters starting with '-' is stepped over.
      option = args[i].toUpperCase();
      if ((option.length() != 2) || (option.charAt(0) != '-'))
      {
        // Not a parameter for us.
        i++;
        continue;
      }
            
      switch (option.charAt(1))
      {
        case 'Y':
          // A -y in the last position has no value, so parsing stops there and returns the indices
          // gathered so far. The same holds for -z below.
          if (i + 1 >= args.length)
            return optionIndices;
          // set bitrate
          int bitrate = BaseOptions.parseDecimalSize( args[i+1] );
          // Zero from parseDecimalSize counts as invalid: the bitrate and its flag stay unchanged.
          // The option and its value are still recorded as consumed and skipped.
          if ( bitrate!=0 ) setBitRate( bitrate );
          else if ( verbose )
            System.out.println( "ArgMp42Trif.parseArgs() - ERROR invalid M4Mux bit rate of \""+args[i+1]+"\" using default of "+defaultBitRate );
          optionIndices.add(new Integer(i));
          optionIndices.add(new Integer(i + 1));
          i += 2;
          break;

        case 'Z':
          if (i + 1 >= args.length)
            return optionIndices;
          optionIndices.add(new Integer(i));
          i++;
          boolean error = false;
          StringBuffer input = new StringBuffer();
          // Up to three following arguments that do not start with '-' are joined with single
          // spaces, and each index is recorded. For example, "-z min 5.0 10000" builds "min 5.0
          // 10000" and consumes four indices, while "-z time 5.0 -y 1M" stops at -y, which the
          // next loop pass then handles.
          if (i < args.length && !args[i].startsWith("-"))
          {
						input.append( args[i] );
						optionIndices.add(new Integer(i));
						i++;
						if (i < args.length && !args[i].startsWith("-"))
						{
            	input.append( " " ).append( args[i] );
            	optionIndices.add(new Integer(i));
          	  i++;
        	  }
						if (i < args.length && !args[i].startsWith("-"))
						{
            	input.append( " " ).append( args[i] );
            	optionIndices.add(new Integer(i));
          	  i++;
        	  }
						BufferConstraints constraints = new BufferConstraints();
            // Only a string that parses replaces the buffer constraints and sets bufferSet.
            // Otherwise the earlier value stays and error is set for the message below.
            if ( constraints.parse( input.toString() ) ) setBufferSize( constraints );
						else error = true;
          }
          // No message appears when the argument after -z starts with '-'. In that case only the
          // -z index is recorded, and error stays false because nothing was parsed.
          if ( verbose && error )
            System.out.println( "ArgMp42Trif.parseArgs() - ERROR invalid M4X buffer size of \""+input.toString()+"\" using default of time 5.0" );
        	break;

        default:
          // Other two-character dash options are stepped over without being recorded, so they stay
          // among the arguments.
          i++;
      }
    }
    return optionIndices;
  }

	/**
	 * Sets the value and its flag together, so apply will write this bitrate to nodes.
	 */
	private void setBitRate( int bitRate )
	{
		this.bitRate = bitRate;
		this.bitRateSet = true;
	}

	private void setBufferSize( BufferConstraints bufferSize )
	{
		// Stores a new BufferConstraints built from the argument rather than keeping the caller's
		// object.
		this.bufferSize = new BufferConstraints( bufferSize );
		bufferSet = true;
	}

	public boolean read( Node node )
	{
  	if ( node instanceof Segment )
  	{
  		// Takes the bitrate from the segment's offset and the buffer constraints from its name
  		// string. Both are marked as set whatever parse returns, so a later apply writes both
  		// back.
  		setBitRate( ((Segment)node).getOffset() );
  		BufferConstraints constraints = new BufferConstraints();
  		constraints.parse( ((Segment)node).getName() );
  		setBufferSize( constraints );
  	}
  	return true;
	}

  /**
   * The default shown for -y comes from defaultBitRate, so the help follows any change to that
   * constant.
   */
  public void printLongHelp()
  {
		System.out.println(" -y <bitRate>   - Anticipated client connection speed for MPEG-4 Multiplex     ");
		System.out.println("                  file.  This parameter is optional. The default is "
			+defaultBitRate);
		System.out.println("                  bit/sec LAN).                                                ");
		System.out.println(" -z (minBuffer| - Set constraints for the download buffering. A minimum amount ");
		System.out.println("     maxBuffer|   of buffering offers a just-in-time delivery of content. A    ");
	  System.out.println("     time <t>|    maximum amount of buffering provides the earliest possible   ");
	  System.out.println("     size <s>|    delivery of media content.  This would fill up a buffer to   ");
	  System.out.println("     min <t> <s>| the extent of the maximum possible bandwidth.  This will help");
	  System.out.println("     max <t> <s>) mask network glitches which would not be possible in the     ");
   System.out.println("                  just-in-time delivery, but could create extremely large      ");
   System.out.println("                  buffers in networks with large bandwidth.  Within these      ");
   System.out.println("                  minimum and maximum buffer sizes, limits can be set on the   ");
   System.out.println("                  amount of buffer space used.  Buffer size can be limited     ");
   System.out.println("                  based on a size limit value or an estimated playback time    ");
   System.out.println("                  limit value.  Both of these buffer size limiting values are  ");
   System.out.println("                  constrained by the minimum and maximum buffer amount values. ");
   System.out.println("                    minBuffer   - minimum buffer size                          ");
   System.out.println("                    maxBuffer   - maximum buffer size                          ");
   System.out.println("                    time <t>    - buffer size limit based on an estimated      ");
   System.out.println("                                  playback time. The default with a 5 second   ");
   System.out.println("                                  buffer (time 5.0).    ");
   System.out.println("                    size <k>    - buffer size limit based on a maximum size    ");
   System.out.println("                                  value.                                       ");
   System.out.println("                    min <t> <s> - buffer size limit based on the lesser of an  ");
   System.out.println("                                  estimated playback time and maximum size     ");
   System.out.println("                                  value.                                       ");
   System.out.println("                    max <t> <s> - buffer size limit based on the greater of an ");
   System.out.println("                                  estimated playback time and maximum size     ");
   System.out.println("                                  value.                                       ");
   System.out.println("                  The time and size values are in the form:                    ");
   System.out.println("                    <t> - Time in seconds as a decimal value. e.g. \"time 5.3\"");
   System.out.println("                    <s> - Size in bytes as a integer value. e.g. \"size 10000\"");
  }

  /**
   * Prints the bracketed -y and -z usage fragments, each padded with leading spaces.
   */
  public void printUsage()
  {
    System.out.println("                         [-y <bitRate>]                                        ");
    System.out.println("                         [-z minBuffer|maxBuffer|time <t>|size <k>|min <t> <k>|");
    System.out.println("                             max <t> <k>]]                                     ");
  }

}
