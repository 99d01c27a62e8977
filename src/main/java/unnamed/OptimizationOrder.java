/*
 * Holds a fixed sequence of optimization codes, 5 first, then 1 to 4.
 */
package unnamed;

public abstract class OptimizationOrder
{
 public final static int[] order =
                {5,
                 1,
                 2,
                 3,
                 4};

 public static int[] getOrder()
 {
  return order;
 }
}
