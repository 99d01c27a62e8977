package unnamed;

import java.text.MessageFormat;
import java.util.Locale;
import java.util.ResourceBundle;
import java.util.Vector;

/**
 * Description: base class for single angle values
 *
 */
public class SFAngle {

   private static boolean DEBUG = false;
   
   private static final String DEGREE_SUFFIX = "deg";
   private static final String GRADIAN_SUFFIX = "grad";
   private static final String RADIAN_SUFFIX = "rad";
   
   // All attributes can have the following unit styles:
   // Degrees, Radians, and Gradians
   
   private static final int DEGREE = 1;      // 180 degrees = Pi radians
   private static final int RADIAN = 2;      // 1 radian = 180/Pi degrees
   private static final int GRADIAN = 3;     // 200 gradians = Pi radians
   
   private int unitType = 0;
   private float degrees = 0;    // current degrees (stored internally)
   public float radians = 0;     // this is the actual attribute value
   private float gradians = 0;
   
   private Vector warnings = null;
   private Vector errors = null;  
   
   private ResourceBundle messages = null;
   
   /**
    * SFAngle constructor.
    */
   public SFAngle(String angleAttribute) {
      
      // Initialize resource bundle
      messages = ResourceBundle.getBundle("galbeza.resources.xmto.SFAngleRes", 
         Locale.getDefault());
      
      parseAttribute(angleAttribute);
   }
   
   private void addError(String errorMessage) {
      if (errorMessage != null && !errorMessage.equals("")) {
         if (errors == null) {
            errors = new Vector();
         }
         errors.add(errorMessage);
      }
   }   
   
   /**
    * Get error list.
    */
   public Vector getErrors() {
      if (errors == null) {
         return null;
      }
      return (Vector) errors.clone();      
   } 
   
   /**
    * Get warning list.
    */
   public Vector getWarnings() {
      if (warnings == null) {
         return null;
      }
      return (Vector) warnings.clone();      
   }    
   
   private boolean parseAttribute(String param) {
      
      unitType = 0;
      
      // the untouched value is used in messages
      String originalParam = param;
      
      param = (param == null) ? param : param.trim();
      
      if (param == null || param.equals("")) {
         String errorMessage = messages.getString("b");
         addError(errorMessage);
         return false;
      }
      
      // strip off unit strings or set default unit type if none found.
      if (param.endsWith(DEGREE_SUFFIX)) {
         param = param.substring(0, param.length() - DEGREE_SUFFIX.length());
         unitType = DEGREE;
      }
      else if (param.endsWith(GRADIAN_SUFFIX)) {
         param = param.substring(0, param.length() - GRADIAN_SUFFIX.length());
         unitType = GRADIAN;         
      }
      else if (param.endsWith(RADIAN_SUFFIX)) {
         param = param.substring(0, param.length() - RADIAN_SUFFIX.length());
         unitType = RADIAN;         
      }
      // Default unit type is DEGREE
      else {
         unitType = DEGREE;
         // no set warning
      }
      
      // Suffix string should be removed from the param now. Check empty string.
      
      param = param.trim();
      
      if (param.equals("")) {
         unitType = 0;
         String errorMessage = new MessageFormat(messages.getString("a")).
            format(new Object[] {originalParam});
         this.addError(errorMessage);
         return false;
      }
      
      float paramValue = 0;
      
      try {
         paramValue = Float.parseFloat(param);   
      }
      catch (NumberFormatException e) {
         if (DEBUG) {
            String s = "SFAngle.parseAttribute() - " +
               "param=\"" + originalParam + "\" NumberFormatException=" + e;
            System.out.println(s);
            e.printStackTrace();
         }
         unitType = 0;
         String errorMessage = new MessageFormat(messages.getString("a")).
            format(new Object[] {originalParam});
         this.addError(errorMessage);
         return false;
      }
      
      return this.setValue(paramValue, unitType);
   }
   
   /**
    * Set current angle and units.
    * Does unit conversion and updates this object's fields.
    * 
    * @param value
    * @param unitType
    * @return true if value sucessfully set.
    */
   private boolean setValue(float value, int unitType) {
      
      this.unitType = unitType;
      
      switch (this.unitType) {
      
      case DEGREE:
         // Degree type, calculate radians internally from degrees.
         degrees = value;
         radians = (new Double(Math.toRadians(degrees))).floatValue();                
         gradians = (new Double(radians/Math.PI * 200)).floatValue();
         break;
         
      case RADIAN:
         // Radian type, calculate degrees internally from radians.
         radians = value;
         degrees = (new Double(Math.toDegrees(radians))).floatValue();                
         gradians = (new Double(radians/Math.PI * 200)).floatValue();
         break;
         
      case GRADIAN:
         // Gradian type, calculate radians internally from gradians
         gradians = value;
         radians = (new Double(gradians/200.0 * Math.PI)).floatValue();
         degrees = (new Double(Math.toDegrees(radians))).floatValue();                
         break;
         
      default:
         this.unitType = 0;
         return false;
      }

      return true;
   }   
   
   /**
    *  Convert to string. 
    *  Always output in degrees.
    */
   public String toString() {
      return String.valueOf(degrees) + DEGREE_SUFFIX;
   }
}
