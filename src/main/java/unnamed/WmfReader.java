package unnamed;

import java.io.FileInputStream;

/**
 *  This class reads in a Windows Meta File and passes its records
 *  to a renderer.
 *
 */
public class WmfReader {
	private PlaceableHeader header;
	private MetaHeader meta;

	/**
	 *  Reads the wmf file with the given name
	 */
	public WmfReader(String file,
										WmfRenderer renderer) throws Exception {
		FileInputStream in = new FileInputStream(file);
		try {
		LittleEndianReader reader = 
				new LittleEndianReader(in);

		//  create the metafile headers
		int first = reader.readBits(2);
		int second = reader.readBits(2);

		if ((first == 0) || (first == 1)) {
				this.meta = new MetaHeader(reader, first, second);
		} else {
			header = 
					new PlaceableHeader(reader, (second << 16) + (first & 0xffff));

			AppLog.log(header);

			this.meta = new MetaHeader(reader);
		}

		AppLog.log(this.meta);

		if (header != null) {
			renderer.setup(header.left,
				header.top,
				header.right,
				header.bottom,
				header.inch,
				meta.numOfObjects);
		} else {
			renderer.setup(0, 0, 400, 400, 72, meta.numOfObjects);
		}

		//  read and process a meta record
		MetaRecord metaRec = MetaRecord.parse(reader);
		while (!metaRec.endRecord) {
			AppLog.log(metaRec);

			//  render a record
			metaRec.render(renderer);

			metaRec = MetaRecord.parse(reader);
		}
		} finally {
			in.close();
		}
	}
}
