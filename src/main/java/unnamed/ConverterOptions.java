/*
 * Holds the converter's command-line settings and fills them from an argument array. parseArgs
 * takes the first argument as the input file, then walks the rest, storing file names, schema
 * names, validation flags, a trace level and a trace class list, and returns the indices it used.
 * Setters store a value and raise a matching Set flag, so the object records which values came
 * from the command line and which are field defaults. The usage, long-help and short-usage methods
 * list only the options whose BatchProcessor checks return true, and they repeat the same
 * conditions, so an added option needs all three updated.
 */
package unnamed;

import java.util.Vector;

public class ConverterOptions extends BaseOptions {
  /**
   * Each Set flag below starts false and is raised only by its setter; options assigned directly
   * in parseArgs, such as -m or -l, have no such flag.
   */
  public boolean xmtOSchemaSet = false;
  public boolean validateXmtoSet = false;
  public boolean xmtASchemaSet = false;
  public boolean validateXmtaSet = false;
  public boolean convertSet = false;
  public boolean guiSet = false;
  public boolean traceLevelSet = false;

  public String inputFile = null;  // XMT-A.xml, XMT-O.xml or MPEG-4.mp4
  public String mp4File = null;    // MPEG-4.mp4
  public String xmtOFile = null;   // XMT-O.xml
  public String xmtOSchema = "xmt-o.xsd";  // User may want a different XMT-O.xsd
  public boolean validateXmto = true;
  /**
   * Stays null unless -u supplies a path, and xmtASchemaLocation likewise stays null until -w is
   * given.
   */
  public String xmtOSchemaLocation = null;
  public String xmtAFile = null;   // XMT-A.xml
  public String xmtASchema = "xmt-a.xsd";  // User may want a different XMT-A.xsd
  public boolean validateXmta = true;
  public String xmtASchemaLocation = null;
  
  public String hintFile = null;   // hint.mp4 hinter for streaming
  public String mvrFile = null;    // mvr.mv4 generation
  public String muxFile = null;    // mux.m4x multiplex generation
  public String logFile = null;  // Log all the warnings and errors to this file
  public boolean convert = true; // Default is to convert not just validate
  // This boolean, if false, will not convert the XMT file, only validate it.

  public boolean gui = true; // false if the window user interface is used.
  // Otherwise (true) batch mode will be used.

  public int traceLevel = 3;
  // 4 = only fatal error messages.
  // 3 = error and fatal error messages.  (default)
  // 2 = warning, error and fatal error messages.
  // 1 = trace, warning, error and fatal error messages.
  // 0 = OK, trace, warning, error and fatal error messages.

  public Vector traceClasses = new Vector();

  /**
   * Initialize the converter options.
   */
  public ConverterOptions() {
  }

  /**
   * Copy constructor.
   */
  public ConverterOptions(ConverterOptions from) {
    // The base copy constructor copies nothing, so every field of this class is copied by hand
    // below; a field added later must be added here too, or a copy will take its default.
    super(from);

    // Copy all the values
    this.inputFile = from.inputFile;
    this.mp4File = from.mp4File;
    this.xmtOFile = from.xmtOFile;
    this.xmtOSchema = from.xmtOSchema;
    this.validateXmto = from.validateXmto;
    this.xmtOSchemaLocation = from.xmtOSchemaLocation;
    this.xmtAFile = from.xmtAFile;
    this.xmtASchema = from.xmtASchema;
    this.validateXmta = from.validateXmta;
    this.xmtASchemaLocation = from.xmtASchemaLocation;
    this.hintFile = from.hintFile;
    this.mvrFile = from.mvrFile;
    this.muxFile = from.muxFile;    
    this.logFile = from.logFile;
    this.convert = from.convert;
    this.gui = from.gui;
    this.traceLevel = from.traceLevel;
    // A new Vector is made so that class lists parsed into the copy are not appended to the
    // original's list; the class name strings themselves are shared.
    this.traceClasses = new Vector(from.traceClasses);

    // The Set flags are copied as well, so a copy still reports which values were given
    // explicitly.
    this.xmtOSchemaSet = from.xmtOSchemaSet;
    this.validateXmtoSet = from.validateXmtoSet;
    this.xmtASchemaSet = from.xmtASchemaSet;
    this.validateXmtaSet = from.validateXmtaSet;
    this.convertSet = from.convertSet;
    this.guiSet = from.guiSet;
    this.traceLevelSet = from.traceLevelSet;
  }

