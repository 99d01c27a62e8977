package unnamed;

import java.util.Vector;

/**
 * Argument parsing, validation, and accessors for IxlaNor utility.
 */
public class IxlaNorArgs extends OptionsBase {
  private static boolean debug = false;

  // Options
  public boolean metricsSet = false;
  public boolean scaleSet = false;
  public boolean bmpSet = false;

  public boolean meterMetrics = true;  // -meter|-pixel
  public String scale = "100%";        // -r <(size|%)>
  public boolean generateBmp = false;  // -[no]bmp
  public String imageDir = null;       // -c <imgDir>
  public String imageDirOffset = null; // -d <imgDirOff>


  /**
   * IxlaNor argument processor.
   */
  public IxlaNorArgs() {
  }

  /**
   * IxlaNor argument processor copy constructor.
   * @param parent parent argument processor
   */
  public IxlaNorArgs(IxlaNorArgs parent) {
    super(parent);
    meterMetrics = parent.meterMetrics;
    metricsSet = parent.metricsSet;
    scale = parent.scale;
    scaleSet = parent.scaleSet;
    generateBmp = parent.generateBmp;
    bmpSet = parent.bmpSet;
    imageDir = parent.imageDir;
    imageDirOffset = parent.imageDirOffset;
  }

  public boolean apply(Node node) {
    if (node instanceof XmtoNode) {
      if (metricsSet) {
        ((XmtoNode)node).setXmtoUseMeterMetrics(meterMetrics);
      }
      if (bmpSet) {
        ((XmtoNode)node).setXmtoGenerateBitmapFlag(generateBmp);
      }
      if (scaleSet) {
        ((XmtoNode)node).setXmtoScaling(scale);
      }
      if (imageDir != null) {
        ((XmtoNode)node).setXmtoImageDirectory(imageDir);
      }
      if (imageDirOffset != null) {
        ((XmtoNode)node).setXmtoImageDirectoryOffset(imageDirOffset);
      }
    }

    return true;
  }

  /**
   * Get one line per argument string describing the valid command-line argument usage.
   * @return Vector of Strings. Each entry is a line of moutput describing a command-line argument.
   */
  public Vector getUsageLines() {
    Vector lines = new Vector();
    lines.add("-pixel|-meter  metrics (meter|pixel)   ");
    lines.add("-r <(size|%)>  scale (size|%)          ");
    lines.add("-[no]bmp       generate BMP images     ");
    lines.add("-c <imgDir>    image directory location");
    lines.add("-d <imgDirOff> image directory offset  ");
    return lines;
  }

  /**
   * Parse each non-file command line argument starting with a '-'.
   * This method returns a vector of string array indices where each
   * index points to a string array value that is an argument that
   * is recognized as an option; this method does not check whether
   * the argument parameters (entries in the string array immediately
   * following the argument) are valid for the particular argument.
   * @param args command-line string array of arguments and optional
   *             parameter values
   * @return Vector of integer index values into the string array of
   *         those entries recognized as valid arguments.
   */
  public Vector parseArgs(String[] args) {
    Vector aIndices = new Vector();

    if (args.length == 0) {
      return aIndices;
    }

    // Parse ALL command-line arguments
    String arg;
    for (int i = 1; i < args.length; i++) {
      arg = args[i].toUpperCase();
      if (!arg.startsWith("-")) {
        continue;
      } else if (arg.length() != 2) {
        if (arg.equalsIgnoreCase("-pixel")) {
          setMeterMetrics(false);
          aIndices.add(new Integer(i));
        } else if (arg.equalsIgnoreCase("-meter")) {
          setMeterMetrics(true);
          aIndices.add(new Integer(i));
        } else if (arg.equalsIgnoreCase("-bmp")) {
          setGenerateBmp(true);
          aIndices.add(new Integer(i));
        } else if (arg.equalsIgnoreCase("-nobmp")) {
          setGenerateBmp(false);
          aIndices.add(new Integer(i));
        }
        continue;
      }
      switch (arg.charAt(1)) {
        case 'C': // <imgDir>
          if (i+1 >= args.length) {
            return aIndices; // Argument requires parameter at next argument entry
          }
          imageDir = args[i+1];
          aIndices.add(new Integer(i));
          aIndices.add(new Integer(i+1));
          i++; // Skip next entry as it was argument parameter
          break;
        case 'D': // <imgDirOff>
          if (i+1 >= args.length) {
            return aIndices; // Argument requires parameter at next argument entry
          }
          imageDirOffset = args[i+1];
          aIndices.add(new Integer(i));
          aIndices.add(new Integer(i+1));
          i++; // Skip next entry as it was argument parameter
          break;
        case 'R': // (size|%)
          if (i+1 >= args.length) {
            return aIndices; // Argument requires parameter at next argument entry
          }
          String sValue = args[i+1];
          String tmpScale = sValue;
          if (sValue.endsWith("%")) {
            tmpScale = sValue.substring(0,sValue.length()-1);
          }
          try {
            Double d = Double.valueOf(tmpScale);
            setScale(sValue);
          } catch (Exception e) {
            if (debug) {
              System.out.println("ArgIxlanor.parseArgs() - ERROR invalid XMT-O scaling size of \""+sValue+"\" using default of "+"100%");
            }
          }
          aIndices.add(new Integer(i));
          aIndices.add(new Integer(i+1));
          i++; // Skip next entry as it was argument parameter
          break;
        default:
          // Not a valid option OR wasn't a
          // parameter to context valid option.
          continue;
      }
    }
    return aIndices;
  }

