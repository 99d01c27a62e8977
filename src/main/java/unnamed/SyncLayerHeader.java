/*
 * Reads and writes a bit-packed header through BitBuffer. The layout is nine fixed fields, three
 * optional fields behind presence flags, six tables whose lengths come from the counts, and
 * finally a byte-aligned extension length. readFrom sizes each table from the counts it has just
 * read, so after a read the arrays match the counts. writeTo emits the same layout, and getSize
 * returns its length in bits. Extension bytes are skipped on read and written as a zero length, so
 * they do not survive a round trip.
 */
package unnamed;

public class SyncLayerHeader
{

  public int timeScale;
  public int mode;
  public int version;
  private int sampleCount;
  private int keyCount;
  private boolean[] flagsA;
  private byte[] valuesA;
  private boolean[] flagsB;
  private byte[] valuesB;
  private boolean[] flagsC;
  private byte[] valuesC;
  private boolean[] flagsD;
  private byte[] valuesF;
  private byte[] valuesD;
  private int dataCount;
  private byte[] valuesE;
  private int blockCount;
  private int frameCount;
  private int tableCount;
  private boolean hasLength;
  private int lengthBits;
  private boolean hasDelta;
  private int deltaBits;
  private boolean hasPadding;
  private int paddingBits;
  private boolean paddingFlag;
  private int extraLength;
  
  /**
   * Empty tables with zero counts keep writeTo and countFlags consistent before any read.
   */
  public SyncLayerHeader()
  {
    flagsA = new boolean[0];
    valuesA = new byte[0];
    flagsB = new boolean[0];
    valuesB = new byte[0];
    flagsC = new boolean[0];
    valuesC = new byte[0];
    valuesD = new byte[0];
    valuesE = new byte[0];
    flagsD = new boolean[0];
    valuesF = new byte[0];
  }
  
  public SyncLayerHeader(BitBuffer bitStream) {
    readFrom(bitStream);
  }
  
  public void readFrom(BitBuffer bitStream)
  {
    // These nine fields take 31 bits. The counts bound each table: at most 15 entries for the
    // 4-bit counts, 3 for blockCount and 7 for frameCount.
    version = bitStream.readBits(4);
    mode = bitStream.readBits(2);
    timeScale = bitStream.readBits(4);
    sampleCount = bitStream.readBits(4);
    keyCount = bitStream.readBits(4);
    dataCount = bitStream.readBits(4);
    blockCount = bitStream.readBits(2);
    frameCount = bitStream.readBits(3);
    tableCount = bitStream.readBits(4);
    

    // Allocation must follow the count reads and come before the loops that fill the tables.
    flagsA = new boolean[sampleCount];
    valuesA = new byte[sampleCount];
    flagsB = new boolean[keyCount];
    valuesB = new byte[keyCount];
    flagsC = new boolean[dataCount];
    valuesC = new byte[dataCount];
    valuesD = new byte[blockCount];
    valuesE = new byte[frameCount];
    flagsD = new boolean[tableCount];
    valuesF = new byte[tableCount];
    
    hasLength = bitStream.readBoolean();
    if (hasLength) lengthBits = bitStream.readBits(4);
    hasDelta = bitStream.readBoolean();
    if (hasDelta) deltaBits = bitStream.readBits(4);
    hasPadding = bitStream.readBoolean();
    if (hasPadding) {
      paddingBits = bitStream.readBits(2);
      paddingFlag = bitStream.readBoolean();
    }
    
    // Flagged entries take 5 bits each, a flag plus a 4-bit value; the block and frame tables
    // below hold values only, 4 bits each.
    for (int i = 0; i < sampleCount; i++) {
      flagsA[i] = bitStream.readBoolean();
      valuesA[i] = ((byte)bitStream.readBits(4));
    }
    
    for (int i = 0; i < keyCount; i++) {
      flagsB[i] = bitStream.readBoolean();
      valuesB[i] = ((byte)bitStream.readBits(4));
    }
    
    for (int i = 0; i < dataCount; i++) {
      flagsC[i] = bitStream.readBoolean();
      valuesC[i] = ((byte)bitStream.readBits(4));
    }
    
    for (int i = 0; i < blockCount; i++) {
      valuesD[i] = ((byte)bitStream.readBits(4));
    }
    
    for (int i = 0; i < frameCount; i++) {
      valuesE[i] = ((byte)bitStream.readBits(4));
    }
    
    for (int i = 0; i < tableCount; i++) {
      flagsD[i] = bitStream.readBoolean();
      valuesF[i] = ((byte)bitStream.readBits(4));
    }
    
    // Padding to the next byte boundary comes before the extension length, so writeTo aligns at
    // the same point.
    bitStream.alignToByte();
    extraLength = bitStream.readBits(8);
    
    // skip the extension bytes
    for (int i = 0; i < extraLength; i++) {
      bitStream.readBits(8);
    }
  }
  
