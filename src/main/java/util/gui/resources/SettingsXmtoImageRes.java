package util.gui.resources;

import java.util.ListResourceBundle;

/**
 * SettingsXmtoImageRes class.  String resource for the XmtoImage Panel.
 */
public class SettingsXmtoImageRes extends ListResourceBundle {
   // FIELDS
   public final static Object[][] settingsXmtoImageStrings = {
      {"a", "WMF to MPEG-4 XMT-O conversion"},
      {"b", "Image generation"},
      {"c", "Generate Bitmap (.bmp) file in addition to JPEG files"},
 	  {"d", "Generate Image files in current execution directory"},
	  {"e", "Use no directory prefix for image location in XMT-O file"},
	  {"f", "Browse..."},
      {"g", "Directory"},
      {"h", "Prefix"},
      {"i", "Find Directory to place Images"},
      {"j", "OK"},
     };


   // METHODS

   // Override the getContents method to return the dialog string
   // resources
   public Object[][] getContents() {
      return settingsXmtoImageStrings;
   }
 }
