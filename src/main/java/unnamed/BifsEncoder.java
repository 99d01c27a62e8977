/*
 * Turns a DOM of XMT-style commandFrame elements into a packed BIFS command bitstream, written
 * byte by byte to a SampleSink. encodeCommands is the entry point: on its first call it reads
 * nodeIdBits and routeIdBits from a bifsConfig element and sizes a registry that maps XMT node IDs
 * to node table indexes, then encodes each commandFrame and records its time stamp and byte size.
 * Each frame takes two passes: the scan methods register every NodeId the commands define, then
 * the encode methods write command codes, IDs, field indexes and values, resolving nodes through
 * that registry. Every bit goes through writeBits, which keeps up to seven pending bits in
 * bitBuffer and bitCount until a byte is complete; flushBits pads the rest at the end of a frame.
 */
package unnamed;

import java.util.StringTokenizer;

/**
 * Encodes XMT command data into an MPEG-4 BIFS bitstream.
 */
public class BifsEncoder {
    /**
     * Destination of every finished byte; writeBits and flushBits emit through writeByte, while
     * encodeCommands and the embedded-command path of encodeField also read and rewind its
     * position with getFilePointer and seek.
     */
    private SampleSink bitStream;
    /**
     * Source document; encodeCommands reads only the direct children of its document element,
     * taking settings from bifsConfig elements and commands from commandFrame elements.
     */
    private DomDocument scene;
    /**
     * Bits already produced but not yet written as a byte, kept right-aligned; only the low
     * bitCount bits are meaningful, because writeBits subtracts each emitted byte back out of the
     * buffer.
     */
    private int bitBuffer;
    /**
     * Number of pending bits in bitBuffer; writeBits leaves it between 0 and 7, and flushBits and
     * the rewind in encodeField reset or restore it together with bitBuffer.
     */
    private int bitCount;
    private int mode = 0;
    private char separator = 0x00;
    /**
     * Width of every node ID written, including nodeRef references and nodeId: tokens; 10 unless a
     * bifsConfig nodeIdBits attribute changes it, and it also fixes the registry capacity as 1 <<
     * nodeIdBits.
     */
    private int nodeIdBits = 0;
    /**
     * Width of route IDs in inserted, replaced, deleted and scene routes; 10 unless bifsConfig
     * sets routeIdBits.
     */
    private int routeIdBits = 0;
    /**
     * Set by each ReplaceScene from its USENAMES attribute and read by encodeNode and encodeRoute,
     * which append a zero-terminated name after each written ID while it is true; it stays in
     * effect for later frames until another ReplaceScene changes it.
     */
    private boolean useNames = false;
    /**
     * Number of used registry entries; entries 0 to updatableNodeCount - 1 of the two parallel
     * arrays below pair an XMT NodeId with the node table index of the node that defined it, and
     * every lookup is a linear scan by ID.
     */
    private int updatableNodeCount = 0;
    /**
     * Registry capacity; it is 0 until the first encodeCommands call, which uses that as the
     * signal to read bifsConfig and allocate the arrays, so later calls keep the registry and its
     * entries across frames.
     */
    private int maxUpdatableNodes = 0;
    /**
     * updatableNodeIds[i] holds a NodeId and updatableNodeIndexes[i] the table index that commands
     * naming that ID use to resolve field names and field codes; both stay null until
     * encodeCommands allocates them.
     */
    private int[] updatableNodeIds = null;
    private int[] updatableNodeIndexes = null;

    /**
     * Leaves scene and bitStream null; encodeCommands dereferences both, so only the four-argument
     * constructor gives an encoder that can run.
     */
    public BifsEncoder() {
        this.nodeIdBits = 10;
        this.routeIdBits = 10;
        this.bitBuffer = 0;
        this.bitCount = 0;
        this.maxUpdatableNodes = 0;
    }

    /**
     * The ID widths start at 10 bits and maxUpdatableNodes at 0, so the first encodeCommands call
     * reads bifsConfig and builds the registry.
     */
    public BifsEncoder(DomDocument destination, SampleSink dst, int mode,
                       char sep) {
        scene = destination;
        bitStream = dst;
        this.nodeIdBits = 10;
        this.routeIdBits = 10;
        this.mode = mode;
        this.separator = sep;
        this.bitBuffer = 0;
        this.bitCount = 0;
        this.maxUpdatableNodes = 0;
    }

    /**
     * Returns how many bytes the UTF-8 form of a character needs beyond the first one.
     *
     * @param i                 a character code
     * @return the number of additional UTF-8 bytes
     */
    private int varintSize(int i) {
        // Each mask tests whether the code point exceeds the next UTF-8 threshold (0x7F, 0x7FF,
        // 0xFFFF, 0x1FFFFF, 0x3FFFFFF), matching the branches of writeUtf8Char, so a string length
        // announced with this count equals the bytes writeUtf8Char later emits. For example 0xE9
        // passes only the first test and gives 1, a two-byte sequence.
        int counter = 0;
        if((i & 0xffffff80) != 0) {
            ++counter;
            if((i & 0xfffff800) != 0) {
                ++counter;
                if((i & 0xffff0000) != 0) {
                    ++counter;
                    if((i & 0xffc00000) != 0) {
                        ++counter;
                        if((i & 0xfc000000) != 0)
                            ++counter;
                    }
                }
            }
        }
        return counter;
    }