  public void writeTo(BitBuffer bitStream)
  {
    bitStream.writeUnsignedBits(version, 4);
    bitStream.writeUnsignedBits(mode, 2);
    bitStream.writeUnsignedBits(timeScale, 4);
    bitStream.writeUnsignedBits(sampleCount, 4);
    bitStream.writeUnsignedBits(keyCount, 4);
    bitStream.writeUnsignedBits(dataCount, 4);
    bitStream.writeUnsignedBits(blockCount, 2);
    bitStream.writeUnsignedBits(frameCount, 3);
    bitStream.writeUnsignedBits(tableCount, 4);
    
    bitStream.writeBoolean(hasLength);
    if (hasLength) bitStream.writeUnsignedBits(lengthBits, 4);
    bitStream.writeBoolean(hasDelta);
    if (hasDelta) bitStream.writeUnsignedBits(deltaBits, 4);
    bitStream.writeBoolean(hasPadding);
    if (hasPadding)
    {
      bitStream.writeUnsignedBits(paddingBits, 2);
      bitStream.writeBoolean(paddingFlag);
    }
    

    for (int i = 0; i < sampleCount; i++) {
      bitStream.writeBoolean(flagsA[i]);
      bitStream.writeUnsignedBits(valuesA[i], 4);
    }
    
    for (int i = 0; i < keyCount; i++) {
      bitStream.writeBoolean(flagsB[i]);
      bitStream.writeUnsignedBits(valuesB[i], 4);
    }
    
    for (int i = 0; i < dataCount; i++) {
      bitStream.writeBoolean(flagsC[i]);
      bitStream.writeUnsignedBits(valuesC[i], 4);
    }
    
    for (int i = 0; i < blockCount; i++) {
      bitStream.writeUnsignedBits(valuesD[i], 4);
    }
    
    for (int i = 0; i < frameCount; i++) {
      bitStream.writeUnsignedBits(valuesE[i], 4);
    }
    
    for (int i = 0; i < tableCount; i++) {
      bitStream.writeBoolean(flagsD[i]);
      bitStream.writeUnsignedBits(valuesF[i], 4);
    }
    
    bitStream.alignToByte();
    
    // no extension bytes
    bitStream.writeUnsignedBits(0, 8);
  }
  
  /**
   * Returns bits, not bytes: 31 fixed bits plus 3 presence flags give 34. With no options and all
   * counts 0, 34 rounds up to 40, and the 8-bit extension length brings it to 48.
   */
  public int getSize() {
    int size = 34;
    
    if (hasLength) size += 4;
    if (hasDelta) size += 4;
    // Two padding bits plus the padding flag.
    if (hasPadding) { size += 3;
    }
    size += 5 * (sampleCount + keyCount + dataCount + tableCount);
    size += 4 * (blockCount + frameCount);
    

    // round up to a whole byte
    size = size + 7 & 0xFFFFFFF8;
    
    // Adds the extension length byte; extension bytes themselves are not counted, which matches
    // what writeTo emits.
    size += 8;
    
    return size;
  }
  
  /**
   * Counts one for each sample, key and data entry, plus one more for each true flag, then adds
   * blockCount; frame and table entries are not counted. Example: two samples with one flag set,
   * one unflagged key entry and three blocks give 2+1+1+3 = 7.
   */
  public int countFlags() {
    int flagsCount = sampleCount;
    for (int i = 0; i < sampleCount; i++) {
      if (flagsA[i]) flagsCount++;
    }
    flagsCount += keyCount;
    for (int i = 0; i < keyCount; i++) {
      if (flagsB[i]) flagsCount++;
    }
    flagsCount += dataCount;
    for (int i = 0; i < dataCount; i++) {
      if (flagsC[i]) flagsCount++;
    }
    flagsCount += blockCount;
    return flagsCount;
  }
}
