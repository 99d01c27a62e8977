package unnamed;

import java.io.IOException;

public class CreatePalette extends MetaRecord
{
	private int version;
	private int[] entries;

	public CreatePalette(MetaRecord metaRecord, LittleEndianReader stream) throws IOException
	{
		super(metaRecord.size, metaRecord.function);
		version = stream.readBits(2);
		int count = stream.readBits(2);
		entries = new int[count];
		for (int i = 0; i < count; i++)
			entries[i] = stream.readBits(4);
	}

	public void render(WmfRenderer renderer)
	{
		renderer.createPalette(version, entries);
	}

	public String toString()
	{
		return super.toString() + " : CreatePalette()"
				+ "\r\n    version = 0x"+Integer.toHexString(version)
				+ "\r\n    # entries = "+entries.length;
	}
}
