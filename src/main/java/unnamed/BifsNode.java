/*
 * A BIFS scene node that decodes and encodes itself through a BitBuffer. The static read first
 * takes one flag. If it is set, the node is only an id of descriptor.firstValue bits, kept with
 * isDefault true. Otherwise read gets the type code, builds the matching subclass by name (or a
 * generic node when none loads) and lets decodeBody read the optional id, the name and the fields.
 * Every node with an id registers in the shared nodesById table, and absent fields stay null so
 * getField falls back to the defaults.
 */
package unnamed;

import java.util.Hashtable;

public class BifsNode extends ValueField
{
	/**
	 * Shared across the scene: it maps Integer ids to nodes, and a later node with the same id
	 * replaces the earlier entry.
	 */
	public Hashtable nodesById;
	/**
	 * Its firstValue gives the bit width of node ids, and its trailing flag says whether a name
	 * string follows an id.
	 */
	public BitfieldHeader descriptor;
	/**
	 * Stays true only for a node built by the id-only constructor; write then emits just that id.
	 */
	public boolean isDefault = true;

	public int depth;
	/**
	 * Selects which field indexes the node carries; fieldCount is derived from it by
	 * BitPacking.countFields.
	 */
	public int bitmask;
	public int nodeId;
	private String name;
	
	private int defaultNodeId;
	private BifsNode parent;

	public boolean hasNodeId;
	
	private int fieldCount;
	/**
	 * Decoded values by field index, null where the stream did not carry the field.
	 */
	public Field[] fields;
	/**
	 * Per-index defaults, used by getField and by isOverridden to leave unchanged fields out.
	 */
	private Field[] defaultFields;
	
	/**
	 * Id-only node: nodeId and defaultNodeId both hold the id read, and the fields and defaults
	 * arrays stay null.
	 */
	public BifsNode(int defaultNodeId, BitfieldHeader descriptor, Hashtable nodesById, BifsNode parent, int depth) {
		this.defaultNodeId = defaultNodeId;
		this.nodeId = defaultNodeId;
		this.descriptor = descriptor;
		this.nodesById = nodesById;
		this.parent = parent;
		this.depth = depth;
	}
	
	/**
	 * Node without an id; its fields array is sized from the bitmask and stays all null until
	 * decoded or filled.
	 */
	public BifsNode(int bitmask, Field[] defaults) {
		this.isDefault = false;
		this.bitmask = bitmask;
		this.hasNodeId = false;

		this.fieldCount = BitPacking.countFields(bitmask);
		this.fields = new Field[this.fieldCount];
		this.defaultFields = defaults;
	}
	
