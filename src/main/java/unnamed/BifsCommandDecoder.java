/*
 * Decodes a bit-packed stream of MPEG-4 BIFS scene commands into elements of a DomDocument,
 * configured from a bifsConfig element under the document element. decodeBuffer sets up a byte
 * range and a bit cursor, then calls decodeCommand repeatedly; decodeCommand reads a command class
 * and an operation and hands off to one handler per command. Node bodies and field values go to a
 * BinaryNodeDecoder built around this decoder. The handlers read through readBits and share the
 * position, bitPosition and currentByte cursor, so they must run strictly in stream order. Node
 * IDs are resolved against the parallel nodeIds, nodeTypes and nodeExtras tables, and a null
 * parent means bits are consumed without creating elements.
 */
package unnamed;

public class BifsCommandDecoder {
    /**
     * Width in bits of each node ID read from the stream; taken from bifsConfig and reset to 10
     * when outside 1..30, which keeps 1<<nodeIdBits a positive int.
     */
    private int  nodeIdBits = 10;
    private int  routeIdBits = 10;
    /**
     * Zero unless bifsConfig enables the v2 configuration; with v2 it also sizes routeIds as
     * 1<<protoIdBits.
     */
    private int  protoIdBits = 0;
    private boolean commandStream = false;
    private boolean useBifsV2Config = false;
    private boolean use3DMeshCoding = false;
    private boolean usePredictiveMfField = false;
    /**
     * Set from bit 1 of the ReplaceScene flags byte and kept until the next scene replacement;
     * when true, insertRoute reads a zero-terminated name after an explicit route ID.
     */
    private boolean useNames=false;

    /**
     * Cursor over the buffer passed to decodeBuffer: end is exclusive, position indexes the byte
     * held in currentByte, and bitPosition is the next bit to take from it, 7 being the most
     * significant and -1 meaning that byte is used up.
     */
    private byte[] data;
    private int end=0;
    public int currentByte=0;
    public int position=0;
    public int bitPosition=0;
   

    /**
     * Document that receives decoded elements and whose bifsConfig child configures the decoder.
     */
    private DomDocument context;

    /**
     * Parallel tables of known node IDs with their node type and an extra value; lookups scan only
     * the first nodeCount entries linearly and take the first match, and capacity is one slot per
     * possible ID, 1<<nodeIdBits.
     */
    public int    nodeCount = 0;
    public int    nodeCapacity = 0;
    public int[]  nodeIds;
    public int[]  nodeTypes;
    public int[]  nodeExtras;

    /**
     * Route table sized from protoIdBits and allocated only with the v2 configuration; otherwise
     * routeIds stays null.
     */
    public int    routeCount = 0;
    public int    routeCapacity = 0;
    public int[]  routeIds;

    private BinaryNodeDecoder nodeBuilder = null;

