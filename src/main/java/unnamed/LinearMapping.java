/*
 * Linear mapping of a source value: it subtracts an offset, multiplies by a scale and adds a base.
 * The setters can rebase it so that the mapped value stays continuous when the slope changes.
 */
package unnamed;

public class LinearMapping implements Mapping {
   private double offset;
   private double base;
   private double scale = 1.0;

   @Override
   public synchronized double getScale() {
      return this.scale;
   }

   @Override
   public double getOffset() {
      return this.offset;
   }

   @Override
   public synchronized double map(final double sourceValue) {
      // For example, offset 5, scale 2 and base 5 map 7 to (7 - 5) * 2 + 5 = 9.
      return (sourceValue - this.offset) * this.scale + this.base;
   }

   @Override
   public synchronized void resetTo(final double initialOffset) {
      this.offset = initialOffset;
      this.base = initialOffset;
      this.scale = 1.0;
   }

   @Override
   public synchronized void setMapping(final double sourceStart, final double sourceLimit) {
      // The base is computed with the old settings before offset and scale change, so
      // map(sourceStart) keeps its value. For example, starting from resetTo(0), setMapping(5, 2)
      // keeps map(5) = 5.
      this.base = this.map(sourceStart);
      this.offset = sourceStart;
      this.scale = sourceLimit;
   }

   @Override
   public synchronized void setOffsets(final double sourceOffset, final double initialOffset) {
      this.base = initialOffset;
      this.offset = sourceOffset;
   }

}
