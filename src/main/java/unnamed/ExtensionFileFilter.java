/*
 * Filters a Swing file chooser's listing by file-name extension. Extensions are stored lower-cased
 * as table keys, and accept() passes every directory plus any file whose lower-cased suffix after
 * the last dot is one of those keys. getDescription() builds the label from the optional
 * description and the key list and caches it. Adding an extension or changing the description
 * clears that cache, so the next call rebuilds the label.
 */
package unnamed;

import java.io.File;
import java.util.Enumeration;
import java.util.Hashtable;

import javax.swing.filechooser.FileFilter;

public class ExtensionFileFilter extends FileFilter {
   
   private static String typeUnknownDescription = "Type Unknown";
   private static String hiddenFileDescription = "Hidden File";
   
   /**
    * Only the keys matter; each maps to this filter, so a lookup just tests for a non-null value.
    */
   private Hashtable extensions = null;
   public String description = null;
   private String fullDescription = null;
   public boolean useFullDescription = true;

   
   public ExtensionFileFilter() {
      this.extensions = new Hashtable();
   }

   public ExtensionFileFilter(String[] filters, String description) {
      this();
      for (int i=0; i < filters.length; i++) {
         // add filters one by one
         addExtension(filters[i]);
      }
      if (description!=null) setDescription(description);
   }
   
   /**
    * JFileChooser API method
    */
   public boolean accept(File f) {
      if(f != null) {
         if(f.isDirectory()) {
            return true;
         }
         if(getExtension(f) != null) {
            // Example: with "jpg" registered, "Photo.JPG" yields "jpg" and is accepted.
            if (extensions.get(getExtension(f)) != null) {
               return true;
            }
         }
      }
      return false;
   }

   public void addExtension(String extension) {
      if(extensions == null) {
         extensions = new Hashtable(5);
      }
      extensions.put(extension.toLowerCase(), this);
      fullDescription = null;
   }

   /**
    * JFileChooser API method
    */
   public String getDescription() {
      if(fullDescription == null) {
         // When useFullDescription is false and a description exists, the extension list is left
         // out of the label.
         if (description != null && ! useFullDescription) {
            fullDescription = description;
         }
         else {
            // Example: description "Images" with jpg and gif gives "Images (.jpg, .gif)". With no
            // description it is "(.jpg, .gif)", and with no extensions "Images ()". The order
            // follows Hashtable key enumeration, not insertion order.
            fullDescription = (description == null) ? "(" : description + " (";
            // build the description from the extension list
            Enumeration extensionList = extensions.keys();
            if(extensionList != null && extensionList.hasMoreElements()) {
               fullDescription += "." + (String) extensionList.nextElement();
               while (extensionList.hasMoreElements()) {
                  fullDescription += ", ." + (String) extensionList.nextElement();
               }
            }
            fullDescription += ")";
         }
      }
      return fullDescription;
   }

   public String getExtension(File f) {
      if(f != null) {
         String filename = f.getName();
         int i = filename.lastIndexOf('.');
         // The dot must be neither first nor last: "a.txt" gives "txt", while ".profile" and
         // "name." give null and are rejected.
         if(i>0 && i<filename.length()-1) {
            return filename.substring(i+1).toLowerCase();
         }
      }
      return null;
   }

   public void setDescription(String description) {
      this.description = description;
      fullDescription = null;
   }
}