    /**
     * Encodes the value of a node field into its MPEG-4 BIFS form.
     *
     * @param currentNode    the SceneNode that owns the field
     * @param nodeCode         index of the node in the node tables
     * @param fieldId        index of the field in the node
     * @param value            String representation of the field value
     * @param insideIndexedValue true if a single value is written (indexed value commands)
     * @param childrenUsed    marks which child ConfigNodes have already been encoded
     *                        (each child is encoded only once), may be null
     * @return 0 on success, otherwise an error code
     */
    private int encodeField(SceneNode currentNode, int nodeCode, int fieldId,
                            String value, boolean insideIndexedValue, boolean[] childrenUsed) {
        int returnValue = 0;
        // fType selects the value syntax handled by the switch below, and fDimension is the node
        // data type handed to encodeNode for node-valued fields; both come from the BitPacking
        // tables for this node and field.
        int fType = BitPacking.getFieldType(nodeCode, fieldId);
        int fDimension = BitPacking.getFieldNodeDataType(nodeCode, fieldId);
        // isText picks the single-value encoding: forced by indexed-value commands, otherwise
        // taken from whether the table marks the field as single. The list branches below write a
        // 0 bit and a 1 bit, then a 0 bit before each element or element group, and a closing 1
        // bit.
        boolean isText = insideIndexedValue;
        if(!insideIndexedValue) isText = BitPacking.isSingleField(nodeCode, fieldId);
        switch(fType) {
            case 1: { // boolean values
                // A single boolean is one bit, set only for the exact text true; anything else,
                // including TRUE or a value with spaces, becomes 0.
                if(isText) {
                    if(value.equals("true"))
                        returnValue = writeBits(0x01, 1);
                    else
                        returnValue = writeBits(0x00, 1);
                    break;
                }
                writeBits(0x00, 1);
                writeBits(0x01, 1);
                int startPos = 0;
                // Appending a space lets the loop close the last token on a space like the others.
                // The scan starts at index 1, so the first token begins at 0; consecutive spaces
                // give ii == startPos and only move startPos on. For the value true false the bits
                // are 0 1, 0 1, 0 0, 1.
                if(value.endsWith(" ") != true)
                    value = new StringBuffer(value).append(' ').toString();
                int bLength = value.length();
                for(int ii = 1; ii < bLength; ii++) {
                    if(value.charAt(ii) != ' ') continue;
                    if(ii > startPos) {
                        String t = value.substring(startPos, ii);
                        startPos = ii + 1;
                        writeBits(0x00, 1);
                        if(t.equals("true"))
                            writeBits(0x01, 1);
                        else
                            writeBits(0x00, 1);
                    } else
                        startPos = ii + 1;
                }
                returnValue = writeBits(0x01, 1);
                break;
            }
            case 2:
            case 4: { // embedded command buffer
                // In single form the value is either a list of decimal byte values or, when any
                // token is not an integer, set aside in favour of the command elements nested in
                // currentNode, which are encoded as an embedded command buffer.
                if(isText) {
                    boolean allNumbers = true;
                    if(value.endsWith(" ") != true)
                        value = new StringBuffer(value).append(' ').toString();
                    int tokCount = 0;
                    int startPos = 0;
                    int bLength = value.length();
                    for(int ii = 1; ii < bLength; ii++) {
                        if(value.charAt(ii) != ' ') continue;
                        if(ii > startPos) {
                            String t = value.substring(startPos, ii);
                            startPos = ii + 1;
                            tokCount++;
                            // The first non-integer token clears allNumbers and the break leaves
                            // the token scan, so tokCount is only used when every token parsed.
                            if(allNumbers) {
                                try {
                                    Integer.parseInt(t);
                                }
                                catch(NumberFormatException e) {
                                    allNumbers = false;
                                    break;
                                }
                            }
                        } else
                            startPos = ii + 1;
                    }
                    if(allNumbers) {
                        // the value lists the buffer bytes directly
                        int countBits = 0;
                        for(int pp = 1; pp <= tokCount; pp <<= 1)
                            ++countBits;
                        writeBits(countBits, 5);
                        returnValue = writeBits(tokCount, countBits);
                        startPos = 0;
                        for(int ii = 1; ii < bLength; ii++) {
                            if(value.charAt(ii) != ' ') continue;
                            if(ii > startPos) {
                                String t = value.substring(startPos, ii);
                                startPos = ii + 1;
                                // Each token is written as 8 bits and writeBits keeps only the low
                                // byte, so 256 is written as 0 and -1 as 255.
                                returnValue = writeBits(Integer.parseInt(t), 8);
                            } else
                                startPos = ii + 1;
                        }
                        break;
                    }
                    // encode the child commands; when the written length differs
                    // from the announced one, rewind and write them again
                    long pos1 = bitStream.getFilePointer();
                    int bitbuf1 = this.bitBuffer;
                    int bcnt1 = this.bitCount;
                    int i1 = 1;
                    int written = 0;
                    int depth = 0;
                    // depth is the bit length of i1, 1 for i1 = 1 and 3 for i1 = 5, and is written
                    // in 5 bits ahead of i1 itself.
                    for(int pp = 1; pp <= i1; pp <<= 1)
                        ++depth;
                    while(written != i1) {
                        writeBits(depth, 5);
                        writeBits(i1, depth);
                        // levelStart and bcnt mark where the body begins, as a byte position plus
                        // the number of bits still pending, so that written below counts only the
                        // body.
                        long levelStart = bitStream.getFilePointer();
                        int bcnt = this.bitCount;
                        int m = 0; // number of commands at this level
                        BoxList l95 = currentNode.getChildNodes();
                        int l95Size = l95.getLength();
                        // Commands are picked by element name with the same dispatch as
                        // encodeCommandFrame; a 1 bit separates a command from the elements before
                        // it, and m counts every element child, whether or not its name is a
                        // command.
                        for(int t7 = 0; t7 < l95Size; t7++) {
                            if(l95.item(t7).getNodeType() != 1)
                                continue;
                            SceneNode currVal = (SceneNode) l95.item(t7);
                            String cVN = currVal.getNodeName();
                            if(cVN.equals("ReplaceScene")) {
                                if(m > 0)
                                    writeBits(0x01, 1);
                                encodeReplaceScene(currVal);
                            } else if(cVN.equals("InsertNode")) {
                                if(m > 0)
                                    writeBits(0x01, 1);
                                encodeInsertNode(currVal);
                            } else if(cVN.equals("InsertRoute")) {
                                if(m > 0)
                                    writeBits(0x01, 1);
                                encodeRoute(currVal, false);
                            } else if(cVN.equals("InsertIndexedValue")) {
                                if(m > 0)
                                    writeBits(0x01, 1);
                                encodeInsertIndexedValue(currVal);
                            } else if(cVN.equals("DeleteNode")) {
                                if(m > 0)
                                    writeBits(0x01, 1);
                                encodeDeleteNode(currVal);
                            } else if(cVN.equals("DeleteRoute")) {
                                if(m > 0)
                                    writeBits(0x01, 1);
                                encodeDeleteRoute(currVal);
                            } else if(cVN.equals("DeleteIndexedValue")) {
                                if(m > 0)
                                    writeBits(0x01, 1);
                                encodeDeleteIndexedValue(currVal);
                            } else if(cVN.equals("ReplaceNode")) {
                                if(m > 0)
                                    writeBits(0x01, 1);
                                encodeReplaceNode(currVal);
                            } else if(cVN.equals("ReplaceRoute")) {
                                if(m > 0)
                                    writeBits(0x01, 1);
                                encodeReplaceRoute(currVal);
                            } else if(cVN.equals("ReplaceIndexedValue")) {
                                if(m > 0)
                                    writeBits(0x01, 1);
                                encodeReplaceIndexedValue(currVal);
                            } else if(cVN.equals("ReplaceField")) {
                                if(m > 0)
                                    writeBits(0x01, 1);
                                encodeReplaceField(currVal);
                            }
                            ++m;
                        }
                        // The 0 bit ends the embedded command list.
                        returnValue = writeBits(0x00, 1);
                        // padBits returns the bit phase to what it was at levelStart, so the body
                        // spans a whole number of bytes and the file-pointer difference measures
                        // it exactly. With bcnt = 3 and bitCount = 5 after the body, padBits is -2
                        // + 8 = 6 zero bits: 11 pending bits emit one byte and leave 3.
                        int padBits = bcnt - this.bitCount;
                        if(padBits != 0) {
                            if(padBits < 0) padBits += 8;
                            returnValue = writeBits(0, padBits);
                        }
                        // written is the body length in bytes; when it equals the announced i1 the
                        // loop ends with the stream positioned after the body.
                        written = (int) (bitStream.getFilePointer() - levelStart);
                        // On a mismatch the measured length becomes the next guess, and the loop
                        // repeats until one attempt writes exactly the announced number of body
                        // bytes.
                        if(i1 != written) {
                            i1 = written;
                            written = 0;
                            depth = 0;
                            for(int pp = 1; pp <= i1; pp <<= 1)
                                ++depth;
                            // Seeking to pos1 and restoring bitBuffer and bitCount puts the writer
                            // back in its state before the length field, including the bits that
                            // were still pending then.
                            bitStream.seek(pos1);
                            this.bitBuffer = bitbuf1;
                            this.bitCount = bcnt1;
                        }
                    }
                    break;
                }
                System.out.println("Sorry, support for MF-Buffer Field Data Type has not been implemented.");
                break;
            }
            case 3: { // three floats per value
                // Single form writes every float token as its 32 raw IEEE 754 bits with no
                // separators, so a three-float value becomes 96 bits.
                if(isText) {
                    int startPos = 0;
                    if(value.endsWith(" ") != true)
                        value = new StringBuffer(value).append(' ').toString();
                    int l9Length = value.length();
                    for(int i = 1; i < l9Length; i++) {
                        if(value.charAt(i) != ' ') continue;
                        if(i > startPos) {
                            String t3 = value.substring(startPos, i);
                            startPos = i + 1;
                            returnValue = writeBits(Float.floatToIntBits(Float
                                    .valueOf(t3).floatValue()), 32);
                        } else
                            startPos = i + 1;
                    }
                    break;
                }
                writeBits(0x00, 1);
                writeBits(0x01, 1);
                // w1 starts at 3 so the first float opens a group, and a 0 bit goes before every
                // third float; the value 1 2 3 4 5 6 gives 0 1, 0 f f f, 0 f f f, 1.
                int w1 = 3;
                int startPos = 0;
                if(value.endsWith(" ") != true)
                    value = new StringBuffer(value).append(' ').toString();
                int l100Length = value.length();
                for(int i = 1; i < l100Length; i++) {
                    if(value.charAt(i) != ' ') continue;
                    if(i > startPos) {
                        String t3 = value.substring(startPos, i);
                        startPos = i + 1;
                        if(w1 > 2) {
                            w1 = 0;
                            writeBits(0x00, 1);
                        }
                        ++w1;
                        writeBits(Float.floatToIntBits(Float.valueOf(t3)
                                .floatValue()), 32);
                    } else
                        startPos = i + 1;
                }
                returnValue = writeBits(0x01, 1);
                break;
            }
            case 5: { // float values
                // Leading spaces and double-quote characters are skipped before parsing; startPos
                // then marks where the first token starts for both forms.
                int startPos = 0;
                int z1 = value.length();
                if(z1 > 0)
                    while(startPos < z1 && (value.charAt(startPos) == ' ' || value.charAt(startPos) == '"'))
                        startPos++;
                if(isText) {
                    // In single form everything after the skipped prefix is parsed as one float,
                    // so several numbers make Float.valueOf throw NumberFormatException, and a
                    // value with nothing left writes no bits.
                    if(startPos < z1)
                        returnValue = writeBits(Float.floatToIntBits(Float.valueOf(value.substring(startPos)).floatValue()), 32);
                    break;
                }
                writeBits(0x00, 1);
                writeBits(0x01, 1);
                // An empty or all-space value still writes the list header and closes it at once:
                // bits 0 1 1.
                if(startPos >= z1) {
                    returnValue = writeBits(0x01, 1);
                    break;
                }
                if(value.endsWith(" ") != true)
                    value = new StringBuffer(value).append(' ').toString();
                int t12Length = value.length();
                for(int ii = 1; ii < t12Length; ii++) {
                    if(value.charAt(ii) != ' ') continue;
                    if(ii > startPos) {
                        String t = value.substring(startPos, ii);
                        startPos = ii + 1;
                        writeBits(0x00, 1);
                        writeBits(Float.floatToIntBits(Float.valueOf(t).floatValue()), 32);
                    } else
                        startPos = ii + 1;
                }
                returnValue = writeBits(0x01, 1);
                break;
            }
            case 6: // image
                if(isText) {
                    // The first three tokens are written in 12, 12 and 2 bits and every remaining
                    // token as one byte; StringTokenizer splits on whitespace, and fewer than
                    // three tokens make nextToken throw NoSuchElementException.
                    StringTokenizer tk = new StringTokenizer(value);
                    writeBits(Integer.parseInt(tk.nextToken()), 12);
                    writeBits(Integer.parseInt(tk.nextToken()), 12);
                    returnValue = writeBits(Integer.parseInt(tk.nextToken()), 2);
                    while(tk.hasMoreTokens())
                        returnValue = writeBits(Integer.parseInt(tk.nextToken()), 8);
                    break;
                }
                System.out.println("Sorry, support for MF Image Field Data Type has not been implemented.");
                break;
            case 7: { // 32-bit integers
                if(isText) {
                    // A single integer is parsed from the whole value, so surrounding spaces make
                    // parseInt throw; list elements are space-separated tokens, each preceded by a
                    // 0 bit and written as 32 bits.
                    returnValue = writeBits(Integer.parseInt(value), 32);
                    break;
                }
                writeBits(0x00, 1);
                writeBits(0x01, 1);
                int startPos = 0;
                if(value.endsWith(" ") != true)
                    value = new StringBuffer(value).append(' ').toString();
                int t2Length = value.length();
                for(int ii = 1; ii < t2Length; ii++) {
                    if(value.charAt(ii) != ' ') continue;
                    if(ii > startPos) {
                        String t = value.substring(startPos, ii);
                        startPos = ii + 1;
                        writeBits(0x00, 1);
                        writeBits(Integer.parseInt(t), 32);
                    } else
                        startPos = ii + 1;
                }
                returnValue = writeBits(0x01, 1);
                break;
            }
            case 8: { // nodes
                // Node-valued fields name child elements of currentNode: each token is either
                // nodeId:N, a reference to an already defined node, or the element name of a child
                // to encode in place.
                int startPos = 0;
                int z1 = value.length();
                if(z1 > 0)
                    while(startPos < z1 && (value.charAt(startPos) == ' ' || value.charAt(startPos) == '"'))
                        startPos++;
                BoxList subChildren = currentNode.getChildNodes();
                int childCount = subChildren.getLength();
                if(isText) {
                    if(startPos < z1) {
                        String val = value.substring(startPos, z1);
                        // Only the first space-separated token is used in single form.
                        int i = val.indexOf(" ");
                        if(i > 0)
                            val = val.substring(0, i);
                        // nodeId:N writes a 1 bit and N in nodeIdBits bits, the same layout
                        // encodeNode uses for a nodeRef; nodeId:7 with 10-bit IDs gives 1 followed
                        // by 0000000111.
                        if(val.startsWith("nodeId:")) {
                            int t2 = Integer.parseInt(val.substring(7));
                            writeBits(0x01, 1); // reused node ID follows
                            returnValue = writeBits(t2, nodeIdBits);
                            break;
                        }
                        // The first element child whose name equals the token or is ReusedNode,
                        // and which is not yet marked in childrenUsed, is encoded against
                        // fDimension. Marking it lets several fields naming the same element type
                        // take successive children in document order; if nothing matches, no bits
                        // are written for the value.
                        for(int i2 = 0; i2 < childCount; i2++) {
                            if(subChildren.item(i2).getNodeType() == 1) {
                                SceneNode currentNode2 = (SceneNode) subChildren.item(i2);
                                String nodeName = currentNode2.getNodeName();
                                if((childrenUsed == null || !childrenUsed[i2])
                                        && (nodeName.equals(val) || nodeName
                                        .equals("ReusedNode"))) {
                                    returnValue = encodeNode(currentNode2, fDimension);
                                    if(childrenUsed != null) childrenUsed[i2] = true;
                                    break;
                                }
                            }
                        }
                    }
                    break;
                }
                // Each list element is preceded by a 0 bit and a failing child encoding returns 1
                // at once. The scan here starts at startPos rather than 1 because the leading
                // spaces and quotes have already been passed.
                writeBits(0x00, 1);
                writeBits(0x01, 1);
                if(startPos >= z1) {
                    returnValue = writeBits(0x01, 1);
                    break;
                }
                if(value.endsWith(" ") != true)
                    value = new StringBuffer(value).append(' ').toString();
                int t12Length = value.length();
                for(int ii = startPos; ii < t12Length; ii++) {
                    if(value.charAt(ii) != ' ') continue;
                    if(ii > startPos) {
                        String t = value.substring(startPos, ii);
                        startPos = ii + 1;
                        writeBits(0x00, 1);
                        if(t.startsWith("nodeId:")) {
                            int t2 = Integer.parseInt(t.substring(7));
                            writeBits(0x01, 1); // reused node ID follows
                            writeBits(t2, nodeIdBits);
                        } else {
                            for(int i2 = 0; i2 < childCount; i2++) {
                                if(subChildren.item(i2).getNodeType() == 1) {
                                    SceneNode currentNode2 = (SceneNode) subChildren.item(i2);
                                    String nodeName = currentNode2.getNodeName();
                                    if((childrenUsed == null || !childrenUsed[i2])
                                            && (nodeName.equals(t) || nodeName
                                            .equals("ReusedNode"))) {
                                        if(encodeNode(currentNode2, fDimension) != 0)
                                            return 1;
                                        if(childrenUsed != null)
                                            childrenUsed[i2] = true;
                                        break;
                                    }
                                }
                            }
                        }
                    } else
                        startPos = ii + 1;
                }
                returnValue = writeBits(0x01, 1);
                break;
            }
            case 9: { // four floats per value
                if(isText) {
                    int startPos = 0;
                    if(value.endsWith(" ") != true)
                        value = new StringBuffer(value).append(' ').toString();
                    int l2Length = value.length();
                    for(int i = 1; i < l2Length; i++) {
                        if(value.charAt(i) != ' ') continue;
                        if(i > startPos) {
                            String t1 = value.substring(startPos, i);
                            startPos = i + 1;
                            returnValue = writeBits(Float.floatToIntBits(Float.valueOf(t1).floatValue()), 32);
                        } else
                            startPos = i + 1;
                    }
                    break;
                }
                writeBits(0x00, 1);
                writeBits(0x01, 1);
                // y starts at 4 so the first float opens a group, and a 0 bit precedes each group
                // of four floats.
                int y = 4;
                int startPos = 0;
                if(value.endsWith(" ") != true)
                    value = new StringBuffer(value).append(' ').toString();
                int l106Length = value.length();
                for(int ii = 1; ii < l106Length; ii++) {
                    if(value.charAt(ii) != ' ') continue;
                    if(ii > startPos) {
                        String t = value.substring(startPos, ii);
                        startPos = ii + 1;
                        if(y > 3) {
                            y = 0;
                            writeBits(0x00, 1);
                        }
                        ++y;
                        writeBits(Float.floatToIntBits(Float.valueOf(t).floatValue()), 32);
                    } else
                        startPos = ii + 1;
                }
                returnValue = writeBits(0x01, 1);
                break;
            }
            case 10: // script
                System.out
                        .println("Sorry, support for Script Field Data Type has not been implemented.");
                System.out.println("Goodbye!");
                return 1;
            case 11: { // strings, quoted or with %xx escapes
                // Strings come in two syntaxes: text starting with a double quote is read up to
                // the next unescaped quote, backslash escaping the following character and
                // characters above 0x7F written as UTF-8; other text is taken whole, with each %xx
                // triple decoded to a single byte.
                if(isText) {
                    int z = value.length();
                    // An empty value writes 1 in the 5-bit length-width field and 0 in the one-bit
                    // length that follows.
                    if(z == 0) {
                        writeBits(0x01, 5);
                        returnValue = writeBits(0x00, 1);
                        break;
                    }
                    if(value.charAt(0) == '"') {
                        int begin = 1;
                        int end = begin;
                        int escapes = 0;
                        // The scan stops at the first quote not preceded by a backslash; a
                        // backslash jumps over the next character and counts as an escape. For the
                        // six characters quote, a, backslash, quote, b, quote, end stops at index
                        // 5 with one escape.
                        for(; end < z; end++) {
                            if(value.charAt(end) == '\\') {
                                end++;
                                escapes++;
                            } else if(value.charAt(end) == '"')
                                break;
                        }
                        // byteCount is the UTF-8 length: characters between the quotes, minus one
                        // per escape, plus varintSize extras. In the example above it is 5 - 1 - 1
                        // = 3, for the bytes a, quote, b.
                        int byteCount = end - begin - escapes;
                        for(int ci = begin; ci < end; ci++) {
                            char ch = value.charAt(ci);
                            if(ch > '\u007f')
                                byteCount += varintSize(ch);
                        }
                        int zz = byteCount;
                        // numBits is the bit length of byteCount, so 3 bytes give 2 bits; it is
                        // written in 5 bits before the length itself, and a length of 0 gets a
                        // zero-width length field.
                        int numBits = 0;
                        while(zz > 0) {
                            zz >>= 1;
                            numBits++;
                        }
                        writeBits(numBits, 5);
                        returnValue = writeBits(byteCount, numBits);
                        for(int ci = begin; ci < end; ci++) {
                            // A backslash is dropped and the character after it is written as is,
                            // which is how an escaped quote or backslash reaches the stream.
                            if(value.charAt(ci) == '\\')
                                ci++;
                            returnValue = writeUtf8Char(value.charAt(ci));
                        }
                        break;
                    }
                    // charCount counts a %xx triple as one character, so a%20b counts 3.
                    int charCount = 0;
                    for(int ci = 0; ci < z; ci++) {
                        charCount++;
                        if(value.charAt(ci) == '%')
                            ci += 2;
                    }
                    int zz = charCount;
                    int numBits = 0;
                    while(zz > 0) {
                        zz >>= 1;
                        numBits++;
                    }
                    writeBits(numBits, 5);
                    returnValue = writeBits(charCount, numBits);
                    for(int ci = 0; ci < z; ci++) {
                        int ch;
                        // Each hex digit is lowercased and reduced: digits by subtracting 48,
                        // letters a to f by 48 + 39, so %20 becomes 0x20 and %fF becomes 0xFF.
                        // Plain characters are written as 8 bits, keeping only their low byte.
                        if(value.charAt(ci) == '%') {
                            ci++;
                            int high = Character.toLowerCase(value.charAt(ci)) - 48;
                            if(high > 9)
                                high -= 39;
                            ci++;
                            int low = Character.toLowerCase(value.charAt(ci)) - 48;
                            if(low > 9)
                                low -= 39;
                            ch = (high << 4) + low;
                        } else
                            ch = value.charAt(ci);
                        returnValue = writeBits(ch, 8);
                    }
                    break;
                }
                writeBits(0x00, 1);
                writeBits(0x01, 1);
                int z = value.length();
                if(z == 0) {
                    returnValue = writeBits(0x01, 1);
                    break;
                }
                int startPos = 0;
                // For a list of quoted strings each iteration finds the next opening quote at or
                // after end; when none remains, indexOf gives -1, begin becomes 0 and falls below
                // end, which ends the loop. For "ab" "c" two strings are written, each preceded by
                // a 0 bit.
                if(value.charAt(0) == '"') {
                    for(int end = 0; end < z; end++) {
                        int begin = value.indexOf("\"", end) + 1;
                        if(begin < end)
                            break;
                        end = begin;
                        int escapes = 0;
                        for(; end < z; end++) {
                            if(value.charAt(end) == '\\') {
                                end++;
                                escapes++;
                            } else if(value.charAt(end) == '"')
                                break;
                        }
                        // Each string is written like the single quoted form: 0 bit, 5-bit width,
                        // length, then the UTF-8 bytes with backslashes dropped.
                        writeBits(0x00, 1);
                        int byteCount = end - begin - escapes;
                        for(int ci = begin; ci < end; ci++) {
                            char ch = value.charAt(ci);
                            if(ch > '\u007f')
                                byteCount += varintSize(ch);
                        }
                        int zz = byteCount;
                        int numBits = 0;
                        while(zz > 0) {
                            zz >>= 1;
                            numBits++;
                        }
                        writeBits(numBits, 5);
                        writeBits(byteCount, numBits);
                        for(int ci = begin; ci < end; ci++) {
                            if(value.charAt(ci) == '\\')
                                ci++;
                            writeUtf8Char(value.charAt(ci));
                        }
                    }
                } else {
                    // Unquoted lists are split on spaces, so an element can hold a space only as
                    // %20; each element is preceded by a 0 bit and decoded like the single
                    // unquoted form.
                    if(value.endsWith(" ") != true)
                        value = new StringBuffer(value).append(' ').toString();
                    z = value.length();
                    for(int ii = 1; ii < z; ii++) {
                        if(value.charAt(ii) != ' ') continue;
                        if(ii > startPos) {
                            String t = value.substring(startPos, ii);
                            startPos = ii + 1;
                            writeBits(0x00, 1);
                            int charCount = 0;
                            for(int ci = 0; ci < t.length(); ci++) {
                                charCount++;
                                if(t.charAt(ci) == '%')
                                    ci += 2;
                            }
                            int zz = charCount;
                            int numBits = 0;
                            while(zz > 0) {
                                zz >>= 1;
                                numBits++;
                            }
                            writeBits(numBits, 5);
                            writeBits(charCount, numBits);
                            for(int ci = 0; ci < t.length(); ci++) {
                                int ch;
                                if(t.charAt(ci) == '%') {
                                    ci++;
                                    int high = Character.toLowerCase(t.charAt(ci)) - 48;
                                    if(high > 9)
                                        high -= 39;
                                    ci++;
                                    int low = Character.toLowerCase(t.charAt(ci)) - 48;
                                    if(low > 9)
                                        low -= 39;
                                    ch = (high << 4) + low;
                                } else
                                    ch = t.charAt(ci);
                                writeBits(ch, 8);
                            }
                        } else
                            startPos = ii + 1;
                    }
                }
                returnValue = writeBits(0x01, 1);
                break;
            }
            case 12: { // doubles
                if(isText) {
                    int startPos = 0;
                    if(value.endsWith(" ") != true)
                        value = new StringBuffer(value).append(' ').toString();
                    int t5Length = value.length();
                    for(int ii = 1; ii < t5Length; ii++) {
                        if(value.charAt(ii) != ' ') continue;
                        if(ii > startPos) {
                            String t = value.substring(startPos, ii);
                            startPos = ii + 1;
                            // The 64-bit pattern is split into a high and a low 32-bit half and
                            // written high first. l - (l1 << 32) leaves the low half as a value
                            // from 0 to 2^32 - 1 even when the high half is negative, and the int
                            // cast keeps those bits. 1.0 gives 0x3FF00000 then 0.
                            long l = Double.doubleToLongBits(Double.valueOf(t));
                            long l1 = l >> 32;
                            l -= (l1 << 32);
                            writeBits((int) l1, 32);
                            returnValue = writeBits((int) l, 32);
                        } else
                            startPos = ii + 1;
                    }
                    break;
                }
                writeBits(0x00, 1);
                writeBits(0x01, 1);
                int startPos = 0;
                if(value.endsWith(" ") != true)
                    value = new StringBuffer(value).append(' ').toString();
                int t5Length = value.length();
                for(int ii = 1; ii < t5Length; ii++) {
                    if(value.charAt(ii) != ' ') continue;
                    if(ii > startPos) {
                        String t = value.substring(startPos, ii);
                        startPos = ii + 1;
                        writeBits(0x00, 1);
                        long l = Double.doubleToLongBits(Double.valueOf(t));
                        long l1 = l >> 32;
                        l -= (l1 << 32);
                        writeBits((int) l1, 32);
                        writeBits((int) l, 32);
                    } else
                        startPos = ii + 1;
                }
                returnValue = writeBits(0x01, 1);
                break;
            }
            case 13: { // object descriptor IDs or strings
                int numBitsForChildren = 0;
                if(isText) {
                    // OdId:N writes a 1 bit and N in a fixed 10 bits, independent of nodeIdBits;
                    // other text writes a 0 bit, the bit length of its length in 5 bits, the
                    // length, then each char as one byte keeping its low 8 bits.
                    if(value.startsWith("OdId:")) {
                        int nodeCodeID = Integer.parseInt(value.substring(
                                value.indexOf("OdId:") + 5, value.length()));
                        writeBits(0x01, 1);
                        returnValue = writeBits(nodeCodeID, 10);
                        break;
                    }
                    writeBits(0x00, 1);
                    int z = value.length();
                    int zz = z;
                    while(zz > 0) {
                        zz >>= 1;
                        numBitsForChildren += 1;
                    }
                    writeBits(numBitsForChildren, 5);
                    returnValue = writeBits(z, numBitsForChildren);
                    for(int t10 = 0; t10 < z; t10++)
                        returnValue = writeBits(value.charAt(t10), 8);
                    break;
                }
                writeBits(0x00, 1);
                writeBits(0x01, 1);
                int startPos = 0;
                if(value.endsWith(" ") != true)
                    value = new StringBuffer(value).append(' ').toString();
                int v1Length = value.length();
                for(int ii = 1; ii < v1Length; ii++) {
                    if(value.charAt(ii) != ' ') continue;
                    if(ii > startPos) {
                        String t = value.substring(startPos, ii);
                        startPos = ii + 1;
                        // Each list element is preceded by a 0 bit and then written exactly as the
                        // single form, OdId: reference or length-prefixed text.
                        writeBits(0x00, 1);
                        if(t.startsWith("OdId:")) {
                            int nodeCodeID = Integer.parseInt(t.substring(
                                    t.indexOf("OdId:") + 5, t.length()));
                            writeBits(0x01, 1);
                            writeBits(nodeCodeID, 10);
                        } else {
                            writeBits(0x00, 1);
                            int z = t.length();
                            int lengthBits = 0;
                            int zz = z;
                            while(zz > 0) {
                                zz >>= 1;
                                lengthBits++;
                            }
                            writeBits(lengthBits, 5);
                            writeBits(z, lengthBits);
                            for(int t10 = 0; t10 < t.length(); t10++)
                                writeBits(t.charAt(t10), 8);
                        }
                    } else
                        startPos = ii + 1;
                }
                returnValue = writeBits(0x01, 1);
                break;
            }
            case 14: { // two floats per value
                if(isText) {
                    int startPos = 0;
                    if(value.endsWith(" ") != true)
                        value = new StringBuffer(value).append(' ').toString();
                    int t8Length = value.length();
                    for(int ii = 1; ii < t8Length; ii++) {
                        if(value.charAt(ii) != ' ') continue;
                        if(ii > startPos) {
                            String t = value.substring(startPos, ii);
                            startPos = ii + 1;
                            returnValue = writeBits(Float.floatToIntBits(Float.valueOf(t).floatValue()), 32);
                        } else
                            startPos = ii + 1;
                    }
                    break;
                }
                writeBits(0x00, 1);
                writeBits(0x01, 1);
                int startPos = 0;
                // q starts at 2 so the first float opens a group, and a 0 bit precedes each pair
                // of floats.
                int q = 2;
                if(value.endsWith(" ") != true)
                    value = new StringBuffer(value).append(' ').toString();
                int t8Length = value.length();
                for(int ii = 1; ii < t8Length; ii++) {
                    if(value.charAt(ii) != ' ') continue;
                    if(ii > startPos) {
                        String t = value.substring(startPos, ii);
                        startPos = ii + 1;
                        if(q > 1) {
                            q = 0;
                            writeBits(0x00, 1);
                        }
                        ++q;
                        writeBits(Float.floatToIntBits(Float.valueOf(t).floatValue()), 32);
                    } else
                        startPos = ii + 1;
                }
                returnValue = writeBits(0x01, 1);
                break;
            }
            case 15: { // three floats per value
                if(isText) {
                    int startPos = 0;
                    if(value.endsWith(" ") != true)
                        value = new StringBuffer(value).append(' ').toString();
                    int t4Length = value.length();
                    for(int ii = 1; ii < t4Length; ii++) {
                        if(value.charAt(ii) != ' ') continue;
                        if(ii > startPos) {
                            String t = value.substring(startPos, ii);
                            startPos = ii + 1;
                            returnValue = writeBits(Float.floatToIntBits(Float.valueOf(t).floatValue()), 32);
                        } else
                            startPos = ii + 1;
                    }
                    break;
                }
                writeBits(0x00, 1);
                writeBits(0x01, 1);
                int startPos = 0;
                // u starts at 3, so a 0 bit precedes each group of three floats, the same layout
                // as type 3.
                int u = 3;
                if(value.endsWith(" ") != true)
                    value = new StringBuffer(value).append(' ').toString();
                int t4Length = value.length();
                for(int ii = 1; ii < t4Length; ii++) {
                    if(value.charAt(ii) != ' ') continue;
                    if(ii > startPos) {
                        String t = value.substring(startPos, ii);
                        startPos = ii + 1;
                        if(u > 2) {
                            u = 0;
                            writeBits(0x00, 1);
                        }
                        ++u;
                        writeBits(Float.floatToIntBits(Float.valueOf(t).floatValue()), 32);
                    } else
                        startPos = ii + 1;
                }
                returnValue = writeBits(0x01, 1);
                break;
            }
            default:
                System.out.println("Invalid Field Data Type: ["
                        + fType + "]");
                System.out.println("Goodbye!");
                return 1;
        }
        return returnValue;
    }

