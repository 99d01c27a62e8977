/*
 * Opens an .mp4 file, reads its atom structure into a TrackTable through Mp4Parser, and keeps a
 * RandomAccessFile open on it for reading the raw bytes. Tracks are addressed by a track number,
 * which is a track's position when the tracks are sorted by track id; trackIndexes turns that
 * number into the parser's own index. From the parsed tables it reports stream and object types
 * (taken from the decoder config inside the first sample description's ES descriptor), sample
 * counts, byte lengths and chunk sizes. createMdiaData copies a track's mdia atom with its chunks
 * relocated back to back and collapsed into one chunk, with a DivX ES descriptor rebuilt and the
 * handler name replaced where needed, fixing every enclosing atom size. The constructor must run
 * first; the file stays open until finalize closes it.
 */
package unnamed;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.TreeMap;

public class Mp4TrackExtractor
{
  /**
   * The track types are bit flags, so a filter can be tested with &: ALL (7) is the union of
   * audio, video and image, and OTHER (128) lies outside it, so no filter accepts OTHER.
   */
  private static final int TRACK_TYPE_AUDIO = 1;
  private static final int TRACK_TYPE_VIDEO = 2;
  private static final int TRACK_TYPE_IMAGE = 4;
  private static final int TRACK_TYPE_ALL = 7;
  private static final int TRACK_TYPE_OTHER = 128;

  /**
   * Filled by Mp4Parser in init; every per-track lookup goes through movie.chunkRecords.
   */
  private TrackTable movie = null;
  private RandomAccessFile randomAccessFile = null;
  /**
   * Caches for getDecoderConfig and getElementaryStreamDescriptor, indexed by the parser's track
   * index rather than the track number, and filled on first use.
   */
  private byte [][] decoderConfigs = null;
  private byte [][] esDescriptors = null;
  /**
   * Maps track id to parser index; a TreeMap, so iterating it gives the ids in ascending order.
   */
  private TreeMap trackIds = null;
  /**
   * Maps track id to track number, the position in that ascending order, used by
   * getIndexForTrackId.
   */
  private Hashtable trackIdToIndex = null; 
  /**
   * Maps track number to parser index; every public per-track method indexes it first.
   */
  private int [] trackIndexes = null;
  
  public Mp4TrackExtractor(File file)
  throws Exception
  {
    // A missing file is reported here; init rejects a name that does not end in .mp4.
    if (!file.exists())
      throw new IOException("Mp4TrackExtractor: Input mp4 file ["
          + file.getName()
          + "] does not exist.");
    init(file);
  }  
  
  // reduces the stco and stsc tables to a single chunk and adjusts the enclosing atom sizes
  private byte [] combineChunks(
      int trackNum, 
      SetRecord mdiaAtom,
      byte [] mdiaData)
  throws Exception
  {
    // All offsets below are relative to the start of the mdia atom, because mdiaData holds that
    // atom from its first byte; an index of -1 means the parser did not record that atom's
    // position.
    int trackZeroBasedIndex = trackIndexes[trackNum];
    
    if (mdiaAtom.index == -1L)
      throw new IOException("combineChunks: Invalid mdia atom file position");
    
    if (mdiaAtom.footer.index == -1L)
      throw new IOException("combineChunks: Invalid minf atom file position");
    int minfOffset
    = (int) (mdiaAtom.footer.index - mdiaAtom.index);
    
    if (mdiaAtom.footer.center.index == -1L)
      throw new IOException("combineChunks: Invalid stbl atom file position");
    int stblOffset
    = (int) (mdiaAtom.footer.center.index - mdiaAtom.index);
    
    IndexArray chunkOffsetTable
    = movie.chunkRecords[trackZeroBasedIndex].index2.footer.center.chunkOffsets;
    if (chunkOffsetTable.index == -1L)
      throw new IOException("combineChunks: Invalid stco atom file position");
    int stcoOffset
    = (int) (chunkOffsetTable.index - mdiaAtom.index);
    
    RecordList sampleToChunkTable
    = movie.chunkRecords[trackZeroBasedIndex].index2.footer.center.sampleToChunk;
    if (sampleToChunkTable.index == -1L)
      throw new IOException("combineChunks: Invalid stsc atom file position");
    int stscOffset
    = (int) (sampleToChunkTable.index - mdiaAtom.index);
    
    int numChunks = chunkOffsetTable.length;
    if (numChunks < 1)
      throw new IOException(
          "combineChunks: Invalid stco number of entries: " + numChunks);
    
    int numEntries = sampleToChunkTable.size;
    if (numEntries < 1)
      throw new IOException(
          "combineChunks: Invalid stsc number of entries: " + numEntries);
    
    // A single chunk already has the layout this method produces, so the bytes are returned
    // unchanged.
    if (numChunks == 1)
      return mdiaData;

    int delta = 0;

    // drop all chunk offsets but the first
    byte [] newData = mdiaData;
    // The getTime value of the stco table is used as its atom size. With 10 chunks the atom is 16
    // + 40 = 56 bytes, oldTableCount is 36 and headerSize is 20: the 16 header bytes plus the
    // first offset, which createMdiaData set to the start of the track's data.
    int oldTableCount = (numChunks - 1) * 4;
    int headerSize = chunkOffsetTable.getTime() - oldTableCount;
    byte [] chunkTable = new byte[headerSize];
    System.arraycopy(newData, stcoOffset, chunkTable, 0, headerSize);

    // entry count
    writeInt32(chunkTable, 12, 1);
    // Shrinks the copied stco size field by the removed bytes, 56 - 36 = 20 in the example, before
    // the 56 old bytes are replaced by these 20.
    addToInt32(chunkTable, 0, -oldTableCount);
    newData = spliceBytes(newData, chunkTable, stcoOffset, chunkOffsetTable.getTime());
    delta -= oldTableCount;
		
    // stsc entries are 12 bytes each (first chunk, samples per chunk, description index) starting
    // at byte 16, so offset 12 is the entry count and offset 20 the first entry's samples per
    // chunk.
    if (numEntries > 1)
    {
      // drop all sample-to-chunk entries but the first
      oldTableCount = (numEntries - 1) * 12;
      headerSize = sampleToChunkTable.getTime() - oldTableCount;
  
      chunkTable = new byte[headerSize];
      System.arraycopy(newData, stscOffset, chunkTable, 0, headerSize);
      writeInt32(chunkTable, 12, 1);
      // samples per chunk of the single remaining entry
      writeInt32(chunkTable, 20, 
          movie.chunkRecords[trackZeroBasedIndex].index2.footer.center.sampleSizes.count);
      addToInt32(chunkTable, 0, -oldTableCount);
      newData = spliceBytes(newData, chunkTable, stscOffset, sampleToChunkTable.getTime());
      delta -= oldTableCount;
    }
    else
    {
      // With one stsc entry the size stays the same; only the samples per chunk changes to the
      // total.
      writeInt32(newData, stscOffset + 20, 
          movie.chunkRecords[trackZeroBasedIndex].index2.footer.center.sampleSizes.count);
    }

    // The stco and stsc size fields are already adjusted; the same shrink is added to the stbl,
    // minf and mdia size fields that contain them, mdia being at offset 0.
    addToInt32(newData, stblOffset, delta);
    addToInt32(newData, minfOffset, delta);
    addToInt32(newData, 0, delta);

    return newData;
  }
  
