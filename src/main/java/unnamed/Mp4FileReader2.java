/*
 * Gives per-track access to an MP4 file through an Mp4FileReader, addressing tracks by a
 * zero-based index mapped to the container's track ids. The constructor enumerates the ids and
 * sizes the per-track caches; track info, boxes, sample readers, first samples, dimensions and
 * icons are then filled on first request and reused. A track's dimension comes from its video
 * decoder configuration or from decoding its data as an image, chosen by getTrackType. openFile
 * keeps one reader per File in a static cache, so callers share these caches.
 */
package unnamed;

import java.awt.Dimension;
import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.IOException;
import java.util.Hashtable;

import javax.swing.ImageIcon;

public class Mp4FileReader2 {
	/**
	 * Keyed by File, whose equality compares pathnames; values are Mp4FileReader2 instances.
	 */
	private static Hashtable readerCache = new Hashtable();

	private MediaHandler[] trackInfos = null;

	private ImageIcon[] icons = null;

	private Dimension[] dimensions = null;

	private ByteSource[] trackBoxes = null;

	private int trackCount = 0;

	private Hashtable trackIndexById = null;

	private int[] trackIds = null;

	private Mp4FileReader mp4File = null;

	private FileTrackReader[] sampleIterators = null;

	private FileChunk[] samples = null;

	public Mp4FileReader2(File file) throws Exception {
		super();

		if (!file.exists()) {
			throw new IOException("file does not exist");
		}

		mp4File = new Mp4FileReader(file.getAbsolutePath());
		readTrackIds();

	}

	public long getTrackDuration(int trackNum) throws Exception {
		if (!isValidTrack(trackNum)) throw new IllegalArgumentException("invalid track number");
		// Returned as Mp4FileReader reports it; Mp4TrackFile divides it by getTimescale to get
		// milliseconds.
		return mp4File.getMediaDuration(trackIds[trackNum]);
	}

	public void finalize() throws Throwable {
		super.finalize();

		try {
			mp4File.close2();
		}
		catch (Exception e) {		}//just catch exceptions
	}//method

	public static Mp4FileReader2 openFile(File file) throws Exception {
		if (!file.exists()) {
			throw new IllegalArgumentException("file does not exist");
		}

		// A second call for an equal File returns the first reader with its caches already filled.
		Mp4FileReader2 reader = (Mp4FileReader2) readerCache.get(file);
		if (reader == null) {
			reader = new Mp4FileReader2(file);
			readerCache.put(file, reader);
		}
		return reader;
	}//method

	private MediaHandler readTrackInfo(int trackNum) throws Exception {
		MediaHandler sampleD = null;

		sampleD = readTrackBox(trackNum).track;
		return sampleD;
	}

	public Dimension getTrackDimension(int trackNum) throws Exception {
		if (!isValidTrack(trackNum)) throw new IllegalArgumentException("invalid track number");

		if (trackInfos[trackNum] == null) {
			trackInfos[trackNum] = readTrackInfo(trackNum);
		}
		// A cached dimension is returned without re-reading; only successful reads store one, so a
		// failed lookup is retried on each call.
		if (dimensions[trackNum] != null) {
			return dimensions[trackNum];
		}

		// Type 1 reads the size from the decoder configuration, type 3 decodes the whole track as
		// an image, and any other type yields null.
		int trackType = getTrackType(trackNum);
		switch (trackType) {
		case 1 :
			return readTrackDimension(trackNum, trackInfos[trackNum]);
		case 3 :
			return loadImageDimension(trackNum);
		}
		return null;
	}

	private ByteSource readTrackBox(int trackNum) throws Exception {
		if (trackBoxes[trackNum] != null) {
			return trackBoxes[trackNum];
		}
		trackBoxes[trackNum] = mp4File.readBox(trackIds[trackNum]);
		return trackBoxes[trackNum];
	}//method

	public static String normalizePath(String fileName) throws Exception {
		return Mp4FileReader.stripFragment(fileName);
	}