    /**
     * Encodes one commandFrame element: first registers the node IDs defined
     * by its commands, then writes the commands.
     *
     * @param node the commandFrame node
     * @param frameId index of the frame
     * @param timeStamps array receiving the time stamp of each frame
     * @return status code
     */
    private int encodeCommandFrame(SceneNode node, int frameId,
                                   double timeStamps[]) {
        int result = 0;
        SceneNode commandNode = null;
        String attName = null, attVal = null;
        double ts = 0;

        // Only the time attribute is read; without it the frame gets time 0.
        DomNamedNodeMap al = node.getAttributes();
        for(int i = 0; i < al.getLength(); i++) {
            attName = al.item(i).getNodeName();
            attVal = al.item(i).getNodeValue();
            if(attName.equals("time"))
                ts = (new Double(attVal)).doubleValue();
        }
        // Writing -1 after this frame keeps the list terminated for the next encodeCommands call,
        // which counts entries up to the first negative one; the array needs room for one entry
        // past the last frame, or this store throws ArrayIndexOutOfBoundsException.
        timeStamps[frameId] = ts;
        timeStamps[frameId + 1] = -1; // terminates the list of time stamps

        // First pass: the scan methods register every NodeId defined inside the frame's commands
        // before any bits are written, so a route or field command can name a node whose
        // definition comes later in the same frame. Route and delete commands define no nodes and
        // have no scan.
        BoxList l8 = node.getChildNodes();
        for(int i = 0; i < l8.getLength(); i++) {
            if(l8.item(i).getNodeType() == 1) {
                commandNode = (SceneNode) l8.item(i);
                attName = commandNode.getNodeName();
                if(attName.equals("ReplaceScene"))
                    scanReplaceScene(commandNode);
                else if(attName.equals("InsertNode"))
                    scanInsertNode(commandNode);
                else if(attName.equals("InsertIndexedValue"))
                    scanInsertIndexedValue(commandNode);
                else if(attName.equals("ReplaceNode"))
                    scanReplaceNode(commandNode);
                else if(attName.equals("ReplaceIndexedValue"))
                    scanReplaceIndexedValue(commandNode);
                else if(attName.equals("ReplaceField"))
                    scanReplaceField(commandNode);
            }
        }
        // Second pass: i9 counts element children, so every element after the first is preceded by
        // a 1 bit, and any encoder failure returns 1 at once with the frame's bits partly written.
        int i9 = 0;
        for(int i = 0; i < l8.getLength(); i++) {
            if(l8.item(i).getNodeType() == 1) {
                commandNode = (SceneNode) l8.item(i);
                attName = commandNode.getNodeName();
                if(attName.equals("ReplaceScene")) {
                    if(i9 > 0)
                        writeBits(0x01, 1);
                    if(encodeReplaceScene(commandNode) != 0)
                        return 1;
                } else if(attName.equals("InsertNode")) {
                    if(i9 > 0)
                        writeBits(0x01, 1);
                    if(encodeInsertNode(commandNode) != 0)
                        return 1;
                } else if(attName.equals("InsertRoute")) {
                    if(i9 > 0)
                        writeBits(0x01, 1);
                    if(encodeRoute(commandNode, false) != 0)
                        return 1;
                } else if(attName.equals("InsertIndexedValue")) {
                    if(i9 > 0)
                        writeBits(0x01, 1);
                    if(encodeInsertIndexedValue(commandNode) != 0)
                        return 1;
                } else if(attName.equals("DeleteNode")) {
                    if(i9 > 0)
                        writeBits(0x01, 1);
                    if(encodeDeleteNode(commandNode) != 0)
                        return 1;
                } else if(attName.equals("DeleteRoute")) {
                    if(i9 > 0)
                        writeBits(0x01, 1);
                    if(encodeDeleteRoute(commandNode) != 0)
                        return 1;
                } else if(attName.equals("DeleteIndexedValue")) {
                    if(i9 > 0)
                        writeBits(0x01, 1);
                    if(encodeDeleteIndexedValue(commandNode) != 0)
                        return 1;
                } else if(attName.equals("ReplaceNode")) {
                    if(i9 > 0)
                        writeBits(0x01, 1);
                    if(encodeReplaceNode(commandNode) != 0)
                        return 1;
                } else if(attName.equals("ReplaceRoute")) {
                    if(i9 > 0)
                        writeBits(0x01, 1);
                    if(encodeReplaceRoute(commandNode) != 0)
                        return 1;
                } else if(attName.equals("ReplaceIndexedValue")) {
                    if(i9 > 0)
                        writeBits(0x01, 1);
                    if(encodeReplaceIndexedValue(commandNode) != 0)
                        return 1;
                } else if(attName.equals("ReplaceField")) {
                    if(i9 > 0)
                        writeBits(0x01, 1);
                    if(encodeReplaceField(commandNode) != 0)
                        return 1;
                }
                ++i9;
            }
        }
        // A 0 bit ends the command list and flushBits pads it to a byte boundary, so every frame
        // starts on a byte and encodeCommands can size it by file position.
        writeBits(0x00, 1);
        result = flushBits();
        return result;
    }