  public byte [] createMdiaData(
      int trackNum, 
      SceneNode trackNode,
      int rawSeekTableLength)
  throws Exception
  {
    if (!isValidTrack(trackNum))
      throw new IllegalArgumentException("createNewMdiaData: Invalid track number [" + trackNum + "]");
		
    int trackZeroBasedIndex = trackIndexes[trackNum];

    SetRecord mdiaAtom = movie.chunkRecords[trackZeroBasedIndex].index2;
    // The mdia size must cover at least its 8-byte header and must fit between its position and
    // the end of the file.
    if (mdiaAtom.index < 0L
        || mdiaAtom.getTime() < 8
        || mdiaAtom.getTime() > randomAccessFile.length() - mdiaAtom.index)
      throw new IOException("createNewMdiaData: Invalid mdia atom size");
    byte [] mdiaData = new byte[mdiaAtom.getTime()];
    randomAccessFile.seek(mdiaAtom.index);
    randomAccessFile.read(mdiaData);
    // Chunk sizes come from the sample-to-chunk and sample-size tables, in the track's chunk
    // order.
    int [] chunkTable = getChunkSizes(trackNum);
    int numChunks = movie.chunkRecords[trackZeroBasedIndex].index2.footer.center.chunkOffsets.length;
    int [] chunkOffsets = new int[numChunks];
		
    // Lays the chunks out back to back from rawSeekTableLength: with 1000 and chunk sizes 300 and
    // 200, the offsets become 1000 and 1300.
    for (int i = 0; i < numChunks; i++)
    {
      chunkOffsets[i] = rawSeekTableLength;
      rawSeekTableLength += chunkTable[i];
    }

    // now write relocated chunk offsets
    int offset = (int)
    (movie.chunkRecords[trackZeroBasedIndex].index2.footer.center.chunkOffsets.index - mdiaAtom.index);
    // skip atom header, version/flags and entry count
    offset += 12 + 4;
    
    // Each offset is written big-endian over the matching 4-byte stco entry of the copied mdia
    // bytes.
    byte [] vb = null;
    for (int i = 0; i < numChunks; i++)
    {
      vb = intToBytes(chunkOffsets[i]);
      mdiaData[offset] = vb[0];
      mdiaData[offset + 1] = vb[1];
      mdiaData[offset + 2] = vb[2];
      mdiaData[offset + 3] = vb[3];
      offset += 4;
    }
		  
    byte [] newMdiaData = null;
    // After the rewrite only the first offset, rawSeekTableLength, survives, since all chunks are
    // merged into one.
    newMdiaData = combineChunks(trackNum, mdiaAtom, mdiaData);
					
    // A handler name (body.label) starting with DivX selects the ES descriptor rebuild.
    if (mdiaAtom.body != null
        && mdiaAtom.body.label != null
        && mdiaAtom.body.label.startsWith("DivX"))
      newMdiaData = fixSampleDescription(trackNum, mdiaAtom, newMdiaData);

    // The hdlr name of the track's scene node, when present, non-empty and different from the
    // current handler name, replaces it in the atom.
    String newHandlerName = getHandlerName(trackNode);
    String oldHandlerName = mdiaAtom.body != null ? mdiaAtom.body.label : null;
    if (newHandlerName != null
        && mdiaAtom.body != null
        && !newHandlerName.equals(oldHandlerName))
      newMdiaData = replaceHandlerName(mdiaAtom, newHandlerName, newMdiaData);

    return newMdiaData;
  }

  @Override
  public void finalize()
  throws Throwable
  {
    // The file is closed only here, so readBytes and seek work until the object is finalized.
    super.finalize();
    try
    {
      if (randomAccessFile != null)
      {
        randomAccessFile.close();
        randomAccessFile = null;
      }
    }
    catch (Exception e)
    {
    }
  }
  