  /**
   * This method will return a vector of strings for printing the usage command
   * line arguments.
   *
   * @return The lines for printing the usage lines.
   */
  public Vector getUsageLines() {
    // Each entry is one printable line, padded with trailing spaces so the descriptions line up in
    // a column.
    Vector results = new Vector();

    // An option line is added only when its BatchProcessor check returns true; an option tied to
    // several checks, such as -u, appears when any one of them does.
    if (BatchProcessor.isA2mSupported()) {
      results.add("-m <MPEG4.mp4> MPEG-4 binary output    ");
    }
    
    if (BatchProcessor.isW2oSupported()) {
      results.add("-o <XMT-O.xml> XMT-O output            ");
      results.add("-p <XMT-O.xsd> XMT-O schema            ");
    }
    
    if (BatchProcessor.isW2oSupported() || BatchProcessor.isO2aSupported()) {
      results.add("-u <schema/o/> XMT-O schema location   ");
      results.add("-[no]ValidateXmto Validate XMT-O       ");
    }
    
    if (BatchProcessor.isO2aSupported() || BatchProcessor.isM2aSupported()) {
      results.add("-a <XMT-A.xml> XMT-A output            ");
      results.add("-s <XMT-A.xsd> XMT-A schema            ");
    }
    
    // The -w line is tested on its own because its condition also includes isA2mSupported, unlike
    // the -a and -s lines above.
    if (BatchProcessor.isO2aSupported() || BatchProcessor.isA2mSupported() || BatchProcessor.isM2aSupported()) {
      results.add("-w <schema/a/> XMT-A schema location   ");
    }
    
    if (BatchProcessor.isO2aSupported() || BatchProcessor.isM2aSupported()) {
      results.add("-[no]validateXmta  Validate XMT-A      ");
    }

    // The hint, MVR and multiplex output options each depend on a single check of their own.
    if (BatchProcessor.isM2hSupported()) {
      results.add("-h <Hint.mp4>  MPEG-4 hinted output    ");
    }
    
    if (BatchProcessor.isM2vSupported()) {
      results.add("-v <M4Mvr.mv4> MPEG-4 MVR output       ");
    }
    
    if (BatchProcessor.isM2tSupported()) {
      results.add("-t <M4Mux.m4x> MPEG-4 Multiplex output ");
    }

    if (BatchProcessor.isO2aSupported() || BatchProcessor.isA2mSupported()) {
      results.add("-[no]convert   Only validate input XMT ");
    }
    
    // These five lines are added whatever the checks return, so the list is never empty.
    results.add("-[no]Gui       Gui or Command line mode");
    results.add("-l <log.txt>   Log file                ");
    results.add("-e (4|3|2|1|0) <classes> error & trace ");
    results.add("-?             This help               ");
    results.add("-??            Long help               ");

    return results;
  }