	private byte[] readSampleData(int trackNum) throws Exception {
		if (samples[trackNum] != null) {
			return samples[trackNum].getData();
		}

		// Reads only the first sample, through the per-track reader also used by getTrackSize, and
		// caches it.
		FileTrackReader sti = openSampleIterator(trackNum);
		samples[trackNum] = sti.readNextSample();
		return samples[trackNum].getData();
	}

	private boolean loadImage(int trackNum) {
		boolean status = false;
		FileTrackReader sti = null;
		try {
			// Uses a fresh track reader, not the cached one, so all samples are read from the
			// start; it is closed in finally.
			sti = mp4File.openTrack(trackIds[trackNum]);
			byte[] imgData = new byte[(int) getTrackSize(trackNum)];

			int offset = 0;
			FileChunk ms = sti.readNextSample();
			while (ms != null) {
				byte[] data = ms.getData();
				System.arraycopy(data, 0, imgData, offset, data.length);
				offset += data.length;
				ms = sti.readNextSample();
			}
			icons[trackNum] = new ImageIcon(imgData);
			// The decoded icon's width and height become the cached dimension, so a later
			// getTrackDimension skips decoding.
			dimensions[trackNum] = new Dimension(icons[trackNum].getIconWidth(), icons[trackNum].getIconHeight());
			status = true;
		}
		catch (Exception x) {
		}
		finally {
			if (sti != null) {
				try {
					sti.close();
				}
				catch (Exception e) {
				}
			}
		}
		// Any exception while reading or decoding is swallowed, leaving status false and no
		// dimension cached.
		return status;
	}//method

	// 0 = unknown, 1 = visual stream, 2 = stream type 5, 3 = visual stream with an image object type
	public int getTrackType(int trackNum) {

		// Stays 0 when reading the track info throws, such as for an out-of-range index, because
		// the catch below swallows it.
		int trackType = 0;

		try {
			int handlerType = 0;
			int dType = 0;

			// handlerType is the streamType returned by getTrackHeight, and dType the objectType
			// returned by getTrackWidth.
			handlerType = getTrackHeight(trackNum);

			dType = getTrackWidth(trackNum);

			switch (handlerType) {
			case 4 :
				// Example: streamType 4 with objectType 108 gives 3, while streamType 4 with
				// objectType 32 gives 1.
				switch(dType) {
				case 108:
				case 109:
				case 192:
					trackType = 3;
					break;
				default:
					trackType = 1;
					break;
				}
				break;
			case 5 :
				trackType = 2;
				break;
			default:
				trackType = 0;
				break;
			}

		}//try
		catch (Throwable e) {} 

		return trackType;
	}//method

	public int getTrackWidth(int trackNum) throws Exception {
		if (!isValidTrack(trackNum)) throw new IllegalArgumentException("invalid track number");

		if (trackInfos[trackNum] == null) {
			trackInfos[trackNum] = readTrackInfo(trackNum);
		}
		return trackInfos[trackNum].objectType;
	}

	public int getTrackHeight(int trackNum) throws Exception {
		if (!isValidTrack(trackNum)) throw new IllegalArgumentException("invalid track number");

		if (trackInfos[trackNum] == null) {
			trackInfos[trackNum] = readTrackInfo(trackNum);
		}
		return trackInfos[trackNum].streamType;
	}

	public int getTrackIdByName(String trackName) throws Exception {
		// Maps the id resolved from the name to a zero-based index, or -1 if no track has that id.
		return getTrackIndex(mp4File.resolveTrackId(trackName));
	}

	public int getTrackIndex(int trackId) {
		if (trackIndexById == null) {
			return -1;
		}
		Integer trackIndex = (Integer) trackIndexById.get(new Integer(trackId));
		if (trackIndex == null) {
			return -1;
		}
		return trackIndex.intValue();
	}

	private FileTrackReader openSampleIterator(int trackNum) throws Exception {
		if (sampleIterators[trackNum] != null) {
			return sampleIterators[trackNum];
		}
		sampleIterators[trackNum] = mp4File.openTrack(trackIds[trackNum]);
		return sampleIterators[trackNum];
	}