  /**
   * Rewrites an ES descriptor at sstdDataOffset into a new array: a one-byte length, zero ES_ID
   * and flags, the 13 fixed DecConf bytes, a DecSpecificInfo prefixed by two 5-byte start code
   * sequences, and an SLConfigDescriptor. Whenever a check fails it returns the input array
   * itself, and fixSampleDescription relies on that identity to detect no change.
   */
  private byte [] rebuildEsDescriptor(
      byte [] sstdData,
      int sstdDataOffset)
  {
    int bp = sstdDataOffset;

    int varLength = 0;
    int varLengthIndicator = 0;

    if (sstdData[bp] != 3)
      return sstdData;

    bp++;
    // read ES_DescrTag varLengthIndicator
    while ((sstdData[bp] & 0x80) != 0)
    {
      varLength = (varLength << 7) + (sstdData[bp] & 0x7F);
      bp++;
    }
    varLengthIndicator = (varLength << 7) + (sstdData[bp] & 0x7F);
    
    bp++;
    bp += 3;  // eat ES_ID(2)/flags(1) fields
    
    // The stated length, counted from after the length bytes, must be at least the 3 ES_ID and
    // flag bytes and must fit in the array.
    if (varLengthIndicator < 3
        || varLengthIndicator > sstdData.length - bp + 3)
      return sstdData;

    // Drops one byte from the new length when the descriptor's byte at offset + length - 1 is not
    // 2 but the byte two places before it is.
    int newDataLength = varLengthIndicator + 3;
    if (sstdData[sstdDataOffset + varLengthIndicator - 1] != 2
        && sstdData[sstdDataOffset + varLengthIndicator - 3] == 2)
    {
      newDataLength--;
    }
    // The fixed parts of the new layout take 7 + 13 + 2 + 10 + 3 = 35 bytes, so 35 is the size
    // with an empty DecSpecificInfo.
    if (newDataLength < 35)
      return sstdData;
    byte [] newData = new byte[newDataLength];
    
    newData[0] = 0x03;  // ES_DescrTag
    newData[1] = (byte) (newDataLength - 2);  // varlength indicator
    newData[2] = 0x00;  // ES_ID1
    newData[3] = 0x00;  // ES_ID2
    newData[4] = 0x00;  // ES_flags
    newData[5] = 0x04;  // DecConf = 4
    newData[6] = (byte) (newDataLength - 10); // varlength indicator
    
    if (sstdData[bp] != 4)
      return sstdData;
    
    bp++;
    // skip DecConf varLengthIndicator
    while ((sstdData[bp] & 0x80) != 0)
    {
      bp++;
    }
    bp++;
    
    // A first DecConf byte of 0x6c (108), an object type that getTrackMediaType counts as an
    // image, leaves the descriptor unchanged.
    if (sstdData[bp] == 0x6c)
      return sstdData;

    // copy the fixed DecConf fields
    int np;
    // Bytes 7 to 19 receive the 13 fixed DecConf bytes: object type, stream type byte, buffer size
    // and bit rates.
    for (np = 7; np < 20; np++)
    {
      newData[np] = sstdData[bp];
      bp++;
    }

    // DecSpecificInfo tag
    if (sstdData[bp] != 5)
      return sstdData;

    bp++;
    int infoLength = 0;
    while ((sstdData[bp] & 0x80) != 0)
    {
      infoLength = (infoLength << 7) + (sstdData[bp] & 0x7F);
      bp++;
    }
    infoLength = (infoLength << 7) + (sstdData[bp] & 0x7F);
    bp++;

    // The info must fit in what remains of the source and leave room for the 2 tag bytes, the 10
    // start code bytes and the 3 SLConfigDescriptor bytes after byte 20 of the new array.
    if (infoLength < 0
        || infoLength > sstdData.length - bp
        || infoLength > newData.length - np - 15)
      return sstdData;

    newData[np] = 0x05;
    // The DecSpecificInfo length counts the 10 inserted start code bytes as well as the copied
    // info.
    newData[np + 1] = (byte) (infoLength + 10);
    np += 2;

    // visual object sequence start code with profile/level
    newData[np] = 0x00;
    newData[np + 1] = 0x00;
    newData[np + 2] = 0x01;
    newData[np + 3] = (byte) 0xB0;
    newData[np + 4] = 0x01;
    np += 5;

    // visual object start code
    newData[np] = 0x00;
    newData[np + 1] = 0x00;
    newData[np + 2] = 0x01;
    newData[np + 3] = (byte) 0xB5;
    newData[np + 4] = 0x09;
    np += 5;

    // Copies the original DecSpecificInfo after the inserted start codes.
    for (int i = 0; i < infoLength; i++)
    {
      newData[np] = sstdData[bp];
      bp++;
      np++;
    }

    // SLConfigDescriptor
    newData[np] = 0x06;
    newData[np + 1] = 0x01;
    newData[np + 2] = 0x02;

    return newData;
  }
  
