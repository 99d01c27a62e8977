/*
 * Record for a node command that is read from and written to a bit stream. The layout is a 10-bit
 * node id, a compact flag and a 5-bit field. In compact form, an 8-bit length and a string follow;
 * otherwise three child lists follow: children, routes and events. parseBody reads the header and
 * then the lists unless the command is compact, and writeBody mirrors that order. headerSize and
 * bodySize compute the byte length of the same layout.
 */
package unnamed;

public class NodeCommand extends AbstractRecord
{
	/**
	 * count receives the 5-bit field on reading; nodeId is limited to 10 bits on the wire, so only
	 * values 0..1023 survive a round trip.
	 */
	public int nodeId, count;
	public boolean isCompact;

	private int extensionId;
	private String extensionName;

	private java.util.Vector children;
	private java.util.Vector routes;
	private java.util.Vector events;
	
	/**
	 * Commands built from children leave routes and events null; the count getters treat null as
	 * zero.
	 */
	public NodeCommand(int tag, int nodeId, ByteSource child)
	{
		super(tag);
		this.nodeId = nodeId;
		isCompact = false;
		children = new java.util.Vector();
		children.addElement(child);
	}
	
	public NodeCommand(int tag, int nodeId, ByteSource child0, ByteSource child1)
	{
		super(tag);
		this.nodeId = nodeId;
		isCompact = false;
		children = new java.util.Vector();
		children.addElement(child0);
		children.addElement(child1);
	}
	
	public NodeCommand(int nodeId, ByteSource child) { this(1, nodeId, child); }
	
	public NodeCommand(int tag, BitBuffer input) throws Mp4FormatException { super(input, tag); }

	public NodeCommand(int tag, byte[] data, int offset) throws Mp4FormatException
	{
		super(data, offset, tag);
	}
	
	public NodeCommand(BitBuffer input) throws Mp4FormatException
	{
		this(1, input);
	}

	/**
	 * Writes the 16 header bits: 10 for the id, 1 for the flag and 5 for the tag. A compact
	 * command adds an 8-bit length and the name, written with extensionId as its length.
	 */
	public void writeWith(int tag)
	{
		stream.writeUnsignedBits(nodeId, 10);
		stream.writeBoolean(isCompact);
		stream.writeUnsignedBits(tag, 5);

		if (isCompact)
		{
			stream.writeUnsignedBits(extensionId, 8);
			stream.writeString(extensionName, extensionId);
		}
	}
	
	public void parseBody() throws Mp4FormatException
	{
		// The header has to be read first, because the compact flag it sets decides whether any
		// lists follow.
		readHeader();

		if (!isCompact)
		{
			readLists();
		}
	}
	
	public void readHeader() throws Mp4FormatException
	{
		nodeId = stream.readBits(10);
		isCompact = stream.readBoolean();
		count = stream.readBits(5);

		if (isCompact)
		{
			extensionId = stream.readBits(8);
			extensionName = stream.readString(extensionId);
		}
	}
	
	public void writeWithLists()
	{
		for (int i = 0; i < getChildCount(); i += 1)
		{
			getChild(i).write(stream);
		}

		for (int i = 0; i < getRouteCount(); i += 1)
		{
			getRoute(i).write(stream);
		}

		for (int i = 0; i < getEventCount(); i += 1)
		{
			getEvent(i).write(stream);
		}
	}

	public void writeBody()
	{
		// The 5-bit slot after the flag is always written as 31 here, whatever count holds.
		writeWith(31);

		if (!isCompact)
		{
			writeWithLists();
		}
	}

	public void readLists() throws Mp4FormatException
	{
		// Children are read first, then routes, then events. writeWithLists and bodySize walk the
		// lists in the same order, which the stream layout depends on.
		ByteSource[] childBoxes = (ByteSource[])readChildrenByTags(ByteSource.supportedTags, 1, 255);
		children = new java.util.Vector();
		for (int i = 0; i < childBoxes.length; i += 1)
		{
			children.addElement(childBoxes[i]);
		}

		ExtendedBox[] routeBoxes = (ExtendedBox[])readChildrenByTags(ExtendedBox.supportedTags, 0, 255);
		routes = new java.util.Vector();
		for (int i = 0; i < routeBoxes.length; i += 1)
		{
			routes.addElement(routeBoxes[i]);
		}
		
		BitValueBox[] eventBoxes = (BitValueBox[])readChildren(10, 0, 255);
		events = new java.util.Vector();
		for (int i = 0; i < eventBoxes.length; i += 1)
		{
			events.addElement(eventBoxes[i]);
		}
	}
	
	public int getChildCount()
	{
		// A list that was never read or set counts as empty, so the size and write loops skip it.
		return children == null ? 0 : children.size();
	}
	
	public int getEventCount()
	{
		return events == null ? 0 : events.size();
	}
	
	public int getRouteCount()
	{
		return routes == null ? 0 : routes.size();
	}

	/**
	 * These getters throw ArrayIndexOutOfBoundsException from Vector for an index outside the
	 * list.
	 */
	public ByteSource getChild(int index) { return (ByteSource)children.elementAt(index); }
	public ExtendedBox getRoute(int index) { return (ExtendedBox)routes.elementAt(index); }
	public BitValueBox getEvent(int index) { return (BitValueBox)events.elementAt(index); }
	
	public int headerSize()
	{
		// The fixed header is 2 bytes (10+1+5 bits). Compact form adds the length byte plus
		// extensionId bytes for the name: extensionId 5 gives 2+1+5 = 8.
		int headerSize = 2;

		if (isCompact)
		{
			headerSize += 1 + extensionId;
		}

		return headerSize;
	}
	
	public int bodySize()
	{
		int result = 0;

		for (int i = 0; i < getChildCount(); i += 1)
		{
			result += getChild(i).computeSize();
		}

		for (int i = 0; i < getRouteCount(); i += 1)
		{
			result += getRoute(i).computeSize();
		}

		for (int i = 0; i < getEventCount(); i += 1)
		{
			result += getEvent(i).computeSize();
		}

		return result;
	}
	
	public int computeBodySize()
	{
		// A compact command carries no lists, so its size is the header alone.
		int result = headerSize();

		if (!isCompact)
		{
			result += bodySize();
		}

		return result;
	}

	/**
	 * This replaces an existing child; the index must already exist in the list.
	 */
	public void setChild(int i, ByteSource child) { children.setElementAt(child, i); }
}