    /**
     * Generates encoded bitstream data for a SceneNode that represents a
     * ReplaceField XMT command
     *
     * @param node
     *            the command node (type ReplaceField)
     * @return status code
     */
    private int encodeReplaceField(SceneNode node) {
        int returnValue = 0;
        String attName = null, attVal = null;
        DomNamedNodeMap al = null;
        int nodeId = -1;
        int fieldId = -1;
        String fieldName = null;

        String value = null;
        int tableIndex = -1;

        // Attribute values are parsed with Integer.parseInt outside any try, so a non-numeric
        // nodeId or inField throws NumberFormatException out of the encoder.
        al = node.getAttributes();
        int attListSize = al.getLength();
        for(int i = 0; i < attListSize; i++) {
            attName = al.item(i).getNodeName();
            attVal = al.item(i).getNodeValue();
            if(attName.equals("nodeId"))
                nodeId = (Integer.parseInt(attVal));
            else if(attName.equals("inField"))
                fieldId = (Integer.parseInt(attVal));
            else if(attName.equals("inFieldName"))
                fieldName = new String(attVal);
            else if(attName.equals("value"))
                value = new String(attVal);
        }
        // The first 2 bits select the command group and the next 2 the target; across the encoders
        // the pairs are 0/0 InsertNode, 0/2 InsertIndexedValue, 0/3 InsertRoute, 1/0 DeleteNode,
        // 1/2 DeleteIndexedValue, 1/3 DeleteRoute, 2/0 ReplaceNode, 2/1 ReplaceField, 2/2
        // ReplaceIndexedValue, 2/3 ReplaceRoute, with group 3 alone for ReplaceScene.
        writeBits(0x02, 2); //commandSelect
        writeBits(0x01, 2); //replaceField
        writeBits(nodeId, this.nodeIdBits);
        // The node ID is resolved through the registry that the scan pass and encodeNode fill; an
        // ID never registered makes the command fail.
        for(int i = 0; i < updatableNodeCount; i++) {
            if(this.updatableNodeIds[i] == nodeId) {
                tableIndex = this.updatableNodeIndexes[i];
                break;
            }
        }
        if(tableIndex < 0) {
            System.out.println("Error: Invalid node ID [" + nodeId + "]");
            return 1;
        }

        int fCount = BitPacking.fieldCount(tableIndex);
        // inFieldName, when present and matched, overrides inField with the field's position in
        // the node's full field list; with neither, fieldId stays -1 and the command fails.
        if(fieldName != null && fieldName.length() > 0) {
            for(int fi = 0; fi < fCount; fi++) {
                if(Mpeg4NodeTable.getFieldName(tableIndex, fi).equals(fieldName)) {
                    fieldId = fi;
                    break;
                }
            }
        }
        if(fieldId < 0) {
            System.out.print("Error: Invalid in-field [" + fieldName
                    + "] for node [");
            System.out.println(Mpeg4NodeTable.getNodeName(tableIndex) + "]");
            return 1;
        }
        int fi = 0;
        int fieldCode = -1;
        // fieldCode is the position whose BitPacking.getFieldId(table, fi, 1) equals fieldId; that
        // position, not fieldId itself, is written, in getFieldIndexBits(table, 1) bits. Route
        // arrival fields are coded with the same mode 1.
        for(fi = 0; fi < fCount; fi++) {
            if(fieldId == BitPacking.getFieldId(tableIndex, fi, 1)) {
                fieldCode = fi;
                break;
            }
        }
        if(fieldCode < 0) {
            System.out.println("Error: Invalid field ID [" + fieldName + "]");
            return 1;
        }
        writeBits(fieldCode, BitPacking.getFieldIndexBits(tableIndex, 1));

        // The value goes in with insideIndexedValue false, so the table decides between single and
        // list encoding, and node-valued values are matched against this command's own child
        // elements.
        returnValue = encodeField(node, tableIndex, fieldId, value, false, null);
        if(returnValue != 0)
            return returnValue;
        return returnValue;
    }

    /**
     * Generates encoded bitstream data for a SceneNode that represents a
     * DeleteIndexedValue XMT command
     *
     * @param node
     *            the command node (type DeleteIndexedValue)
     * @return status code
     */
    private int encodeDeleteIndexedValue(SceneNode node) {
        int returnValue = 0;
        String attName = null, attVal = null;
        DomNamedNodeMap al = null;
        int nodeId = -1;
        String fieldName = null;

        int fieldId = -1;
        int deletionPosition = 0;
        int pos = -1;
        int tableIndex = -1;

        al = node.getAttributes();
        for(int i = 0; i < al.getLength(); i++) {
            attName = al.item(i).getNodeName();
            attVal = al.item(i).getNodeValue();
            if(attName.equals("nodeId"))
                nodeId = Integer.parseInt(attVal);
            else if(attName.equals("inField"))
                fieldId = Integer.parseInt(attVal);
            else if(attName.equals("inFieldName"))
                fieldName = new String(attVal);
            else if(attName.equals("deletionPosition")) {
                // deletionPosition counts only when the document specifies it; otherwise it stays
                // 0.
                if(node.getAttributeNode(attName).getSpecified())
                    deletionPosition = Integer.parseInt(attVal);
            }
            else if(attName.equals("position"))
                pos = Integer.parseInt(attVal);
        }
        writeBits(0x01, 2); //commandSelect
        writeBits(0x02, 2); //deleteIndexedValue
        writeBits(nodeId, this.nodeIdBits);
        for(int i = 0; i < updatableNodeCount; i++) {
            if(this.updatableNodeIds[i] == nodeId) {
                tableIndex = this.updatableNodeIndexes[i];
                break;
            }
        }
        if(tableIndex < 0) {
            System.out.println("Error: Invalid node ID [" + nodeId + "]");
            return 1;
        }

        int fCount = BitPacking.fieldCount(tableIndex);
        if(fieldName != null && fieldName.length() > 0) {
            for(int fi = 0; fi < fCount; fi++) {
                if(Mpeg4NodeTable.getFieldName(tableIndex, fi).equals(fieldName)) {
                    fieldId = fi;
                    break;
                }
            }
        }
        if(fieldId < 0) {
            System.out.print("Error: Invalid in-field [" + fieldName
                    + "] for node [");
            System.out.println(Mpeg4NodeTable.getNodeName(tableIndex) + "]");
            return 1;
        }
        int fi = 0;
        int fieldCode = -1;
        for(fi = 0; fi < fCount; fi++) {
            if(fieldId == BitPacking.getFieldId(tableIndex, fi, 1)) {
                fieldCode = fi;
                break;
            }
        }
        if(fieldCode < 0) {
            System.out.println("Error: Invalid field ID [" + fieldName + "]");
            return 1;
        }
        writeBits(fieldCode, BitPacking.getFieldIndexBits(tableIndex, 1));
        // The 2-bit position code is followed by a 16-bit index only when it is 0; other codes are
        // written with no further data.
        returnValue = writeBits(deletionPosition, 2);
        if(deletionPosition == 0)
            returnValue = writeBits(pos, 16);
        return returnValue;
    }

    /**
     * Generates encoded bitstream data for a SceneNode that represents a
     * InsertIndexedValue XMT command
     *
     * @param node
     *            the command node (type InsertIndexedValue)
     * @return status code
     */
    private int encodeInsertIndexedValue(SceneNode node) {
        int returnValue = 0;
        String attName = null, attVal = null;
        DomNamedNodeMap al = null;
        int nodeId = 0;
        int fieldId = 0;
        int insertionPosition = 0x03;
        int pos = -1;
        String fieldName = "";

        String value = null;
        int tableIndex = -1;

        al = node.getAttributes();
        for(int i = 0; i < al.getLength(); i++) {
            attName = al.item(i).getNodeName();
            attVal = al.item(i).getNodeValue();
            // Only attributes the document specifies count, so unspecified ones leave nodeId 0,
            // fieldId 0, insertionPosition 3 and an empty field name.
            if(node.getAttributeNode(attName).getSpecified()) {
                if(attName.equals("nodeId"))
                    nodeId = Integer.parseInt(attVal);
                else if(attName.equals("inField"))
                    fieldId = Integer.parseInt(attVal);
                else if(attName.equals("insertionPosition"))
                    insertionPosition = Integer.parseInt(attVal);
                else if(attName.equals("position"))
                    pos = Integer.parseInt(attVal);
                else if(attName.equals("inFieldName"))
                    fieldName = new String(attVal);
                else if(attName.equals("value"))
                    value = new String(attVal);
            }
        }
        writeBits(0x00, 2);
        writeBits(0x02, 2);
        writeBits(nodeId, this.nodeIdBits);
        for(int i = 0; i < updatableNodeCount; i++) {
            if(this.updatableNodeIds[i] == nodeId) {
                tableIndex = this.updatableNodeIndexes[i];
                break;
            }
        }
        if(tableIndex < 0) {
            System.out.println("Error: Invalid nodeID [" + nodeId + "]");
            return 1;
        }

        int fCount = BitPacking.fieldCount(tableIndex);
        if(fieldName != null && fieldName.length() > 0) {
            for(int fi = 0; fi < fCount; fi++) {
                if(Mpeg4NodeTable.getFieldName(tableIndex, fi).equals(fieldName)) {
                    fieldId = fi;
                    break;
                }
            }
        }
        if(fieldId < 0) {
            System.out.print("Error: Invalid in-field [" + fieldName
                    + "] for node [");
            System.out.println(Mpeg4NodeTable.getNodeName(tableIndex) + "]");
            return 1;
        }
        int fi = 0;
        int fieldCode = -1;
        for(fi = 0; fi < fCount; fi++) {
            if(fieldId == BitPacking.getFieldId(tableIndex, fi, 1)) {
                fieldCode = fi;
                break;
            }
        }
        if(fieldCode < 0) {
            System.out.println("Error: Invalid field ID [" + fieldName + "]");
            return 1;
        }
        writeBits(fieldCode, BitPacking.getFieldIndexBits(tableIndex, 1));
        // Position codes: 0 adds a 16-bit index, 2 and 3 add nothing, and any other code, 1
        // included, fails after the code has been written.
        writeBits(insertionPosition, 2);
        if(insertionPosition == 0)
            writeBits(pos, 16);
        else if(insertionPosition != 2 && insertionPosition != 3) {
            System.out.println("Error: Invalid insertion position code ["
                    + insertionPosition + "]");
            return 1;
        }

        // A value is required; it is encoded as one element (insideIndexedValue true) whatever the
        // field's list status in the table.
        if(value == null) {
            System.out
                    .println("Error: value not specified for indexed value insertion.");
            return (1);
        }
        returnValue = encodeField(node, tableIndex, fieldId, value, true, null);
        if(returnValue != 0)
            return returnValue;
        return returnValue;
    }

    /**
     * Generates encoded bitstream data for a SceneNode that represents a
     * ReplaceIndexedValue XMT command
     *
     * @param node
     *            the command node (type ReplaceIndexedValue)
     * @return status code
     */
    private int encodeReplaceIndexedValue(SceneNode node) {
        int returnValue = 0;
        String attName = null, attVal = null;
        DomNamedNodeMap al = null;
        int nodeId = -1;
        int fieldId = -1;
        int replacementPosition = 0;
        int pos = -1;
        String value = null;
        String fieldName = "";
        int tableIndex = -1;

        // Unlike InsertIndexedValue, every attribute counts whether specified or defaulted;
        // replacementPosition defaults to 0 and inField to -1, so without a field name or number
        // the command fails.
        al = node.getAttributes();
        for(int i = 0; i < al.getLength(); i++) {
            attName = al.item(i).getNodeName();
            attVal = al.item(i).getNodeValue();
            if(attName.equals("nodeId"))
                nodeId = Integer.parseInt(attVal);
            else if(attName.equals("inField"))
                fieldId = Integer.parseInt(attVal);
            else if(attName.equals("replacementPosition"))
                replacementPosition = Integer.parseInt(attVal);
            else if(attName.equals("position"))
                pos = Integer.parseInt(attVal);
            else if(attName.equals("inFieldName"))
                fieldName = new String(attVal);
            else if(attName.equals("value"))
                value = new String(attVal);
        }
        writeBits(0x02, 2);
        writeBits(0x02, 2);
        writeBits(nodeId, this.nodeIdBits);
        for(int i = 0; i < updatableNodeCount; i++) {
            if(this.updatableNodeIds[i] == nodeId) {
                tableIndex = this.updatableNodeIndexes[i];
                break;
            }
        }
        if(tableIndex < 0) {
            System.out.println("Error: Invalid node ID [" + nodeId + "]");
            return 1;
        }

        int fCount = BitPacking.fieldCount(tableIndex);
        if(fieldName != null && fieldName.length() > 0) {
            for(int fi = 0; fi < fCount; fi++) {
                if(Mpeg4NodeTable.getFieldName(tableIndex, fi).equals(fieldName)) {
                    fieldId = fi;
                    break;
                }
            }
        }
        if(fieldId < 0) {
            System.out.print("Error: Invalid in-field [" + fieldName
                    + "] for node [");
            System.out.println(Mpeg4NodeTable.getNodeName(tableIndex) + "]");
            return 1;
        }
        int fi = 0;
        int fieldCode = -1;
        for(fi = 0; fi < fCount; fi++) {
            if(fieldId == BitPacking.getFieldId(tableIndex, fi, 1)) {
                fieldCode = fi;
                break;
            }
        }
        if(fieldCode < 0) {
            System.out.println("Error: Invalid field ID [" + fieldName + "]");
            return 1;
        }
        writeBits(fieldCode, BitPacking.getFieldIndexBits(tableIndex, 1));
        // Codes 0, 2 and 3 pass, and 0 adds a 16-bit index; any other code fails after being
        // written.
        writeBits(replacementPosition, 2);
        if(replacementPosition == 0) {
            writeBits(pos, 16);
        } else if(replacementPosition != 2 && replacementPosition != 3) {
            System.out
                    .println("Error: Invalid replacement position code ["
                            + replacementPosition + "]");
            return 1;
        }
        System.out
                .println("Warning!  untested/incomplete encoding of SFField for ReplaceIndexedValue command");
        returnValue = encodeField(node, tableIndex, fieldId, value, true, null);
        if(returnValue != 0)
            return returnValue;
        return returnValue;
    }

    /**
     * Generates encoded bitstream data for a SceneNode that represents a
     * DeleteNode XMT command
     *
     * @param node
     *            the command node (type DeleteNode)
     * @return status code
     */
    private int encodeDeleteNode(SceneNode node) {
        int returnValue = 0;
        String attName = null, attVal = null;
        DomNamedNodeMap al = null;
        int nodeId = 0;
        al = node.getAttributes();
        for(int i = 0; i < al.getLength(); i++) {
            attName = al.item(i).getNodeName();
            attVal = al.item(i).getNodeValue();
            if(attName.equals("nodeId"))
                nodeId = Integer.parseInt(attVal);
        }
        // Only the code pair and the ID are written; no registry lookup takes place, so the ID
        // need not be registered, and a missing nodeId attribute writes 0.
        writeBits(0x01, 2);
        writeBits(0x00, 2);
        returnValue = writeBits(nodeId, this.nodeIdBits);
        return returnValue;
    }