	/**
	 * Registers itself in nodesById at construction, before any field is set.
	 */
	public BifsNode(int bitmask, Field[] defaults, int nodeId, BitfieldHeader descriptor, Hashtable nodesById) {
		this.isDefault = false;
		this.bitmask = bitmask;
		this.hasNodeId = true;
		this.nodeId = nodeId;

		this.fieldCount = BitPacking.countFields(bitmask);
		this.fields = new Field[this.fieldCount];
		this.defaultFields = defaults;
		
		this.descriptor = descriptor;
		
		nodesById.put(new Integer(this.nodeId), this);
	}
	
	
	public static BifsNode read(
		BitBuffer stream,
		BitfieldHeader descriptor, Hashtable nodesById, 
		BifsNode parent, int depth
		) throws RouteParseException {

		BifsNode result = null;
		Class nodeClass = null;
		// A set first bit means the node is coded by its id alone and nothing else of it follows.
		if (stream.readBoolean())
			return new BifsNode(stream.readBits(descriptor.firstValue), descriptor, nodesById, parent, depth);
		// The type code is read with a width that depends on depth.
		int type = BitPacking.readType(stream, depth);
		
		// Node type:
		try {
			// Type codes without a case leave nodeClass null. A listed class that fails to load is
			// swallowed by the catch below, with the same result.
			switch (type) {
			case 0: nodeClass = Class.forName("unnamed.NodeTemplate3"); { } break;
			case 1: nodeClass = Class.forName("unnamed.NodeTemplate4"); { } break;
			case 2: nodeClass = Class.forName("unnamed.SequenceBox"); { } break;
			case 3: nodeClass = Class.forName("unnamed.NodeTemplate5"); { } break;
			case 4: nodeClass = Class.forName("unnamed.NodeTemplate6"); { } break;
			case 5: nodeClass = Class.forName("unnamed.NodeTemplate7"); { } break;
			case 6: nodeClass = Class.forName("unnamed.NodeTemplate8"); { } break;
			case 7: nodeClass = Class.forName("unnamed.NodeTemplate9"); { } break;
			case 8: nodeClass = Class.forName("unnamed.TrackBox2"); { } break;
			case 9: nodeClass = Class.forName("unnamed.DefaultsType9"); { } break;
			// case 10: unused.
			case 11: nodeClass = Class.forName("unnamed.DefaultsType11"); { } break;
			// case 12: unused
			case 13: nodeClass = Class.forName("unnamed.HandlerBox2"); { } break;
			// case 14: unused
			case 15: nodeClass = Class.forName("unnamed.DefaultsType15"); { } break;
			// case 16: unused
			case 17: nodeClass = Class.forName("unnamed.DefaultsType17"); { } break;
			case 18: nodeClass = Class.forName("unnamed.DefaultsType18"); { } break;
			// case 19: unused
			// case 20: unused
			case 21: nodeClass = Class.forName("unnamed.DefaultsType21"); { } break;
			// case 22: unused
			// case 23: unused
			case 24: nodeClass = Class.forName("unnamed.DefaultsType24"); { } break;
			// case 25: unused
			case 26: nodeClass = Class.forName("unnamed.DefaultsType26"); { } break;
			case 27: nodeClass = Class.forName("unnamed.DefaultsType27"); { } break;
			// case 28, 29, 30: unused
			case 31: nodeClass = Class.forName("unnamed.DefaultsType31"); { } break;
			// case 32: unused
			// case 33: unused
			// case 34: unused
			// case 35: unused
			// case 36: unused
			// case 37: unused
			// case 38: unused
			// case 39: unused
			// case 40: unused
			// case 41: unused
			// case 42: unused
			case 43: nodeClass = Class.forName("unnamed.FontStyleNode"); { } break;
			case 44: nodeClass = Class.forName("unnamed.DefaultsType44"); { } break;
			case 45: nodeClass = Class.forName("unnamed.DefaultsType45"); { } break;
			case 46: nodeClass = Class.forName("unnamed.DefaultsType46"); { } break;
			// case 47: unused
			case 48: nodeClass = Class.forName("unnamed.DefaultsType48"); { } break;
			// case 49: unused
			case 50: nodeClass = Class.forName("unnamed.DefaultsType50"); { } break;
			case 51: nodeClass = Class.forName("unnamed.DefaultsType51"); { } break;
			// case 52: unused
			case 53: nodeClass = Class.forName("unnamed.DefaultsType53"); { } break;
			// case 54: unused
			case 55: nodeClass = Class.forName("unnamed.DefaultsType55"); { } break;
			case 56: nodeClass = Class.forName("unnamed.DefaultsType56"); { } break;
			case 57: nodeClass = Class.forName("unnamed.DefaultsType57"); { } break;
			// case 58: unused
			case 59: nodeClass = Class.forName("unnamed.MaterialNode"); { } break;
			case 60: nodeClass = Class.forName("unnamed.VideoBox"); { } break;
			// case 61: unused
			// case 62: unused
			// case 63: unused
			case 64: nodeClass = Class.forName("unnamed.DefaultLinkedNode"); { } break;
			// case 65: unused
			case 66: nodeClass = Class.forName("unnamed.DefaultsType66"); { } break;
			// case 67 unused
			case 68: nodeClass = Class.forName("unnamed.DefaultsType68"); { } break;
			// case 69, 70: unused
			case 71: nodeClass = Class.forName("unnamed.DefaultsType71"); { } break;
			// case 72: unused
			case 73: nodeClass = Class.forName("unnamed.DefaultsType73"); { } break;
			case 74: nodeClass = Class.forName("unnamed.DefaultsType74"); { } break;
			// case 75: unused
			// case 76: unused
			case 77: nodeClass = Class.forName("unnamed.DefaultsType77"); { } break;
			case 78: nodeClass = Class.forName("unnamed.DefaultsType78"); { } break;
			// case 79: unused
			case 80: nodeClass = Class.forName("unnamed.DualBox"); { } break;
			// case 81: unused
			case 82: nodeClass = Class.forName("unnamed.ClipBox"); { } break;
			// case 83, 84, 85: unused
			case 86: nodeClass = Class.forName("unnamed.DefaultsType86"); { } break;
			case 87: nodeClass = Class.forName("unnamed.DefaultsType87"); { } break;
			case 88: nodeClass = Class.forName("unnamed.TextNode"); { } break;
			case 89: nodeClass = Class.forName("unnamed.DefaultsType89"); { } break;
			case 90: nodeClass = Class.forName("unnamed.DefaultsType90"); { } break;
			case 91: nodeClass = Class.forName("unnamed.DefaultsType91"); { } break;
			case 92: nodeClass = Class.forName("unnamed.DefaultsType92"); { } break;
			// case 93 unused
			case 94: nodeClass = Class.forName("unnamed.DefaultsType94"); { } break;
			case 95: nodeClass = Class.forName("unnamed.DefaultsType95"); { } break;
			// case 96 unused
			// case 97 unused
			// case 98 unused
			case 99: nodeClass = Class.forName("unnamed.DefaultPropertyTable"); { } break;
			// cases 100 - 109 unused
			case 110: nodeClass = Class.forName("unnamed.DefaultsType110"); { } break;
			// case 111: unused
			case 112: nodeClass = Class.forName("unnamed.DefaultsType112"); { } break;
			case 113: nodeClass = Class.forName("unnamed.DefaultsType113"); { } break;
			case 114: nodeClass = Class.forName("unnamed.DefaultsType114"); { } break;
			// case 115, 116, 117: unused
			case 118: nodeClass = Class.forName("unnamed.DefaultsType118"); { } break;
			case 119: nodeClass = Class.forName("unnamed.DefaultsType119"); { } break;
			}
		}
		catch(Exception no_factory) {}

		if (nodeClass != null) {
			try {
				// Subclasses are created through their no-argument constructors, so each listed
				// class needs one.
				result = (BifsNode)nodeClass.newInstance();
			} catch (Exception obj_error) {
				result = null;
			}
		}
		
		// The fallback keeps parsing going: the type code itself becomes the bitmask, and every
		// default is null.
		if (result == null) {
			result = new BifsNode(type,new Field[BitPacking.countFields(type)]);
		}
		
		// Decode body:
		result.decodeBody(stream, descriptor, nodesById, parent, depth);
		return result;
	}

