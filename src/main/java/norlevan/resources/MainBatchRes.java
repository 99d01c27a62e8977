/*
 * Supplies the English text that the NorleVan batch program looks up by short key through the
 * standard ResourceBundle mechanism. The text covers argument and file errors, the missing Xerces
 * parser notice, the evaluation-expiry notice, the usage screen and warnings for invalid system
 * attribute values. Keys run through single letters a–z and A–Z, then a1–a4 once the letters are
 * used up. Each key holds one line of output, so longer messages such as the Xerces notice (k, l)
 * or the usage text (p through W) are spread over several keys, and showing a whole message needs
 * each of them. Entries containing {0} or {1} are patterns that getString returns unfilled,
 * leaving the caller to supply the arguments.
 */
package norlevan.resources;

import java.util.ListResourceBundle;

/**
 * MainBatchRes class.  String resource for the NorleVan program.
 */
public class MainBatchRes extends ListResourceBundle {
   // FIELDS
   public final static Object[][] mainBatchStrings = {
      {"a", "ERROR - invalid argument {0}."},
      {"b", "ERROR - invalid input file {0}."},
 	  {"k", "ERROR - Xerces Parser can not be found.  Consult the readme.txt and go to the"},
 	  {"l", "Apache Web site (http://www.apache.org/) to get the Xerces2 Java Parser."},
	  {"m", ""},
	  {"n", ""},
	  
      {"d", "Your license evaluation period has expired. Please contact us if you have"},
      {"e", "further interest in this technology (a contact point can be found on our web"},
      {"f", "site)."},
      {"g", ""},
      {"h", ""},
      {"i", ""},
      {"j", "WARNING - Failure to open log file  {0}."},
      {"o", "Evaluation period expired"},
    {"c", "NorleVan - Failure to set tracing for {0}."},

	  {"p", "This program converts between various MPEG-4 formats."},
	  {"q", "  Usage: NorleVan <input> [options]"},
	  {"r", "Options:"},
	  {"s", "  Usage: NorleVan <input>"},
	  {"t", " <input>        - input file name.  Valid input files are:"},
	  {"u", ""},
	  {"v", "                  WMF file. If no other parameter is provided then the"},
	  {"w", "                  extension will be changed from .wmf to .mp4."},
	  {"x", ""},
	  {"y", ""},
	  {"z", "                  WMF file. If no other parameter is provided then the"},
	  {"A", "                  extension will be changed from .wmf to .xml."},
	  {"B", ""},
	  {"C", ""},
	  {"D", "                  XMT-O file. If no other parameter is provided then the"},
	  {"E", "                  extension will be changed from .xml to .mp4."},
	  {"F", ""},
	  {"G", ""},
	  {"H", "                  XMT-O file."},
	  {"I", ""},
	  {"J", "                  XMT-O file. Only validation can be performed."},
	  {"K", ""},
	  {"L", "                  XMT-A file. If no other parameter is provided then the"},
	  {"M", "                  extension will be changed from .xml to .mp4."},
	  {"N", ""},
	  {"O", ""},
	  {"P", "                  XMT-A file. Only validation can be performed."},
	  {"Q", ""},
	  {"R", "                  MPEG-4 binary file. If no other parameter is provided then"},
	  {"S", "                  the extension will be changed from .mp4 to .xml."},
	  {"T", ""},
	  {"U", ""},
	  {"V", "                  MPEG-4 binary file."},
	  {"W", ""},

	  {"X", "WARNING - Invalid argument found in the systemAudioDesc attribute. Valid arguments are 'on' or 'off'. systemAudioDesc will be ignored."},
	  {"Y", "WARNING - Invalid argument found in the systemBitrate attribute. Valid arguments are integer values greater than 0. systemBitrate will be ignored."},
	  {"Z", "WARNING - Invalid argument found in the systemCaptions attribute. Valid arguments are 'on' or 'off'. systemAudioCaptions will be ignored."},
	  {"a1", "WARNING - Invalid argument found in the systemLanguage attribute. The attribute is not a known language or language-country code."},
	  {"a2", "WARNING - Invalid argument found in the systemOverdubOrSubtitle attribute. Valid arguments are 'overdub' or 'subtitle'. systemOverdubOrSubtitle will be ignored."},
	  {"a3", "WARNING - Invalid argument found in the systemScreenDepth attribute. Valid arguments must be integers greater than 0. systemScreenDepth will be ignored."},
	  {"a4", "WARNING - Invalid argument found in the systemScreenSize attribute. Valid argumenst must be in the form 'heightXwidth' or 'heightxwidth'. systemScreenSize will be ignored."},
   };


   // METHODS

   // Override the getContents method to return the dialog string
   // resources
   public Object[][] getContents() {
      // Hands back the same static table on every call, and ListResourceBundle builds its key
      // lookup from it. Each key must be a String and appear only once, and row order does not
      // matter, so c can sit after o without effect. A key absent here makes getString throw
      // MissingResourceException unless a parent bundle holds it.
      return mainBatchStrings;
   }
}