    public BifsCommandDecoder(DomDocument context) {
	// The node decoder is built first because the configuration step below passes settings to it;
	// its node factory is the same document that receives the output.
	nodeBuilder = new BinaryNodeDecoder(this);
	this.context=context;
	nodeBuilder.setNodeFactory(this.context);
	BoxList bl = this.context.getDocumentElement().getChildNodes();
	// Scans direct children of the document element, where node type 1 is the DOM element type; if
	// several bifsConfig elements exist, the last one wins because each overwrites the settings.
	for ( int i=0; i<bl.getLength(); i++) {
	    if ( ( bl.item(i).getNodeType() == 1) && 
		 ( bl.item(i).getNodeName().equals("bifsConfig") ) ) {
		SceneNode bc = (SceneNode)bl.item(i);
		String tmp = bc.getAttribute("nodeIdBits");
		// new Integer throws NumberFormatException for an empty, null or non-numeric attribute, so
		// nodeIdBits and routeIdBits must be present; new Boolean yields true only for the text
		// true in any case, and false for null.
		nodeIdBits = new Integer(tmp).intValue();
		tmp = bc.getAttribute("routeIdBits");
		routeIdBits = new Integer(tmp).intValue();
		tmp = bc.getAttribute("commandStream");
		commandStream = new Boolean(tmp).booleanValue();
		tmp = bc.getAttribute("useBIFSv2Config");
		// An absent or empty useBIFSv2Config selects the plain configuration, and then the three
		// v2-only settings are reset instead of read.
		if ( (tmp == null) || (tmp.length() <= 0) ) 
		    useBifsV2Config = false;
		else
		    useBifsV2Config = new Boolean(tmp).booleanValue(); 
		if (useBifsV2Config) {
		    tmp = bc.getAttribute("use3DMeshCoding");
		    use3DMeshCoding = new Boolean(tmp).booleanValue(); 
		    tmp = bc.getAttribute("usePredictiveMFField");
		    usePredictiveMfField = new Boolean(tmp).booleanValue(); 
		    tmp = bc.getAttribute("protoIdBits");
		    protoIdBits = new Integer(tmp).intValue();
		} else {
		    protoIdBits = 0;
		    use3DMeshCoding = false;
		    usePredictiveMfField = false;
		}
	    }
	}

	// Clamping happens before shifting: the default of 10 bits gives 1<<10 = 1024 node slots, and
	// an out-of-range protoIdBits falls back to 0, which gives a one-slot route table.
	if ((nodeIdBits < 1) || (nodeIdBits > 30))
	    nodeIdBits = 10;
	if ((protoIdBits < 0) || (protoIdBits > 30))
	    protoIdBits = 0;
	// A new decoder starts with zero capacity, so this always allocates once here and nodeCount
	// starts at 0.
	if (nodeCapacity < (1<<nodeIdBits)) {
	    nodeCapacity = (1<<nodeIdBits);
	    nodeIds = new int[nodeCapacity];
	    nodeTypes = new int[nodeCapacity];
	    nodeExtras = new int[nodeCapacity];
	    nodeCount = 0;
	}

	if (useBifsV2Config) {
	    if (routeCapacity < (1<<protoIdBits)) {
		routeCapacity = (1<<protoIdBits);
		routeIds = new int[routeCapacity];
		routeCount = 0;
	    }
	    // The node decoder receives the v2 settings only when they are enabled; otherwise it
	    // receives only the node ID width.
	    nodeBuilder.setContext(nodeIdBits,protoIdBits,use3DMeshCoding,usePredictiveMfField);
	} else
	    nodeBuilder.setContext(nodeIdBits);
    }

       
    /** Decode a replaceField command 
     */
    private int replaceField(SceneNode parent) {
	// Reads a node ID, a field index and then the new field value; the element is attached before
	// any bits are read, so a later failure leaves a partly filled ReplaceField in the parent.
	SceneNode e = null;
	int    ret = 0;

	if (parent != null)
	    e = context.createElement("ReplaceField");
	if (e != null) {
	    parent.appendChild(e);
	}

	int nodeId = readBits(nodeIdBits);
	int nodeType=-1,extra=-1;
	int inField;
	int n;

	if (e != null)
	    e.setAttribute("nodeId","" + nodeId);

	// An unknown ID aborts with 1 after its bits were consumed, leaving the cursor in the middle
	// of the command.
	for (n=0; n<nodeCount; n++) {
	    if (nodeIds[n] == nodeId) {
		nodeType = nodeTypes[n];
		extra = nodeExtras[n];
		break;
	    }
	}
	if (nodeType<0) {
	    System.out.println("Error: Undefined node ID " + nodeId +
			       " for Field Replacement command.");
	    return 1;
	}

	n=0;
	// Mode 1 gives how many bits index this node type's fields; zero bits means index 0 is used
	// without reading, and -1 from readBits aborts. Example: 3 bits reading 101 select index 5,
	// which getFieldId maps to the field number stored in inField.
	int c = BitPacking.getFieldIndexBits(nodeType, 1);
	if (c > 0) {
	    n = readBits(c);
	    if (n < 0)
		return 1;
	}

	inField = BitPacking.getFieldId(nodeType, n, 1);
	
	if (e != null)
	    e.setAttribute("inField","" + inField);

	// Both branches pass e and differ only in the flag that tells decodeField whether to build
	// output, so the value bits are consumed either way.
	if (e == null) 
	    ret = nodeBuilder.decodeField(e, nodeType, inField, false, true, false);
	else
	    ret = nodeBuilder.decodeField(e, nodeType, inField, true, true, false);

	return ret;
    }


    /** Decode a deleteIndexedValue command 
     */
    private int deleteIndexedValue(SceneNode parent) {
	// Same node and field lookup as replaceField, followed by a two-bit deletion position; no
	// value follows, so decodeField is not called.
	SceneNode e=null;
	int    ret = 0;
	
	if (parent != null)
	    e=context.createElement("DeleteIndexedValue");
	
	if (e != null)
	    parent.appendChild(e);

	int    nodeId = readBits(nodeIdBits);
	int    nodeType=-1, nodeExtra=-1;
	int    n, inField;

	if (e != null)
	    e.setAttribute("nodeId","" + nodeId);

	for (n=0; n<nodeCount; n++) {
	    if (nodeIds[n] == nodeId) {
		nodeType = nodeTypes[n];
		nodeExtra = nodeExtras[n];
		break;
	    }
	}
	if (nodeType<0) {
	    System.out.println("Error: Undefined node ID " + nodeId +
			       " for Indexed Value Deletion command.");
	    return 1;
	}

	n=0;
	int c = BitPacking.getFieldIndexBits(nodeType, 1);
	if (c > 0) {
	    n = readBits(c);
	    if (n < 0)
		return 1;
	}

	inField = BitPacking.getFieldId(nodeType, n, 1);

	int deletionPosition = readBits(2);
	
	if (e != null) {
	    e.setAttribute("inField", "" + inField);
	    e.setAttribute("deletionPosition", "" + deletionPosition);
	}

	// Only position code 0 carries an explicit 16-bit index. Example: bits 00 then
	// 0000000000000011 record position 3; codes 1 to 3 read nothing more.
	if (deletionPosition == 0) {
	    int    position = readBits(16);
	    if (e != null)
		e.setAttribute("position", "" + position);
	}

	return ret;
    }