    /**
     * Generates encoded bitstream data for a SceneNode that represents an
     * InsertNode XMT command
     *
     * @param node
     *            the command node (type InsertNode)
     * @return status code
     */
    private int encodeInsertNode(SceneNode node) {
        int returnValue = 0;
        String attName = null, attVal = null;
        DomNamedNodeMap al = null;
        int parentId = 0;
        int insertionPosition = 0x03;
        int pos = -1;
        al = node.getAttributes();
        for(int i = 0; i < al.getLength(); i++) {
            attName = al.item(i).getNodeName();
            attVal = al.item(i).getNodeValue();
            // insertionPosition counts only when specified and otherwise stays 3.
            if(attName.equals("parentId"))
                parentId = Integer.parseInt(attVal);
            else if(attName.equals("insertionPosition")) {
                if(node.getAttributeNode(attName).getSpecified())
                    insertionPosition = Integer.parseInt(attVal);
            }
            else if(attName.equals("position"))
                pos = Integer.parseInt(attVal);
        }

        writeBits(0x00, 2);
        writeBits(0x00, 2);
        writeBits(parentId, this.nodeIdBits);
        // Code 0 adds an 8-bit position, narrower than the 16-bit index of the indexed-value
        // commands; 2 and 3 add nothing; other codes fail.
        returnValue = writeBits(insertionPosition, 2);
        if(insertionPosition == 0)
            returnValue = writeBits(pos, 8);
        else if(insertionPosition != 2 && insertionPosition != 3) {
            System.out.println("Error: Invalid insertion position code ["
                    + insertionPosition + "]");
            return 1;
        }
        // The parent must be registered; its table index is used to find its field named children,
        // whose node data type is the context every inserted node is encoded against.
        int parentIndex = -1;
        for(int i = 0; i < updatableNodeCount; i++) {
            if(this.updatableNodeIds[i] == parentId) {
                parentIndex = updatableNodeIndexes[i];
                break;
            }
        }
        if(parentIndex < 0) {
            System.out.println("Error: Invalid parent node ID [" + parentId
                    + "]");
            return 1;
        }

        int parentFieldIndex = -1, fCount = BitPacking.fieldCount(parentIndex);
        for(int i = 0; i < fCount; i++) {
            if(Mpeg4NodeTable.getFieldName(parentIndex, i).equals("children")) {
                parentFieldIndex = i;
                break;
            }
        }
        if(parentFieldIndex < 0) {
            String pName = Mpeg4NodeTable.getNodeName(parentIndex);
            System.out.println("Error: Invalid parent node [" + pName + "]");
            return 1;
        }
        int childrenFieldDepth = BitPacking.getFieldNodeDataType(parentIndex, parentFieldIndex);
        if(childrenFieldDepth < 0) {
            String pName = Mpeg4NodeTable.getNodeName(parentIndex);
            System.out.println("Error: Invalid parent node [" + pName + "]");
            return 1;
        }

        SceneNode currentNode2 = null;
        BoxList subChildren = node.getChildNodes();
        // Every element child is encoded in order; returnValue reflects only the last one.
        for(int i = 0; i < subChildren.getLength(); i++) {
            if(subChildren.item(i).getNodeType() == 1) {
                currentNode2 = (SceneNode) subChildren.item(i);
                currentNode2.getNodeName();
                returnValue = encodeNode(currentNode2, childrenFieldDepth);
            }
        }
        return returnValue;
    }

    /**
     * Generates encoded bitstream data for a SceneNode that represents a
     * ReplaceNode XMT command
     *
     * @param node
     *            the command node (type ReplaceNode)
     * @return status code
     */
    private int encodeReplaceNode(SceneNode node) {
        int returnValue = 0;
        String attName = null, attVal = null;
        DomNamedNodeMap al = null;
        int nodeId = 0;

        al = node.getAttributes();
        for(int i = 0; i < al.getLength(); i++) {
            attName = al.item(i).getNodeName();
            attVal = al.item(i).getNodeValue();
            if(attName.equals("nodeId"))
                nodeId = Integer.parseInt(attVal);
        }

        writeBits(0x02, 2); //commandSelect
        writeBits(0x00, 2); //replaceNode
        returnValue = writeBits(nodeId, nodeIdBits);
        int insertionPosition = 30; // node data type used for the replacing node

        SceneNode currentNode2 = null;
        BoxList subChildren = node.getChildNodes();
        // Each element child is encoded against the fixed node data type; the nodeId itself is
        // written without a registry lookup.
        for(int i = 0; i < subChildren.getLength(); i++) {
            if(subChildren.item(i).getNodeType() == 1) {
                currentNode2 = (SceneNode) subChildren.item(i);
                currentNode2.getNodeName();
                returnValue = encodeNode(currentNode2, insertionPosition);
            }
        }
        return returnValue;
    }

    /**
     * Generates encoded bitstream data for a SceneNode that represents a
     * DeleteRoute XMT command
     *
     * @param node
     *            the command node (type DeleteRoute)
     * @return status code
     */
    private int encodeDeleteRoute(SceneNode node) {
        int returnValue = 0;
        String attName = null, attVal = null;
        DomNamedNodeMap al = null;
        int routeID = 0;
        al = node.getAttributes();
        for(int i = 0; i < al.getLength(); i++) {
            attName = al.item(i).getNodeName();
            attVal = al.item(i).getNodeValue();
            // A non-numeric routeId fails before any bits are written; without the attribute the
            // ID written is 0.
            if(attName.equals("routeId")) {
                try {
                    routeID = Integer.parseInt(attVal);
                }
                catch(Exception r) {
                    System.out.println("Error: invalid route ID [" + attVal
                            + "]");
                    return 1;
                }
            }
        }
        writeBits(0x01, 2);
        writeBits(0x03, 2);
        returnValue = writeBits(routeID, this.routeIdBits);
        return returnValue;
    }

    /**
     * Generates encoded bitstream data for a SceneNode that represents an
     * InsertRoute XMT instruction
     *
     * @param node
     *            the route node
     * @param isInsert
     *            true if the route belongs to a ReplaceScene and is written
     *            without a command code, false for an InsertRoute command
     * @return status code
     */
    private int encodeRoute(SceneNode node, boolean isInsert) {
        int returnValue = 0;
        String attName = null, attVal = null;
        DomNamedNodeMap al = null;
        int routeID = -1;
        String name = null;
        int departureNodeID = -1;
        int arrivalNodeID = -1;
        int oFieldOffset = -1;
        int iFieldOffset = -1;
        String inField = null;
        String outField = null;
        al = node.getAttributes();
        // Parse failures are only printed and leave the value at -1; a field given by name
        // replaces the numeric offset later, and only an unresolved node or field stops the route.
        for(int i = 0; i < al.getLength(); i++) {
            attName = al.item(i).getNodeName();
            attVal = al.item(i).getNodeValue();
            if(attName.equals("routeId")) {
                try {
                    routeID = Integer.parseInt(attVal);
                }
                catch(Exception r) {
                    System.out.println("Error: invalid route ID [" + attVal
                            + "]");
                }
            } else if(attName.equals("name"))
                name = attVal;
            else if(attName.equals("departureNode")) {
                try {
                    departureNodeID = Integer.parseInt(attVal);
                }
                catch(Exception r) {
                    System.out
                            .println("Error: invalid departure node [" + attVal
                                    + "]");
                }
            } else if(attName.equals("departureFieldName"))
                outField = attVal;
            else if(attName.equals("departureField")) {
                try {
                    oFieldOffset = Integer.parseInt(attVal);
                }
                catch(Exception r) {
                    System.out
                            .println("Error: invalid departure field [" + attVal
                                    + "]");
                }
            } else if(attName.equals("arrivalNode")) {
                try {
                    arrivalNodeID = Integer.parseInt(attVal);
                }
                catch(Exception r) {
                    System.out.println("Error: invalid arrival node [" + attVal
                            + "]");
                }
            } else if(attName.equals("arrivalField")) {
                try {
                    iFieldOffset = Integer.parseInt(attVal);
                }
                catch(Exception r) {
                    System.out.println("Error: invalid arrival field [" + attVal
                            + "]");
                }
            } else if(attName.equals("arrivalFieldName"))
                inField = attVal;
        }
        // Inside a ReplaceScene the caller writes its own flag bits before each route, so the
        // command code is left out.
        if(isInsert == false) {
            writeBits(0x00, 2); //commandSelect
            writeBits(0x03, 2); //insertRoute
        }
        // The route ID is optional: a 0 bit when routeId is absent or negative, otherwise a 1 bit
        // and the ID in routeIdBits bits, followed by the name while useNames is on.
        if(routeID < 0)
            writeBits(0x00, 1);
        else {
            writeBits(0x01, 1);
            writeBits(routeID, this.routeIdBits);
            if(this.useNames) {
                // name bytes followed by a terminating zero byte
                if(name != null && name.length() > 0) {
                    // Zero bytes are left out so that the trailing 0x00 byte is the only
                    // terminator in the name.
                    byte[] bb = name.getBytes();
                    for(int i = 0; i < name.length(); i++) {
                        if(bb[i] != 0)
                            writeBits(bb[i], 8);
                    }
                }
                writeBits(0x00, 8);
            }
        }
        // The departure side is the node ID and then its out-field code: the field position whose
        // getFieldId(table, position, 2) equals the offset, written in getFieldIndexBits(table, 2)
        // bits.
        writeBits(departureNodeID, this.nodeIdBits);
        int nodeIndex = -1;
        for(int i = 0; i < updatableNodeCount; i++) {
            if(this.updatableNodeIds[i] == departureNodeID) {
                nodeIndex = this.updatableNodeIndexes[i];
                break;
            }
        }
        if(nodeIndex < 0) {
            System.out.println("Error: Invalid departure node ID ["
                    + departureNodeID + "]");
            return 1;
        }
        int nodeFields = BitPacking.fieldCount(nodeIndex);
        if(outField != null && outField.length() > 0) {
            for(int fi = 0; fi < nodeFields; fi++) {
                if(Mpeg4NodeTable.getFieldName(nodeIndex, fi).equals(outField)) {
                    oFieldOffset = fi;
                    break;
                }
            }
        }
        if(oFieldOffset < 0) {
            System.out.println("Error: Invalid departure field [" + outField
                    + "]");
            return 1;
        }

        int fieldIndex = 0;
        int outFieldIndex = -1;
        for(fieldIndex = 0; fieldIndex < nodeFields; fieldIndex++) {
            if(oFieldOffset == BitPacking.getFieldId(nodeIndex, fieldIndex, 2)) {
                outFieldIndex = fieldIndex;
                break;
            }
        }
        if(outFieldIndex < 0) {
            System.out.println("Error: Invalid departure field ID [" + outField
                    + "]");
            return 1;
        }
        writeBits(outFieldIndex, BitPacking.getFieldIndexBits(nodeIndex, 2));

        // The arrival side repeats the lookup with mode 1, the same mode ReplaceField uses for its
        // target field.
        writeBits(arrivalNodeID, this.nodeIdBits);
        nodeIndex = -1;
        for(int i = 0; i < updatableNodeCount; i++) {
            if(this.updatableNodeIds[i] == arrivalNodeID) {
                nodeIndex = this.updatableNodeIndexes[i];
                break;
            }
        }
        if(nodeIndex < 0) {
            System.out.println("Error: Invalid arrival node ID ["
                    + arrivalNodeID + "]");
            return 1;
        }
        nodeFields = BitPacking.fieldCount(nodeIndex);
        if(inField != null && inField.length() > 0) {
            for(int fi = 0; fi < nodeFields; fi++) {
                if(Mpeg4NodeTable.getFieldName(nodeIndex, fi).equals(inField)) {
                    iFieldOffset = fi;
                    break;
                }
            }
        }
        if(iFieldOffset < 0) {
            System.out
                    .println("Error: Invalid arrival field [" + inField + "]");
            return 1;
        }

        fieldIndex = 0;
        int inFieldIndex = -1;
        for(fieldIndex = 0; fieldIndex < nodeFields; fieldIndex++) {
            if(iFieldOffset == BitPacking.getFieldId(nodeIndex, fieldIndex, 1)) {
                inFieldIndex = fieldIndex;
                break;
            }
        }
        if(inFieldIndex < 0) {
            System.out.println("Error: Invalid arrival field ID [" + inField
                    + "]");
            return 1;
        }
        returnValue = writeBits(inFieldIndex, BitPacking.getFieldIndexBits(nodeIndex, 1));
        return returnValue;
    }

