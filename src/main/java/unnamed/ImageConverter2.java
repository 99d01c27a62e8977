/*
 * Handles two conversion settings, a bit rate and a download buffer specification, and moves them
 * between command-line arguments and Segment nodes. parseArgs reads -f and -g, stores the results
 * through setBitRate and setBufferSpec, and returns the indexes it consumed. apply then writes
 * only the set values to a Segment, and read loads both back from one. The buffer specification
 * travels as text: apply stores bufferSpec.toString() as the segment name and read parses that
 * name again. The *Set flags separate explicit choices from the defaults.
 */
package unnamed;

import java.util.Vector;

public class ImageConverter2 extends OptionsBase {
	private static boolean verbose = false;
	
	/**
	 * Computed with decimal sizing through BaseOptions.parseDecimalSize; printLongHelp reports this
	 * number as bit/sec.
	 */
	private static final int defaultBitRate = BaseOptions.parseDecimalSize("100M");
	
	private static final String defaultBufferSpecStr = "time 5.0";
	
	public boolean bitRateSet = false;
	public boolean bufferSpecSet = false;
	
	public int bitRate = defaultBitRate;
	/**
	 * Never null after construction: both constructors assign it, and setBufferSpec always stores
	 * a fresh BufferConstraints.
	 */
	public BufferConstraints bufferSpec;

	/**********************************************************************************************************/
	/*                                                                                                        */
	/*                                               Constructors                                             */
	/*                                                                                                        */
	/**********************************************************************************************************/
	public ImageConverter2(){
		// Parses the same text that printLongHelp quotes, so the default spec and its help line stay
		// in agreement.
		bufferSpec = new BufferConstraints();
		bufferSpec.parse(defaultBufferSpecStr);
	}
	
	public ImageConverter2(ImageConverter2 other){
		super(other);
		
		bitRate = other.bitRate;
		bitRateSet = other.bitRateSet;
		// A new BufferConstraints is built from the other's, so the two option sets do not share
		// one object.
		bufferSpec = new BufferConstraints(other.bufferSpec);
		bufferSpecSet = other.bufferSpecSet;
		
	}
	
	public boolean apply(Node node){
		if(node instanceof Segment){
			if(bitRateSet){
				((Segment)node).setLength(bitRate);
			}
			
			// The spec is stored as text in the segment name; read parses getName() back, so
			// toString output must be text that parse accepts.
			if(bufferSpecSet){
				((Segment)node).setName(bufferSpec.toString());
			}
		}
		
		return true;
	}
	
	public Vector getWarnings(){
		Vector usage = new Vector();
		
		usage.add("-g minBuffer|maxBuffer|time <t>|size <s>|min <t> <s>|max <t> <s> MVR bufferSize");
		
		return usage;
	}
	
	public Vector getUsageLines(){
		Vector usage = new Vector();
		
		usage.add("-f <bitrate>   MVR bitrate             ");
		return usage;
	}
	
