/*
 * Base for node fields; read uses the parent's bitmask at the field index to choose a single value
 * field or a child list.
 */
package unnamed;

import java.util.Hashtable;

public abstract class Field {
	public static Field read(BitBuffer stream, BitfieldHeader descriptor, Hashtable nodesById, BifsNode parent, int depth, int fieldIndex) throws RouteParseException {
		if (BitPacking.isValueField(parent.bitmask, fieldIndex))
			return ValueField.read(stream,descriptor,nodesById,parent,depth,fieldIndex);
		else
			return new BoxChildList(stream,descriptor,nodesById,parent,depth,fieldIndex);
	}

	public abstract void write(BitBuffer stream, BifsNode parent, int depth);
}