  /**
   * Parse the command line arguments, for the version of the application, and
   * return a Vector full of Integers for the arguments which were successfully
   * parsed.  If an argument was not parsed then it will be because the value
   * was wrong or because it was an unknown argument.
   *
   * @param args - Arguments to parse.
   * @return parsed Vector full of Integers of the successfully parsed arguments.
   */
  public Vector parseArgs(String[] args) {
    // Holds Integer indices into args of each argument that was used; a caller can compare it with
    // args to find arguments that were ignored.
    final Vector parsed = new Vector();
    int i;

    // An empty array returns an empty list and leaves inputFile null.
    if (args.length == 0) {
      // No arguments: run the window user interface
      gui = false;

      return parsed;
    }

    // The first argument will be the input file name
    this.inputFile = args[0];

    // Index 0 is taken as the input file without any check and is never added to parsed; loose
    // words after it that no option consumes are skipped and not recorded.
    for (i = 1; i < args.length; i++) {
      // Upper-casing lets option letters and long option names match in any case, while option
      // values are read from args itself and keep their original case.
      String arg = args[i].toUpperCase();

      // Is it an option
      if (arg.startsWith("-")) {

        // Process the option
        // Is it short
        if (arg.length() == 2) {

          // switch on the option character
          switch (arg.charAt(1)) {
            // Each value option records its own index and its value's index, then moves i past the
            // value; for args {in.xml, -m, out.mp4} mp4File becomes out.mp4 and indices 1 and 2
            // are recorded. When the option is the last argument there is no value, so parsing
            // returns at once and the option's index is not recorded. A repeated option simply
            // overwrites the earlier value.
            case 'M': {
              // mp4File
              if (i + 1 < args.length) {
                mp4File = args[i + 1];
                parsed.add(new Integer(i));
                parsed.add(new Integer(i + 1));
                i++;
              } else
                return parsed;
              break;
            }

            case 'O': {
              // xmtOFile
              if (i + 1 < args.length) {
                xmtOFile = args[i + 1];
                parsed.add(new Integer(i));
                parsed.add(new Integer(i + 1));
                i++;
              } else
                return parsed;
              break;
            }
            // Unlike -o, the -p option goes through setXmtOSchema, so xmtOSchemaSet is raised as
            // well.
            case 'P': {
              // xmtOSchema
              if (i + 1 < args.length) {
                setXmtOSchema(args[i + 1]);
                parsed.add(new Integer(i));
                parsed.add(new Integer(i + 1));
                i++;
              } else
                return parsed;
              break;
            }
            // No Set flag exists for the schema location; the path is stored as given.
            case 'U': {
              // xmtOSchemaLocation
              if (i + 1 < args.length) {
                xmtOSchemaLocation = args[i + 1];
                parsed.add(new Integer(i));
                parsed.add(new Integer(i + 1));
                i++;
              } else
                return parsed;
              break;
            }

            
            case 'A': {
              // xmtAFile
              if (i + 1 < args.length) {
                xmtAFile = args[i + 1];
                parsed.add(new Integer(i));
                parsed.add(new Integer(i + 1));
                i++;
              } else
                return parsed;
              break;
            }

            // The -s option mirrors -p for the XMT-A schema and raises xmtASchemaSet.
            case 'S': {
              // xmtASchema
              if (i + 1 < args.length) {
                setXmtASchema(args[i + 1]);
                parsed.add(new Integer(i));
                parsed.add(new Integer(i + 1));
                i++;
              } else
                return parsed;
              break;
            }
            case 'W': {
              // xmtASchemaLocation
              if (i + 1 < args.length) {
                xmtASchemaLocation = args[i + 1];
                parsed.add(new Integer(i));
                parsed.add(new Integer(i + 1));
                i++;
              } else
                return parsed;
              break;
            }
            
            // The -h, -v and -t options each store an output file name the same way, with no Set
            // flag.
            case 'H': {
              // hintFile
              if (i + 1 < args.length) {
                hintFile = args[i + 1];
                parsed.add(new Integer(i));
                parsed.add(new Integer(i + 1));
                i++;
              } else
                return parsed;
              break;
            }

            case 'V': {
              // mvrFile
              if (i + 1 < args.length) {
                mvrFile = args[i + 1];
                parsed.add(new Integer(i));
                parsed.add(new Integer(i + 1));
                i++;
              } else
                return parsed;
              break;
            }
            case 'T': {
              // muxFile
              if (i + 1 < args.length) {
                muxFile = args[i + 1];
                parsed.add(new Integer(i));
                parsed.add(new Integer(i + 1));
                i++;
              } else
                return parsed;
              break;
            }
            

            // The -e option takes a level and then any number of class names up to the next
            // argument starting with a dash. For args {in.xml, -e, 2, Foo, Bar, -l, log.txt} the
            // level becomes 2 and indices 1 and 2 are recorded, Foo and Bar go into traceClasses
            // with indices 3 and 4, the loop stops at index 5, i is stepped back to 4, and the for
            // loop's increment brings it to -l.
            case 'E': {
              // traceLevel
              if (i + 1 < args.length) {
                // The variable arg is reused for the level value, read from args without
                // upper-casing; digits are not affected by case.
                arg = args[i + 1];

                // Only a single character from 0 to 4 is accepted; anything else, such as 5 or 10,
                // leaves traceLevel and traceLevelSet unchanged.
                if (arg.length() == 1) {
                  switch (arg.charAt(0)) {
                    case '0':
                      setTraceLevel(0);
                      break;

                    case '1':
                      setTraceLevel(1);
                      break;

                    case '2':
                      setTraceLevel(2);
                      break;

                    case '3':
                      setTraceLevel(3);
                      break;

                    case '4':
                      setTraceLevel(4);
                      break;

                    default:
                      // Bad value so no parse
                  }
                }

                // The level's indices are recorded under the same test the switch applies, so an
                // accepted level is recorded and a rejected one is not, but the next line still
                // steps past the value either way and the class list is still read.
                if (arg.length() == 1 && "01234".indexOf(arg) >= 0) {
                  parsed.add(new Integer(i));
                  parsed.add(new Integer(i + 1));
                }
                i++;
              } else
                return parsed;

              // Parse the class list that follows the level
              i++;

              // Class names are appended to whatever traceClasses already holds, so a second -e or
              // a second call adds to the list instead of replacing it.
              while ((i < args.length) && !args[i].startsWith("-")) {
                traceClasses.add(args[i]);
                parsed.add(new Integer(i));
                i++;
              }

              // Step back so the loop increment lands on the next option
              i--;

              break;
            }
            // The -l option stores the log file name directly; there is no Set flag for it.
            case 'L':
              if (i + 1 < args.length) {
                // logFile
                logFile = args[i + 1];
                parsed.add(new Integer(i));
                parsed.add(new Integer(i + 1));
                i++;
              } else
                return parsed;
              break;

            // An unknown one-letter option is ignored and not recorded, and the argument after it
            // is then looked at on its own in the next pass.
            default:
              // do nothing
          }
        } else {
          // Parse all the long options for tokens
          // Compare ignoring case
          if (arg.equalsIgnoreCase("-validatexmto")) {
            // Long options are plain flags with no value, so each records only its own index; an
            // unrecognised long option is skipped and not recorded.
            setValidateXmto(true);
            parsed.add(new Integer(i));
          } else if (arg.equalsIgnoreCase("-novalidatexmto")) {
            setValidateXmto(false);
            parsed.add(new Integer(i));
          } else if (arg.equalsIgnoreCase("-validatexmta")) {
            setValidateXmta(true);
            parsed.add(new Integer(i));
          } else if (arg.equalsIgnoreCase("-novalidatexmta")) {
            setValidateXmta(false);
            parsed.add(new Integer(i));
          } else if (arg.equalsIgnoreCase("-convert")) {
            setConvert(true);
            parsed.add(new Integer(i));
          } else if (arg.equalsIgnoreCase("-noconvert")) {
            setConvert(false);
            parsed.add(new Integer(i));
          } else if (arg.equalsIgnoreCase("-gui")) {
            // The -gui option sets gui to false and -nogui sets it to true, since by the field's
            // own comment false selects the window user interface and true selects batch mode.
            setGui(false);
            parsed.add(new Integer(i));
          } else if (arg.equalsIgnoreCase("-nogui")) {
            setGui(true);
            parsed.add(new Integer(i));
          }
          
        }
      }
    }

    // Reached once every argument has been looked at; the early returns above happen only for a
    // value option with nothing after it.
    return parsed;
  }