    /** Decode an insertIndexedValue command
     */
    private int insertIndexedValue(SceneNode parent) {
	// Like deleteIndexedValue but followed by the inserted value; the last decodeField argument is
	// true here and in replaceIndexedValue, and false in replaceField.
	SceneNode e=null;
	int    ret = 0;
	
	if (parent != null)
	    e=context.createElement("InsertIndexedValue");

	if (e != null)
	    parent.appendChild(e);

	int    nodeId = readBits(nodeIdBits);
	int    nodeType=-1,nodeExtra=-1;
	int    n, inField;

	if (e != null)
	    e.setAttribute("nodeId","" + nodeId);

	for (n=0; n<nodeCount; n++) {
	    if (nodeIds[n] == nodeId) {
		nodeType = nodeTypes[n];
		nodeExtra = nodeExtras[n];
		break;
	    }
	}
	if (nodeType<0) {
	    System.out.println("Error: Undefined node ID " + nodeId +
			       " for Indexed Value Insertion command.");
	    return 1;
	}

	n=0;
	int c = BitPacking.getFieldIndexBits(nodeType, 1);
	if (c > 0) {
	    n = readBits(c);
	    if (n < 0)
		return 1;
	}

	inField = BitPacking.getFieldId(nodeType, n, 1);
	
	if (e != null)
	    e.setAttribute("inField","" + inField);
	
	// The position code sits between the field index and the value; its explicit index is 16 bits
	// wide here, but 8 bits in insertNode.
	int insertionPosition = readBits(2);
	if (e != null)
	    e.setAttribute("insertionPosition", "" + insertionPosition);

	if (insertionPosition == 0) {
	    int position = readBits(16);
	    if (e != null)
		e.setAttribute("position", "" + position);
	}

	if (e == null) 
	    ret = nodeBuilder.decodeField(e, nodeType, inField, false, true, true);
	else
	    ret = nodeBuilder.decodeField(e, nodeType, inField, true, true, true);

	return ret;
    }


    /** Decode a replaceIndexedValue command
     */
    private int replaceIndexedValue(SceneNode parent) {
	// Reads a node ID, a field index, a two-bit replacement position with an optional 16-bit
	// index, then one field value.
	SceneNode e=null;
	int    ret = 0;

	if (parent != null)
	    e=context.createElement("ReplaceIndexedValue");
	if (e != null)
	    parent.appendChild(e);

	int  nodeId = readBits(nodeIdBits);
	int  nodeType, nodeExtra;
	int inField;
	int    n;

	if (e != null)
	    e.setAttribute("nodeId","" + nodeId);

	nodeType=-1;
	for (n=0; n<nodeCount; n++) {
	    if (nodeIds[n] == nodeId) {
		nodeType = nodeTypes[n];
		nodeExtra = nodeExtras[n];
		break;
	    }
	}
	if (nodeType<0) {
	    System.out.println("Error: Undefined node ID " + nodeId +
			       " for Indexed Value Replacement command.");
	    return 1;
	}

	n=0;
	int c = BitPacking.getFieldIndexBits(nodeType, 1);
	if (c > 0) {
	    n = readBits(c);
	    if (n < 0)
		return 1;
	}

	inField = BitPacking.getFieldId(nodeType, n, 1);
	
	int replacementPosition = readBits(2);
	
	if (e != null) {
	    e.setAttribute("inField","" + inField);
	    e.setAttribute("replacementPosition","" + replacementPosition);
	}

	if (replacementPosition == 0) {
	    int position = readBits(16);
	    if (e != null)
		e.setAttribute("position", "" + position);
	}

	// e != null folds the two calls used by the other commands into one: output is built only when
	// an element exists.
	ret = nodeBuilder.decodeField(e, nodeType, inField, e != null, true, true);

	return ret;
    }

    /** Decode a deleteNode command
     */
    private int deleteNode(SceneNode parent) {
	// Consumes just one node ID; the node table is neither consulted nor changed here.
	SceneNode e;
	int    ret = 0;

	if (parent != null)
	    e=context.createElement("DeleteNode");
	else
	    e = null;
	if (e != null)
	    parent.appendChild(e);

	int nodeId = readBits(nodeIdBits);
	if (e != null)
	    e.setAttribute("nodeId", "" + nodeId);
	
	return ret;
    }