  private byte [] getDecoderConfig(int trackNum)
  throws Exception
  {
    int trackIndex = trackIndexes[trackNum];
		
    // Returns the body of the DecConf descriptor: byte 0 is the object type and byte 1 carries the
    // stream type. If the ES descriptor holds no DecConf, the result is null and nothing is
    // cached.
    byte [] decConf = decoderConfigs[trackIndex];
    if (decConf == null)
    {
      int varLengthIndicator = 0;

      byte [] data = getElementaryStreamDescriptor(trackNum);
      // Too short to hold an ES descriptor with a DecConf; a failure is reported as an exception.
      if (data == null
          || data.length < 18)
        throw new IOException("getDecConfDesc: ES_Descriptor missing or invalid");

      int npb = 0;
      int len = 0;
      byte b = data[npb++];
			
      // ES_DescrTag
      if (b != 0x03)
        throw new IOException("getDecConfDesc: Invalid EsDescr tag");
	
      // read ES_DescrTag varLengthIndicator
      b = data[npb++];
      while ((b & 0x80) != 0)
      {
        len = (len << 7) + (b & 0x7F);
        b = data[npb++];
      }
      len = (len << 7) + (b & 0x7F);
      if (len < 9)
        throw new IOException("getDecConfDesc: Invalid EsDescr size");
			
      // eat ES_ID(2)/flags(1) fields
      npb += 3;
			
      // now read inner tags
      while (len > 2)
      {
        byte tag = data[npb++];
        len--;
				
        // read tag varLengthIndicator
        varLengthIndicator = 0;
        b = data[npb++];
        len--;
        while ((b & 0x80) != 0)
        {
          varLengthIndicator = (varLengthIndicator << 7) + (b & 0x7F);
          b = data[npb++];
          len--;
        }
        varLengthIndicator = (varLengthIndicator << 7) + (b & 0x7F);
				
        // An inner length running past the end of the data ends the parse with an exception.
        if (varLengthIndicator < 0
            || varLengthIndicator > data.length - npb)
          throw new IOException("getDecConfDesc: Invalid descriptor length");

        if (tag == 0x04)  // DecConf
        {
          if (varLengthIndicator > 0)
          {
            decConf = new byte[varLengthIndicator];
            for (int i = 0; i < varLengthIndicator; i++)
            {
              decConf[i] = data[npb++];
              len--;
            }
          }
          else
          {
            // An empty DecConf becomes 13 zero bytes, so getObjectType and getStreamType then
            // report 0.
            decConf = new byte[13];
            for (int i = 0; i < decConf.length; i++)
              decConf[i] = 0;
          }

          decoderConfigs[trackIndex] = decConf;  // cache for later
          return decConf;
        }
				
        // skip to next inner tag
        npb += varLengthIndicator;
        len -= varLengthIndicator;
      }
    }
		
    return decConf;
  }
	
  private byte [] getElementaryStreamDescriptor(
      int trackNum)
  throws Exception
  {
    int trackIndex = trackIndexes[trackNum];
		
    // Served from the cache when already read, so a rebuilt DivX descriptor is built only once.
    byte [] data = esDescriptors[trackIndex];
    if (data != null)
      return data;

    GroupList groups = null;
			
    if (movie != null
        && movie.chunkRecords != null
        && movie.chunkRecords[trackIndex] != null
        && movie.chunkRecords[trackIndex].index2 != null
        && movie.chunkRecords[trackIndex].index2.footer != null
        && movie.chunkRecords[trackIndex].index2.footer.center != null)
    {
      groups = movie.chunkRecords[trackIndex].index2.footer.center.sampleDescriptions;
    }

    if (groups == null
        || groups.size <= 0
        || groups.groups == null
        || groups.groups[0] == null)
      throw new IOException("getElemStrDesc: Sample description table for track " + trackIndex + " is missing or invalid");

    // Only the first sample description is used; its bytes are the ES descriptor.
    ObjectRecord entry = groups.getGroup(0);
    data = entry.bytes;
    // For a DivX mp4v track the rebuilt form is returned, matching what fixSampleDescription
    // writes into createMdiaData's output.
    if (movie.chunkRecords[trackIndex].index2.body != null
        && movie.chunkRecords[trackIndex].index2.body.label != null
        && movie.chunkRecords[trackIndex].index2.body.label.startsWith("DivX")
        && (new String(entry.header.chars)).equals("mp4v"))
    {
      data = rebuildEsDescriptor(data, 0);
    }

    esDescriptors[trackIndex] = data;  // cache for next time
		
    return data;
  }
	
