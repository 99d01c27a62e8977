package ixlanor.resources;

import java.util.ListResourceBundle;

/**
 * IxlaNorRes class.  String resource for the IxlaNor Converter.
 */
public class IxlaNorRes extends ListResourceBundle {
   // FIELDS
   public final static Object[][] ixlaNorStrings = {
      {"a", "No input {0} document for conversion."},
 	  {"b", "No input WMF file for conversion."},
	  {"c", "No input {0} WMF file for conversion."},
 	  {"d", "Invalid document for conversion. A {0} was passed instead of a {1} document."},
	  {"e", "Invalid document structure found with <{0}>."},
	 };


   // METHODS

   // Override the getContents method to return the dialog string
   // resources
   public Object[][] getContents() {
      return ixlaNorStrings;
   }
 }