    /** Decode an insertNode command
     */
    private int insertNode(SceneNode parent) {
	// Parent ID and position bits are read and recorded before the parent is looked up; the
	// parent's type only decides how the node that follows is coded.
	SceneNode e;
	int    ret=0;

	if (parent != null)
	    e=context.createElement("InsertNode");
	else
	    e = null;
	if (e != null)
	    parent.appendChild(e);

	// parent nodeId
	int parentId = readBits(nodeIdBits);
	int pn;
	int parentType=-1,parentExtra=-1;

	// insertion position for parent
	int insertionPosition = readBits(2);
	if (e != null) {
	    e.setAttribute("parentId","" + parentId);
	    e.setAttribute("insertionPosition", "" + insertionPosition);
	}
	if (insertionPosition == 0) {
	    int position = readBits(8);
	    if (e != null)
		e.setAttribute("position", "" + position);
	}

	parentType=-1;
	for (pn=0; pn<nodeCount; pn++) {
	    if (nodeIds[pn] == parentId) {
		parentType = nodeTypes[pn];
		parentExtra = nodeExtras[pn];
		break;
	    }
	}
	if (parentType<0) {
	    System.out.println("Error: Undefined node ID " + parentId +
			       " for Node Insertion command.");
	    return 1;
	}

	// Scans the parent type's field names in index order for children; that field's node data
	// type, ncf, selects the code table for the inserted node, and a parent without such a field
	// aborts with 1.
	int nfc = BitPacking.getFieldCount(parentType);
	int ncf = -1;
	int i;
	for (i=0; i<nfc; i++) {
	    String ns = Mpeg4NodeTable.getFieldName(parentType,i);
	    if (ns.equals("children")) {
		ncf = i;
		break;
	    }
	}
	
	if (ncf<0) {
	    System.out.println("Error: No children field for nodeId " + parentId +
			       " for Insert Node command.");
	    return 1;
	}
	ncf = BitPacking.getFieldNodeDataType(parentType,ncf);

	int nodeVer;
	int nodeType;
	// A 1 bit means a reference to a node already in the table, emitted as an element of that
	// node's type carrying refNodeId, and the method returns with no node body decoded; a 0 bit
	// means an inline node.
	int children = readBits(1);
	
	if (children == 1) {
	    int nodeRef = readBits(nodeIdBits);
	    int nodeRefType=-1, nodeRefExtra=-1;
	    for (i=0; i<nodeCount; i++) {
		if (nodeIds[i] == nodeRef) {
		    nodeRefType = nodeTypes[i];
		    nodeRefExtra = nodeExtras[i];
		    break;
		}
	    }
	    if (nodeRefType<0) {
		if (e != null) {
		    SceneNode esc = context.createElement("unknownNode");
		    e.appendChild(esc);
		    esc.setAttribute("nodeRef", "" + nodeRef);
		}
		System.out.println("Error: Invalid node reference " + nodeRef + 
				   " for Insert Node command.");
		return 1;
	    } else if (e != null) {
		String ns = Mpeg4NodeTable.getNodeName(nodeRefType);
		SceneNode esc = context.createElement(ns);
		e.appendChild(esc);
		esc.setAttribute("refNodeId", "" + nodeRef);
	    }
	    return ret;
	} else {
	    // decode node
	    int v = 0;
	    int code = 0;
	    // Versions are tried from 1 upward: a version with zero type bits for ncf is skipped, and
	    // a zero code moves on to the next version. Example: reading 0 under version 1 and then 7
	    // under version 2 gives nodeVer 2 and code 7; going past getVersionCount() aborts.
	    int maxVer = BitPacking.getVersionCount();
	    // a zero code means the node type is coded in a later version
	    while (code == 0) {
		v++;
		if (v>maxVer) {
		    System.out.println("Error: Invalid node version " + v + 
				       " for Insert Node command.");
		    return 1;
		}
		int b = BitPacking.getNodeTypeBits(v, ncf);
		if (b > 0)
		    code = readBits(b);
	    }
	    nodeVer = v;

	    // get node type
	    nodeType = BitPacking.getNodeType(nodeVer, ncf, code);
	}

	// Node type 47 is rejected with 1 when use3DMeshCoding is on, before any of its bits are read.
	if (use3DMeshCoding && (nodeType == 47)) {
	    System.out.println("Warning: 3d mesh encoding not yet implemented.");
	    return 1;
	}
	    
	// decodeNode gets ncf so the inline node is read in the context of the parent's children
	// field; e is null in the decode-only pass.
	ret = nodeBuilder.decodeNode(e, nodeType, ncf);
	if (ret != 0) {
	    System.out.println("Error: Failure to decode BIFS node for Insert Node command.");
	    return ret;
	}

	return ret;
    }


    /** Decode a replaceNode command
     */
    private int replaceNode(SceneNode parent) {
	// Mirrors insertNode without a parent: an inline replacement node is always coded with node
	// data type 30 instead of a type looked up from a parent field.
	SceneNode e;
	int    ret=0;

	if (parent != null)
	    e=context.createElement("ReplaceNode");
	else
	    e=null;
	if (e != null)
	    parent.appendChild(e);

	// node id
	int nodeId = readBits(nodeIdBits);
	if (e != null)
	    e.setAttribute("nodeId","" + nodeId);

	boolean s;
	int nodeVer;
	int nft = 30;

	int nodeType=0;

	// 1 selects a reference to an existing node ID and 0 an inline node; an unknown reference
	// returns 1 and leaves an unknownNode child that records the ID.
	s = (readBits(1) == 1 ? true : false);


	if (s == true) {
	    int nodeRef = readBits(nodeIdBits);
	    int nodeRefType=-1, nodeRefExtra=-1, i;
	    for (i=0; i<nodeCount; i++) {
		if (nodeIds[i] == nodeRef) {
		    nodeRefType = nodeTypes[i];
		    nodeRefExtra = nodeExtras[i];
		    break;
		}
	    }
	    if (nodeRefType<0) {
		if (e != null) {
		    SceneNode esc = context.createElement("unknownNode");
		    e.appendChild(esc);
		    esc.setAttribute("nodeRef", "" + nodeRef);
		}
		return 1;
	    } else if (e != null) {
		String ns = Mpeg4NodeTable.getNodeName(nodeRefType);
		SceneNode esc = context.createElement(ns);
		e.appendChild(esc);
		esc.setAttribute("refNodeId", "" + nodeRef);
	    }
	    return ret;
	} else {
	    int v =0;
	    int code = 0;
	    int maxVer = BitPacking.getVersionCount();
	    while (code == 0) {
		v++;
		if ( v>maxVer) {
		    System.out.println("Error: Invalid node version " + v + 
				       " for Replace Node command.");
		    return 1;
		}
		int b = BitPacking.getNodeTypeBits(v, nft);
		if (b > 0)
		    code = readBits(b);
	    }
	    nodeVer = v;

	    nodeType = BitPacking.getNodeType(nodeVer, nft, code);
	}

	if (use3DMeshCoding && (nodeType == 47)) {
	    System.out.println("Warning: 3d mesh encoding not yet implemented.");
	    return 1;
	}

	ret = nodeBuilder.decodeNode(e, nodeType, nft);
	if (ret != 0) {
	    System.out.println("Error: Failure to decode BIFS node for Replace Node command.");
	    return ret;
	}

	return ret;
    }



