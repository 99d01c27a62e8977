/*
 * Receives a new rate and returns a boolean result.
 */
package unnamed;

public interface RateListener {

  public boolean onRateChange( double newRate  );
}
