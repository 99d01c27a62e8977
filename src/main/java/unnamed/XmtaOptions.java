/*
 * Gathers XMT-A conversion settings from a command line and moves them to and from a
 * SwitchValuesModel node. parseArgs keeps args[0] as the input file and scans the later entries
 * for -xmtaMediaPrefix, the -system* name=value attributes and a -q list of element=boolean
 * queries. It returns the indices of the entries it recognised. Accepted attributes go into
 * systemAttributes, and queries go into queryValues, queryDefaults and queryNames. apply pushes
 * queryDefaults and systemAttributes to a node only once queryGiven is set, either by -q or by
 * read on a modified node. getMediaPrefix derives a prefix from basePath and outputFile on first
 * use and caches it.
 */
package unnamed;

import java.io.File;
import java.util.Hashtable;
import java.util.StringTokenizer;
import java.util.Vector;

/**
 * XMT-A specific argument parsing, validation, and accessors for XMT-O 
 */
public class XmtaOptions extends OptionsBase {

  // Options
  private static boolean enabled = false;

  /**
   * Element id to Boolean from -q; read replaces this table with the node's state switch values.
   */
  public Hashtable queryValues = new Hashtable(89);
  /**
   * Attribute name to value from the -system* options. Both are stored as uppercased text, because
   * parseArgs uppercases the whole argument, e.g. "-systemAudioDesc=on" is stored as
   * SYSTEMAUDIODESC -> ON.
   */
  public Hashtable systemAttributes = new Hashtable(89);
  /**
   * Filled with the same entries as queryValues during parsing; this is the table apply sends as
   * the node's state switch values.
   */
  public Hashtable queryDefaults = new Hashtable(89);
  /**
   * CPU and operating system names share this one table, keyed and valued by their lowercase name,
   * so lookups must lowercase the value first.
   */
  private Hashtable platformNames = new Hashtable(89);
  private Hashtable validPlatforms = new Hashtable(89);
  public Vector extraArgs = new Vector();
  /**
   * Gates apply; set by -q, even with no list after it, or by read when the node reports a
   * modification; never cleared here.
   */
  public boolean queryGiven = false;
  private boolean loaded = false;
  /**
   * Filled only by read from the node's effective bitrate.
   */
  public int mode = 0;


  /**
   * Element ids in the order given on the command line; repeats are kept, and an id with a value
   * other than true or false is still listed.
   */
  public Vector queryNames = new Vector();
  /**
   * Always args[0] after a non-empty parseArgs call; the option loop starts at index 1 and never
   * treats it as an option.
   */
  public String inputFile = null;

  /**
   * basePath and outputFile are only read by getMediaPrefix, and only before a prefix has been
   * cached.
   */
  public String basePath = null;
  public String outputFile = null;
  public String mediaPrefix = null;

  /**
   * XMT-A specific argument processor.
   */
  public XmtaOptions() {
    // platformNames is private and starts empty, so both lists must be loaded before parseArgs
    // validates -systemCPU or -systemOperatingSystem.
    populateCpus();
    populateOperatingSystems();
  }

  /**
   * XMT-A specific argument processor copy constructor.
   * @param parent parent argument processor
   */
  public XmtaOptions(XmtaOptions parent) {
    // The tables and vectors below are assigned by reference, so the copy and its parent share
    // them, and entries added through one are seen by the other.
    super(parent);
    outputFile = parent.outputFile;
    basePath = parent.basePath;
    inputFile = parent.inputFile;
    // This may compute and cache the prefix on the parent. An empty result leaves mediaPrefix null
    // here, so it is derived again later from this copy's own paths.
    String prefix = parent.getMediaPrefix();
    if (prefix != null && !prefix.equals("")) {
      mediaPrefix = prefix;
    }

    queryNames = parent.queryNames;
    queryGiven = parent.queryGiven;
    extraArgs  = parent.extraArgs;
    queryDefaults = parent.queryDefaults;
    queryValues = parent.queryValues;
    // enabled is static, so this assignment changes the value for every instance, not only the
    // copy.
    enabled = parent.getEnabled();
    systemAttributes = parent.systemAttributes;
    mode = parent.mode;

    // Repopulated rather than copied because platformNames is private to each instance.
    populateCpus();
    populateOperatingSystems();
  }