    /** Decode a proto
     */
    private int decodeProto(SceneNode parent) {
	// Reads no bits and returns 1, which makes replaceScene return 1 at its first PROTO.
	int ret=0;

	System.out.println("Warning:  PROTO decoding not implemented.");
	return 1;

    }


    /** Decode a deleteRoute command
     */
    private int deleteRoute(SceneNode parent) {
	// Consumes one route ID of routeIdBits; the route table is not touched.
	SceneNode e;
	int    ret = 0;

	if (parent != null)
	    e=context.createElement("DeleteRoute");
	else
	    e=null;
	if (e != null)
	    parent.appendChild(e);

	int routeId = readBits(routeIdBits);
	if (e != null)
	    e.setAttribute("routeId", "" + routeId);
	return ret;
    }


    /** Decode an insertRoute command
     */
    private int  insertRoute( SceneNode parent) {
	SceneNode e;
	int ret = 0;

	if (parent != null) {
	    // inside a Routes element each entry is a plain Route
	    if (parent.getNodeName().equals("Routes"))
		e = context.createElement("Route");
	    else
		e = context.createElement("InsertRoute");
	} else
	    e = null;
	if (e != null)
	    parent.appendChild(e);

	int n;

	// The flag bit 1 means a routeIdBits ID follows, plus, when useNames is set, a name of 8-bit
	// characters ended by a zero byte. Example: bytes 0x41 0x42 0x00 give the name AB.
	boolean routeId = (readBits( 1 ) == 1 ? true : false );
	if (routeId == true) {
	    int rid = readBits( routeIdBits );
	    if (e != null)
		e.setAttribute("routeId","" + rid);

	    if (useNames) {
		String ns;
		ns = "";
		int c = readBits( 8 );
		while (c != 0) {
		    ns += (char)c;
		    c = readBits( 8 );
		}
		if (e != null)
		    e.setAttribute("name", ns);
	    }
	}

	// departure node id
	int departureNode = readBits( nodeIdBits );
	int departureType=-1, departureField, extra=-1;
	if (e != null)
	    e.setAttribute("departureNode","" + departureNode);

	// An unknown departure or arrival ID aborts with 1 after its bits were consumed, leaving the
	// element partly filled.
	for (n=0; n<nodeCount; n++) {
	    if (nodeIds[n] == departureNode) {
		departureType = nodeTypes[n];
		extra = nodeExtras[n];
		break;
	    }
	}
	if (departureType<0) {
	    System.out.println("Error: Undefined departure node ID " + departureNode +
			       " for Route Insertion command.");
	    return 1;
	}
	
	n=0;
	// The departure field uses coding mode 2 and the arrival field mode 1; both follow the
	// zero-bit rule, where reading no bits selects index 0.
	int c = BitPacking.getFieldIndexBits(departureType, 2);
	if (c > 0) {
	    n = readBits(c);
	    if (n < 0)
		return 1;
	}
	
	departureField = BitPacking.getFieldId(departureType, n, 2 );

	// destination node id
	int arrivalNode = readBits( nodeIdBits );
	int arrivalType=-1,arrivalField;
	if (e != null) {
	    e.setAttribute("departureField", "" + departureField);
	    e.setAttribute("arrivalNode", "" + arrivalNode);
	}
	for (n=0; n<nodeCount; n++) {
	    if (nodeIds[n] == arrivalNode) {
		arrivalType = nodeTypes[n];
		extra = nodeExtras[n];
		break;
	    }
	}
	if (arrivalType < 0) {
	    System.out.println("Error: Undefined arrival node ID " + arrivalNode +
			       " for Route Insertion command.");
	    return 1;
	}

	n=0;
	c = BitPacking.getFieldIndexBits(arrivalType, 1);
	if (c > 0) {
	    n = readBits(c);
	    if (n < 0)
		return 1;
	}

	arrivalField = BitPacking.getFieldId(arrivalType, n, 1);

	if (e != null)
	    e.setAttribute("arrivalField","" + arrivalField);
	
	return ret;
    }