    /**
     * Generates encoded bitstream data for a SceneNode that represents a
     * ReplaceRoute XMT command
     *
     * @param node
     *            the command node (type ReplaceRoute)
     * @return status code
     */
    private int encodeReplaceRoute(SceneNode node) {
        int returnValue = 0;
        String attName = null, attVal = null;
        DomNamedNodeMap al = null;
        int routeID = -1;
        int departureNodeID = -1;
        int arrivalNodeID = -1;
        int oFieldOffset = -1;
        int iFieldOffset = -1;

        String inField = null;
        String outField = null;
        al = node.getAttributes();
        // As in encodeRoute, parse failures are printed and leave -1, and field names override
        // numeric offsets.
        for(int i = 0; i < al.getLength(); i++) {
            attName = al.item(i).getNodeName();
            attVal = al.item(i).getNodeValue();
            if(attName.equals("routeId")) {
                try {
                    routeID = Integer.parseInt(attVal);
                }
                catch(Exception r) {
                    System.out.println("Error: invalid route ID [" + attVal
                            + "]");
                }
            } else if(attName.equals("departureNode")) {
                try {
                    departureNodeID = Integer.parseInt(attVal);
                }
                catch(Exception r) {
                    System.out.println("Error: invalid departure node ID ["
                            + attVal + "]");
                }
            } else if(attName.equals("departureField")) {
                try {
                    oFieldOffset = Integer.parseInt(attVal);
                }
                catch(Exception r) {
                    System.out
                            .println("Error: invalid departure field [" + attVal
                                    + "]");
                }
            } else if(attName.equals("departureFieldName"))
                outField = attVal;
            else if(attName.equals("arrivalNode")) {
                try {
                    arrivalNodeID = Integer.parseInt(attVal);
                }
                catch(Exception r) {
                    System.out.println("Error: invalid arrival node ID ["
                            + attVal + "]");
                }
            } else if(attName.equals("arrivalField")) {
                try {
                    iFieldOffset = Integer.parseInt(attVal);
                }
                catch(Exception r) {
                    System.out.println("Error: invalid arrival field [" + attVal
                            + "]");
                }
            } else if(attName.equals("arrivalFieldName"))
                inField = attVal;
        }
        // Unlike encodeRoute there is no presence bit and no name: the route ID is always written
        // in routeIdBits bits, followed by the same departure and arrival encoding.
        writeBits(0x02, 2);
        writeBits(0x03, 2);
        writeBits(routeID, this.routeIdBits);
        writeBits(departureNodeID, this.nodeIdBits);
        int nodeIndex = -1;
        for(int i = 0; i < updatableNodeCount; i++) {
            if(this.updatableNodeIds[i] == departureNodeID) {
                nodeIndex = this.updatableNodeIndexes[i];
                break;
            }
        }
        if(nodeIndex < 0) {
            System.out.println("Error: Invalid departure node ID ["
                    + departureNodeID + "]");
            return 1;
        }
        int nodeFields = BitPacking.fieldCount(nodeIndex);
        if(outField != null && outField.length() > 0) {
            for(int fi = 0; fi < nodeFields; fi++) {
                if(Mpeg4NodeTable.getFieldName(nodeIndex, fi).equals(outField)) {
                    oFieldOffset = fi;
                    break;
                }
            }
        }
        if(oFieldOffset < 0) {
            System.out.println("Error: Invalid departure field [" + outField
                    + "]");
            return 1;
        }
        int fieldIndex = 0;
        int outFieldIndex = -1;
        for(fieldIndex = 0; fieldIndex < nodeFields; fieldIndex++) {
            if(oFieldOffset == BitPacking.getFieldId(nodeIndex, fieldIndex, 2)) {
                outFieldIndex = fieldIndex;
                break;
            }
        }
        if(outFieldIndex < 0) {
            System.out.println("Error: Invalid departure field ID [" + outField
                    + "]");
            return 1;
        }
        writeBits(outFieldIndex, BitPacking.getFieldIndexBits(nodeIndex, 2));

        writeBits(arrivalNodeID, this.nodeIdBits);
        nodeIndex = -1;
        for(int i = 0; i < updatableNodeCount; i++) {
            if(this.updatableNodeIds[i] == arrivalNodeID) {
                nodeIndex = this.updatableNodeIndexes[i];
                break;
            }
        }
        if(nodeIndex < 0) {
            System.out.println("Error: Invalid arrival node ID ["
                    + arrivalNodeID + "]");
            return 1;
        }
        nodeFields = BitPacking.fieldCount(nodeIndex);
        if(inField != null && inField.length() > 0) {
            for(int fi = 0; fi < nodeFields; fi++) {
                if(Mpeg4NodeTable.getFieldName(nodeIndex, fi).equals(inField)) {
                    iFieldOffset = fi;
                    break;
                }
            }
        }
        if(iFieldOffset < 0) {
            System.out
                    .println("Error: Invalid arrival field [" + inField + "]");
            return 1;
        }
        fieldIndex = 0;
        int inFieldIndex = -1;
        for(fieldIndex = 0; fieldIndex < nodeFields; fieldIndex++) {
            if(iFieldOffset == BitPacking.getFieldId(nodeIndex, fieldIndex, 1)) {
                inFieldIndex = fieldIndex;
                break;
            }
        }
        if(inFieldIndex < 0) {
            System.out.println("Error: Invalid arrival field ID [" + inField
                    + "]");
            return 1;
        }
        returnValue = writeBits(inFieldIndex, BitPacking.getFieldIndexBits(nodeIndex, 1));
        return returnValue;
    }

    /**
     * Generates encoded bitstream data for a SceneNode that represents a
     * Routes XMT element
     *
     * @param node
     *            the node holding the routes (type Routes)
     * @return status code
     */
    private int encodeRoutes(SceneNode node) {
        int returnValue = 0;
        SceneNode currentNode2 = null;
        BoxList l8 = node.getChildNodes();
        // Only Route children count; each is preceded by a 1 bit, the caller writes the closing 0
        // bit, and the first failing route stops the list.
        for(int i = 0; i < l8.getLength(); i++) {
            if(l8.item(i).getNodeType() == 1) {
                currentNode2 = (SceneNode) l8.item(i);
                if(!currentNode2.getNodeName().equals("Route"))
                    continue;
                writeBits(0x01, 1);
                returnValue = encodeRouteLink(currentNode2);
                if(returnValue != 0)
                    return returnValue;
            }
        }
        return returnValue;
    }

    /**
     * Generates encoded bitstream data for a SceneNode that represents a
     * ReplaceScene XMT command
     *
     * @param node
     *            the command node (type ReplaceScene)
     * @return status code
     */
    private int encodeReplaceScene(SceneNode node) {
        String value = null, attName = null, attVal = null;
        DomNamedNodeMap al = null;
        SceneNode currentNode2 = null;
        BoxList l8 = null;
        al = node.getAttributes();
        value = "false";
        // USENAMES decides useNames for this scene and for every later node and route until the
        // next ReplaceScene; only the exact text true switches it on.
        for(int i = 0; i < al.getLength(); i++) {
            attName = al.item(i).getNodeName();
            attVal = al.item(i).getNodeValue();
            if(attName.equals("USENAMES"))
                value = attVal;
        }
        if(value.equals("true"))
            this.useNames = true;
        else
            this.useNames = false;
        // Command code 3 in 2 bits, six zero bits, then the useNames flag bit.
        writeBits(0x03, 2);
        int temp = 0;
        writeBits(0x00, 6);
        if(this.useNames)
            writeBits(0x01, 1);
        else
            writeBits(0x00, 1);

        // PROTO nodes are only reported, not encoded
        l8 = node.getChildNodes();
        for(int i = 0; i < l8.getLength(); i++) {
            if(l8.item(i).getNodeType() == 1)
                currentNode2 = (SceneNode) l8.item(i);
            else
                continue;
            value = currentNode2.getNodeName();
            if(value.equals("PROTO")) {
                System.out.println("Warning: PROTO Nodes not yet implemented.");
            }
        }
        // This 0 bit is written whether or not PROTO elements are present.
        writeBits(0x00, 1);
        // Exactly one scene node is encoded, against node data type 27; later non-route elements
        // only print an error while encoding continues. temp marks that the scene node was seen,
        // and the method fails if none was.
        for(int i = 0; i < l8.getLength(); i++) {
            if(l8.item(i).getNodeType() == 1) {
                currentNode2 = (SceneNode) l8.item(i);
                attName = currentNode2.getNodeName();
                if(attName.equals("Routes") || attName.equals("InsertRoute")
                        || attName.equals("PROTO"))
                    continue;
                if(temp > 0) {
                    System.out.println("Error: node=[" + attName
                            + "]: Multiple scene nodes not permitted.");
                } else {
                    temp = 1;
                    if(encodeNode(currentNode2, 27) != 0)
                        return 1;
                }
            }
        }
        if(temp == 0) {
            System.out.println("Error: The scene has no nodes.");
            return 1;
        }
        // temp now flags the route section: the first Routes or InsertRoute writes the 1 bit that
        // opens it, a Routes element writes 1 before each Route, and an InsertRoute writes 1
        // before itself. Two Route children give 1, 1 route, 1 route, then the final 0; with no
        // routes only that 0 is written.
        temp = 0;
        for(int i = 0; i < l8.getLength(); i++) {
            if(l8.item(i).getNodeType() == 1) {
                currentNode2 = (SceneNode) l8.item(i);
                attName = currentNode2.getNodeName();
                if(attName.equals("Routes")) {
                    if(temp == 0) {
                        temp = 1;
                        writeBits(0x01, 1);
                    }
                    if(encodeRoutes(currentNode2) != 0)
                        return 1;
                } else if(attName.equals("InsertRoute")) {
                    if(temp == 0) {
                        temp = 1;
                        writeBits(0x01, 1);
                        writeBits(0x01, 1);
                    } else
                        writeBits(0x01, 1);
                    if(encodeRoute(currentNode2, true) != 0)
                        return 1;
                }
            }
        }
        return writeBits(0x00, 1);
    }

    /**
     * Generates encoded bitstream data for a Route element inside a Routes element.
     *
     * @param node
     *            the route node (type Route)
     * @return status code
     */
    private int encodeRouteLink(SceneNode node) {
        String attName = null, attVal = null;
        DomNamedNodeMap al = null;
        String fromField = null;
        String toField = null;
        int routeID = -1;
        int fromNodeID = -1;
        int fromFieldOffset = -1;
        int toNodeID = -1;
        int toFieldOffset = -1;
        al = node.getAttributes();
        // routeId is parsed under a catch, but fromNode, fromField, toNode and toField are not, so
        // a non-numeric value for any of them throws NumberFormatException.
        for(int i = 0; i < al.getLength(); i++) {
            attName = al.item(i).getNodeName();
            attVal = al.item(i).getNodeValue();
            if(attName.equals("routeId")) {
                try {
                    routeID = Integer.parseInt(attVal);
                }
                catch(Exception r) {
                    System.out.println("Error: invalid route ID [" + attVal
                            + "]");
                }
            } else if(attName.equals("fromNode"))
                fromNodeID = Integer.parseInt(attVal);
            else if(attName.equals("fromField"))
                fromFieldOffset = Integer.parseInt(attVal);
            else if(attName.equals("fromFieldName"))
                fromField = attVal;
            else if(attName.equals("toNode"))
                toNodeID = Integer.parseInt(attVal);
            else if(attName.equals("toField"))
                toFieldOffset = Integer.parseInt(attVal);
            else if(attName.equals("toFieldName"))
                toField = attVal;
        }
        // Layout matches encodeRoute inside a scene: presence bit, optional ID, from node and
        // out-field code (mode 2), to node and in-field code (mode 1); no name is written here
        // even while useNames is on.
        if(routeID >= 0) {
            writeBits(0x01, 1);
            writeBits(routeID, this.routeIdBits);
        } else
            writeBits(0x00, 1);
        writeBits(fromNodeID, this.nodeIdBits);
        int nodeIndex = -1;
        for(int i = 0; i < updatableNodeCount; i++) {
            if(this.updatableNodeIds[i] == fromNodeID) {
                nodeIndex = this.updatableNodeIndexes[i];
                break;
            }
        }
        if(nodeIndex < 0) {
            System.out.println("Error: Invalid from-node ID [" + fromNodeID
                    + "]");
            return 1;
        }
        int nodeFields = BitPacking.fieldCount(nodeIndex);
        if(fromField != null && fromField.length() > 0) {
            for(int fi = 0; fi < nodeFields; fi++) {
                if(Mpeg4NodeTable.getFieldName(nodeIndex, fi).equals(fromField)) {
                    fromFieldOffset = fi;
                    break;
                }
            }
        }
        if(fromFieldOffset < 0) {
            System.out.println("Error: Invalid from-field [" + fromField + "]");
            return 1;
        }
        int outFieldIndex = -1;
        for(int fieldIndex = 0; fieldIndex < nodeFields; fieldIndex++) {
            if(fromFieldOffset == BitPacking.getFieldId(nodeIndex, fieldIndex, 2)) {
                outFieldIndex = fieldIndex;
                break;
            }
        }
        if(outFieldIndex < 0) {
            System.out.println("Error: Invalid from-field ID [" + fromField
                    + "]");
            return 1;
        }
        writeBits(outFieldIndex, BitPacking.getFieldIndexBits(nodeIndex, 2));

        writeBits(toNodeID, this.nodeIdBits);
        nodeIndex = -1;
        for(int i = 0; i < updatableNodeCount; i++) {
            if(this.updatableNodeIds[i] == toNodeID) {
                nodeIndex = this.updatableNodeIndexes[i];
                break;
            }
        }
        if(nodeIndex < 0) {
            System.out.println("Error: Invalid to-node ID [" + toNodeID + "]");
            return 1;
        }
        nodeFields = BitPacking.fieldCount(nodeIndex);
        if(toField != null && toField.length() > 0) {
            for(int fi = 0; fi < nodeFields; fi++) {
                if(Mpeg4NodeTable.getFieldName(nodeIndex, fi).equals(toField)) {
                    toFieldOffset = fi;
                    break;
                }
            }
        }
        if(toFieldOffset < 0) {
            System.out.println("Error: Invalid to-field [" + toField + "]");
            return 1;
        }
        int inFieldIndex = -1;
        for(int fieldIndex = 0; fieldIndex < nodeFields; fieldIndex++) {
            if(toFieldOffset == BitPacking.getFieldId(nodeIndex, fieldIndex, 1)) {
                inFieldIndex = fieldIndex;
                break;
            }
        }
        if(inFieldIndex < 0) {
            System.out.println("Error: Invalid to-field ID [" + toField + "]");
            return 1;
        }
        return writeBits(inFieldIndex, BitPacking.getFieldIndexBits(nodeIndex, 1));
    }

    /**
     * Encodes every commandFrame of the scene. The bifsConfig settings are
     * read on the first call.
     *
     * @param xmtVersion
     *            not used
     * @param duration
     *            not used
     * @param timeStamps
     *            time stamps of the frames; the first negative entry marks
     *            where the new frames start
     * @param frameSizes
     *            receives the number of bytes written for each frame
     * @return 0, or the status of the first frame that fails, or 1 on error
     */
    public int encodeCommands(int xmtVersion, int duration,
                              double timeStamps[], int frameSizes[]) {
        int returnValue = 0;
        int frameCount = 0;
        String attName = null, attVal = null;
        DomNamedNodeMap al = null;
        // Counts the frames already recorded: entries are read until the first negative time
        // stamp, so the caller must place one, as encodeCommandFrame does after each frame; new
        // frames are appended from that index.
        while(timeStamps[frameCount] >= 0)
            ++frameCount;
        SceneNode currentNode = scene.getDocumentElement();
        BoxList l8 = currentNode.getChildNodes();
        // Runs only while the registry is unallocated, that is on the first call, so bifsConfig
        // values are ignored afterwards; with several bifsConfig elements the last attribute read
        // wins.
        if(this.maxUpdatableNodes < 1) {
            for(int i = 0; i < l8.getLength(); i++) {
                if(l8.item(i).getNodeType() == 1) {
                    currentNode = (SceneNode) l8.item(i);
                    attName = currentNode.getNodeName();
                    if(!attName.equals("bifsConfig"))
                        continue;
                    al = currentNode.getAttributes();
                    int attCount = al.getLength();
                    for(int ii = 0; ii < attCount; ii++) {
                        attName = al.item(ii).getNodeName();
                        attVal = al.item(ii).getNodeValue();
                        if(attName.equals("nodeIdBits"))
                            this.nodeIdBits = (new Integer(attVal)).intValue();
                        else if(attName.equals("routeIdBits"))
                            this.routeIdBits = (new Integer(attVal)).intValue();
                    }
                }
            }
            // nodeIdBits outside 1 to 30 is rejected before allocation, since the registry holds 1
            // << nodeIdBits entries: 10 bits give 1024, while 31 would make the int shift
            // negative.
            if(nodeIdBits < 1) {
                return 1;
            }
            if(nodeIdBits > 30) {
                return 1;
            }
            this.maxUpdatableNodes = 1 << nodeIdBits;
            this.updatableNodeCount = 0;
            this.updatableNodeIds = new int[this.maxUpdatableNodes];
            this.updatableNodeIndexes = new int[this.maxUpdatableNodes];
        }
        for(int i = 0; i < l8.getLength(); i++) {
            if(l8.item(i).getNodeType() == 1) {
                currentNode = (SceneNode) l8.item(i);
                attName = currentNode.getNodeName();
                if(!attName.equals("commandFrame"))
                    continue;
                // A position of -1 counts as failure. Because encodeCommandFrame ends with
                // flushBits, the difference of the two positions is the frame's exact byte count;
                // frameSizes and timeStamps are indexed by frameCount, so both need room for every
                // frame.
                long oldp = 0, newp = 0;
                oldp = bitStream.getFilePointer();
                if(oldp == -1)
                    return 1;
                // A failing frame ends the whole call with its status; frames before it keep their
                // recorded sizes.
                returnValue = encodeCommandFrame(currentNode, frameCount,
                        timeStamps);
                if(returnValue != 0)
                    return returnValue;
                newp = bitStream.getFilePointer();
                if(newp == -1)
                    return 1;
                frameSizes[frameCount] = (int) (newp - oldp);
                frameCount++;
            }
        }
        return returnValue;
    }