  public boolean apply(Node node) {
    // Any node that is not a SwitchValuesModel is left untouched, and true is returned either way.
    if (node instanceof SwitchValuesModel) {
      if (queryGiven) {
        ((SwitchValuesModel)node).setStateSwitchValues(queryDefaults);
        ((SwitchValuesModel)node).setSecondarySwitchValues(systemAttributes);
      }
    }
    return true;
  }

  public boolean getEnabled() {
    return enabled;
  }

    /**
   * Get one line per argument string describing warnings for the valid 
   * command-line argument usage for Xmto.
   * @return Vector of Strings. Warnings as array of strings
   */
  public Vector getWarnings() {
    // One entry reminding the user of the -q list format.
    Vector lines = new Vector();
    lines.add("-q <list of: element id=*boolean value* separated by white spaces>");
    return lines;
  }

  /**
   * Get one line per argument string describing the valid command-line argument usage.
   * @return Vector of Strings. Each entry is a line of moutput describing a command-line argument.
   */
  public Vector getUsageLines() {
    Vector lines = new Vector();
    lines.add("-xmtaMediaPrefix <url prefix>");
    return lines;
  }

  /**
   * Returns the explicit prefix from -xmtaMediaPrefix or the copy constructor if one is set.
   * Otherwise it falls back to "" when either path is missing, or to
   * StringUtil.relativePath(basePath, outputFile). The result, including "", is cached, so later
   * changes to the paths have no effect.
   */
  public String getMediaPrefix() {
    if(mediaPrefix != null) {
      return mediaPrefix;
    }

    if(basePath == null) {
      mediaPrefix = "";
    } else if(outputFile == null) {
          mediaPrefix = "";
    } else {
      mediaPrefix = StringUtil.relativePath(basePath, outputFile);
    }
    return mediaPrefix;
  }



  /**
   * True only when every character is a digit, so "56k", "-5" and "1.5" all fail; an empty string
   * passes because the loop never runs.
   */
  public boolean isNumeric(String str) {
    boolean numeric = true;
    char[] tempArray = str.toCharArray();
    for(int i = 0; i < tempArray.length; i++) {
      if (!Character.isDigit(tempArray[i])) {
        numeric = false;
        break;
      }
    }
    return numeric;
  }

  /**
   * Rejects zero and values too large for an int, e.g. "0" or "99999999999", because parseInt
   * throws on overflow and the result must exceed zero.
   */
  private static boolean isPositiveInt(String str) {
    try {
      return Integer.parseInt(str) > 0;
    } catch (NumberFormatException nfe) {
      return false;
    }
  }

  /**
   * True when at least one -system* attribute was accepted or read from a node.
   */
  public boolean hasSystemAttributes() {
    if (systemAttributes.size() > 0) {
      return true;
    }
    return false;
  }

  public void populateCpus() {
    String [] cpuNames = {"alpha", "arm", "arm32", "hppa1.1", "m68k", "mips", "ppc", "rs6000", "vax", "x86", "unknown"};
    for(int i = 0; i < cpuNames.length; i++) {
     platformNames.put(cpuNames[i], cpuNames[i]);
    }
  }

  /**
   * "unknown" is also a CPU name; putting it again overwrites the entry with the same value.
   */
  public void populateOperatingSystems() {
    String [] systems = {"aix", "beos", "bsdi", "dgux",
                        "freebsd", "hpux", "irix", "linux",
                        "macos", "ncr", "nec", "netbsd",
                        "nextstep", "nto", "openbsd",  "openvms",
                        "os2", "osf", "palmos", "qnx",
                        "sinix", "rhapsody", "sco", "solaris",
                        "sonly", "sunos", "unixware", "win16",
                        "win32", "win9x", "winnt", "wince", "unknown"};

    for(int i = 0; i < systems.length; i++) {
      platformNames.put(systems[i], systems[i]);
    }

  }




