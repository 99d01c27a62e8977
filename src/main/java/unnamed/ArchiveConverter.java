/*
 * Handles two command-line settings for a conversion, a profile number and a packet size, and
 * moves them between the argument list and HintSettings nodes. parseArgs scans the arguments, records
 * each recognised value through setProfile or setPacketSize, and returns the indexes it consumed.
 * apply then writes only the values that were set onto a HintSettings, and read loads both from one.
 * The *Set flags are the shared state that separates an explicit choice from the defaults. Help
 * and usage text come from the resource bundle loaded when the object is constructed.
 */
package unnamed;

import java.text.MessageFormat;
import java.util.Locale;
import java.util.ResourceBundle;
import java.util.Vector;

public class ArchiveConverter extends OptionsBase {
	private static boolean verbose = false;
	
	private static final int defaultPacketSize = BaseOptions.parseBinarySize("1K");
	
	/**
	 * Set only by setProfile and setPacketSize; apply checks them so that a node keeps its own
	 * values for options the user never gave.
	 */
	public boolean profileSet = false;
	public boolean packetSizeSet = false;
	
	public int profile = 0;
	/**
	 * Starts at whatever BaseOptions.parseBinarySize returns for "1K"; a user value that parses to
	 * zero leaves this default untouched.
	 */
	public int packetSize = defaultPacketSize;
	
	private ResourceBundle messages =
		ResourceBundle.getBundle("norlevan.resources.convert.ArgMp42Mh4Res", Locale.getDefault());
	/**********************************************************************************************************/
	/*                                                                                                        */
	/*                                               Constructors                                             */
	/*                                                                                                        */
	/**********************************************************************************************************/
	public ArchiveConverter(){
	}
	
	/**
	 * Copies the four option fields; messages is not copied but loaded again by its own field
	 * initializer.
	 */
	public ArchiveConverter(ArchiveConverter other){
		super(other);
		profile = other.profile;
		profileSet = other.profileSet;
		packetSize = other.packetSize;
		packetSizeSet = other.packetSizeSet;
	}
	
	public boolean apply(Node node){
		if(node instanceof HintSettings){
			if(profileSet){
				((HintSettings)node).setHintFormat(profile);
			}
			
			if(packetSizeSet){
				((HintSettings)node).setHintPacketSize(packetSize);
			}
		}
		
		return true;
	}
	
	public Vector getUsageLines(){
		Vector usageLines = new Vector();
		
		usageLines.add(messages.getString("a"));
		
		usageLines.add(messages.getString("b"));
		
		return usageLines;
	}
	
	/**
	 * Returns the Integer indexes of consumed arguments, so the caller can tell which entries
	 * belong to this option set; index 0 is never examined. Single letters are matched after
	 * upper-casing, so "-b" and "-B" are the same option. Longer options are compared
	 * case-insensitively with a dash plus bundle strings c to f, which select profiles 0 to 3.
	 * Example: {"x","-b","2K"} returns [1, 2].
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
					case 'B':{		// -b packetSize - Max RTP packet size
						int packetSizeTemp;
						// A trailing -b with no value is dropped and scanning stops, returning
						// what was collected so far.
						if((i + 1) >= args.length){
							return newArgs;
						}
						if((packetSizeTemp =
							BaseOptions.parseBinarySize(args[i + 1])) != 0){
							setPacketSize(packetSizeTemp);
						} else {
							if(verbose)
								System.out.println("ArgMp42Mh4.parseArgs() - " +
									"ERROR invalid max RTP packet size of \"" +
									args[i + 1] + "\" using default of " +
									defaultPacketSize
								);
						}
						// Both indexes are recorded even when the size parsed to zero, so an
						// invalid value is still consumed; i++ then skips over the value.
						newArgs.add(new Integer(i));
						newArgs.add(new Integer(i + 1));
						i++;
						}
						break;
					default:
							break;
					}
				} else {
					if(
						arg.equalsIgnoreCase(
							"-" + messages.getString("c")
						)
					){
						setProfile(0);
						newArgs.add(new Integer(i));
					} else
					if(
						arg.equalsIgnoreCase(
							"-" + messages.getString("d")
						)
					){
						setProfile(1);
						newArgs.add(new Integer(i));
					} else
					if(
						arg.equalsIgnoreCase(
							"-" + messages.getString("e")
						)
					){
						setProfile(2);
						newArgs.add(new Integer(i));
					} else
					if(
						arg.equalsIgnoreCase(
							"-" + messages.getString("f")
						)
					){
						setProfile(3);
						newArgs.add(new Integer(i));
					}
				}
			}
				
		}
		
		return newArgs;
	}
	
	private void setProfile(int profile){
		this.profile = profile;
		this.profileSet = true;
	}
	
	private void setPacketSize(int packetSize){
		this.packetSize = packetSize;
		this.packetSizeSet = true;
	}
		
	/**
	 * Marks both options as set, so a later apply writes them back to any HintSettings.
	 */
	public boolean read(Node node){
		if(node instanceof HintSettings){
			setProfile(((HintSettings)node).getHintFormat());
			setPacketSize(((HintSettings)node).getHintPacketSize());
		}
		
		return true;
	}
	
	public void printLongHelp(){
		String profileString = "";
		switch(0){
		case 0:
			profileString = messages.getString("c");
			break;
		case 1:
			profileString = messages.getString("d");
			break;
		case 2:
			profileString = messages.getString("e");
			break;
		case 3:
			profileString = messages.getString("f");
			break;
		default:
			profileString = messages.getString("c");
			break;
		}
		
		System.out.println(messages.getString("g"));
		String message = messages.getString("h");
		Object[] messageArguments = {profileString};
		MessageFormat formatter = new MessageFormat( "" );
		formatter.applyPattern( message );
		String output = formatter.format(messageArguments);
		System.out.println(output);
		
		System.out.println(messages.getString("i"));
		
		System.out.println(messages.getString("j"));
		
		System.out.println(messages.getString("k"));
		
		System.out.println(messages.getString("l"));
		
		// The default is passed as a String, so MessageFormat inserts it as-is rather than
		// formatting it as a locale number with grouping separators.
		messageArguments = new Object[]{String.valueOf(defaultPacketSize)};
		formatter = new MessageFormat( "" );
		message = messages.getString("m");
		formatter.applyPattern( message );
		output = formatter.format(messageArguments);
		System.out.println(output);
	}

	public void printUsage(){
		System.out.println(messages.getString("n"));
		System.out.println(messages.getString("o"));
	}
}
