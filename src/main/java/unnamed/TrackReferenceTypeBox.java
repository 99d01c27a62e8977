/*
 * A track reference box listing 32-bit track ids, of type hint unless another type is given. Ids
 * are appended into a growable array, read as one int per four bytes of body, and written after
 * the header.
 */
package unnamed;

import java.io.DataInput;
import java.io.IOException;
import java.io.RandomAccessFile;

public class TrackReferenceTypeBox extends AbstractBox {

	public int count = 0;

	public int[] trackIds = new int[64];

	public TrackReferenceTypeBox() throws DataIOException {
		init(null, "hint", null);
	}

	public TrackReferenceTypeBox(String type) throws DataIOException {
		init(null, type, null);
	}

	/**
	 * @return the index of the added track id
	 */
	public int addTrackId(int trackId)
		throws DataIOException
	{
		// Grows the array until a free slot exists at index count.
		while(trackIds.length <= count)
			trackIds = ArrayUtils.growIntArray(trackIds);
		trackIds[count] = trackId;

		++count;
		return count - 1;
	}

	public int getTrackId(int i)
	{
		return trackIds[i];
	}

	public long getPayloadSize() {
		return super.getPayloadSize() + 4 * count;
	}

	public long readBoxes(DataInput in, long base, long length)
		throws IOException, DataIOException
	{
		// One id per 4 bytes: a 12-byte body holds 3 ids.
		count = (int)(length / 4L);
		trackIds = new int[count];

		for(int i = 0; i < count; ++i) {
			trackIds[i] = in.readInt();
		}
		return length;
	}

	public String toString() {
		String tids = "";
		// Ids are joined with commas, and an empty list prints nothing.
		if(count > 0)
			tids = String.valueOf(trackIds[0]);
		for(int i = 1; i < count; ++i)
			tids += ", " + trackIds[i];

		return
			new StringBuffer("TrackReferenceTypeAtom ").
				append(" track Ids count: ").
				append(count).
				append(" track Ids: ").
				append(tids).toString();
	}

	public void write(RandomAccessFile file)
		throws IOException, DataIOException
	{
		writeHeader(file);

		/*
		 * write trackIds
		 */
		for(int i = 0; i < count; i++)
			file.writeInt(trackIds[i]);
	}
}