  /**
   * Parse each non-file command line argument start with a '-'.
   * This method returns a vector of string array indices where each
   * index points to a string array value that is an argument that
   * is recognized as an option; this method does not check whether
   * the argument parameters (entries in the string array immediately
   * following the argument) are valid for the particular argument.
   * The first entry of the string array is kept as the input file.
   * @param args command-line string array of arguments and optional
   *             parameter values
   * @return Vector of integer index values into the string array of
   *         those entries recognized as valid arguments.
   */
  public Vector parseArgs(String[] args) {
    // Indices are added in the order options are matched; a -q list adds its own index followed by
    // the index of each entry it accepts.
    Vector aIndices = new Vector();

    if (args.length == 0) {
      return aIndices;
    }

    int i;
    String arg;
    inputFile = args[0];


    /** parse all command-line arguments. */
    for (i = 1; i < args.length; i++) {
      // Uppercasing makes the option matches case-insensitive, but it also means attribute names
      // and values are stored in uppercase.
      arg = args[i].toUpperCase();

      if (!arg.startsWith("-")) { // arguments start with '-'
                continue;
      }
      else if (arg.length() != 2) { // catch all "-" strings as a group
                // The option's index is recorded even when no value follows; a value is consumed
                // and recorded only if one exists.
                if (arg.equalsIgnoreCase("-xmtaMediaPrefix")) {
                   aIndices.add(new Integer(i));
                   i++;
                   if (i < args.length) {
                     String pathArg = args[i];
                     // A trailing slash is appended unless one is already there, e.g. "media"
                     // becomes "media/" and "media/" stays as it is.
                     if(!pathArg.endsWith(File.separator) && !pathArg.endsWith("/")) {
                       pathArg = pathArg.concat("/");
                     }
                     mediaPrefix = pathArg;
                     aIndices.add(new Integer(i));
                   }
                }
                String tmpStr1 = "";
                String tmpStr2 = "";

                // Each -system* branch strips the leading '-' and splits on '='. Only exactly two
                // tokens are accepted, so "-systemBitrate" and "-systemBitrate=1=2" are both
                // ignored and leave no index.
                if (arg.startsWith("-SYSTEMAUDIODESC")) {
                  arg = arg.substring(1).trim();
                  if(arg.indexOf('=') != -1) {
                    StringTokenizer pName = new StringTokenizer(arg, "=");
                    if(pName.countTokens() == 2) {
                      String paramName = pName.nextToken();
                      String paramValue = pName.nextToken();
                      // Only ON or OFF in any case is stored; any other value is dropped without
                      // output.
                      if(paramValue.equalsIgnoreCase("ON") || paramValue.equalsIgnoreCase("OFF")) {
                        systemAttributes.put(paramName, paramValue);
                        aIndices.add(new Integer(i));
                      } else {
                          tmpStr1 = "The value "+paramValue+ " is not a valid for the SystemAudioDesc attribute. SystemAudioDesc will be ignored";
                      }
                    }
                  }
                } else if (arg.startsWith("-SYSTEMBITRATE")) {
                    arg = arg.substring(1).trim();
                    if(arg.charAt(0) != '-') {
                      StringTokenizer pName = new StringTokenizer(arg, "=");
                      if(pName.countTokens() == 2) {
                        String paramName = pName.nextToken();
                        String paramValue = pName.nextToken();
                        // Both checks are needed: "56" is stored, "0" fails the positive check,
                        // and "56k" fails the digit check.
                        if(isNumeric(paramValue)) {
                          if(isPositiveInt(paramValue)) {
                            systemAttributes.put(paramName, paramValue);
                            aIndices.add(new Integer(i));
                          } else {
                            tmpStr1 = "The value for systemBitrate must be greater than 0";
                          }
                        } else {
                            tmpStr1 = "The value "+paramValue+" is not a valid for the SystemBitrate attribute. SystemBitrate will be ignored";
                        }
                      }
                    }
                } else if (arg.startsWith("-SYSTEMCAPTIONS")) {
                    arg = arg.substring(1).trim();
                    if(arg.charAt(0) != '-') {
                      StringTokenizer pName = new StringTokenizer(arg, "=");
                      if(pName.countTokens() == 2) {
                        String paramName = pName.nextToken();
                        String paramValue = pName.nextToken();
                        if(paramValue.equalsIgnoreCase("ON") || paramValue.equalsIgnoreCase("OFF")) {
                          systemAttributes.put(paramName, paramValue);
                          aIndices.add(new Integer(i));
                        } else {
                            tmpStr1 = "The value "+ paramValue+" is not a valid for the SystemAudioDesc attribute. SystemAudioDesc will be ignored";

                          }
                        }
                      }
                } else if (arg.startsWith("-SYSTEMCOMPONENT")) {
                    arg = arg.substring(1).trim();
                    if(arg.charAt(0) != '-') {
                      StringTokenizer pName = new StringTokenizer(arg, "=");
                      if(pName.countTokens() == 2) {
                        String paramName = pName.nextToken();
                        String paramValue = pName.nextToken();
                        systemAttributes.put(paramName, paramValue);
                        aIndices.add(new Integer(i));
                      }
                    }
                } else if (arg.startsWith("-SYSTEMCPU")) {
                    arg = arg.substring(1).trim();
                    if(arg.charAt(0) != '-') {
                      StringTokenizer pName = new StringTokenizer(arg, "=");
                      if(pName.countTokens() == 2) {
                        String paramName = pName.nextToken();
                        String paramValue = pName.nextToken();
                        // Lowercasing is needed because the value was uppercased, e.g. "X86" is
                        // looked up as "x86".
                        if(platformNames.containsKey(paramValue.toLowerCase())) {
                          systemAttributes.put(paramName, paramValue);
                          aIndices.add(new Integer(i));
                        } else {
                          // An unlisted CPU is still stored and recorded; the only difference is
                          // the printed warning.
                          tmpStr1 = "The value "+paramValue+" was not found among the list of valid CPU's for the systemCPU attribute.";
                          System.out.println("WARNING - "+tmpStr1);
                          systemAttributes.put(paramName, paramValue);
                          aIndices.add(new Integer(i));
                        }
                      }
                    }
                } else if (arg.startsWith("-SYSTEMLANGUAGE")) {
                    arg = arg.substring(1).trim();
                    if(arg.charAt(0) != '-') {
                      StringTokenizer pName = new StringTokenizer(arg, "=");
                      if(pName.countTokens() == 2) {
                        String paramName = pName.nextToken();
                        String paramValue = pName.nextToken();

                        // The value is split on '-', so "EN" has one part and "EN-US" has two.
                        StringTokenizer pValue = new StringTokenizer(paramValue, "-");

                        // this should start with valid lang codes
                        if(pValue.countTokens() == 1) {
                          LocaleCodes lCode = new LocaleCodes();
                          String language = pValue.nextToken();
                          // A single unknown language code prints a warning and is not stored.
                          if(lCode.isLanguageCode(language)) {
                            systemAttributes.put(paramName, paramValue);
                            aIndices.add(new Integer(i));
                          } else {
                            tmpStr1 = "WARNING - The systemLanguage attribute "+ paramValue +" is not a known language code.";
                            System.out.println(tmpStr1);
                          }
                        }

                       //This should start with valid lang codes
                       if(pValue.countTokens() == 2) {
                         String language = pValue.nextToken();
                         String country = pValue.nextToken();
                         LocaleCodes lCode = new LocaleCodes();
                         // A language-country pair is stored and recorded whether or not the codes
                         // are known, while a value with three or more parts is not stored.
                         if(lCode.isLanguageCode(language) && lCode.isCountryCode(country) ) {
                           systemAttributes.put(paramName, paramValue);
                           aIndices.add(new Integer(i));
                         } else {
                            tmpStr1 = "The systemLanguage attribute "+  paramValue + " is not a known language-country code.";
                            systemAttributes.put(paramName, paramValue);
                            aIndices.add(new Integer(i));
                         }
                       } else {
                         tmpStr1 = "The systemLanguage attribute "+ paramValue+" isn't a valid value for the systemLanguage attribute. systemLanguage will be ignored";
                       }
                     }
                   }
                } else if (arg.startsWith("-SYSTEMOPERATINGSYSTEM")) {
                    arg = arg.substring(1).trim();
                    if(arg.charAt(0) != '-') {
                      StringTokenizer pName = new StringTokenizer(arg, "=");
                      if(pName.countTokens() == 2) {
                        String paramName = pName.nextToken();
                        String paramValue = pName.nextToken();
                        // An unlisted operating system is still stored and recorded, but without
                        // the printed warning the CPU branch gives.
                        if(platformNames.containsKey(paramValue.toLowerCase())) {
                          systemAttributes.put(paramName, paramValue);
                          aIndices.add(new Integer(i));
                         } else {
                           tmpStr1 = "The value "+ paramValue+" was not found among the list of valid operating systems for the SystemOperatingSystem attribute.";
                           systemAttributes.put(paramName, paramValue);
                           aIndices.add(new Integer(i));
                         }
                      }
                    }
                } else if (arg.startsWith("-SYSTEMOVERDUBORSUBTITLE")) {
                    arg = arg.substring(1).trim();
                    if(arg.charAt(0) != '-') {
                      StringTokenizer pName = new StringTokenizer(arg, "=");
                      if(pName.countTokens() == 2) {
                        String paramName = pName.nextToken();
                        String paramValue = pName.nextToken();
                        // Only overdub or subtitle, compared without regard to case, is stored.
                        if(paramValue.equalsIgnoreCase("overdub") || paramValue.equalsIgnoreCase("subtitle")) {
                          systemAttributes.put(paramName, paramValue);
                          aIndices.add(new Integer(i));
                        } else {
                          tmpStr1 = "The value "+ paramValue+" is not a valis systemOverdubOrSubtitle attribute. systemOverdubOrSubtitle will be ignored.";
                        }
                      }
                    }
                } else if (arg.startsWith("-SYSTEMREQUIRED")) {
                    arg = arg.substring(1).trim();
                    if(arg.charAt(0) != '-') {
                      StringTokenizer pName = new StringTokenizer(arg, "=");
                      if(pName.countTokens() == 2) {
                        String paramName = pName.nextToken();
                        String paramValue = pName.nextToken();
                        // Any value is stored without validation.
                        systemAttributes.put(paramName, paramValue);
                        aIndices.add(new Integer(i));
                      }
                    }
                } else if (arg.startsWith("-SYSTEMSCREENDEPTH")) {
                    arg = arg.substring(1).trim();
                    if(arg.charAt(0) != '-') {
                      StringTokenizer pName = new StringTokenizer(arg, "=");
                      if(pName.countTokens() == 2) {
                        String paramName = pName.nextToken();
                        String paramValue = pName.nextToken();

                        // Validated like systemBitrate: only a positive integer written in digits
                        // is kept.
                        if(isNumeric(paramValue)) {
                          if(isPositiveInt(paramValue)) {
                            systemAttributes.put(paramName, paramValue);
                            aIndices.add(new Integer(i));
                          } else {
                            tmpStr1 = "The value for systemScreenDepth must be greater than 0. systemScreenDepth will be ignored.";
                          }
                        } else {
                          tmpStr1 = "The value "+ paramValue + " is not a valid for the systemScreenDepth attribute. systemScreenDepth will be ignored";
                        }
                      }
                    }
                } else if (arg.startsWith("-SYSTEMSCREENSIZE")) {
                    arg = arg.substring(1).trim();
                    if(arg.charAt(0) != '-') {
                      StringTokenizer pName = new StringTokenizer(arg, "=");
                      if(pName.countTokens() == 2) {
                        String paramName = pName.nextToken();
                        String paramValue = pName.nextToken();


                        // Each of 'x', ',' and 'X' separates parts, so "640X480" and "640,480"
                        // both give 640 and 480.
                        StringTokenizer pValue = new StringTokenizer(paramValue, "x,X");
                        if(pValue.countTokens() == 2) {
                          String width = pValue.nextToken();
                          String height = pValue.nextToken();

                          try {
                          // The parsed numbers only prove that both parts are integers; the
                          // original text is what gets stored.
                          int j = Integer.parseInt(width);
                          int k = Integer.parseInt(height);
                          systemAttributes.put(paramName, paramValue);
                          aIndices.add(new Integer(i));
                          } catch(Exception nfe) {
                            tmpStr1 = "The value "+paramValue + " is not valid for the systemScreenSize attribute. systemScreenSize will be ignored";
                          }
                      } else {
                        tmpStr1 = "The value " +paramValue + " is not valid for the systemScreenSize attribute. systemScreenSize will be ignored.";
                      }
                   }
                 }
               }

             // single character options
                } else {
                    // Only -q is recognised among two-character options; anything else falls
                    // through and is not recorded.
                    switch (arg.charAt(1)) {
                        case 'Q':  // <list>
                          queryGiven = true;
                          if (i+1 >= args.length)
                             return aIndices; // Argument requires parameter at next argument entry
                          aIndices.add(new Integer(i));
                          i++; // Skip to next entry as it should be a parameter block


                          // Entries are consumed until one starts with '-' or the arguments run
                          // out. For example "-q a b=false -x" stores a as TRUE and b as FALSE,
                          // then stops at -x.
                          while((i < args.length) && !args[i].startsWith("-")) {
                            String query = args[i];
                            StringTokenizer st = new StringTokenizer(query, "=");
                            if(st.countTokens() == 1) {
                              String element = st.nextToken();
                              // A bare "true" or "false" with no element id is consumed but
                              // ignored; this comparison is case-sensitive.
                              if(element.equals("true")) {
                              } else if(element.equals("false")) {
                                } else {
                                  queryValues.put(element, Boolean.TRUE);
                                  queryDefaults.put(element, Boolean.TRUE);
                                  queryNames.add(element);
                                  aIndices.add(new Integer(i));
                                }
                            }
                            if(st.countTokens() == 2) {
                              String element = st.nextToken();
                              String value = st.nextToken();
                              queryNames.add(element);
                              // For a value other than true or false, the id is still listed and
                              // its index recorded, but neither table gets an entry.
                              if(value.equalsIgnoreCase("true")) {
                                queryValues.put(element, Boolean.TRUE);
                                queryDefaults.put(element, Boolean.TRUE);
                              } else if(value.equalsIgnoreCase("false")) {
                                queryValues.put(element, Boolean.FALSE);
                                queryDefaults.put(element, Boolean.FALSE);

                                }
                                aIndices.add(new Integer(i));
                            }
                            // An entry such as "a=b=c" is consumed but neither stored nor
                            // recorded.
                            if(st.countTokens() == 3) {
                            }
                            i++;
                       }
                       i--; // the entry that ended the list is parsed on the next loop pass
                       break;
                     default:
                        // Not a valid option OR wasn't a
                        //   parameter to context valid option.
                 }
            }
        }
        return aIndices;
    }

