/*
 * Single-method interface for anything that reports a track name; Track extends it.
 */
package unnamed;

public interface Nameable {
    public String getTrackName();
}