	public void write(BitBuffer stream) {
		
		// The leading flag mirrors read: true writes only the id, false writes the full node.
		stream.writeBoolean(this.isDefault);
		if (!this.isDefault) {
			
			BitPacking.writeHeader(stream, this.depth, this.bitmask);
			stream.writeBoolean(this.hasNodeId);
			if (this.hasNodeId) {
				// Uses the same bit width that decodeBody uses to read the id.
				stream.writeUnsignedBits(this.nodeId, this.descriptor.firstValue);
			}

			// Fixed to true, so write always emits the layout with one presence bit per field,
			// which is what decodeBody's true branch reads.
			boolean useIndexedWrite = true;

			stream.writeBoolean(useIndexedWrite);
			if (useIndexedWrite) {

				// Attempt #1: store a sequential list of modified fields.
				for (int i = 0; i < fieldCount; i++) {
					// Indexes whose bit is clear in bitmask get no bit at all; decodeBody skips
					// them the same way, so both sides stay in step.
					if (!BitPacking.isBitSet(bitmask,i)) continue;

					// A field that is null or equal to its default is written as absent, so on
					// decoding getField restores the default.
					if (isOverridden(i)) {
						stream.writeBoolean(true);

						// Each field's depth comes from its position in the bitmask and is handed
						// to the field codec.
						int fieldDepth = BitPacking.fieldDepth(bitmask,i);
						fields[i].write(stream, this, fieldDepth);
					} else {
						stream.writeBoolean(false);
					}
				}

			} else {
				// Attempt #2: store the indices of each modified field.
				// this is probably not necessary.

				for (int i = 0; i < fieldCount; i++) {
					if (!BitPacking.isBitSet(bitmask,i)) continue;
					if (!isOverridden(i)) continue;

					BitPacking.writeIndex(stream, bitmask, 0, i);
					stream.writeBoolean(false); // acknowledgement

					int fieldDepth = BitPacking.fieldDepth(bitmask,i);
					fields[i].write(stream, this, fieldDepth);
				}
				stream.writeBoolean(true); // done marker
			}


		} else {
			// write default values
			stream.writeUnsignedBits(this.defaultNodeId, this.descriptor.firstValue);
		}
	}
	