  // rebuilds the ES descriptor of a DivX mp4v sample entry and adjusts the enclosing atom sizes
  private byte [] fixSampleDescription(
      int trackNum,
      SetRecord mdiaAtom,
      byte [] data)
  throws Exception
  {
    if (mdiaAtom.index == -1L)
      throw new IOException("fixStsdAtom: Invalid mdia atom file position");

    // Works on the first sample description only; any track that is not mp4v comes back unchanged.
    GroupList descTable = mdiaAtom.footer.center.sampleDescriptions;
    if (descTable.size <= 0)
      throw new IOException("fixStsdAtom: sample description table entry is missing");

    ObjectRecord sampleEntry = descTable.getGroup(0);
		
    if (sampleEntry.index == -1L)
      throw new IOException("fixStsdAtom: Invalid stsd descriptor entry atom file position");
		
    if (!(new String(sampleEntry.header.chars)).equals("mp4v"))
      return data;

    // An mp4v sample entry has 86 bytes (8-byte header and 78 bytes of visual fields) before its
    // esds atom, so the esds size field is at +86; its ES descriptor follows the 8-byte header and
    // 4 version/flag bytes, at +98.
    int sampleOffset = (int) (sampleEntry.index - mdiaAtom.index);
    // size field of the esds atom following the 86 byte mp4v entry fields
    int esdsOffset = sampleOffset + 86;
    // ES descriptor after the esds header and version/flags
    int offset = sampleOffset + 98;
		
    // The entry's pivotB value is taken as the length of the ES descriptor being replaced.
    int oldEsDescriptorLength = sampleEntry.pivotB;
    byte [] newData = rebuildEsDescriptor(data, offset);
    if (newData == data)
      return data;
		
    // A positive delta grows the data, a negative one shrinks it; the bytes after the old
    // descriptor move by delta.
    int delta = newData.length - oldEsDescriptorLength;
    int tailOffset = offset + oldEsDescriptorLength;
    int tailLen = data.length - tailOffset;

    byte [] newdata = new byte[data.length + delta];
    System.arraycopy(data, 0, newdata, 0, offset);
    System.arraycopy(newData, 0, newdata, offset, newData.length);
    System.arraycopy(data, tailOffset, newdata, offset + newData.length, tailLen);

    // The size change reaches every enclosing atom: esds, the sample entry, stsd, stbl, minf and
    // mdia at offset 0.
    if (delta != 0)
    {
      addToInt32(newdata, esdsOffset, delta);
      addToInt32(newdata, sampleOffset, delta);
      
      if (descTable.index == -1L)
        throw new IOException("fixStsdAtom: Invalid stsd atom file position");
      
      addToInt32(newdata, (int) (descTable.index - mdiaAtom.index), delta);

      if (mdiaAtom.footer.center.index == -1L)
        throw new IOException("fixStsdAtom: Invalid stbl atom file position");
      
      addToInt32(newdata, (int) (mdiaAtom.footer.center.index - mdiaAtom.index), delta);

      if (mdiaAtom.footer.index == -1L)
        throw new IOException("fixStsdAtom: Invalid minf atom file position");
      
      addToInt32(newdata, (int) (mdiaAtom.footer.index - mdiaAtom.index), delta);

      addToInt32(newdata, 0, delta);
    }
    return newdata;
  }
  
  public int [] getChunkOffsets(int trackNum)
  throws Exception
  {
    int trackIndex = trackIndexes[trackNum];

    IndexArray tableNode = null;
    		
    if (movie != null
        && movie.chunkRecords != null
        && movie.chunkRecords[trackIndex] != null
        && movie.chunkRecords[trackIndex].index2 != null
        && movie.chunkRecords[trackIndex].index2.footer != null
        && movie.chunkRecords[trackIndex].index2.footer.center != null)
    {
      tableNode = movie.chunkRecords[trackIndex].index2.footer.center.chunkOffsets;
    }

    if (tableNode == null
        || tableNode.length <= 0)
      throw new IOException("getChunkSizeTable: Chunk offset table for track " + trackIndex + " is missing or invalid");

    // A copy, so callers may change the returned offsets without touching the parsed table.
    int [] table = new int[tableNode.length];
		
    for (int i = 0; i < tableNode.length; i++)
      table[i] = tableNode.values[i];

    return table;
  }
	
  public int [] getChunkSizes(int trackNum)
  throws Exception
  {
    int trackIndex = trackIndexes[trackNum];

    IndexArray chunkOffsets = null;
    RecordList sampleToChunk = null;
    	
    if (movie != null
        && movie.chunkRecords != null
        && movie.chunkRecords[trackIndex] != null
        && movie.chunkRecords[trackIndex].index2 != null
        && movie.chunkRecords[trackIndex].index2.footer != null
        && movie.chunkRecords[trackIndex].index2.footer.center != null)
    {
      chunkOffsets = movie.chunkRecords[trackIndex].index2.footer.center.chunkOffsets;
      sampleToChunk = movie.chunkRecords[trackIndex].index2.footer.center.sampleToChunk;
    }

    if (chunkOffsets == null
        || chunkOffsets.length <= 0)
      throw new IOException("getChunkSizeTable: Chunk offset table for track " + trackIndex + " is missing or invalid");

    int chunkCount = chunkOffsets.length;
    int chunkSizeTable[] = new int[chunkCount];
		
    if (sampleToChunk == null
        || sampleToChunk.size <= 0)
      throw new IOException("getChunkSizeTable: Sample to chunk table for track " + trackIndex + " is missing or invalid");
		
    int sampleCount = -1;
		
    // Each record's start field is taken as its first chunk number and its end field as the
    // samples per chunk; subtracting the first record's start turns chunk numbers into indexes
    // from 0.
    int startChunkIdx0 = sampleToChunk.getRecord(0).start;
    for (int rec = 0; rec < sampleToChunk.size; rec++)
    {
      // first chunk index of current chunk set (range start index)
      int firstChunkSampleIdx0 = 
        sampleToChunk.getRecord(rec).start - startChunkIdx0;

      // # samples for chunks in this chunk set
      int chunkSampleCount = sampleToChunk.getRecord(rec).end;

      // end of current chunk set (range end index)
      int lastChunkSampleIdx0 = 0;
      // The chunk before the next record's first chunk is the exclusive bound; the last record
      // runs to the last chunk.
      if (rec < sampleToChunk.size - 1)
      {
        lastChunkSampleIdx0 = 
          sampleToChunk.getRecord(rec + 1).start - 1;
      }
      else
      {
        lastChunkSampleIdx0 = chunkCount;
      }
			
      // Ranges outside the chunk table are rejected.
      if (firstChunkSampleIdx0 < 0
          || lastChunkSampleIdx0 > chunkCount)
        throw new IOException("getChunkSizeTable: Sample to chunk table for track " + trackIndex + " is missing or invalid");

      // iterate thru all the chunks for the current chunk set
      for (int i0 = firstChunkSampleIdx0; i0 < lastChunkSampleIdx0; i0++)
      {
        // sum of the sizes of the samples in this chunk
        int size = 0;
        // Sample numbers run on across chunks and records, from 0, since sampleCount starts at -1
        // and is increased before each use.
        for (int j0 = 0; j0 < chunkSampleCount; j0++)
        {
          sampleCount++;
          size += getSampleSize(trackNum, sampleCount);
        }
        chunkSizeTable[i0] = size;
      }
    }
		
    return chunkSizeTable;
  }
	
