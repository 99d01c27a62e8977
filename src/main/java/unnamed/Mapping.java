/*
 * Contract for a rebasable linear mapping of source values, implemented by LinearMapping.
 */
package unnamed;

public interface Mapping {
   double getScale();

   double getOffset();

   double map(double sourceValue);

   void resetTo(double initialOffset);

   void setMapping(double sourceStart, double scale);

   void setOffsets(double sourceOffset, double initialOffset);
}