    /** Decode a replaceRoute command
     */
    private int replaceRoute( SceneNode parent ) {
	// Reads a route ID and then the same departure and arrival coding as insertRoute, without the
	// optional-ID flag or a name; destination holds the departure node ID first and is then reused
	// for the arrival ID.
	int departureType=0,departureExtra,departureField;
	int arrivalType=0,arrivalField;
	SceneNode e=null;
	int ret = 0;

	if (parent != null)
	    e = context.createElement("ReplaceRoute");
	if (e != null)
	    parent.appendChild(e);

	int n;
	int routeId = readBits( routeIdBits );
	int destination = readBits( nodeIdBits );

	if (e != null) {
	    e.setAttribute("routeId", "" + routeId);
	    e.setAttribute("departureNode", "" + destination);
	}

	departureType=-1;
	for (n=0; n<nodeCount; n++) {
	    if (nodeIds[n] == destination) {
		departureType = nodeTypes[n];
		departureExtra = nodeExtras[n];
		break;
	    }
	}
	if (departureType<0) {
	    System.out.println("Error: Undefined departure node ID " + destination +
			       " for Route Replacement command.");
	    return 1;
	}
 
	n=0;
	int c = BitPacking.getFieldIndexBits(departureType, 2);
	if (c > 0) {
	    n = readBits(c);
	    if (n < 0)
		return 1;
	}

	departureField = BitPacking.getFieldId(departureType, n, 2);

	destination = readBits( nodeIdBits );
	if (e != null) {
	    e.setAttribute("departureField","" + departureField);
	    e.setAttribute("arrivalNode","" + destination);
	}

	arrivalType=-1;
	for (n=0; n<nodeCount; n++) {
	    if (nodeIds[n] == destination) {
		arrivalType = nodeTypes[n];
		departureExtra = nodeExtras[n];
		break;
	    }
	}
	if (arrivalType < 0) {
	    System.out.println("Error: Undefined arrival node ID " + destination +
			       " for Route Replacement command.");
	    return 1;
	}

	n=0;
	c = BitPacking.getFieldIndexBits(arrivalType, 1);
	if (c > 0) {
	    n = readBits(c);
	    if (n < 0)
		return 1;
	}

	arrivalField = BitPacking.getFieldId(arrivalType, n, 1);

	if (e != null) {
	    e.setAttribute("arrivalField","" + arrivalField);
	}

	return ret;
    }


    /** Decode routes
     */
    private int decodeRoutes(SceneNode parent) {
	// Under ReplaceScene the routes are grouped in a new Routes element, which makes insertRoute
	// emit plain Route children; any other parent receives the routes directly.
	SceneNode e=null;
	int    ret = 0;

	if (parent != null) {
	    if (parent.getNodeName().equals("ReplaceScene")) {
		e = context.createElement("Routes");
		parent.appendChild(e);
	    } else
		e = parent;
	}

	// Flag 0 means a counted list; flag 1 means a list where each route is followed by a
	// continuation bit, 1 for more and 0 to stop.
	boolean s = ( readBits( 1 ) == 1 ? true : false );
	int n = 0;

	if (s == false) {
	    // The count has a variable width given by five bits. Example: 00011 then 101 means 5
	    // routes; a width of 0 makes readBits return -1, so no routes are decoded.
	    int nr = readBits( readBits( 5 ) );
	    for (n=0;n<nr;n++) {
		ret = insertRoute( e );
		if (ret != 0) {
		    System.out.println("Error decoding route " + n);
		    return ret;
		}
	    }
	} else {
	    boolean z=true;
	    n=0;
	    while (z == true) {
		ret = insertRoute( e );
		if (ret != 0) {
		    System.out.println("Error decoding route " + n);
		    return ret;
		}
		z = ( readBits( 1 ) == 1 ? true : false );
		n++;
	    }
	}

	return ret;
    }


   
    /** Returns 0 on success
     *
     */
    public int decodeCommand( SceneNode parent ) {
	// Two bits pick the command class and, except for class 3, two more pick the operation.
	// Example: 10 01 is class 2, operation 1, a field replacement, while 11 is a scene replacement
	// with no operation bits. The default case is reached only when readBits returns -1 at end of
	// data.
	int ret = 0;

	int cc = readBits(2);
	int op = -1;

	switch( cc ) {
	case 0:
	    op = readBits( 2 );
	    switch (op) {
	    case 0: // insert node
		ret = insertNode( parent );
		break;
	    case 1: // insert node field
		System.out.print("Invalid Sdsm Command (Insert Field).");
		ret = 1;
		break;
	    case 2: // insert indexed value
		ret = insertIndexedValue( parent );
		break;
	    case 3: // insert route
		ret = insertRoute( parent );
		break;
	    }
	    break;
	case 1:
	    op = readBits( 2 );
	    switch (op) {
	    case 0: // delete node
		ret = deleteNode( parent );
		break;     
	    case 1: // delete node field
		ret = 1;
		System.out.print("Could not decode Sdsm Delete-Field command.");
		break;
	    case 2: // delete indexed value
		ret = deleteIndexedValue( parent );
		break;     
	    case 3: // delete route
		ret = deleteRoute( parent );
		break;
	    }
	    break;
	case 2:
	    op = readBits( 2 );
	    switch (op) {
	    case 0: // replace node
		ret = replaceNode( parent );
		break;    
	    case 1: // replace node field
		ret = replaceField( parent );
		break;
	    case 2: // replace indexed value
		ret = replaceIndexedValue( parent );
		break;    
	    case 3: // replace route
		ret = replaceRoute( parent );
		break;    
	    }
	    break;
	case 3:
	    ret = replaceScene( parent );
	    break;
	default:
	    ret = 1;
	    System.out.println("Could not decode Sdsm Command");
	    break;
	}

	if (ret != 0) {
	    System.out.println("Warning: Error decoding Sdsm Commands");
	}

	return ret;
    }