  public static String getFileNameWithoutTrack(String s)
  throws Exception
  {
    if (!isMp4FileName(s))
      throw new IllegalArgumentException("getFileName: Invalid file name [" + s + "]");
		
    // Everything from the last '#' on is the track selector; a '#' at position 0 is kept.
    int trackNumberSeparator = s.lastIndexOf("#");
    if (trackNumberSeparator > 0)
      s = s.substring(0, trackNumberSeparator);
		
    return s;
  }
  
  public int getTrackMediaType(int trackNum)
  {
    // Any failure while reading the descriptors, such as a missing DecConf, leaves the track as
    // OTHER.
    int trackType = TRACK_TYPE_OTHER;
    try
    {
      int streamType = getStreamType(trackNum);
      int objectType = getObjectType(trackNum);
      switch (streamType)
      {
      case 4:  // visual stream
        switch (objectType)
        {
        // Stream type 4 with object type 108 or 192 counts as an image; any other visual object
        // type counts as video.
        case 108:
        case 192:
          trackType = TRACK_TYPE_IMAGE;
          break;
					
        default:
          trackType = TRACK_TYPE_VIDEO;
          break;
        }
        break;
				
      case 5:  // audio stream
        trackType = TRACK_TYPE_AUDIO;
        break;
      }
    }
    catch (Throwable t)
    {
    }
    return trackType;
  }
	
  public int getTrackCount()
  {
    return movie.entryCount;
  }
	
  public int getObjectType(int trackNum)
  throws Exception
  {
    if (!isValidTrack(trackNum))
      throw new IllegalArgumentException("getObjectType: Invalid track number [" + trackNum + "]");
		
    // -1 when the DecConf is null or empty; otherwise byte 0 as an unsigned value.
    int objectType = -1;
    byte [] decoderDescriptor = getDecoderConfig(trackNum);
    if (decoderDescriptor != null
        && decoderDescriptor.length > 0)
      objectType = decoderDescriptor[0] & 0xFF;
		
    return objectType;
  }
	
  private int readInt32(byte [] data, int offset)
  {
    int v = 0;
    // Big-endian: bytes 00 00 01 2C give 300.
    for (int i = 0; i < 4; i++)
      v = (v << 8) + ((int) data[i + offset] & 0xFF);
    return v;
  }
  
  private int getSampleSize(int trackNum, int idx)
  throws Exception
  {
    int trackIndex = trackIndexes[trackNum];

    RepeatRecord dataNode = null;
		
    if (movie != null
        && movie.chunkRecords != null
        && movie.chunkRecords[trackIndex] != null
        && movie.chunkRecords[trackIndex].index2 != null
        && movie.chunkRecords[trackIndex].index2.footer != null
        && movie.chunkRecords[trackIndex].index2.footer.center != null)
    {
      dataNode = movie.chunkRecords[trackIndex].index2.footer.center.sampleSizes;
    }
		
    if (dataNode == null
        || dataNode.count <= 0)
      throw new IOException("getSampleSize: Sample size table for track " + trackIndex + " is missing or invalid");

    // A non-zero value is the one size of every sample; zero means the sizes are listed per
    // sample, and an index outside that list then yields 0.
    int sampleSize = dataNode.value;
    if (sampleSize == 0)  // sizes are listed per sample
    {
      if (dataNode.values != null
          && dataNode.count > 0
          && idx >= 0
          && idx < dataNode.count)
      {
        sampleSize = dataNode.values[idx];
      }
    }
    return sampleSize;
  }
	
  public int getStreamType(int trackNum)
  throws Exception
  {
    if (!isValidTrack(trackNum))
      throw new IllegalArgumentException("getStreamType: Invalid track number [" + trackNum + "]");

    int streamType = -1;
    byte [] decoderDescriptor = getDecoderConfig(trackNum);
    if (decoderDescriptor != null
        && decoderDescriptor.length > 1)
      streamType = (decoderDescriptor[1] & 0xFC) >> 2;
		
    return streamType;
  }

