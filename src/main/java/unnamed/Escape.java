package unnamed;

import java.io.IOException;

public class Escape extends MetaRecord
{
	public Escape(MetaRecord metaRecord, LittleEndianReader stream) throws IOException
	{
		super(metaRecord.size, metaRecord.function);

		// skip the parameter words that follow the record header
        for (int i = this.size - 3 ; i > 0; i--)
			stream.readBits(2);
	}

	public void render(WmfRenderer renderer)
	{
	}

	public String toString()
	{
		return super.toString() + " : " + "Escape()";
	}
}