    /**
     * Encodes a SceneNode as a BIFS node.
     *
     * @param mt
     *            a configNode with XMT data.
     * @param fType
     *            the node data type the node is coded against
     * @return an error status
     */
    private int encodeNode(SceneNode mt, int fType) {
        int returnValue = 0;
        String value = null, attName = null, attVal = null, nodeName = null;
        DomNamedNodeMap al = null;
        int nodeID = -1;

        String currentNodeName = mt.getNodeName();
        // A node with a specified nodeRef is a reference to an existing node: a 1 bit and the
        // referenced ID in nodeIdBits bits, nothing else. The value ? is rejected and a
        // non-numeric one fails with an error.
        ConstraintNode repID = mt.getAttributeNode("nodeRef");
        if(repID != null && repID.getSpecified()) {
            value = mt.getAttribute("nodeRef");
            writeBits(0x01, 1);
            if(value.equals("?")) {
                System.out.println("Error: " + currentNodeName
                        + ": Unrecognized nodeRef value for reused node.");
                return 1;
            }
            int rNode = -1;
            if(value != null && value.length() > 0) {
                try {
                    rNode = (new Integer(value)).intValue();
                }
                catch(Exception er) {
                    System.out.println("Error: invalid nodeRef value ["
                            + value + "]");
                    return 1;
                }
            }

            returnValue = writeBits(rNode, nodeIdBits);
            return returnValue;
        }
        // A 0 bit marks a full node definition. The name must appear among the first
        // getNodeCount(getVersionCount()) entries of the node table, and its position there
        // becomes nodeID.
        writeBits(0x00, 1);
        int totalNumberOfNodes = BitPacking.getVersionCount();
        int nodeCode = BitPacking.getNodeCount(totalNumberOfNodes);
        for(int i = 0; i < nodeCode; i++) {
            if(currentNodeName.equals(Mpeg4NodeTable.getNodeName(i))) {
                nodeID = i;
                break;
            }
        }
        if(nodeID == -1) {
            System.out.println("Error: Unknown node name [" + currentNodeName
                    + "]");
            return 1;
        }
        int numChildren = 0;
        int bitWidth = 0;

        // Node types are coded per version: for each version whose node count does not exceed
        // nodeID, an all-zero code of that version's width (getNodeTypeBits for this node data
        // type) is written, and the first version with a larger count supplies the real code from
        // getNodeCode. A node past the first version's range costs a zero code and then its code.
        int finalOffset = 0;
        for(int i = 0; i < totalNumberOfNodes; i++) {
            numChildren = i + 1;
            finalOffset = BitPacking.getNodeCount(numChildren);
            bitWidth = BitPacking.getNodeTypeBits(numChildren, fType);
            if(nodeID < finalOffset)
                break;
            writeBits(0x00, bitWidth);
        }
        int eventCode = BitPacking.getNodeCode(numChildren, fType, nodeID);
        writeBits(eventCode, bitWidth);
        int nodeFields = BitPacking.fieldCount(nodeID);
        int nodeIDvalue = -1;
        String value2 = null;
        String field2 = null;
        // field[j] collects the attribute text for field position j, matched by field name;
        // attributes that are unspecified or literally null or none are ignored.
        String[] field = new String[nodeFields];
        boolean[] childrenUsed = null;
        al = mt.getAttributes();
        for(int i = 0; i < al.getLength(); i++) {
            attName = al.item(i).getNodeName();
            attVal = null;
            if(mt.getAttributeNode(attName).getSpecified())
                attVal = mt.getAttribute(attName);
            if(attVal != null && !attVal.equals("null") && !attVal.equals("none")) {
                // NodeId registers this definition only if the ID is new; an existing entry, such
                // as one from the scan pass, is kept unchanged, and a full registry aborts the
                // node.
                if(attName.equals("NodeId")) {
                    nodeIDvalue = Integer.parseInt(attVal);
                    int tj = -1;
                    for(tj = 0; tj < updatableNodeCount; tj++) {
                        if(nodeIDvalue == updatableNodeIds[tj]) {
                            break;
                        }
                    }
                    if(tj == updatableNodeCount) {
                        if(updatableNodeCount < maxUpdatableNodes) {
                            updatableNodeIds[updatableNodeCount] = nodeIDvalue;
                            updatableNodeIndexes[updatableNodeCount] = nodeID;
                            updatableNodeCount++;
                        } else {
                            System.out
                                    .println("Error: too many updaetable nodes...");
                            return 1;
                        }
                    }
                } else if(attName.equals("name"))
                    nodeName = attVal;
                else {
                    for(int j = 0; j < nodeFields; j++) {
                        field2 = Mpeg4NodeTable.getFieldName(nodeID, j);
                        if(field2.equals(attName)) {
                            field[j] = new String(attVal);
                            break;
                        }
                    }
                }
            }
        }
        // Definition ID: a 0 bit without NodeId, otherwise a 1 bit, the ID and, while useNames is
        // on, the name bytes with a 0x00 terminator.
        if(nodeIDvalue < 0)
            writeBits(0x00, 1);
        else {
            writeBits(0x01, 1);
            writeBits(nodeIDvalue, nodeIdBits);
            if(this.useNames) {
                // name bytes followed by a terminating zero byte
                if(nodeName != null && nodeName.length() > 0) {
                    byte[] bb = nodeName.getBytes();
                    for(int i = 0; i < bb.length; i++) {
                        if(bb[i] != 0)
                            writeBits(bb[i], 8);
                    }
                }
                writeBits(0x00, 8);
            }
        }
        // A 1 bit precedes the field list; each field with a mode-0 code then gets a presence bit,
        // 1 followed by its value or 0, while fields whose getFieldCode is -1 get no bit at all.
        returnValue = writeBits(0x01, 1);
        // childrenUsed is sized by all child nodes, text nodes included, because encodeField
        // indexes it by child position; with one child or none it stays null and no child is
        // marked.
        numChildren = mt.getChildNodes().getLength();
        if(numChildren > 1) {
            childrenUsed = new boolean[numChildren];
            for(int i = 0; i < numChildren; i++)
                childrenUsed[i] = false;
        }
        for(int i = 0; i < nodeFields; i++) {
            int fld = BitPacking.getFieldCode(nodeID, i, 0);
            if(fld == -1)
                continue;
            value2 = field[i];
            if(value2 != null && value2.length() > 0) {
                returnValue = writeBits(0x01, 1);
                returnValue = encodeField(mt, nodeID, i, value2, false, childrenUsed);
                if(returnValue != 0)
                    return returnValue;
            } else
                returnValue = writeBits(0x00, 1);
        }
        return returnValue;
    }

    /**
     * Writes the pending bits, padded to a full byte, to the bit stream.
     *
     * @return status code
     */
    private int flushBits() {
        int returnValue = 0;
        // Pending bits are moved to the top of the byte and the rest filled with zeros, so 3
        // pending bits 101 become 10100000; with nothing pending no byte is written, and both
        // fields are cleared either way.
        if(this.bitCount > 0) {
            if(this.bitCount < 8)
                this.bitBuffer <<= (8 - this.bitCount);
            returnValue = bitStream.writeByte(this.bitBuffer);
        }
        this.bitBuffer = 0;
        this.bitCount = 0;
        return returnValue;
    }

    /**
     * Writes up to 32 bits into the bit stream.
     *
     * @param value
     *            the value to write
     * @param bitCount
     *            number of bits to write
     * @return status code
     */
    private int writeBits(int value, int bitCount) {
        int returnValue = 0;
        int bits = 0;
        // Widths above 32 are refused; a width of 0 writes nothing.
        if(bitCount > 32)
            return 1;
        // For widths under 32 only the low bitCount bits of value survive: writeBits(-1, 10)
        // writes 1111111111 and writeBits(256, 8) writes 0. At 32 the shift would wrap, so the
        // value is taken whole.
        if(bitCount < 32) {
            int v1 = value >> bitCount;
            v1 <<= bitCount;
            value -= v1;
        }
        // Whole bytes pass through the buffer most significant first: the top 8 remaining bits are
        // appended to the pending bits and the top byte of the buffer is emitted, leaving the same
        // number pending. bits is negative for the top byte of a negative 32-bit value, hence the
        // +256.
        while(bitCount > 7) {
            bitCount -= 8;
            bits = value >> bitCount;
            int mask = (bits) << bitCount;
            value -= mask;
            if(bits < 0)
                bits += 256;
            this.bitBuffer <<= 8;
            this.bitBuffer += bits;
            // With 3 pending bits 101 and writeBits(0xAB, 8), the buffer becomes 0x5AB, 0xB5 is
            // emitted and 011 stays pending.
            bits = this.bitBuffer >> this.bitCount;
            int v1 = bits << this.bitCount;
            this.bitBuffer -= v1;
            returnValue = bitStream.writeByte(bits);
        }
        // The last 0 to 7 bits join the buffer, and a byte is emitted if that completes one,
        // keeping bitCount below 8; after a failed writeByte the remainder is not buffered.
        if(bitCount > 0 && returnValue == 0) {
            this.bitBuffer <<= bitCount;
            this.bitBuffer += value;
            this.bitCount += bitCount;
            if(this.bitCount > 7) {
                this.bitCount -= 8;
                bits = this.bitBuffer >> this.bitCount;
                int v1 = bits << this.bitCount;
                this.bitBuffer -= v1;
                returnValue = bitStream.writeByte(bits);
            }
        }
        return returnValue;
    }

    /**
     * Writes a character in UTF-8 form
     *
     * @param wd the character code
     * @return status code
     */
    private int writeUtf8Char(int wd) {
        int rslt = 0;
        int w1, w2, w3, w4, w5, w6;
        // Code points up to 0x7F are one byte. Otherwise each level peels off 6 bits as a
        // continuation byte 0x80 + bits and tests whether the rest fits the lead byte of that
        // length; the nesting writes the lead byte first and the continuations on the way out.
        // 0xE9 yields 0xC3 0xA9, and 0x20AC yields 0xE2 0x82 0xAC.
        int z = wd & 0xffffff80;
        if(z == 0)
            rslt = writeBits(wd, 8);
        else {
            w6 = 0x80 + (wd & 0x3f);
            z = (wd >> 6);
            z &= 0xffffffe0;
            if(z == 0) {
                w5 = 0xc0 + (wd >> 6);
                rslt = writeBits(w5, 8);
            } else {
                w5 = 0x80 + ((wd >> 6) & 0x3f);
                z = (wd >> 12);
                z &= 0xfffffff0;
                if(z == 0) {
                    w4 = 0xe0 + (wd >> 12);
                    rslt = writeBits(w4, 8);
                } else {
                    w4 = 0x80 + ((wd >> 12) & 0x3f);
                    z = (wd >> 18);
                    z &= 0xfffffff8;
                    if(z == 0) {
                        w3 = 0xf0 + (wd >> 18);
                        rslt = writeBits(w3, 8);
                    } else {
                        w3 = 0x80 + ((wd >> 18) & 0x3f);
                        z = (wd >> 24);
                        z &= 0xfffffffc;
                        if(z == 0) {
                            w2 = 0xf8 + (wd >> 24);
                            rslt = writeBits(w2, 8);
                        } else {
                            w2 = 0x80 + ((wd >> 24) & 0x3f);
                            // The six-byte form puts only bit 30 into its lead byte, followed by
                            // five continuation bytes.
                            w1 = 0xfc + ((wd >> 30) & 0x01);
                            rslt = writeBits(w1, 8);
                            rslt = writeBits(w2, 8);
                        }
                        rslt = writeBits(w3, 8);
                    }
                    rslt = writeBits(w4, 8);
                }
                rslt = writeBits(w5, 8);
            }
            rslt = writeBits(w6, 8);
        }
        return rslt;
    }

    /**
     * Scans the nodes named in a node-typed field value and registers their
     * node IDs; nothing is written.
     *
     * @param mt
     *            the SceneNode that owns the field
     * @param table
     *            index of the node in the node tables
     * @param fieldCode
     *            index of the field in the node
     * @param value
     *            String representation of the field value
     * @param isText
     *            true if the value holds a single node
     * @param v13
     *            marks which child ConfigNodes have already been scanned, may be null
     * @return status code
     */
    private int encodeIndexedValue(SceneNode mt, int table, int fieldCode,
                                   String value, boolean isText, boolean[] v13) {
        int returnValue = 0;
        int startPos = 0;

        // Only node-valued fields (type 8) can define nodes, so every other type returns 0 at
        // once. The token matching mirrors encodeField's node case, so the children scanned here
        // are the ones encodeField later encodes for the same value.
        int ty = BitPacking.getFieldType(table, fieldCode);
        boolean value2 = isText;
        if(!isText)
            value2 = BitPacking.isSingleField(table, fieldCode);
        if(ty == 8) {
            int valueLength = value.length();
            if(valueLength > 0)
                while(startPos < valueLength && (value.charAt(startPos) == ' ' || value.charAt(startPos) == '"'))
                    startPos++;
            SceneNode currentNode2 = null;
            BoxList subChildren = mt.getChildNodes();
            int number_of_children = subChildren.getLength();
            if(!value2) {
                if(startPos >= valueLength)
                    return returnValue;
                if(value.endsWith(" ") != true)
                    value = new StringBuffer(value).append(' ').toString();
                // List form: each token that is not a nodeId: reference is matched to the first
                // unmarked element child with that name or ReusedNode, which scanNode then walks
                // to register the IDs inside it.
                for(int i = startPos; i < value.length(); i++) {
                    if(value.charAt(i) != ' ') continue;
                    String thisField = value.substring(startPos, i);
                    startPos = i + 1;
                    if(!thisField.startsWith("nodeId:")) {
                        for(int ci = 0; ci < number_of_children; ci++) {
                            if(subChildren.item(ci).getNodeType() != 1)
                                continue;
                            currentNode2 = (SceneNode) subChildren.item(ci);
                            String nodeName = currentNode2.getNodeName();
                            if((v13 != null && v13[ci])
                                    || !(nodeName.equals(thisField) || nodeName
                                    .equals("ReusedNode")))
                                continue;
                            returnValue = scanNode(currentNode2);
                            if(v13 != null) v13[ci] = true;
                            break;
                        }
                    }
                }
                return returnValue;
            }
            // Single form considers only the first token, as encodeField does; the status returned
            // is that of the matched child's scan, or 0 when nothing matched.
            if(startPos >= valueLength)
                return returnValue;
            String val = value.substring(startPos, valueLength);
            int i = val.indexOf(" ");
            if(i > 0)
                val = val.substring(0, i);
            if(!val.startsWith("nodeId:")) {
                for(int ci = 0; ci < number_of_children; ci++) {
                    if(subChildren.item(ci).getNodeType() != 1)
                        continue;
                    currentNode2 = (SceneNode) subChildren.item(ci);
                    String nodeName = currentNode2.getNodeName();
                    if((v13 != null && v13[ci])
                            || !(nodeName.equals(val) || nodeName
                            .equals("ReusedNode")))
                        continue;
                    returnValue = scanNode(currentNode2);
                    if(v13 != null) v13[ci] = true;
                    return returnValue;
                }
                return returnValue;
            }
        }
        return returnValue;
    }