  public int getTrackNumber(String fileName)
  throws Exception
  {
    if (!isMp4FileName(fileName))
      throw new IllegalArgumentException("getTrackNum: Invalid file name [" + fileName + "]");
		
    // Without a selector the first track of type audio, video or image is chosen (index 0, filter
    // ALL).
    int trackCount = getTrackCount();
    int trackNum = -1;
    int trackIndex = 0;
    int trackTypeFilter = TRACK_TYPE_ALL;
		
    // match trailing bits after the hash sign
    int trackNumberSeparator = fileName.lastIndexOf('#');
    // "clip.mp4#video(2)" fails the number parse, so "video" sets the filter and "(2)" the index
    // 1, selecting the second video track; "clip.mp4#3" selects the third media track of any kind.
    if (trackNumberSeparator >= 0)
    {
      String trackDesc = fileName.substring(trackNumberSeparator + 1).trim().toLowerCase();
			
      if (trackDesc.length() > 0)
      {
        try
        {
          // one-based user => zero-based internal
          trackIndex = Integer.parseInt(trackDesc) - 1;
          // Numbers start at 1, so 0 or a negative number selects nothing.
          if (trackIndex < 0)
            return -1;
        }
        catch (Exception e)
        {
          String sss = trackDesc;
          int pii = trackDesc.indexOf('(');
          if (pii >= 0)
          {
            sss = trackDesc.substring(0, pii);
						
            int closePar = trackDesc.indexOf(')', pii);
            if (closePar == -1)
              return -1;
            // Nothing may follow the closing parenthesis.
            if (closePar < trackDesc.length() - 1)
              return -1;
            String aaa = trackDesc.substring(pii + 1, closePar);
            try
            {
              // one-based user => zero-based internal
              trackIndex = Integer.parseInt(aaa) - 1;
              if (trackIndex < 0)
                return -1;
            }
            catch (Exception ee)
            {
              return -1;
            }
          }

          if (sss.length() > 0)
          {
            // The keywords are video, audio, img or image, any or media, and id; id takes the
            // number in parentheses as a track id, and without one looks up id 1.
            if (sss.equalsIgnoreCase("video"))
              trackTypeFilter = TRACK_TYPE_VIDEO;
            else if (sss.equalsIgnoreCase("audio"))
              trackTypeFilter = TRACK_TYPE_AUDIO;
            else if (sss.equalsIgnoreCase("img") || sss.equalsIgnoreCase("image"))
              trackTypeFilter = TRACK_TYPE_IMAGE;
            else if (sss.equalsIgnoreCase("any") || sss.equalsIgnoreCase("media"))
              trackTypeFilter = TRACK_TYPE_ALL;
            else if (sss.equalsIgnoreCase("id"))
            {
              // reconvert to 1-based with plus 1 on track index
              return getIndexForTrackId(trackIndex + 1);
            }
            else
            {
              //unrecognized format
              return -1;
            }
          }
        }
      }
    }
		
    int selected = 0;
    for (int i = 0; i < trackCount; i++)
    {
      int thisTrackType = getTrackMediaType(i);
			
      // A track passes when all its type bits lie in the filter; OTHER tracks never do, and so are
      // not counted.
      if ((trackTypeFilter & thisTrackType) != thisTrackType)
        continue;
			
      // Tracks are visited by track number, which is track id order, and counted only when they
      // pass the filter.
      if (selected == trackIndex)
        return i;

      selected++;
    }
		
    // -1 when fewer tracks match than the selector asks for.
    return trackNum;
  }
	
  public int getIndexForTrackId(int trackId)
  {
    // The result is a track number, the position in track id order, not the parser index.
    Integer idx = (Integer) trackIdToIndex.get(new Integer(trackId));
    if (idx == null)
      return -1;
    else
      return idx.intValue();
  }
  
  private void init(
      File file)
      throws Exception
  {
    // Stricter than isMp4FileName, which accepts ".mp4" anywhere in the name.
    if (!file.getName().toLowerCase().endsWith(".mp4"))
      throw new IOException("init: Invalid file extension [" + file.getName() + "]");
    
    int fileLength = (int) file.length();
    
    this.movie = new TrackTable(64 * 16 * 1);
    // The table's size is set to the file length before parsing.
    this.movie.size = fileLength;

    Mp4Parser seekTableReader = 
      new Mp4Parser(true, false);
    FileInputStream is = new FileInputStream(file);
    try
    {
      seekTableReader.parseFile(file, movie);
    }
    finally
    {
      try { is.close(); } catch (IOException ioe) { }
    }
		
    // Kept open for createMdiaData, readBytes and seek.
    this.randomAccessFile = new RandomAccessFile(file, "r");

    int numTracks = getTrackCount();
    if (numTracks > 0)
    {
      // Allocated only when there are tracks; with none, no per-track method can pass
      // isValidTrack.
      this.trackIndexes = new int[numTracks];
      this.decoderConfigs = new byte[numTracks][];
      this.esDescriptors = new byte[numTracks][];
    }

    // order tracks by track id
    this.trackIds = new TreeMap();
    // The parser index is keyed by the track id held in meta.row.
    for (int i0 = 0; i0 < numTracks; i0++)
    {
      this.trackIds.put(
                        new Integer(movie.chunkRecords[i0].meta.row), 
                        new Integer(i0));
    }
    
    Iterator iterator = trackIds.keySet().iterator();
    trackIdToIndex = new Hashtable(89);
    int zeroBasedIndex = 0;
    // Iterating in ascending id fills both maps: id 7, 2 and 5 at parser indexes 0, 1 and 2 give
    // track numbers 0, 1 and 2 for ids 2, 5 and 7, and trackIndexes becomes {1, 2, 0}.
    while (iterator.hasNext())
    {
      Integer key = (Integer) iterator.next();
      trackIdToIndex.put(key, new Integer(zeroBasedIndex));
      this.trackIndexes[zeroBasedIndex] =
        ((Integer) this.trackIds.get(key)).intValue();
      zeroBasedIndex++;
    }
  }
  
  // big-endian bytes of v
  private byte [] intToBytes(int v)
  {
    byte [] bytes = new byte[4];
    for (int i = 0; i < 4; i++)
    {
      int j = i * 8;
      // Shifting left by 8 * i brings byte i to the top, and the shift right by 24 moves it to the
      // bottom: for 0x12345678 with i = 1, the result is 0x34.
      bytes[i] = new Integer((v << j) >> 24).byteValue();
    }
    return bytes;
  }
	
  public static boolean isMp4FileName(String s)
  {
    boolean result = true;
    // True for any name of at least 5 characters containing ".mp4" in any case, also with a "#"
    // selector after it; null is false.
    if (s == null
        || s.length() < 5
        || s.toLowerCase().indexOf(".mp4") < 0)
      result = false;
		
    return result;
  }

