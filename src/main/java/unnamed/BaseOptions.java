package unnamed;

import java.util.Vector;

public abstract class BaseOptions {

  /**
   * Initialize the base options.
   */
  public BaseOptions() {
  }

  /**
   * Copy constructor.
   */
  public BaseOptions(BaseOptions from) {
  }

  /**
   * This method will return a vector of strings for printing the warning
   * messages.  There are none by default.
   *
   * @return The lines for printing the warning lines.
   */
  public Vector getWarnings() {
    Vector results = new Vector();
    
    return results;
  }

  /**
   * This method will return a vector of strings for printing the usage command
   * line arguments.
   *
   * @return The lines for printing the usage lines.
   */
  public Vector getUsageLines() {
    Vector results = new Vector();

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
    final Vector parsed = new Vector();

    return parsed;
  }

  /**
   * Parse a binary size according to
   * 1, 2. 4, 8, 16, ... 64K, 128K, 256K, 512K, 1M, 2M, ...
   *
   * @param value
   *          String decimal value, an optional K, or M, or G at the end for the
   *          value.
   *
   * @return The number of bytes for the passed value based upon 2^0, 2^10
   *         (1KB), or 2^20 (1MB), 2^30 (1GB) increments.  If the input was
   *         null or not an integer then 0 is returned.
   */
  public static int parseBinarySize(String value) {
    // Check for null or empty
    if (value == null || value.length() == 0)
      return 0;

    // If there is no K, M or G at the end then it is bytes
    final int KB = 1024;
    final int MB = 1024 * 1024;
    final int GB = 1024 * 1024 * 1024;
    int multiplier = 1;
    String valueUpper = value.toUpperCase();

    final int length = valueUpper.length();

    // Check the last character for all multipliers
    switch (valueUpper.charAt(length - 1)) {
      case 'K':
        multiplier = KB;
        valueUpper = valueUpper.substring(0, length - 1);
        break;

      case 'M':
        multiplier = MB;
        valueUpper = valueUpper.substring(0, length - 1);
        break;

      case 'G':
        multiplier = GB;
        valueUpper = valueUpper.substring(0, length - 1);
        break;
    }

    // Try to parse the integer
    int integer = 0;

    try {
      integer = Integer.parseInt(valueUpper);

      // Valid parse of the value
      long result = (long) integer * multiplier;
      if (result == (int) result)
        return (int) result;
    } catch (Exception exception) {
    }

    // Return that the value was not a valid integer
    return 0;
  }

  /**
   * Parse a decimal size according to
   * 1, 2. 3, 4, 5, 6, 7, 8, 9, 10, 11, 12, ... 1K, 2K, ...
   *
   * @param value
   *          String decimal value, an optional K, or M, or G at the end for the
   *          value.
   *
   * @return The number of bytes for the passed value based upon 10^0, 10^3
   *         (1K), or 10^6 (1M), 10^9 (1G) increments.  If the input was null
   *         or not an integer then 0 is returned.
   */
  public static int parseDecimalSize(String value) {
    // Check for null or empty
    if (value == null || value.length() == 0)
      return 0;

    // If there is no K, M or G at the end then it is bytes
    final int KB = 1000;
    final int MB = 1000 * 1000;
    final int GB = 1000 * 1000 * 1000;
    int multiplier = 1;
    String valueUpper = value.toUpperCase();

    final int length = valueUpper.length();

    // Check the last character for all multipliers
    switch (valueUpper.charAt(length - 1)) {
      case 'K':
        multiplier = KB;
        valueUpper = valueUpper.substring(0, length - 1);
        break;

      case 'M':
        multiplier = MB;
        valueUpper = valueUpper.substring(0, length - 1);
        break;

      case 'G':
        multiplier = GB;
        valueUpper = valueUpper.substring(0, length - 1);
        break;
    }

    // Try to parse the integer
    int integer = 0;

    try {
      integer = Integer.parseInt(valueUpper);

      // Valid parse of the value
      long result = (long) integer * multiplier;
      if (result == (int) result)
        return (int) result;
    } catch (Exception exception) {
    }

    // Return that the value was not a valid integer
    return 0;
  }

  public void printLongHelp() {
  }

  public void printUsage() {
  }
}