    /*
     * Returns 0 on success
     */
    private int replaceScene(SceneNode parent) {
	// Reads an 8-bit flags byte, optional PROTOs, the root node, then optional routes, in that
	// fixed order.
	SceneNode e=null;
	SceneNode es=null;
	int           ret = 0;

	if (parent != null)
	    e=context.createElement("ReplaceScene");

	if (e != null)
	    parent.appendChild(e);

	int flags = readBits( 8 );

	// Bit 1 (value 2) turns on names both for node decoding and for routes read in this and later
	// commands; bit 0 (value 1) announces PROTOs.
	useNames = (flags & (1<<1)) != 0;
	nodeBuilder.setUseNames(useNames);
	if (e != null)
	    e.setAttribute("USENAMES","" + useNames);

	int nProto = 0;

	// Each PROTO is followed by a continuation bit; PROTOs are accepted only with the v2
	// configuration, and otherwise the command fails with 1.
	if ( (flags & 1) != 0) {    // protos
	    if (useBifsV2Config == true) {
		boolean s = true;
		while (s) {
		    es=null;
		    if (e != null) {
			es=context.createElement("PROTO");
			e.appendChild(es);
		    }
		    // protos
		    nProto++;
		    ret = decodeProto( es );
		    if (ret != 0)
			return 1;
		    
		    s = (readBits( 1 ) != 0? true : false);
		}
	    } else {
		System.out.println("Error: Cannot have PROTOs without BIFSV2Config.");
		return 1;
	    }
	}

	// initial scene replacement
	int nodeType = 0, nodeVer, nft=0;
	boolean s = false;

	nft = 27; // node data type of the scene root

	// 1 means the root is an existing node referenced by ID; 0 means an inline node coded with
	// data type 27 through the same version search as insertNode. Either way the routes flag is
	// read afterwards.
	s = (readBits(1) == 1 ? true : false);
	
	nodeType=0;

	if (s == true) {
	    int nodeRef = readBits( nodeIdBits );
	    int nodeRefType=-1, nodeRefExtra=-1, i;

	    for (i=0; i<nodeCount; i++) {
		if (nodeIds[i] == nodeRef) {
		    nodeRefType = nodeTypes[i];
		    nodeRefExtra = nodeExtras[i];
		    break;
		}
	    }
	    if (nodeRefType<0) {
		if (e != null) {
		    SceneNode esc = context.createElement("unknownNode");
		    e.appendChild(esc);
		    esc.setAttribute("nodeRef", "" + nodeRef);
		}
		return 1;
	    } else if (e != null) {
		String ns = Mpeg4NodeTable.getNodeName(nodeRefType);
		SceneNode esc = context.createElement(ns);
		e.appendChild(esc);
		esc.setAttribute("refNodeId", "" + nodeRef);
	    }
	} else {
	    int maxVer = BitPacking.getVersionCount();
	    int v=0;
	    int code = 0;
	    
	    while (code == 0) {
		v++;
		if (v > maxVer) {
		    System.out.println("Error: Invalid node version " + v +
				       " for Replace Scene command.");
		    return 1;
		}
		int b=BitPacking.getNodeTypeBits(v, nft);
		if (b > 0)
		    code = readBits( b );
	    }
	    nodeVer = v;

	    // insert node
	    nodeType = BitPacking.getNodeType(nodeVer, nft, code);
	    
	    if (use3DMeshCoding && (nodeType == 47)) {
		System.out.println("Warning: 3d mesh encoding not yet implemented.");
		return 1;
	    }
	    
	    ret = nodeBuilder.decodeNode(e, nodeType, nft);
	    if (ret != 0) {
		System.out.println("Error: Failure to decode BIFS node for Replace Scene command.");
		return ret;
	    }
	}


	// routes
	s = (readBits( 1 ) == 1 ? true : false);
	if (s == true) { //routes
	    // The result of decodeRoutes becomes the command result; without the routes flag, 0 is
	    // returned.
	    ret = decodeRoutes( e );
	}

	return ret;
    }



    /** decodeBuffer
     *   data = byte array containing bifs commands
     *   start = first byte to decode
     *   length = number of bytes to decode
     *   times = command frame times
     */
    public int decodeBuffer( byte data[], int start, int length, double times[] ) {
	int  ret=0;

	// Places the cursor at bit 7 of data[start] and clips end to the array length. currentByte
	// keeps Java's signed byte here, which does no harm because readBits masks each extracted bit
	// with 0x01.
	this.data = data;
	position = start;
	end = start + length;
	if (end > this.data.length)
	    end = this.data.length;
	currentByte = this.data[start];
	bitPosition = 7;

	SceneNode    bs;

	boolean newcommand = true;

	// startPosition and startBitPosition remember where decoding began so the range can be decoded
	// a second time; startBit is the reference used to realign to a byte boundary after each
	// frame.
	boolean secondPass=false;
	int commandIndex=0;
	int startBit = bitPosition;
	int startPosition = position;
	int startBitPosition = bitPosition;
	int newBits;

	bs = null;

	// The first pass decodes without building elements,
	// the second pass builds a commandFrame element per frame.
	while ( position < end ) {
	    // A commandFrame element is created only in the second pass, stamped with
	    // times[commandIndex] when that index is in range, and appended to the document element;
	    // setTwoPass tells the node decoder which pass is running.
	    if (newcommand) {
		if (secondPass == false) {
		    bs = null;
		    nodeBuilder.setTwoPass(false);
		} else {
		    bs = context.createElement( "commandFrame" );
		    if (commandIndex < times.length)
			bs.setAttribute("time", "" + times[commandIndex]);
		    context.getDocumentElement().appendChild(bs);
		    
		    nodeBuilder.setTwoPass(true);
		}
		newcommand = false;
	    }
	    if (( ret = decodeCommand( bs ) ) == 0) {
		// a cleared bit ends the current command frame
		newcommand = (readBits( 1 ) == 1 ? false : true);
		if (newcommand == true) {
		    // At the end of a frame the cursor skips to the next byte boundary. Example: with
		    // bitPosition 4, newBits is 4-7 = -3, plus 8 = 5, and reading 5 bits leaves
		    // bitPosition at -1; if already aligned at 7, newBits is 0 and nothing is read.
		    newBits = bitPosition - startBit;
		    if (newBits != 0) {
			if (newBits < 0) newBits += 8;
			readBits( newBits );
		    }
		    // readBits advances position only when another bit is needed, so after the last byte
		    // is used up position still equals end-1; stepping it here lets the loop condition end
		    // the pass.
		    if (position == end-1) {
			position += 1;
			bitPosition = 7;
		    }
		    // The time index advances only when the entry two ahead exists and is positive.
		    // Example: with times {0.0, 0.5, 1.0}, commandIndex 0 moves to 1 because times[2] is
		    // 1.0, then stays at 1 because index 3 is out of range.
		    if ((commandIndex+2 < times.length) && (times[commandIndex+2] > 0))
			commandIndex++;
		}
		// After a clean first pass over the whole range, the cursor and the time index are rewound
		// and the same bytes are decoded again, this time building elements.
		if (!secondPass)
		    if (position >= end) { // do second pass
			secondPass = true;
			position = startPosition;
			bitPosition = startBitPosition;
			currentByte = data[position];
			commandIndex = 0;
		    }
		
	    } else {
		// A first-pass failure still switches to the building pass from the start, so frames
		// before the failure get elements; a second-pass failure stops decoding and returns its
		// nonzero code.
		if (secondPass == false) {
		    System.out.println("Warning: Failed to decode a BIFS command (first pass).");
		    secondPass = true;
		    newcommand = true;
		    position = startPosition;
		    bitPosition = startBitPosition;
		    currentByte = data[position];
		} else {
		    System.out.println("Warning: Failed to decode a BIFS command (second pass).");
		    newcommand = true;
		    if ((commandIndex+2 < times.length) && (times[commandIndex+2] > 0))
			commandIndex++;
		    break;
		}
	    }
	}
	return ret;
    }
    