  /**
   * Set the value for the conversion.
   */
  public void setConvert(boolean onOff) {
    // Each setter stores its value and raises the matching Set flag; parseArgs calls them for the
    // schema, validation, convert, gui and trace level options.
    convert = onOff;
    convertSet = true;
  }

  /**
   * Set the value for the trace level.
   */
  public void setTraceLevel(int traceLevel) {
    // Any int is stored here; parseArgs only ever passes 0 to 4, but a direct caller is not held
    // to that range.
    this.traceLevel = traceLevel;
    traceLevelSet = true;
  }

  /**
   * Set the value for the gui.
   */
  public void setGui(boolean onOff) {
    // The value is stored as given, so by the field's comment a caller passes false to select the
    // window user interface.
    gui = onOff;
    guiSet = true;
  }

  
  /**
   * Set the value for the xmtASchema.
   */
  public void setXmtASchema(String schema) {
    // The schema name is stored as given, with no check for null or empty.
    xmtASchema = schema;
    xmtASchemaSet = true;
  }

  /**
   * Set the value for the validateXmta.
   */
  public void setValidateXmta(boolean onOff) {
    validateXmta = onOff;
    validateXmtaSet = true;
  }

  
  /**
   * Set the value for the xmtOSchema.
   */
  public void setXmtOSchema(String schema) {
    xmtOSchema = schema;
    xmtOSchemaSet = true;
  }

  /**
   * Set the value for the validateXmto.
   */
  public void setValidateXmto(boolean onOff) {
    validateXmto = onOff;
    validateXmtoSet = true;
  }
  
