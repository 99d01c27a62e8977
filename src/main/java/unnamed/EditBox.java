/*
 * An edts container that accepts at most one edit list child and refuses to be written without it.
 */
package unnamed;

import java.io.IOException;
import java.io.RandomAccessFile;

public class EditBox extends ContainerBox {

	public EditListBox editList;

	public EditBox() throws DataIOException {
		init(null, "edts", null);
	}

	public void onBoxParsed(Box box)
		throws DataIOException
	{
		if(box instanceof EditListBox) {
			if(editList != null)
				throw new DataIOException();
			editList = (EditListBox)box;
		}
	}

	public void attachTo(EditListBox b)
		throws DataIOException
	{
		// Checked before adding, so a second edit list throws and is not added.
		onBoxParsed(b);
		addBox(b);
		editList.init(this, b.getType(), b.getData());
	}

	public void write(RandomAccessFile file)
		throws IOException, DataIOException
	{
		if(editList == null)
			throw new DataIOException();

		super.write(file);
	}
}