	private boolean isOverridden(int fieldIndex) {
		// Needs defaultFields to have an entry at this index; a value equal to its default counts
		// as not overridden.
		if (fields[fieldIndex] == null) return false;
		return !fields[fieldIndex].equals(defaultFields[fieldIndex]);
	}
	
	/**
	 * Returns the decoded value if present, else the default at the same index. For example, a
	 * field whose presence bit was 0 returns defaultFields[i].
	 */
	public Field getField(int fieldIndex) {
		if (fields[fieldIndex] != null) {
			return fields[fieldIndex];
		} else {
			return defaultFields[fieldIndex];
		}
	}

	public void decodeBody(
		BitBuffer stream,
		BitfieldHeader descriptor, Hashtable nodesById, 
		BifsNode parent, int depth
		) throws RouteParseException {
		
		this.descriptor = descriptor;
		this.nodesById = nodesById;
		this.parent = parent;
		this.depth = depth;
		
		// Reads the id first and registers the node right away, so the node is already in
		// nodesById while its fields are decoded below.
		this.hasNodeId = stream.readBoolean();
		if (this.hasNodeId) {
			this.nodeId = stream.readBits(this.descriptor.firstValue);
			this.nodesById.put(new Integer(this.nodeId), this);
			
			// read node name
			if (this.descriptor.trailing) {
				// The name is present only when the descriptor's trailing flag is set.
				this.name = stream.readCString();
			}
		}
		
		// read fields
		if (stream.readBoolean()) {
			// Attempt #1: store a sequential list of modified fields.
			for (int i = 0; i < fieldCount; i++) {
				// Flag set: field indexes are walked in order. Each index whose bit is set in
				// bitmask carries a presence bit and, if that bit is true, the field.
				if (!BitPacking.isBitSet(bitmask,i)) continue;

				if (stream.readBoolean()) {
					int fieldDepth = BitPacking.fieldDepth(bitmask,i);
					fields[i] = Field.read(stream, descriptor, nodesById, this, fieldDepth, i);
				}
			}

		} else {
			// Attempt #2: store the indices of each modified field.
			while (true) {
				// Index-list form: each entry starts with a flag, and a true flag ends the list.
				boolean done = stream.readBoolean(); // acknowledgement
				if (done) break;

				// The coded index is mapped to a field index through the bitmask; a result outside
				// 0 to fieldCount-1 throws RouteParseException.
				int i = BitPacking.packedBits(bitmask, BitPacking.readIndex(stream, bitmask, 0), 0);
				if (i < 0 || i >= fieldCount)
					throw new RouteParseException();

				int fieldDepth = BitPacking.fieldDepth(bitmask,i);
				fields[i] = Field.read(stream, descriptor, nodesById, this, fieldDepth, i);
			}
		}
	}
	
	/**
	 * Sets the decoding context without reading anything, for a node that was not built by read.
	 */
	public void init(
		BitfieldHeader descriptor, Hashtable nodesById, 
		BifsNode parent, int depth
		) {
		
		this.descriptor = descriptor;
		this.nodesById = nodesById;
		this.parent = parent;
		this.depth = depth;
	}
	
	/** Re-parents this node at the given depth. */
	public void setParent(BifsNode parent, int depth) {
		this.parent = parent;
		this.depth = depth;
	}
}