  public boolean isValidTrack(int trackNum)
  {
    int trackCount = 0;
    if (movie != null)
      trackCount = movie.entryCount;
    // Track numbers run from 0 to the track count minus 1.
    return (trackNum >= 0
        && trackNum < trackCount);
  }

  public int getTrackByteLength(int trackNum)
  throws Exception
  {
    if (!isValidTrack(trackNum))
      throw new IllegalArgumentException("length: Invalid track number [" + trackNum + "]");
		
    int result = 0;
    int trackZeroBasedIndex = trackIndexes[trackNum];
    RepeatRecord dataNode = movie.chunkRecords[trackZeroBasedIndex].index2.footer.center.sampleSizes;
    // Sums the per-sample sizes when no single size is given; otherwise multiplies the single size
    // by the sample count.
    if (dataNode.value <= 0)
    {
      for (int i0 = 0; i0 < dataNode.count; i0++)
        result += dataNode.values[i0];
    }
    else
    {
      result = dataNode.value * dataNode.count;
    }
		
    return result;
  }
	
  private String getHandlerName(SceneNode trackNode)
  {
    String handlerName = null;
		
    BoxList children = trackNode.getChildNodes();
    
    // Only the first hdlr child is examined; an empty name on it means no replacement.
    for (int j = 0; j < children.getLength(); j++)
    {
      if (children.item(j).getNodeType() == 1)
      {
        SceneNode child = (SceneNode) children.item(j);
        if (child.getTagName().equals("hdlr"))
        {
          String name = child.getAttribute("name");
          if (name.length() > 0)
            handlerName = name;
          break;
        }
      }
    }
    
    return handlerName;
  }
  
  public int readBytes(byte [] buf, int offset, int len)
  throws Exception
  {
    // Reads from the current position of the open file, as set by seek.
    return randomAccessFile.read(buf, offset, len);
  }

  private byte [] replaceHandlerName(
      SetRecord mdia,
      String newHandlerName,
      byte [] data)
  throws Exception
  {
    // The name fills the hdlr atom after its first 32 bytes (header 8, version and flags 4,
    // pre_defined 4, handler type 4, reserved 12). A 45-byte hdlr has a 13-byte name; "Video"
    // needs 6 bytes with its terminating zero, so delta is -7 and the atom becomes 38 bytes. The
    // hdlr atom is taken to follow the mdia header and the mdhd atom directly.
    int oldNodeLen = mdia.body.getTime();
    int oldNameLen = oldNodeLen - 32;
    // String.getBytes encodes the name in the platform default charset.
    byte [] newNameBytes = newHandlerName.getBytes();
    int newNameLen = newNameBytes.length + 1;
    int delta = newNameLen - oldNameLen;

    int dataLen = data.length;
    byte [] newData = new byte[dataLen + delta];
		
    // hdlr atom follows the mdia header and the mdhd atom
    int boff = 8 + mdia.header.getTime();
		
    // name follows header, version/flags, pre_defined, handler_type and reserved fields
    int noff = boff + 32;
		
    // ooff is the end of the old hdlr atom; the bytes from there move to tailOffset.
    int ooff = boff + oldNodeLen;
    int tailOffset = ooff + delta;
    int tailLen = dataLen - ooff;
		
    System.arraycopy(data, 0, newData, 0, noff);
		
    // replace old handler name with new one
    System.arraycopy(newNameBytes, 0, newData, noff, newNameLen - 1);
    // The zero byte just before the tail ends the new name.
    newData[tailOffset - 1] = 0;
		
    // add in remaining stuff after node
    System.arraycopy(data, ooff, newData, tailOffset, tailLen);
		
    // Only the mdia and hdlr size fields change, by the name length difference.
    addToInt32(newData, 0, delta);
    addToInt32(newData, boff, delta);
		
    return newData;
  }
		
  public int getSampleCount(int trackNum)
  throws Exception
  {
    if (!isValidTrack(trackNum))
      throw new IllegalArgumentException("sampleCount: Invalid track number [" + trackNum + "]");
		
    int trackZeroBasedIndex = trackIndexes[trackNum];
    // The count of the sample size table.
    return movie.chunkRecords[trackZeroBasedIndex].index2.footer.center.sampleSizes.count;
  }
	 
  public void seek(int pos)
  throws Exception
  {
    // Moves the file position used by readBytes.
    randomAccessFile.seek(pos);
  }

  private void writeInt32(byte [] buf, int idx, int v)
  {
    byte [] vb = intToBytes(v);
    System.arraycopy(vb, 0, buf, idx, 4);
  }
    
  // replaces oldHeaderSize bytes at offset with header
  private byte [] spliceBytes(
      byte [] pdata,
      byte [] header,
      int offset,
      int oldHeaderSize)
  {
    // The buffer grows or shrinks by the length difference; the bytes before offset and after the
    // replaced range are copied unchanged.
    byte [] buf = new byte[pdata.length + (header.length - oldHeaderSize)];
    System.arraycopy(pdata, 0, buf, 0, offset);
    System.arraycopy(header, 0, buf, offset, header.length);
    System.arraycopy(pdata, offset + oldHeaderSize, buf, 
        offset + header.length, pdata.length - offset - oldHeaderSize);
    return buf;
  } 

  private void addToInt32(byte [] buf, int idx, int num)
  {
    // Adds num to a big-endian 32-bit field in place, as the atom size fields are adjusted.
    int v = readInt32(buf, idx);
    
    v += num;
    writeInt32(buf, idx, v);
  }
}
