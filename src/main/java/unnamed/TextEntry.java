/*
 * setText copies the first size chars of data; null data gives an empty string instead.
 */
package unnamed;

// Text entry record
public class TextEntry extends TimedRecord {
	public short flags3;
    public String text;
    
    public void setText(char[] data, int size) {
        if (data != null) {
            // A size larger than data's length throws IndexOutOfBoundsException.
            this.text = new String(data, 0, size);
        } else {
            this.text = new String("");
        }
    }
}
