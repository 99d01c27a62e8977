package unnamed;

/**
 * Description: single angle value, stored in radians
 *
 */
public class SFAngleValue {
   
   private float radians = 0;
   
   public SFAngleValue(SFAngle sfAngle) {
      this.radians = sfAngle.radians;
   }   
   
   /**
    *  Convert to string. 
    */
   public String toString() {
      return String.valueOf(radians);
   }  
}