  public boolean read(Node node) {
    if (node instanceof SwitchValuesModel) {
      // These assignments swap in the node's own tables, so later changes to either table are
      // shared with the node.
      queryValues = ((SwitchValuesModel)node).getStateSwitchValues();
      systemAttributes = ((SwitchValuesModel)node).getSecondarySwitchValues();
      mode = ((SwitchValuesModel)node).getEffectiveMvrBitRate();
      if (((SwitchValuesModel)node).isModified()) {
          queryGiven = true;
       }
    }
    return true;
  }

  /**
   * Describes only -q and -xmtaMediaPrefix; the -system* options get no help text here.
   */
  public void printLongHelp() {
    System.out.println(" -q             - optional. Use this flag to manually set defaultState         ");
    System.out.println("                  attributes of customTest elements.                           ");
    System.out.println(" -xmtaMediaPrefix - Prefix added to the XMT-A StreamSource url attribute. The  ");
    System.out.println("   <url prefix>   url is constructed from the XMT-O media src attribute. This  ");
    System.out.println("                  allows prefixing the url attribute to indicate a different   ");
    System.out.println("                  location for the XMT-A document. This only applies to        ");
    System.out.println("                  relative paths src attributes.  By default the path of the   ");
    System.out.println("                  XMT-O document is used                                       ");
  }
  /**
   * Prints the bracketed syntax lines only, without explanations.
   */
  public void printUsage() {
    System.out.println("                         [-q <list of element id=*a boolean value*>]");
    System.out.println("                         [-xmtaMediaPrefix <url prefix>]");
  }
}