    /** Get a number of bits and return the value in an int.
     * @param c number of bits to get
     */
    public int readBits( int c ) {
	// Bits are taken most significant first, and the next byte is loaded only when the current one
	// is used up. Example: the byte 10100101 at bitPosition 7 read with c=3 gives 1, then 2, then
	// 5, leaving bitPosition at 4. A c of 0 or less, or above 32, returns -1 without moving the
	// cursor.
	int  result = -1;

	if ( c > 32 ) 
	    return -1;

	if ( c > 0 ) {
	    int i,b;
	    result = 0;
	    for (i=0;i<c;i++) {
		if (bitPosition < 0) {   // need a new byte?
		    position += 1;
		    // Running past end restores position and returns -1, so callers must treat -1 as end
		    // of data; bitPosition is left below -1, so each later read fails at once.
		    if (position >= end) {
			position -= 1;
			bitPosition -= 1;
			return -1;
		    }
		    b = data[position];
		    // Adding 256 turns Java's signed byte into the range 0..255.
		    if (b < 0)
			b = b + 256;
		    currentByte = b;
		    bitPosition = 7;
		}
		result = (result << 1) + ( ( (currentByte >> bitPosition) & 0x01) );
		bitPosition -= 1;
	    }
	}
	return result;
    }


    public double readDouble() {
	// Assembles an IEEE 754 double from 64 stream bits: a sign, an 11-bit exponent with bias 1023,
	// and a 52-bit fraction split into 23 high and 29 low bits so each part fits a non-negative
	// int.
	int  sign=0,exp,lsm,hsm;
	double res1,res2,res;

	sign = readBits( 1 );
	exp = readBits( 11 );
	hsm = readBits( 23 ); 
	lsm = readBits( 29 ); 

	if (exp == 0 && hsm ==0 && lsm == 0) {
	    return 0.0;
	} else {
	    // (2^23 + hsm) * 2^29 + lsm is the fraction with its implicit leading 1, scaled by 2^52;
	    // dividing by 2^52 gives a value in [1, 2). Example: exp 1024 with a zero fraction gives
	    // 1.0 * 2^1 = 2.0.
	    res1 = (double)(8388608 + hsm) * 536870912.0;
	    res2 = (double)lsm;
	    res = (res1+res2) / 4503599627370496.0;  
	    if (exp > 1023) {
		res = res * Math.pow(2.0, exp-1023);    
	    } else if (exp < 1023) {
		res = res / Math.pow(2.0, 1023-exp);    
	    }
	}
	if (sign > 0)
	    res *= -1.0;
	return res;
    }

    public float readFloat() {
	// Same scheme for a 32-bit IEEE 754 float: a sign, an 8-bit exponent with bias 127, and a
	// 23-bit fraction. Example: exp 126 with sm 0 gives 1.0 / 2 = 0.5, and an all-zero exponent
	// and fraction return 0.
	int  sign=0,exp,sm;
	float res;

	sign = readBits( 1 );
	exp =  readBits( 8 );
	sm =  readBits( 23 );

	if (exp == 0 && sm == 0) {
	    return 0.0f;
	} else {
	    res = (8388608 + sm) / 8388608.0f;  
	    if (exp > 127) {
		res = res * (float)Math.pow(2.0, exp-127);    
	    } else if (exp < 127) {
		res = res / (float)Math.pow(2.0, 127-exp);    
	    }
	}
	if (sign > 0)
	    res *= -1.0;
	return res;
    }

}
