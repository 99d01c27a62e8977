/*
 * Holds the top-level boxes of an MPEG-4 file. onBoxParsed sorts each recorded box into the
 * file-type box, the single movie box, the media-data boxes or the user-data boxes. readAtoms
 * reads every box, while readBoxes parses only moov and skips the rest. write emits the file type,
 * the media data, the user data and then the movie. load instead writes the file type and opens
 * one file-backed MediaDataBox that serves every track, and writeMetadata later updates its size
 * and appends the user data and the movie.
 */
package unnamed;

import java.io.DataInput;
import java.io.EOFException;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

public class RootBox extends ContainerBox {
	private FileTypeBox fileType;
	public BoxContainer movie;
	private Vector tracks; // MediaDataBox
	private Vector otherAtoms; // UserDataBox
	private MediaDataBox mediaData;
	private Hashtable trackCache;

	public RootBox() throws DataIOException {
		reset();
	}

	public void addTrack(MediaDataBox mdat) throws DataIOException {
		// Classifying first means a second movie or file-type box throws before it joins the
		// children.
		onBoxParsed(mdat);
		addBox(mdat);
	}

	public byte[] readSample(boolean indirect, long offset, int size) throws DataIOException {
		
		byte[] sample = null;
		// Only children added through addBox are searched, in their order. The first media-data
		// box holding the whole range serves the read, and null means none does.
		for (Enumeration e = getBoxes(); e.hasMoreElements(); ) {
			Object node = e.nextElement();
			if (node instanceof MediaDataBox) {
				MediaDataBox box = (MediaDataBox)node;
				if (box.hasRange(indirect, offset, size)) 
					return box.readBytes(indirect, offset, size);
			}
		}
		return sample;
	}

	public MediaDataBox getMediaData(int trackId) throws DataIOException {
		// After load, every track id shares the one file-backed box.
		if (mediaData != null) return mediaData;
		MediaDataBox track = (MediaDataBox)trackCache.get(new Integer(trackId));
		// Otherwise each track id gets its own box on first request, cached and added as a child.
		// Asking for id 2 twice returns the same box; asking for 3 then creates a second box.
		if (track == null) {
			track = new MediaDataBox();
			trackCache.put(new Integer(trackId), track);
			addTrack(track);
		}
		return track;
	}

	public void onBoxParsed(Box box) throws DataIOException {
		// The checks run in order and the first matching type wins; a type matching none of them
		// is not recorded anywhere.
		if (box instanceof BoxContainer) {
			if (movie != null) throw new DataIOException();
			movie = (BoxContainer)box;
		}
		else if (box instanceof FileTypeBox) {
			if (fileType != null) throw new DataIOException();
			fileType = (FileTypeBox)box;
		}
		else if (box instanceof MediaDataBox) tracks.addElement(box);
		else if (box instanceof SkippedBox) {} // skipped boxes are not kept
		else if (box instanceof UserDataBox) otherAtoms.addElement(box);
	}

	public void readAtoms(DataInput in) throws IOException, DataIOException {
		Box[] boxOut = new Box[1];
		long bytesParsed = 0;
		for (;;) {
			// Stops on zero bytes or no box. Otherwise the running offset grows by the bytes read
			// and is passed as the next box's offset.
			long bytesRead = super.readBox(in, bytesParsed, boxOut);
			if (bytesRead == 0) break;
			if (boxOut[0] == null) break;
			bytesParsed += bytesRead;
			addBox(boxOut[0]);
		}
	}

	public void readBoxes(DataInput in) throws IOException, DataIOException {
		Box[] boxOut = new Box[1];
		long bytesParsed = 0;
		for (;;) {
			// read size
			long boxSize;
			int bytesRead = 0;
			try {
				// The size is an unsigned 32-bit field, so an int of -1 masks to 4294967295 rather
				// than becoming a negative length. End of input here is the normal way out of the
				// loop.
				boxSize = ((long)in.readInt()) & 0xFFFFFFFFL;
			}
			catch (EOFException e) {
				break;
			}
			bytesRead += 4;
			// A size of 0 is rejected with DataIOException.
			if (boxSize == 0) throw new DataIOException();
			// read name
			byte[] name1 = new byte[4];
			in.readFully(name1);
			// ISO-8859-1 maps every byte to one character, so the four bytes always give a
			// four-character name.
			String boxName = new String(name1, "8859_1");
			bytesRead += 4;
			// A size of 1 means a 64-bit size follows the name, adding 8 bytes to the header.
			if (boxSize == 1L) {
				// read real size
				boxSize = in.readLong();
				bytesRead += 8;
			}
			if (!boxName.equals("moov")) {
				// Skips only the payload: a 16-byte box with an 8-byte header skips 8 bytes, while
				// bytesParsed still moves by the full 16.
				skipFully(in, boxSize - bytesRead);
				bytesParsed += boxSize;
				continue;
			}
			// The payload starts right after the header, so its absolute offset is the start of
			// the box plus the header bytes read.
			long offset2 = bytesParsed + bytesRead;
			// process boxes
			long bytesRead2 = readBoxPayload(in, this, boxName, null, boxSize - bytesRead, offset2, boxOut);
			bytesParsed = offset2 + bytesRead2;
			if (bytesRead2 == 0) break;
			addBox(boxOut[0]);
		}
		// a file cut before its movie box
		if (movie == null) throw new DataIOException();
	}

	public void load(RandomAccessFile file) throws IOException, DataIOException {
		// A default file-type box is written at the file's current position; the MediaDataBox
		// created on the file is then what getMediaData hands out.
		if (fileType == null) fileType = new FileTypeBox(2);
		fileType.write(file);
		mediaData = new MediaDataBox(file);
	}

	public void reset() {
		fileType = null;
		movie = null;
		tracks = new Vector();
		otherAtoms = new Vector();
		trackCache = new Hashtable();
	}

	public void setMovie(BoxContainer moov) throws DataIOException {
		onBoxParsed(moov);
		addBox(moov);
	}
	
	public String toString() {
		return "MPEG-4 file " + super.toString();
	}

	public void write(RandomAccessFile out) throws IOException, DataIOException {
		// The movie goes last and must already be set, or the final write fails.
		if (fileType == null) fileType = new FileTypeBox(2);
		fileType.write(out);
		for (Enumeration e = tracks.elements(); e.hasMoreElements(); ) {
			MediaDataBox mdat = (MediaDataBox)e.nextElement();
			mdat.write(out);
		}
		for (Enumeration e = otherAtoms.elements(); e.hasMoreElements(); ) {
			UserDataBox udta = (UserDataBox)e.nextElement();
			udta.write(out);
		}
		movie.write(out);
	}

	public void writeMetadata(RandomAccessFile out) throws IOException, DataIOException {
		// Requires load to have run, since only load sets mediaData, and also requires a movie to
		// be set.
		mediaData.updateSizeField();
		for (Enumeration e = otherAtoms.elements(); e.hasMoreElements(); ) {
			UserDataBox udta = (UserDataBox)e.nextElement();
			udta.write(out);
		}
		movie.write(out);
	}
}
