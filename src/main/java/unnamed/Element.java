package unnamed;

public abstract class Element extends BitstreamElement {

	/**
	 * Constructs an Element. Used when building an Element
	 * by hand.
	 */
	public Element() {
		super(0);
	}

	public Element(int tag) {
		super(tag);
	}

	public Element(BitBuffer stream, int expectedTag)
		throws Mp4FormatException
	{
		super(expectedTag);
		parse(stream);
	}

	private Element createElement(int tag)
		throws Mp4FormatException
	{
		switch(tag) {
		case 1:
			return new EntryListRecord(stream);
		case 2:
			return new BitListRecord(stream);
		case 3:
			return new TableRecord(stream);
		case 4:
			return new PairListRecord(stream);
		case 5:
			return new GroupRecord(stream);
		case 6:
			return new ValueListRecord(stream);
		default:
			/*
			 * skip elements of unknown type
			 */
			stream.skipBytes(readVarInt(stream));
			return null;
		}
	}

	public Element readElement()
		throws Mp4FormatException
	{
		Element e;

		for(;;) {
			int tag = peekTag();
			if(tag == -1)
				return null;
			if((e = createElement(tag)) != null)
				return e;
		}
	}
}