  /**
   * Set whether BMP image files are to be generated in addition to the JPEG files.
   * @param val true if BMP files are to be generated
   */
  public void setGenerateBmp(boolean val) {
    generateBmp = val;
    bmpSet = true;
  }

  /**
   * Set whether to use meter metrics or pixel metrics in the XMT-O document.
   * @param val true if meter metrics
   */
  public void setMeterMetrics(boolean val) {
    meterMetrics = val;
    metricsSet = true;
  }

  public boolean read(Node node) {
    if (node instanceof XmtoNode) {
      setMeterMetrics(((XmtoNode)node).isXmtoUseMeterMetrics());
      setGenerateBmp(((XmtoNode)node).isXmtoGenerateBitmapFlag());
      setScale(((XmtoNode)node).getXmtoScaling());
      imageDir = ((XmtoNode)node).getXmtoImageDirectory();
      imageDirOffset = ((XmtoNode)node).getXmtoImageDirectoryOffset();
    }
    return true;
  }

  /**
   * Internal method to set desired image size scaling information.
   * @param val image size scaling information in either <size> or <size>%
   *            format.
   */
  private void setScale(String val) {
    scale = val;
    scaleSet = true;
  }

  public void printLongHelp() {
    System.out.println(" -meter|-pixel  - optional flag to indicate that the XMT-O generated from the  ");
    System.out.println("                  WMF (Windows Media Format) file should be in meter metrics or");
    System.out.println("                  pixel metrics. Default is meter 'meter'.");
    System.out.println(" (size|%)       - optional scaling factor to be used int he XMT-O file from the");
    System.out.println("                  WMF file.  It can be specified as a raw size or as a         ");
    System.out.println("                  percentage of the original.  To indicate a percentage of the ");
    System.out.println("                  original suffix the numeric value with a percent sign (%).   ");
    System.out.println("                  Default is '100%'.                    ");
    System.out.println("                  size - the XMT-O layout size is scaled to the width provided ");
    System.out.println("                         in the size value. The scene is sized to fit the      ");
    System.out.println("                         presentation window.                                  ");
    System.out.println("                  %    - the XMT-O layout size is obtained from the WMF file.  ");
    System.out.println("                         The scene size is scaled to the percentage of the size");
    System.out.println("                         value found in the WMF file.                          ");
    System.out.println(" -bmp|-nobmp    - optional flag to indicate whether external bitmap files      ");
    System.out.println("                  should be generated in addition to the JPEG files generated  ");
    System.out.println("                  from images found in the WMF files. The name and location of ");
    System.out.println("                  the BMP files is the same as for the JPEG files with the .bmp");
    System.out.println("                  extension. Default is to not generate the BMP files.         ");
    System.out.println(" <imgDir>       - directory where the image files will be created. This is     ");
    System.out.println("                  either an absolute path location or relative to the current  ");
    System.out.println("                  execution directory. E.g. 'c:\\XMT-O Source Dir\\multimedia\\'");
    System.out.println("                  or '..\\XMT-O Source Dir\\multimedia\\'.  Default is to place");
    System.out.println("                  the image files in the current execution directory.          ");
    System.out.println(" <imgDirOff>    - directory offset from the location of the in the XMT-O file. ");
    System.out.println("                  This is the prefix used file location of the source attribute");
    System.out.println("                  on the image element. E.g. <img src=\"multimedia\\image.jpg\">.");
    System.out.println("                  Default is to not use a prefix.                              ");
  }
  public void printUsage() {
    System.out.println("                         [-meter|-pixel]                                       ");
    System.out.println("                         [-r (size|%)]                                         ");
    System.out.println("                         [-[no]bmp]                                            ");
    System.out.println("                         [-c <imgDir>]                                         ");
    System.out.println("                         [-d <imgDirOff>]                                      ");
  }

}