	/**
	 * Returns the Integer indexes of consumed arguments; index 0 is never examined. Option letters
	 * are matched after upper-casing, while the values that follow are taken in their original
	 * case. Other dash options are ignored and not recorded.
	 */
	public Vector parseArgs(String args[]){
		String arg;
		int i;
		Vector newArgs = new Vector();
		
		if(args.length == 0){
			return newArgs;
		}
		
		for(i=1; i<args.length; i++){
			arg = args[i].toUpperCase();
			if(arg.startsWith("-")){
				if(arg.length() == 2){
					switch(arg.charAt(1)){
					case 'F': {	// -f bitRate - Anticipated MV4 client connection speed
						int bitRateTemp;
						// A trailing -f with no value ends scanning early.
						if((i + 1) >= args.length){
							return newArgs;
						}
						if((bitRateTemp = BaseOptions.parseDecimalSize(args[i + 1])) != 0){
							setBitRate(bitRateTemp);
						} else {
							if(verbose)
								System.out.println("ArgMp42Mv4.parseArgs() - " +
									"ERROR invalid MV4 bit rate of \"" +
									args[i + 1] + "\" using default of " +
									defaultBitRate
								);
						}
						// The value index is recorded even when parsing gave zero, so a bad bit
						// rate is still consumed and the default is kept.
						newArgs.add(new Integer(i));
						newArgs.add(new Integer(i + 1));
						i++;
					}
					break;
				    case 'G': {	// -g [minBuffer|maxBuffer|[time <t>]|[size <s>]|[min <t> <s>]|[max <t> <s>]] - Anticipated MV4 buffer size
						// Moves to the first candidate token; if -g is the last argument, scanning
						// stops and the index of -g is not recorded.
						i++;
						if(i >= args.length){
							return newArgs;
						}
						// The index of -g itself is recorded only once a following argument
						// exists.
						newArgs.add(new Integer(i - 1));
						
						boolean foundArg = false;
						// Up to three following tokens that do not begin with '-' are gathered,
						// joined by single spaces, whatever keyword comes first; checking that the
						// words fit together is left to BufferConstraints.parse. Example: "-g min
						// 5.0 10000" gives "min 5.0 10000" and records four indexes.
						StringBuffer bufferSpec = new StringBuffer();
						
						// Get the buffer size criteria
						if(
							(i < args.length) &&
							!args[i].startsWith("-")
						){
							bufferSpec.append(args[i]);
							newArgs.add(new Integer(i));
							foundArg = true;
							i++;
						}
						
						// Get the value associated with the buffer size criteria
						if(
							(i < args.length) &&
							!args[i].startsWith("-")
						){
							bufferSpec.append(" ").append(args[i]);
							newArgs.add(new Integer(i));
							foundArg = true;
							i++;
						}
						
						// Get the maximum size value
						if(
							(i < args.length) &&
							!args[i].startsWith("-")
						){
							bufferSpec.append(" ").append(args[i]);
							newArgs.add(new Integer(i));
							foundArg = true;
							i++;
						}
						
						// Parse the resultant buffer specification
						if(foundArg){
							BufferConstraints tempBufferSpec = new BufferConstraints();
							// The text is parsed into a temporary object first, so a rejected
							// string leaves the stored spec and its flag unchanged.
							if(tempBufferSpec.parse(bufferSpec.toString())){
								setBufferSpec(tempBufferSpec);
							} else {
								if(verbose)
									System.out.println("ArgMp42Mv4.parseArgs() - " +
										"ERROR invalid MV4 buffer size of \"" +
										bufferSpec + "\" using default of " +
										defaultBufferSpecStr
									);
							}
						}
						
						// i already points at the next unconsumed argument; offset the loop increment
						i--;
					}
					break;
					}
				}
				
			}
				
		}
		
		return newArgs;
	}
	
	private void setBitRate(int bitRate){
		this.bitRate = bitRate;
		this.bitRateSet = true;
	}
	
	private void setBufferSpec(BufferConstraints bufferSpec){
		this.bufferSpec = new BufferConstraints(bufferSpec);
		this.bufferSpecSet = true;
	}
	
	/**
	 * Marks both options as set whatever the node holds; the result of parse is not checked, so
	 * the parsed name replaces the stored spec in every case.
	 */
	public boolean read(Node node){
		if(node instanceof Segment){
			setBitRate(((Segment)node).getOffset());
			
			BufferConstraints bufferSpec = new BufferConstraints();
			bufferSpec.parse(((Segment)node).getName());
			
			setBufferSpec(bufferSpec);
		}
		
		return true;
	}
	
	/**
	 * Takes the default bit rate and default spec text from the constants, so the help follows any
	 * change to them.
	 */
	public void printLongHelp(){
		System.out.println(" -f <bitRate>   - Anticipated client connection speed for MPEG-4 MVR file. This");
		System.out.println("                  parameter is optional. The default is " + defaultBitRate + " bit/sec.");
		
		System.out.println(" -g (minBuffer| - Set constraints for the download buffering. A minimum amount ");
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
		System.out.println("                                  buffer (" + defaultBufferSpecStr + ").     ");
		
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

	public void printUsage(){
		System.out.println("                         [-f <bitRate>]                                        ");
		System.out.println("                         [-g minBuffer|maxBuffer|time <t>|size <k>|min <t> <k>|");
		System.out.println("                             max <t> <k>]]                                     ");
	}
}
