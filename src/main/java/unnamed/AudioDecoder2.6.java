package unnamed;

public class AudioDecoder2
extends AudioDecoder {
	
	private Block[]      blockListA                       = new Block[16];
	private Block[]      blockListB                       = new Block[16];
	private int          bitCount                         = 0;
	private long         bitBuffer                        = 0x0;
	
	private static final int scaleTableB[]                = { 12, 12, 12, 14, 14, 14,
                                                              15, 15, 15, 15, 15, 15 };

	private static HuffmanTable huffmanTables[];
	
    private static final int offsets[];

	// Fills the twelve tables, then builds the lookup for each of them.
	private static final void initEntries() {
		huffmanTables[0] = extractBit(parseTripleTable(""), offsets[0]);
		huffmanTables[1] = extractBit(parsePairTable(""), offsets[1]);
		huffmanTables[2] = extractBit(parsePairTable(""), offsets[2]);
		huffmanTables[3] = extractBit(parsePairTable(""), offsets[3]);
		huffmanTables[4] = extractBit(parsePairTable(""), offsets[4]);
		huffmanTables[5] = extractBit(parsePairTable(""), offsets[5]);
		huffmanTables[6] = extractBit(parsePairTable(""), offsets[6]);
		huffmanTables[7] = extractBit(parsePairTable(""), offsets[7]);
		huffmanTables[8] = extractBit(parsePairTable(""), offsets[8]);
		huffmanTables[9] = extractBit(parsePairTable(""), offsets[9]);
		huffmanTables[10] = extractBit(parsePairTable(""), offsets[10]);
		huffmanTables[11] = extractBit(parsePairTable(""), offsets[11]);
		
		for (int i = 0; i < 12; i++) {
			buildLookup(i);
		}
	}


}