  /**
   * Prints one description block per option to standard output, under the same checks as
   * getUsageLines, followed by the blocks that are always printed.
   */
  public void printLongHelp() {

    if (BatchProcessor.isA2mSupported()) {
      System.out.println(" <MPEG-4.mp4>   - MPEG-4 binary file name.                                     ");
    }
    
    if (BatchProcessor.isW2oSupported()) {
      System.out.println(" <XMT-O.xml>    - optional XMT-O file name.  If one is not provided then the   ");
      System.out.println("                  XMT-O file will not be generated.  If an XMT-O file is the   ");
      System.out.println("                  input then this parameter is ignored.                        ");
    }
    
    if (BatchProcessor.isO2aSupported() || BatchProcessor.isM2aSupported()) {
      System.out.println(" <XMT-A.xml>    - optional XMT-A file name.  If one is not provided then the   ");
      System.out.println("                  XMT-A file will not be generated.  If an XMT-A file is the   ");
      System.out.println("                  input then this parameter is ignored.                        ");
    }

    if (BatchProcessor.isM2hSupported()) {
      System.out.println(" <Hinter.mp4>   - optional MPEG-4 Hinter file name.  Hinted MPEG-4 is file for ");
      System.out.println("                  a server like VideoCharger for unicast/multicast over RTP.   ");
    }
    
    if (BatchProcessor.isM2vSupported()) {
      System.out.println(" <M4Mvr.mv4>    - optional MPEG-4 MVR file name.  MPEG-4 MVR file for streaming");
      System.out.println("                  over an HTTP server.                                         ");
    }
    
    if (BatchProcessor.isM2tSupported()) {
      System.out.println(" <M4Mux.m4x>    - optional MPEG-4 Multiplex file name.  MPEG-4 Multiplex file  ");
      System.out.println("                  for streaming over an HTTP server.                           ");
    }
    

    // The XMT-O schema block comes after all the output-file blocks here, not beside the XMT-O
    // output as in getUsageLines.
    if (BatchProcessor.isW2oSupported()) {
      System.out.println(" <XMT-O.xsd>    - optional XMT-O schema file.  The name to be used for the     ");
      System.out.println("                  XMT-O output file.  If an XMT-O file is not output then this ");
      System.out.println("                  parameter is ignored.  NOTE: the schema file name should be  ");
      System.out.println("                  in the format of a URL name.  For example: 'xmt-o.xsd',      ");
      System.out.println("                  'http://host.example/xmt-o.xsd' or 'file:///c:/xmt-o.xsd'. If ");
      System.out.println("                  one is not specified then the default is                     ");
      System.out.println("                  'xmt-o.xsd'.                        ");
    }
    
    if (BatchProcessor.isW2oSupported() || BatchProcessor.isO2aSupported()) {
      System.out.println(" <schemas/o/>   - optional path to an xmt-o schema file.  This path will be    ");
      System.out.println("                  used before the default one while looking for the schema. The");
      System.out.println("                  default is 'schemas/xmt-o/'.                 ");
      System.out.println(" -[no]ValidateXmto - optional flag for validation of the XMT-O file. Default is");
      System.out.println("                  to validate the XMT-O file.                                  ");
    }
 
    if (BatchProcessor.isO2aSupported() || BatchProcessor.isM2aSupported()) {
      System.out.println(" <XMT-A.xsd>    - optional XMT-A schema file.  The name to be used for the     ");
      System.out.println("                  XMT-A output file.  If an XMT-A file is not output then this ");
      System.out.println("                  parameter is ignored.  NOTE: the schema file name should be  ");
      System.out.println("                  in the format of a URL name.  For example: 'xmt-a.xsd',      ");
      System.out.println("                  'http://host.example/xmt-a.xsd' or 'file:///c:/xmt-a.xsd'. If ");
      System.out.println("                  one is not specified then the default is                     ");
      System.out.println("                  'xmt-a.xsd'.                        ");
    }
    
    if (BatchProcessor.isO2aSupported() || BatchProcessor.isA2mSupported() || BatchProcessor.isM2aSupported()) {
      System.out.println(" <schemas/a/>   - optional path to an xmt-a schema file.  This path will be    ");
      System.out.println("                  used before the default one while looking for the schema. The");
      System.out.println("                  default is 'schemas/xmt-a/'.                 ");
    }
    
    if (BatchProcessor.isO2aSupported() || BatchProcessor.isM2aSupported()) {
      System.out.println(" -[no]ValidateXmta - optional flag for validation of the XMT-A file. Default is");
      System.out.println("                  to validate the XMT-A file.                                  ");
    }
    
    if (BatchProcessor.isO2aSupported() || BatchProcessor.isA2mSupported()) {
      System.out.println(" -[no]convert   - optional flag to perform validation only.  The input file");
      System.out.println("                  will be validated but not converted.  Default is to      ");
      System.out.println("                  perform the conversion.                                  ");
    }
    
    // From here on each block is printed whatever the checks return.
    System.out.println(" -[no]Gui       - flag to display the window user interface or run in command  ");
    System.out.println("                  line batch mode. Default is to run in the command line batch ");
    System.out.println("                  mode. If there are no arguments then the default is to run   ");
    System.out.println("                  the window user interface.                                   ");
    System.out.println(" <logfile.txt>  - optional file name where messages will be logged.  If one is ");
    System.out.println("                  not provided then any message will be printed on the console.");
    System.out.println(" -e (4|3|2|1|0) - level for error messages.                                    ");
    System.out.println("                  '4' only fatal error messages will appear.                   ");
    System.out.println("                  '3' error and fatal error messages will appear, default.     ");
    System.out.println("                  '2' warning, error and fatal error messages will appear.     ");
    System.out.println("                  '1' trace, warning, error and fatal error messages will      ");
    System.out.println("                      appear.                                                  ");
    System.out.println("                  '0' OK, trace, warning, error and fatal error messages will  ");
    System.out.println("                      appear.                                                  ");
    System.out.println(" [class list]   - optional list of classes to trace.  Only works if trace level");
    System.out.println("                  for messages is supported.                                   ");
    System.out.println(" -?             - short help information.                                      ");
    System.out.println(" -??            - this help information.                                       ");
  }

