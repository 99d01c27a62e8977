/*
 * Segment source that exposes its contents as a float array.
 */
package unnamed;

public interface VectorField extends ChangeListener2 {
	float[] getValues();
}