	private Dimension loadImageDimension(int trackNum) {
		loadImage(trackNum);
		return dimensions[trackNum];
	}//method

	private void readTrackIds() throws Exception {
		// With zero or fewer tracks the caches and the id map stay null, isValidTrack rejects
		// every index and getTrackIndex returns -1, so the public methods stop before touching
		// them.
		trackCount = mp4File.countTracks();
		if (trackCount <= 0) {
			return;
		}

		trackInfos = new MediaHandler[trackCount];
		icons = new ImageIcon[trackCount];
		dimensions = new Dimension[trackCount];
		trackBoxes = new ByteSource[trackCount];
		sampleIterators = new FileTrackReader[trackCount];
		samples = new FileChunk[trackCount];
		trackIds = new int[trackCount];
		trackIndexById = new Hashtable(89);

		// Walks ids from getNextTrack(0) until it returns 0 or less; example: ids 1, 2, 5 give
		// trackIds [1, 2, 5] and map 1 to 0, 2 to 1 and 5 to 2.
		for (int trackNum = 0, trackId = mp4File.getNextTrack(0); trackId > 0; ++trackNum, trackId = mp4File.getNextTrack(trackId)) {
			trackIds[trackNum] = trackId;
			trackIndexById.put(new Integer(trackId), new Integer(trackNum));
		}
	}

	public static boolean isValidFilePath(String filePath) {
		return Mp4FileReader.isMp4Path(filePath);
	}

	public boolean isValidTrack(int trackNum) {
		return (trackNum >= 0 && trackNum < trackCount);
	}

	public long getTrackSize(int trackNum) throws Exception {
		if (!isValidTrack(trackNum)) throw new IllegalArgumentException("invalid track number");

		long totalSize = 0;
		FileTrackReader sti = openSampleIterator(trackNum);
		int chunkCount = sti.getChunkCount();
		for (int chunkNum = 0; chunkNum < chunkCount; ++chunkNum) {
			totalSize += sti.getChunkSampleCount(chunkNum);
		}
		return totalSize;
	}//method

	private Dimension readTrackDimension(int trackNum, MediaHandler tiobj) {
		PayloadBox entry = tiobj.decoderInfo;
		if (entry instanceof VideoDecoderConfig) {
			OffsetRecord box = ((VideoDecoderConfig) entry).decoderConfig.formatBody;

			if (box != null) {
				OptionalPart opa = box.payload;
				// A present header part gives the dimension directly; otherwise the decoder
				// payload and the first sample are decoded together.
				if (!opa.isEmpty) {
					VideoHeader vhb = opa.part;
					dimensions[trackNum] = vhb.getDimension();

				}
				else {
					byte[] sampleData;
					try {
						byte[] metaData = entry.getPayload();
						sampleData = readSampleData(trackNum);
						// Example: a 20-byte payload and a 500-byte sample give a 520-byte buffer
						// with the sample starting at offset 20.
						byte[] totalData = new byte[metaData.length + sampleData.length];

						System.arraycopy(metaData, 0, totalData, 0, metaData.length);
						System.arraycopy(sampleData, 0, totalData, metaData.length, sampleData.length);
						ByteArrayInputStream bais = new ByteArrayInputStream(totalData);
						Object[] dimAndIcon = ImageLoader2.readDimensionAndIcon(bais);

						bais.close();
						// ImageLoader2 returns the dimension at index 0 and the icon at index 1;
						// any exception is swallowed and the cached value, possibly null, is
						// returned.
						dimensions[trackNum] = (Dimension) dimAndIcon[0];
						icons[trackNum] = (ImageIcon) dimAndIcon[1];
					}
					catch (Exception e) {
					}
				}
			}
		}
		return dimensions[trackNum];
	}

	public int getTimescale(int trackNum) throws Exception {
		if (!isValidTrack(trackNum)) throw new IllegalArgumentException("invalid track number");
		return mp4File.getMediaTimescale(trackIds[trackNum]);
	}



}