    /**
     * Scans a ReplaceField command for nodes defined in its value
     *
     * @param currentNode the command node (type ReplaceField)
     * @return status code
     */
    private int scanReplaceField(SceneNode currentNode) {
        int returnValue = 0;
        String attName = null, attVal = null;
        DomNamedNodeMap al = null;
        int nodeID = 0;
        int fieldID = 0;

        String value = null;
        String fieldName = null;
        int tableIndex = -1;

        al = currentNode.getAttributes();
        int attListSize = al.getLength();
        for(int i = 0; i < attListSize; i++) {
            attName = al.item(i).getNodeName();
            attVal = al.item(i).getNodeValue();
            if(attName.equals("nodeId"))
                nodeID = (Integer.parseInt(attVal));
            else if(attName.equals("inField"))
                fieldID = (Integer.parseInt(attVal));
            else if(attName.equals("inFieldName"))
                fieldName = new String(attVal);
            else if(attName.equals("value"))
                value = new String(attVal);
        }
        // The target node must already be registered, by an earlier frame or by a scan earlier in
        // this frame; otherwise the command is reported as invalid.
        for(int i = 0; i < updatableNodeCount; i++) {
            if(this.updatableNodeIds[i] == nodeID) {
                tableIndex = this.updatableNodeIndexes[i];
                break;
            }
        }
        if(tableIndex < 0) {
            System.out.println("Error: Invalid node ID [" + nodeID + "]");
            return 1;
        }

        int fCount = BitPacking.fieldCount(tableIndex);
        if(fieldName != null && fieldName.length() > 0) {
            for(int fi = 0; fi < fCount; fi++) {
                if(Mpeg4NodeTable.getFieldName(tableIndex, fi).equals(fieldName)) {
                    fieldID = fi;
                    break;
                }
            }
        }
        if(fieldID < 0) {
            System.out.print("Error: Invalid in-field [" + fieldName
                    + "] for node [");
            System.out.println(Mpeg4NodeTable.getNodeName(tableIndex) + "]");
            return 1;
        }
        // The value is scanned in the form the table decides, matching encodeReplaceField, so node
        // values it carries register their IDs before encoding.
        returnValue = encodeIndexedValue(currentNode, tableIndex, fieldID, value,
                false, null);
        return returnValue;
    }

    /**
     * Scans an InsertIndexedValue command for nodes defined in its value
     *
     * @param currentNode the command node (type InsertIndexedValue)
     * @return status code
     */
    private int scanInsertIndexedValue(SceneNode currentNode) {
        int returnValue = 0;
        int nodeID = 0;
        int fieldID = 0;
        String value = null;
        String fieldName = "";
        int tableIndex = -1;
        DomNamedNodeMap al = currentNode.getAttributes();
        for(int i = 0; i < al.getLength(); i++) {
            String attName = al.item(i).getNodeName();
            String attVal = al.item(i).getNodeValue();
            if(attName.equals("nodeId"))
                nodeID = Integer.parseInt(attVal);
            else if(attName.equals("inField"))
                fieldID = Integer.parseInt(attVal);
            else if(attName.equals("inFieldName"))
                fieldName = new String(attVal);
            else if(attName.equals("value"))
                value = new String(attVal);
        }

        for(int i = 0; i < updatableNodeCount; i++) {
            if(this.updatableNodeIds[i] == nodeID) {
                tableIndex = this.updatableNodeIndexes[i];
                break;
            }
        }
        if(tableIndex < 0) {
            System.out.println("Error: Invalid nodeID [" + nodeID + "]");
            return 1;
        }

        int fCount = BitPacking.fieldCount(tableIndex);
        if(fieldName != null && fieldName.length() > 0) {
            for(int fi = 0; fi < fCount; fi++) {
                if(Mpeg4NodeTable.getFieldName(tableIndex, fi).equals(fieldName)) {
                    fieldID = fi;
                    break;
                }
            }
        }
        if(fieldID < 0) {
            System.out.print("Error: Invalid in-field [" + fieldName
                    + "] for node [");
            System.out.println(Mpeg4NodeTable.getNodeName(tableIndex) + "]");
            return 1;
        }

        // isText true matches encodeInsertIndexedValue, which encodes the value as a single
        // element.
        returnValue = encodeIndexedValue(currentNode, tableIndex, fieldID, value,
                true, null);
        return returnValue;
    }

    /**
     * Scans a ReplaceIndexedValue command for nodes defined in its value
     *
     * @param currentNode the command node (type ReplaceIndexedValue)
     * @return status code
     */
    private int scanReplaceIndexedValue(SceneNode currentNode) {
        int returnValue = 0;
        int nodeID = 0;
        int fieldID = 0;
        String value = null;
        String fieldName = "";
        int tableIndex = -1;

        DomNamedNodeMap al = currentNode.getAttributes();
        int attListSize = al.getLength();
        for(int i = 0; i < attListSize; i++) {
            String attName = al.item(i).getNodeName();
            String attVal = al.item(i).getNodeValue();
            if(attName.equals("nodeId"))
                nodeID = (Integer.parseInt(attVal));
            else if(attName.equals("inField"))
                fieldID = (Integer.parseInt(attVal));
            else if(attName.equals("inFieldName"))
                fieldName = new String(attVal);
            else if(attName.equals("value"))
                value = new String(attVal);
        }
        // Mirrors the node and field resolution of encodeReplaceIndexedValue so that node values
        // the command carries are registered before encoding.
        for(int i = 0; i < updatableNodeCount; i++) {
            if(this.updatableNodeIds[i] == nodeID) {
                tableIndex = this.updatableNodeIndexes[i];
                break;
            }
        }
        if(tableIndex < 0) {
            System.out.println("Error: Invalid node ID [" + nodeID + "]");
            return 1;
        }

        int fCount = BitPacking.fieldCount(tableIndex);
        if(fieldName != null && fieldName.length() > 0) {

            for(int fi = 0; fi < fCount; fi++) {
                if(Mpeg4NodeTable.getFieldName(tableIndex, fi).equals(fieldName)) {
                    fieldID = fi;
                    break;
                }
            }
        }
        if(fieldID < 0) {
            System.out.print("Error: Invalid in-field [" + fieldName
                    + "] for node [");
            System.out.println(Mpeg4NodeTable.getNodeName(tableIndex) + "]");
            return 1;
        }

        System.out
                .println("Warning!  untested/incomplete encoding of SFField for ReplaceIndexedValue command (scan)");
        returnValue = encodeIndexedValue(currentNode, tableIndex, fieldID, value,
                true, null);
        return returnValue;
    }

    /**
     * Scans the nodes of an InsertNode command
     *
     * @param currentNode the command node (type InsertNode)
     * @return status code
     */
    private int scanInsertNode(SceneNode currentNode) {
        int returnValue = 0;
        DomNamedNodeMap al = currentNode.getAttributes();

        for(int i = 0; i < al.getLength(); i++) {
            String attName = al.item(i).getNodeName();
            String attVal = al.item(i).getNodeValue();
            if(attName.equals("parentId"))
                Integer.parseInt(attVal);
        }
        SceneNode currentNode2 = null;
        BoxList subChildren = currentNode.getChildNodes();
        // Every element child is scanned so IDs defined in the inserted subtree are known before
        // any command of the frame is encoded; only the last child's status is returned.
        for(int i = 0; i < subChildren.getLength(); i++) {
            if(subChildren.item(i).getNodeType() == 1) {
                currentNode2 = (SceneNode) subChildren.item(i);
                currentNode2.getNodeName();
                returnValue = scanNode(currentNode2);
            }
        }
        return returnValue;
    }

    /**
     * Scans the nodes of a ReplaceNode command
     *
     * @param currentNodeName the command node (type ReplaceNode)
     * @return status code
     */
    private int scanReplaceNode(SceneNode currentNodeName) {
        int returnValue = 0;
        DomNamedNodeMap al = currentNodeName.getAttributes();
        for(int i = 0; i < al.getLength(); i++) {
            String attName = al.item(i).getNodeName();
            String attVal = al.item(i).getNodeValue();
            if(attName.equals("nodeId"))
                Integer.parseInt(attVal);
        }

        SceneNode currentNode2 = null;
        BoxList subChildren = currentNodeName.getChildNodes();
        // Every element child is scanned, as for InsertNode, so IDs defined by the replacing node
        // are registered first.
        for(int i = 0; i < subChildren.getLength(); i++) {
            if(subChildren.item(i).getNodeType() == 1) {
                currentNode2 = (SceneNode) subChildren.item(i);
                currentNode2.getNodeName();
                returnValue = scanNode(currentNode2);
            }
        }
        return returnValue;
    }

    /**
     * Scans the scene nodes of a ReplaceScene command
     *
     * @param currentNode
     *            the command node (type ReplaceScene)
     * @return an error status
     */
    private int scanReplaceScene(SceneNode currentNode) {
        int statusCode = 0;
        SceneNode currentNode2 = null;
        BoxList l8 = currentNode.getChildNodes();
        // Route elements are skipped because they only refer to nodes; every other element,
        // including extras that encodeReplaceScene refuses to encode, is scanned and can register
        // IDs.
        for(int i = 0; i < l8.getLength(); i++) {
            if(l8.item(i).getNodeType() == 1) {
                currentNode2 = (SceneNode) l8.item(i);
                String attName = currentNode2.getNodeName();
                if(attName.equals("Routes") || attName.equals("InsertRoute"))
                    continue;
                statusCode = scanNode(currentNode2);
            }
        }
        return statusCode;
    }

    /**
     * Registers the node IDs defined by a node and its node-typed fields
     * before the node is encoded.
     *
     * @param currentNode
     *            a configNode with XMT data.
     * @return an error status
     */
    private int scanNode(SceneNode currentNode) {
        int returnValue = 0;
        String value = null, nodeName = null;
        DomNamedNodeMap al = null;
        int nodeID = -1;
        int table = -1;

        nodeName = currentNode.getNodeName();
        al = currentNode.getAttributes();
        // A reference via nodeRef defines nothing and is skipped.
        ConstraintNode repID = currentNode.getAttributeNode("nodeRef");
        if(repID != null && repID.getSpecified())
            return returnValue;
        int totalNumberOfNodes = BitPacking.getNodeCount(BitPacking.getVersionCount());
        for(int i = 0; i < totalNumberOfNodes; i++) {
            if(nodeName.equals(Mpeg4NodeTable.getNodeName(i))) {
                table = i;
                break;
            }
        }
        if(table == -1) {
            System.out.println("ERROR: Unknown node name: [" + nodeName + "]");
            return 1;
        }
        int nodeFields = BitPacking.fieldCount(table);
        String[] field = new String[nodeFields];
        String valueDSelf = null, attributeName = null;
        for(int i = 0; i < al.getLength(); i++) {
            attributeName = al.item(i).getNodeName();
            valueDSelf = null;
            if(currentNode.getAttributeNode(attributeName).getSpecified())
                valueDSelf = currentNode.getAttribute(attributeName);
            if(valueDSelf != null && !valueDSelf.equals("null")
                    && !valueDSelf.equals("none")) {
                // A NodeId already in the registry has its table index overwritten with this
                // node's, a new one is appended, and a full registry is an error. encodeNode
                // leaves existing entries alone, so the scan's mapping is the one commands see.
                if(attributeName.equals("NodeId")) {
                    value = valueDSelf;
                    nodeID = Integer.parseInt(value);
                    int tj = 0;
                    while(tj < updatableNodeCount && updatableNodeIds[tj] != nodeID)
                        tj++;
                    if(tj < updatableNodeCount)
                        updatableNodeIndexes[tj] = table;
                    else if(updatableNodeCount < this.maxUpdatableNodes) {
                        updatableNodeIds[updatableNodeCount] = nodeID;
                        updatableNodeIndexes[updatableNodeCount] = table;
                        updatableNodeCount++;
                    } else {
                        System.out.println("Error: too many updateable nodes...");
                        return 1;
                    }
                } else {
                    for(int i9 = 0; i9 < nodeFields; i9++) {
                        value = Mpeg4NodeTable.getFieldName(table, i9);
                        if(value.equals(attributeName)) {
                            field[i9] = new String(valueDSelf);
                            break;
                        }
                    }
                }
            }
        }
        // childrenUsed is built exactly as in encodeNode so that child matching in the scan and in
        // the encoding picks the same elements.
        boolean[] childrenUsed = null;
        int numChildren = currentNode.getChildNodes().getLength();
        if(numChildren > 1) {
            childrenUsed = new boolean[numChildren];
            for(int i = 0; i < numChildren; i++)
                childrenUsed[i] = false;
        }
        // Only fields with a mode-0 code are followed, as in encodeNode; each non-empty value goes
        // to encodeIndexedValue, which recurses into matched children through scanNode, and the
        // first failure stops the scan.
        for(int i = 0; i < nodeFields; i++) {
            if((BitPacking.getFieldCode(table, i, 0) == -1))
                continue;
            value = field[i];
            if(value != null && value.length() > 0) {
                returnValue = encodeIndexedValue(currentNode, table, i, value, false,
                        childrenUsed);
                if(returnValue != 0)
                    return returnValue;
            }
        }
        return returnValue;
    }
}
