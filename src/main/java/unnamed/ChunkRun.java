/*
 * Groups elements that share one offset and serializes them back to back in a bit buffer. Elements
 * join through the constructors or through add, which refuses a different offset once the run is
 * non-empty. parse and parseWithLength fill the run from a stream until readElement returns null.
 * toBytes sizes a buffer by summing the child sizes, then writes each child in order.
 */
package unnamed;

import java.util.Vector;

public class ChunkRun extends Element {

	public long offset;

	public boolean sorted;

	public Vector elements = new Vector(8, 16);

	public ChunkRun() {
	}

	public ChunkRun(long offset, Element e) {
		this(offset, e, false);
	}

	public ChunkRun(long offset, Element e, boolean sorted) {
		this.offset = offset;
		this.sorted = sorted;
		elements.addElement(e);
	}

	public ChunkRun(byte[] data, int index)
		throws Mp4FormatException
	{
		bodySize = index;
		parse(new BitBuffer(data));
	}

	/**
	 * The offset is only checked when elements already exist, so the first element fixes it. On a
	 * mismatch this returns false without adding anything.
	 */
	public boolean add(long offset, Element e) {
		if(!elements.isEmpty()) {
			if(offset != this.offset)
				return false;
		}
		this.offset = offset;
		elements.addElement(e);
		return true;
	}

	public void parse(BitBuffer p)
		throws Mp4FormatException
	{
		stream = p;
		// end marks where this body stops, counted from the current byte position of the stream.
		end = stream.getByteIndex() + bodySize;
		parseBody();
		stream.alignToByte();
	}

	public void parseWithLength(BitBuffer p, int length)
		throws Mp4FormatException
	{
		// Clears earlier elements, so a reparse replaces the list rather than appending to it.
		elements.removeAllElements();
		stream = p;
		bodySize = length;
		end = stream.getByteIndex() + bodySize;
		parseBody();
		stream.alignToByte();
	}

	public void parseBody()
		throws Mp4FormatException
	{
		Element element;

		while((element = readElement()) != null) {
			elements.addElement(element);
		}
	}

	public byte[] toBytes() {
		// The buffer must be sized before writeBody runs, because writeBody writes into stream.
		stream = new BitBuffer(computeBodySize());
		writeBody();
		return stream.buffer;
	}

	public void writeBody() {
		for(int i = 0; i < elements.size(); ++i)
			((Element)elements.elementAt(i)).write(stream);
	}

	public Element getElement(int index) {
		return (Element)elements.elementAt(index);
	}

	public int getElementCount() {
		return elements.size();
	}

	public int computeBodySize() {
		int size = 0;
		for(int i = 0; i < elements.size(); ++i)
			size +=((Element)elements.elementAt(i)).computeSize();
		return size;
	}
}
