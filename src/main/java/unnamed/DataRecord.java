/*
 * A TimedRecord that carries a byte array, which the constructor leaves null.
 */
package unnamed;

public class DataRecord extends TimedRecord {

	public byte data[];

	public DataRecord() {
		super();
	}
}
