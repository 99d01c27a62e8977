package unnamed;

import java.util.Enumeration;
import java.util.Locale;
import java.util.ResourceBundle;
import java.util.StringTokenizer;
import java.util.Vector;

/**
 * Description: multiple angle values
 *
 */
public class MFAngle {

   private static boolean DEBUG = false;
   
   private Vector /*SFAngle*/ angles = new Vector();
   
   private Vector warnings = null;
   private Vector errors = null;
   
   private ResourceBundle messages = null;
   
   /**
    * MFAngle constructor.
    */
   public MFAngle(String anglesAttribute) {
      
      //
      // Initialize resources
      //
      messages = ResourceBundle.getBundle("galbeza.resources.xmto.MFAngleRes", 
         Locale.getDefault());   
      
      // Validation and value parsing
      parseAttribute(anglesAttribute);
   }   
   
   private void addError(String errorMessage) {
      if (errorMessage != null && !errorMessage.equals("")) {
         if (errors == null) {
            errors = new Vector();
         }
         errors.add(errorMessage);
      }
   }
   private void addWarning(String warningMessage) {
      if (warningMessage != null && !warningMessage.equals("")) {
         if (warnings == null) {
            warnings = new Vector();
         }
         warnings.add(warningMessage);
      }
   }   
   
   /**
    * Get angle value list.
    */
   public Vector getAngles() {
      return (Vector) angles.clone();
   }
   
   /**
    * Get parse error messages, or null if there were none.
    */
   public Vector getErrors() {
      return errors;
   }
   
   /**
    * Get parse warning messages, or null if there were none.
    */
   public Vector getWarnings() {
      return warnings;
   }
   
   private boolean parseAttribute(String param) {
      
      // Assume success until a token fails to parse.
      boolean parseAttribute = true;
      
      //
      // Try to parse the next token from param (angles separated by ;),
      // until there are no more tokens left.
      //
      StringTokenizer tokenizer = new StringTokenizer(param, ";");
      while (tokenizer.hasMoreTokens()) {
         String token = tokenizer.nextToken().trim();
         
         //
         // Parse the token as a single value.
         //
         SFAngle sfangle = new SFAngle(token);
         Vector tokenErrors = sfangle.getErrors();
         if (tokenErrors == null || tokenErrors.size() == 0) {
            angles.add(sfangle);
         }
         else {
            // failed to parse token: add an error message
            parseAttribute = false;
            
            Enumeration enumeration = tokenErrors.elements();
            while (enumeration.hasMoreElements()) {
               String s = (String) enumeration.nextElement();
               addError(s);
               
               if (DEBUG) {
                  String err = "MFAngle.parseAttribute() - invalid angle token=\"" +
                     token + "\" in angle attribute=\"" + param + "\" error message=" + s;
                  System.out.println(err);
               }
            }
         }
         
         //
         // add any warnings
         //
         Vector tokenWarnings = sfangle.getWarnings();
         if (tokenWarnings != null) {
            Enumeration enumeration = tokenWarnings.elements();
            while (enumeration.hasMoreElements()) {
               String s = (String) enumeration.nextElement();
               addWarning(s);
               
               if (DEBUG) {
                  String err = "MFAngle.parseAttribute() - angle token=\"" +
                     token + "\" in angle attribute=\"" + param + "\" warning message=" + s;
                  System.out.println(err);
               }
            }
         }
      }
      
      return parseAttribute;
   }   
   
   /**
    *  Convert to string. 
    *  Always output in degrees.
    */
   
   public String toString() {
      
      if (angles == null || angles.size() == 0) {
         return "";
      }
      
      StringBuffer toString = new StringBuffer();
      
      toString.append(((SFAngle) angles.elementAt(0)).toString());
      
      int i = 1;
      int count = angles.size();
      
      while (i < count) {
         SFAngle sfangle = (SFAngle) angles.elementAt(i);
         toString.append(';').append(sfangle.toString());
         i += 1;
      }      
      
      return (toString.toString());
   }   
   
}
