/*
 * Copies the radian values of a parsed angle list into a float array and prints them separated by
 * spaces; e.g. a list holding 180deg and 90deg gives about 3.1415927 1.5707964.
 */
package unnamed;

import java.util.Vector;

/**
 * Description: class for multiple angle values
 *
 */
public class MFAngleValues {
   
   private float[] values = new float[0];
   
   public MFAngleValues(MFAngle angles) {
      
      // create a value array
      Vector mfangles = angles.getAngles();
      if (mfangles == null || mfangles.size() == 0) {
         values = new float[0];
      }
      else {
         // One float per parsed angle, in list order. The values are copied, so this array does
         // not change with the MFAngle afterwards.
         values = new float[mfangles.size()];
         int length = values.length;
         for (int i = 0; i < length; i++) {
            SFAngle sfangle = (SFAngle) mfangles.get(i);
            values[i] = sfangle.radians; 
         }
      }
   }
   
   
   /**
    *  Convert to string. 
    */
   
   public String toString() {
      
      // An empty list prints as an empty string, not as null.
      if (values == null || values.length == 0) {
         return "";
      }
      
      StringBuffer toString = new StringBuffer();
      toString.append(String.valueOf(values[0]));
      
      int i = 1;
      int count = values.length;
      
      while (i < count) {
         toString.append(' ').append(String.valueOf(values[i]));
         i += 1;
      }
      
      return (toString.toString());
   }
}
