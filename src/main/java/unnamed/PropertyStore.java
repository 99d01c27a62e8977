/*
 * Stores values by integer key and returns ByteTransform values by key.
 */
package unnamed;

public interface PropertyStore {

    public void setValue( int key, Object value ) throws SecurityException;

    public ByteTransform getValue( int key  );
}
