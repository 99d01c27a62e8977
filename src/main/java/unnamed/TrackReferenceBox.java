/*
 * A tref container holding track reference type boxes. Any child is accepted, the children must
 * exactly fill the box when it is read, and an empty box is refused when written.
 */
package unnamed;

import java.io.DataInput;
import java.io.IOException;
import java.io.RandomAccessFile;

public class TrackReferenceBox extends ContainerBox {

	public TrackReferenceBox() throws DataIOException {
		init(null, "tref", null);
	}

	public int addTrackRef(TrackReferenceTypeBox ref)
		throws DataIOException
	{
		// Taken before adding, so it equals the new child's index.
		int i = getBoxCount();
		onBoxParsed(ref);
		addBox(ref);
		ref.init(this, ref.getType(), ref.getData());
		return i;
	}

	public int getCount() {
		return getBoxCount();
	}

	public TrackReferenceTypeBox getTrackRef(int i) {
		return(TrackReferenceTypeBox)getBox(i);
	}

	public void onBoxParsed(Box box)
		throws DataIOException
	{
	}

	public long getPayloadSize() {
		// no special data for self
		return super.getPayloadSize();
	}

	public long readBoxes(DataInput in, long base, long length)
		throws IOException, DataIOException
	{
		long nread =
			super.readBoxes(in, base, length);

		// Any leftover or overrun in the children is an error.
		if(length != nread)
			throw new IOException();

		return length;
	}

	public String toString() {
		return
			new StringBuffer("TrackReference ").
				append("entryCount(): ").
				append(getBoxCount()).
				append(super.toString()).
				toString();
	}

	public void write(RandomAccessFile file)
		throws IOException, DataIOException
	{
		if(getBoxCount() == 0)
			throw new DataIOException();
		super.write(file);
	}
}