  /**
   * Prints one bracketed, indented line per available option to standard output, using the same
   * checks as getUsageLines but a different order, with schema options after all output files.
   */
  public void printUsage() {

    if (BatchProcessor.isA2mSupported()) {
      System.out.println("                         [-m <MPEG-4.mp4>]                                     ");
    }

    if (BatchProcessor.isW2oSupported()) {
      System.out.println("                         [-o <XMT-O.xml>]                                      ");
    }

    if (BatchProcessor.isO2aSupported() || BatchProcessor.isM2aSupported()) {
      System.out.println("                         [-a <XMT-A.xml>]                                      ");
    }
    
    if (BatchProcessor.isM2hSupported()) {
      System.out.println("                         [-h <Hinter.mp4>                                      ");
    }

    if (BatchProcessor.isM2vSupported()) {
      System.out.println("                         [-v <M4Mvr.mv4>]                                      ");
    }
    

    if (BatchProcessor.isM2tSupported()) {
      System.out.println("                         [-t <M4Mux.m4x>]                                      ");
    }

    if (BatchProcessor.isW2oSupported()) {
      System.out.println("                         [-p <XMT-O.xsd>]                                      ");
    }

    if (BatchProcessor.isW2oSupported() || BatchProcessor.isO2aSupported()) {
      System.out.println("                         [-u <schemas/o/>]                                     ");
      System.out.println("                         [-[no]ValidateXmto]                                   ");
    }

    if (BatchProcessor.isO2aSupported() || BatchProcessor.isM2aSupported()) {
      System.out.println("                         [-s <XMT-A.xsd>]                                      ");
    }
    
    if (BatchProcessor.isO2aSupported() || BatchProcessor.isA2mSupported() || BatchProcessor.isM2aSupported()) {
      System.out.println("                         [-w <schemas/a/>]                                     ");
    }

    if (BatchProcessor.isO2aSupported() || BatchProcessor.isM2aSupported()) {
      System.out.println("                         [-[no]ValidateXmta]                                   ");
    }
  
    if (BatchProcessor.isO2aSupported() || BatchProcessor.isA2mSupported()) {
      System.out.println("                         [-[no]convert]                                        ");
    }
    
    // These last four lines are always printed.
    System.out.println("                         [-[no]Gui]                                            ");
    System.out.println("                         [-l <logfile.txt>]                                    ");
    System.out.println("                         [-e (4|3|2|1|0) [class list]]                         ");
    System.out.println("                         [-?] [-??]                                            ");
  }
}
