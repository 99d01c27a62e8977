/*
 * A dinf container that accepts at most one data reference child. It remembers that child for
 * getDataRef and refuses to write without one.
 */
package unnamed;

import java.io.IOException;
import java.io.RandomAccessFile;

public class DataInformationBox extends ContainerBox {

	private DataReferenceBox dataRef;

	public DataInformationBox() throws DataIOException {
		init(null, "dinf", null);
	}

	public DataReferenceBox getDataRef()
		throws DataIOException
	{
		if(dataRef == null)
			throw new DataIOException();
		return dataRef;
	}

	public void onBoxParsed(Box box)
		throws DataIOException
	{
		if(box instanceof DataReferenceBox) {
			// A second data reference child is rejected.
			if(dataRef != null)
				throw new DataIOException();
			dataRef = (DataReferenceBox)box;
		}
	}

	public void attachTo(DataReferenceBox b)
		throws DataIOException
	{
		// Registration comes first, so a duplicate throws before the box is added. init then links
		// the child to this parent.
		onBoxParsed(b);
		addBox(b);
		dataRef.init(this, b.getType(), b.getData());
	}

	public void write(RandomAccessFile file)
		throws IOException, DataIOException
	{
		if(dataRef == null)
			throw new DataIOException();

		super.write(file);
	}
}
