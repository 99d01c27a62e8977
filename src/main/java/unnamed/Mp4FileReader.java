/*
 * Wraps an MP4 box tree held in a RootBox and offers track-level reads and edits over it. The
 * path-and-mode constructor parses the file into the tree and then builds a byte array from the
 * movie's initial object descriptor. In that array, track references are replaced by the
 * referenced track's first sample description, with defaults copied from per-track sources
 * registered in a shared cache. Reads walk movie, track, media, media info and sample table for a
 * track id, and tracks are enumerated by calling getNextTrack from 0 until it returns 0. Edit
 * methods add boxes, tracks, samples and references and keep track and movie header durations
 * consistent, while two cursors and a per-track read counter hold iteration state until
 * clearCaches resets them.
 */
package unnamed;

import java.awt.Dimension;
import java.io.DataInput;
import java.io.DataInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.util.Date;
import java.util.Hashtable;

public class Mp4FileReader {
  /**
   * Created once per instance and afterwards only reset or refilled, so every accessor navigates
   * the same tree; readFrom and addTrackHeader both reset it before refilling.
   */
  private final RootBox root;
  public final String path;
  public final boolean lazy;
  public final boolean fragmented;
  /**
   * Stream handed over by initFrom; close2 closes it at most once, guarded by closed.
   */
  private DataInputStream input;
  private boolean closed;
  /**
   * Serialized descriptor built by rebuildBytes; getBytes rebuilds it only while it is null.
   */
  private byte[] cachedBytes;
  /**
   * Set by rebuildBytes: false when no descriptor exists, true when any entry of the rebuilt
   * descriptor has stream type 3.
   */
  public boolean hasHintTracks;

  // Number of samples already read per track.
  private Hashtable readCounts = new Hashtable();
  // Per-track sample sources consulted by applyTrackDefaults.
  private Hashtable cache = new Hashtable();
  /**
   * Last track id returned by nextTrack, or 0 before the first call and after the end was reached,
   * so a call after a null result starts again from the first track.
   */
  private int trackCursor = 0;
  /**
   * Same as trackCursor but for nextSample, which visits only hint tracks; the two cursors advance
   * independently.
   */
  private int sampleCursor = 0;
  
  public Mp4FileReader(String path) throws IOException {
    // Defaults to lazy parsing and reads the file immediately.
    this(path, true);
  }

  public Mp4FileReader(String path, boolean lazy) throws IOException {
    this(path, lazy, false);
    // The file is parsed and the descriptor bytes are built before the stream is closed in
    // finally, so the tree is complete when the constructor returns.
    FileInputStream is = new FileInputStream(path);
    try {
      initFrom(new DataInputStream(is));
    } finally {
      is.close();
    }
  }

  public Mp4FileReader(String path, boolean lazy, boolean fragmented)
    throws IOException {
    // Builds an empty root without reading anything; callers fill it via readFrom, readHeaderFrom
    // or the add methods.
    this.path = path;
    this.lazy = lazy;
    this.fragmented = fragmented;
    this.root = new RootBox();
  }

  public void cacheBox(TrackInputStream trackInputStream, int boxId) {
    // cacheBox, cacheTrack and cacheSample share one table keyed by the id, so registering a
    // second object under the same id replaces the first.
    cache.put(new Integer(boxId), trackInputStream);
  }

  public void cacheTrack(FileTrackReader playerTrack, int trackId) {
    cache.put(new Integer(trackId), playerTrack);
  }

  public void cacheSample(HintInfo player2, int trackId) {
    cache.put(new Integer(trackId), player2);
  }

  public void close2() throws IOException {
    if (!closed) {
      closed = true;
      input.close();
    }
  }

  public void readFromFile(RandomAccessFile raf) throws IOException,
      DataIOException {
    // Passes the file to the root's writeMetadata; no data is read into this reader here.
    root.writeMetadata(raf);
  }

  public void removeCached(int trackId) {
    cache.remove(new Integer(trackId));
  }

  /**
   * Returns the encoded text followed by a terminating zero byte, or null
   * for null or empty text.
   */
  public static byte[] encodeCString(String text) {
    if (text == null) {
      return null;
    }
    if (text.length() == 0) {
      return null;
    }
    byte[] b = StringCodec.encode(text);
    // The output is one byte longer than the encoded text, and Java zero-fills new arrays, so the
    // copy leaves the last byte as the terminator: three encoded bytes give an array of length 4
    // with out[3] == 0.
    int textLength = b.length + 1;
    byte[] out = new byte[textLength];
    System.arraycopy(b, 0, out, 0, textLength - 1);
    return out;
  }

  private void applyTrackDefaults(int trackId, ByteSource box) throws DataIOException {
    // The cast requires whatever was registered under this id to be a SampleSource; an id with
    // nothing registered leaves the box untouched.
    SampleSource ut = (SampleSource) cache.get(new Integer(trackId));
    if (ut == null) {
      return;
    }

    CodecConfig codecConfig = ut.getCodecConfig();

    // Null or zero from the source means no override: each of the three settings is copied only
    // when set, so the box otherwise keeps its own value.
    if (codecConfig != null) {
      box.codecConfig = codecConfig;
    }

    // The long value goes into avgBitrate and the int value into bufferSize of the box's track,
    // whatever the local variable names suggest.
    long sampleDuration = ut.getLongValue();
    if (sampleDuration != 0) {
      box.track.avgBitrate = sampleDuration;
    }
    
    int sampleVisualOffset = ut.getIntValue();
    if (sampleVisualOffset != 0) {
      box.track.bufferSize = sampleVisualOffset;
    }    
  }

  /**
   * Returns the id of the occurrence-th matching track, counting from 1, or -1 for an unrecognised
   * type. It returns -2 when no track matches or an IOException ends the scan.
   */
  public int findTrackByType(String type, int occurence) {
    int match = 0;
    int groupId = 0;
    // result starts at -2 and becomes -1 for an unknown type, in which case match stays 0 and no
    // track is scanned.
    int result = -2;

    // Type masks: 1 audio, 2 video, 4 image.
    if (type.equalsIgnoreCase("any") || type.equalsIgnoreCase("media")) {
      match = 7;
    } else if (type.equalsIgnoreCase("id")) {
      match = 7;
      groupId = 1;
    } else if (type.equalsIgnoreCase("video")) {
      match = 2;
    } else if (type.equalsIgnoreCase("audio")) {
      match = 1;
    } else if (type.equalsIgnoreCase("img") || type.equalsIgnoreCase("image")) {
      match = 4;
    } else {
      result = -1;
    }

    if (match != 0) {
      try {
        int matchCounter = 1;
        // Walks track ids in the movie's order, starting from 0 and stopping at the first
        // non-positive id.
        for (int newTrackId = getNextTrack(0); newTrackId > 0; newTrackId = getNextTrack(newTrackId)) {
          if (groupId != 0) {
            // For type "id", occurrence is read as a track id and returned only when such a track
            // exists; no type check is made.
            if (newTrackId == occurence) {
              return newTrackId;
            } else {
              continue;
            }
          }

          int flags = computeTrackFlags(newTrackId);

          // flags has exactly one bit set, so this tests that bit against the mask; the 128 for
          // unclassified tracks lies outside every mask, so such tracks are never counted.
          // Example: "media" gives mask 7, so audio, video and image tracks all count, and
          // occurrence 2 returns the second of them.
          if ((match & flags) == flags) {
            if (matchCounter == occurence) {
              return newTrackId;
            }
            matchCounter++;
          }
        }
      } catch (IOException e) {
        return result;
      }
    }

    return result;
  }

  public String getCodecName(int trackId) throws DataIOException {
    return root.movie.getTrack(trackId).media.info.sampleTable.descriptions
        .getEntry(0).getName();
  }

  public double getRatio() {
    // Movie duration in seconds as a double, e.g. 1200 units at timescale 600 give 2.0; a zero
    // timescale yields infinity or NaN rather than an exception.
    return root.movie.header.duration / (double) (root.movie.header.timescale);
  }

  /**
   * Counts entries in the edit list, not media samples; a track without an edit box gives 0. The
   * three getters below index the same edit list and need an edit box to exist.
   */
  public int getSampleCount(int trackId) throws DataIOException {
    EditBox editBox = root.movie.getTrack(trackId).edits;
    if (editBox == null) {
      return 0;
    }
    return editBox.editList.entryCount;
  }

  public short getSampleValue(int trackId, int sampleId) throws DataIOException {
    return root.movie.getTrack(trackId).edits.editList.getMediaRate(sampleId);
  }
  
  public long getSampleTime(int trackId, int sampleId) throws DataIOException {
    return root.movie.getTrack(trackId).edits.editList.getMediaTime(sampleId);
  }
  
  public long getSampleOffset(int trackId, int sampleId) throws DataIOException {
    return root.movie.getTrack(trackId).edits.editList.getSegmentDuration(sampleId);
  }  

  public ByteSource readBox(int trackId) throws DataIOException, IOException {
    try {
      // Reads description entry 0 directly, without the range check readSample applies, and
      // applies no cached defaults.
      byte[] resource = getSampleBytes(trackId, 0);

      if (resource == null) {
        return null;
      }

      return new ByteSource(trackId, resource, resource.length);
    } catch (Mp4FormatException e) {
      throw new DataIOException(e.toString());
    }
  }
  
  public byte[] readSample(int trackId, int sampleId) throws DataIOException {

    // The bound is the number of sample description entries, so sampleId indexes descriptions
    // rather than media samples; outside that range null is returned.
    int sampleTotal = getSampleTotal(trackId);
    
    if (sampleId >= 0 && sampleId < sampleTotal) {
      return getSampleBytes(trackId, sampleId);
    } else {
      return null;
    }
  }  
  
  public ByteSource readBoxAndApply(int trackId) throws DataIOException, IOException {
    try {
      // Going through readSample, a track with no description entries yields null instead of an
      // exception.
      byte[] resource = readSample(trackId, 0);

      if (resource == null) {
        return null;
      }

      ByteSource box = new ByteSource(trackId, resource, resource.length);
      applyTrackDefaults(trackId, box);
      return box;
    } catch (Mp4FormatException e) {
      throw new DataIOException(e.toString());
    }
  }  

  public int getHandlerType(int trackId) throws DataIOException {
    return root.movie.getTrack(trackId).media.handler.componentType;
  }
  
  public byte[] getRefBytes(DataEntryBox entry) throws DataIOException {
    // Only URL and URN entries carry a reference; any other entry type raises DataIOException.
    if (entry instanceof DataEntryUrlBox) {
      DataEntryUrlBox dteUrlBox = (DataEntryUrlBox) entry;
      return dteUrlBox.getUrl(); 
    } else if (entry instanceof DataEntryUrnBox) {
      DataEntryUrnBox dteUrnBox = (DataEntryUrnBox) entry;
      return dteUrnBox.getLocation(); 
    }
    throw new DataIOException();
  }
  

  public MediaDataBox getRawData(int trackId) throws DataIOException {
    return root.getMediaData(trackId);
  }

  public long getMediaDuration(int trackId) throws DataIOException {
    return root.movie.getTrack(trackId).media.mediaHeader.duration;
  }

  public int getMediaTimescale(int trackId) throws DataIOException {
    return root.movie.getTrack(trackId).media.mediaHeader.timescale;
  }

  public BoxContainer getTrackList() {
    return root.movie;
  }

  public int getMovieTimescale() {
    return root.movie.header.timescale;
  }  
  
  public static String stripFragment(String s) throws IllegalArgumentException {
    if (!isMp4Path(s)) {
      throw new IllegalArgumentException();
    }
    // Only the last '#' is cut, and only when it follows the first character: "a.mp4#x#2" becomes
    // "a.mp4#x".
    int hash = s.lastIndexOf("#");
    if (hash > 0) {
      return s.substring(0, hash);
    }
    return s;
  }
  
  public byte[] readNextSample(int trackId) throws DataIOException {
    // The counter is advanced before the read, even when the read returns null. The first call
    // therefore reads entry 0 and stores 1, and each later call moves one step further.
    Integer integer = (Integer) readCounts.get(new Integer(trackId));
    int sampleCount = 0;
    if (integer != null) {
      sampleCount = integer.intValue();
    }
    readCounts.put(new Integer(trackId), new Integer(sampleCount + 1));
    return readSample(trackId, sampleCount);
  }

  public ByteSource readNextBox(int trackId) throws DataIOException, IOException {
    try {
      // Like readBoxAndApply, but uses the next per-track index from readNextSample, so successive
      // calls walk the description entries in order.
      byte[] resource = readNextSample(trackId);

      if (resource == null) {
        return null;
      }

      ByteSource box = new ByteSource(trackId, resource, resource.length);
      applyTrackDefaults(trackId, box);
      return box;
    } catch (Mp4FormatException e) {
      throw new DataIOException(e.toString());
    }
  }  

  public int getNextTrack(int trackId) throws DataIOException {
    return root.movie.getNextTrackId(trackId);
  }

  public int countHintTracks() throws DataIOException {
    int trackCount = 0;
    int prevTrackId = 0;
    // getNextTrack returns 0 after the last track, which ends each of the three counting loops.
    while ((prevTrackId = getNextTrack(prevTrackId)) != 0) {
      if (isHintTrack(prevTrackId)) {
        trackCount++;
      }
    }
    return trackCount;
  }  

  public int countMediaTracks() throws DataIOException {
    int trackCount = 0;
    int prevTrackId = 0;
    while ((prevTrackId = getNextTrack(prevTrackId)) != 0) {
      if (!isHintTrack(prevTrackId)) {
        trackCount++;
      }
    }
    return trackCount;
  }

  public int countTracks() throws DataIOException {
    int trackCount = 0;
    int prevTrackId = 0;
    while ((prevTrackId = getNextTrack(prevTrackId)) != 0) {
      trackCount++;
    }
    return trackCount;
  }  
  
  public byte[] getDataBox() {
    // Null when the movie holds no object descriptor box.
    InitialObjectDescriptorBox box = root.movie.dataBox;
    if (box == null) {
      return null;
    }
    return box.getData();
  }   

  public int getHintValue(int trackId, int sampleId) throws DataIOException {
    SampleDescBox sampleDescBox = root.movie.getTrack(trackId).media.info.sampleTable;
    // Unlike getSampleFlags, a missing composition offset table is an error here, not a default.
    if (!sampleDescBox.hasCompositionOffsets()) {
      throw new DataIOException();
    }
    return sampleDescBox.compositionOffsets.getOffset(sampleId);
  }

  public int getChunkCountOf(int trackId) throws DataIOException {
    // Returns the sample count held by the sample size table.
    return root.movie.getTrack(trackId).media.info.sampleTable.sampleSizes.sampleCount;
  }
  
  public byte[] readSampleData(int trackId, int sampleId) throws DataIOException, IOException {

    TrackBox trackBox = root.movie.getTrack(trackId);
    SampleDescBox sampleDescBox = trackBox.media.info.sampleTable;

    // Steps: find which description covers the sample, take that description's data reference
    // index, look up the reference entry, then take offset and size from the sample table.
    int sampleRun = sampleDescBox.getDescriptionIndex(sampleId);
    short dataReferenceIndex = sampleDescBox.descriptions.getEntry(sampleRun).getDataReferenceIndex();
    DataEntryBox entry = trackBox.media.info.dataInformation.getDataRef().getEntry(dataReferenceIndex);
    long sampleOffset = sampleDescBox.getSampleOffset(sampleId); 
    int size = sampleDescBox.sampleSizes.getSampleSize(sampleId);
    byte[] result;
    
    // An external reference is read from its own file, and a relative reference resolves against
    // the directory of this reader's path: path "/m/a.mp4" and reference "b.mp4" give "/m/b.mp4".
    // Without a path, the reference is opened as given, relative to the working directory.
    if (!entry.isSelfContained()) {
      byte[] relativePath = getRefBytes(entry);
      // The reference bytes are decoded with the platform default charset.
      String path = new String(relativePath);
      File file = new File(path);
      if (!file.isAbsolute() && hasFilePath()) {
        file = new File(this.path);
        String parent = file.getAbsolutePath();
        parent = parent.substring(0, parent.length() - file.getName().length());
        path = parent + path;
      }
      // The external file is opened on each call and closed in finally even if the read fails;
      // readFully throws EOFException when fewer than size bytes remain after the offset.
      RandomAccessFile f = new RandomAccessFile(path, "r");
      try {
        f.seek(sampleOffset);
        result = new byte[size];
        f.readFully(result);
      } finally {
        f.close();
      }
    } else {
      // Self-contained data comes from the root, with the sample's adjusted flag passed through.
      boolean adjusted = sampleDescBox.isAdjusted(sampleId);
      result = root.readSample(adjusted, sampleOffset, size);
    }
    
    return result;     
  }   
  
  public int getChunkOffset(int trackId, int sampleId) throws DataIOException {
    SampleDescBox sampleDescBox = root.movie.getTrack(trackId).media.info.sampleTable;
    // Returns the sample's duration from the time-to-sample table, not an offset.
    return sampleDescBox.timeToSample.getSampleDuration(sampleId);
  }
  
  public short getSampleFlags(int trackId, int sampleIndex) throws DataIOException {
    SampleDescBox sampleDescBox = root.movie.getTrack(trackId).media.info.sampleTable;
    // Without a degradation priority table, every sample reports 0.
    if (!sampleDescBox.hasDegradationPriorities()) {
      return 0;
    }
    return sampleDescBox.degradationPriorities.getPriority(sampleIndex);
  } 

  public int getSampleTotal(int trackId) throws DataIOException {
    return root.movie.getTrack(trackId).media.info.sampleTable.descriptions.getEntryCount();
  }

  public SampleEntryContent getSampleEntry(int trackId, int index)
      throws DataIOException {
    return root.movie.getTrack(trackId).media.info.sampleTable.descriptions.getEntry(index);
  }  

  public byte[] getSampleBytes(int trackId, int sampleId) throws DataIOException {
    // Returns the raw data of description entry sampleId; unlike readSample, no range check is
    // made here.
    return root.movie.getTrack(trackId).media.info.sampleTable.descriptions.getEntry(sampleId).getEntryData();
  }   
  
  public String getDataPath(DataEntryBox entry) throws DataIOException {
    // Self-contained entries map to this reader's own path and absolute references are returned as
    // given. Otherwise the reference is appended to the directory part of path, found by cutting
    // the file name off its absolute form, so path must be non-null for relative references.
    if (entry.isSelfContained()) {
      return path;
    }

    byte[] relativePath = getRefBytes(entry);
    File file = new File(new String(relativePath));
    if (file.isAbsolute()) {
      return new String(relativePath);
    }

    File base = new File(path);
    String parent = base.getAbsolutePath();
    parent = parent.substring(0, parent.length() - base.getName().length());
    return parent + new String(relativePath);
  }
  
  public boolean isSyncSample(int trackId, int sampleId) throws DataIOException {
    SampleDescBox sampleDescBox = root.movie.getTrack(trackId).media.info.sampleTable;
    // With no sync table, every sample is treated as a sync sample.
    if (!sampleDescBox.hasSyncSamples()) {
      return true;
    }
    return sampleDescBox.syncSamples.isSync(sampleId);
  }   

  public int getSampleChunkIndex(int trackId, int sampleId) throws DataIOException {
    // Returns the sample's size from the size table.
    return root.movie.getTrack(trackId).media.info.sampleTable.sampleSizes.getSampleSize(sampleId);
  }

  // Current time in seconds since 1904-01-01, the MP4 epoch.
  public static final long getMacTimestamp() {
    // Integer division drops the milliseconds before the fixed epoch offset is added.
    return System.currentTimeMillis() / 1000 + 2082844800;
  }

  public TrackBox getTrackEntry(int trackId) throws DataIOException {
    return root.movie.getTrack(trackId);
  }

  public int getTrackCount() {
    return root.movie.getTrackCount();
  }

  public TrackHeaderBox getTrackHeader(int trackId) throws DataIOException {
    return root.movie.getTrack(trackId).trackHeader;
  }

  public long getTrackDuration(int trackId) throws DataIOException {
    return root.movie.getTrack(trackId).trackHeader.duration;
  }

  public int getTrackVersion(int trackId) throws DataIOException {
    return root.movie.getTrack(trackId).trackHeader.version;
  }

  public int findObjectDescriptorRef(int trackId, int packetId)
      throws DataIOException, IOException {
    // Converts the one-based packetId into a zero-based index into the reference list.
    packetId--;
    if (!hasTrackRefs(trackId)) {
      return 0;
    }
    boolean match = false;
    int count2 = getTrackRefCount(trackId);
    int k = 0;
    // Stops at the first reference type named "mpod"; if there is none, or the track has no
    // reference box, 0 is returned.
    for (int j = 0; !match && j < count2; j++) {
      if (getTrackRefName(trackId, j).equals("mpod")) {
        match = true;
        k = j;
      }
    }
    if (!match) {
      return 0;
    }
    return getTrackReference(trackId, k, packetId);
  }

  /**
   * Resolves a path of the form "file.mp4#type(n)" or "file.mp4#n" to a
   * track id; the type defaults to "media" and the occurrence to 1.
   */
  public int resolveTrackId(String s) throws IllegalArgumentException,
      DataIOException {
    if (!isMp4Path(s)) {
      throw new IllegalArgumentException();
    }
    String type = "media";
    int occurrence = 1;
    int hash = s.lastIndexOf('#');
    if (hash >= 0) {
      // The fragment after the last '#' is trimmed and lower-cased. Examples: "a.mp4#3" gives
      // media occurrence 3, "a.mp4#Video(2)" gives video occurrence 2, "a.mp4#audio" gives audio
      // occurrence 1, and "a.mp4#(2)" keeps media with occurrence 2.
      String fragment = s.substring(hash + 1).trim().toLowerCase();
      if (fragment.length() > 0) {
        try {
          occurrence = Integer.parseInt(fragment);
        } catch (Exception e) {
          String name = fragment;
          int open = fragment.indexOf('(');
          if (open >= 0) {
            name = fragment.substring(0, open);
            int close = fragment.indexOf(')', open);
            // A '(' needs a ')' that is the last character, so "video(2)x" is rejected, and the
            // text between them must parse as an integer.
            if (close == -1) {
              throw new IllegalArgumentException();
            }
            if (close < fragment.length() - 1) {
              throw new IllegalArgumentException();
            }
            String number = fragment.substring(open + 1, close);
            try {
              occurrence = Integer.parseInt(number);
            } catch (Exception e1) {
              throw new IllegalArgumentException();
            }
          }
          if (name.length() > 0) {
            type = name;
          }
        }
      }
    }
    int trackId = findTrackByType(type, occurrence);
    // Both -1 (unknown type) and -2 (no match) from findTrackByType become
    // IllegalArgumentException.
    if (trackId <= 0) {
      throw new IllegalArgumentException();
    }
    return trackId;
  }

  public int getTrackReference(int trackId, int typeIndex, int index)
      throws DataIOException {
    return root.movie.getTrack(trackId).trackReference.getTrackRef(typeIndex).getTrackId(index);
  }

  public int getTrackRefCount(int trackId) throws DataIOException {
    return root.movie.getTrack(trackId).trackReference.getCount();
  }

  public String getTrackRefName(int trackId, int packetId)
      throws DataIOException {
    return root.movie.getTrack(trackId).trackReference.getTrackRef(packetId).getType();
  }

  public double getWeightedAverage(int trackId) throws IOException,
      DataIOException {
    // A track without an edit box reports 0.
    if (!hasChunkData(trackId)) {
      return 0f;
    }

    EditListBox chunkOffsetBox = root.movie.getTrack(trackId).edits.editList;

    double totalDuration = 0;

    // Sums rate times segment duration over the leading empty edits (media time -1) and stops at
    // the first edit that maps media. Example: two leading empty edits of 300 and 600 at rate 1,
    // with movie timescale 600, give 1.5 seconds.
    for (int i = 0, j = chunkOffsetBox.entryCount; i < j; i++) {
      if (chunkOffsetBox.getMediaTime(i) != -1L) {
        break;
      }
      totalDuration += chunkOffsetBox.getMediaRate(i)
          * (double) chunkOffsetBox.getSegmentDuration(i);
    }

    double duration = (totalDuration / (double) getMovieTimescale());

    return duration;
  }

  // Returns 1 for audio, 2 for video, 4 for images and 128 otherwise.
  private int computeTrackFlags(int trackId) throws IOException, DataIOException {
    // Classifies the track from the stream and object type of its first description. Stream type 4
    // gives the image mask for object types 108, 109 and 192 and the video mask otherwise, stream
    // type 5 gives audio, and anything else stays 128.
    ByteSource box = readBox(trackId);
    int mask = 128;

    int streamType = box.getStreamType();
    int objectType = box.getObjectType();

    if (streamType == 4) {
      if (objectType == 108 || objectType == 109 || objectType == 192) {
        mask = 4;
      } else {
        mask = 2;
      }
    } else if (streamType == 5) {
      mask = 1;
    }
    return mask;
  }  
  
  public Dimension getTrackSize(int trackId) throws DataIOException {
    // Width and height come from the first description only when it is visual; any other entry
    // leaves the size at 0 by 0.
    Dimension dim = new Dimension(0, 0);
    SampleEntryContent entry = this.getSampleEntry(trackId, 0);
    if (entry instanceof VisualSampleEntry) {
      VisualSampleEntry visualEntry = (VisualSampleEntry)entry;
      dim.setSize(visualEntry.width, visualEntry.height);
    }
    return dim;
  }  
  
  public boolean hasHintData(int trackId) throws DataIOException {
    return root.movie.getTrack(trackId).media.info.sampleTable.hasCompositionOffsets();
  }  

  public boolean hasSampleFlags(int trackId) throws DataIOException {
    return root.movie.getTrack(trackId).media.info.sampleTable.hasDegradationPriorities();
  }   
  
  public boolean hasChunkData(int trackId) throws DataIOException {
    return root.movie.getTrack(trackId).edits != null;
  }
  
  public boolean hasSyncSamples(int trackId) throws DataIOException {
    return root.movie.getTrack(trackId).media.info.sampleTable.hasSyncSamples();
  }   
  
  public boolean hasTrackRefs(int trackId) throws DataIOException {
    return root.movie.getTrack(trackId).trackReference != null;
  }   
  
  public void addToTrackDuration(int trackId, long duration) throws DataIOException {
    // A zero change returns before anything is looked up.
    if (duration == 0) {
      return;
    }

    BoxContainer movie = root.movie;

    MovieHeaderBox header = movie.header;

    TrackBox trackBox = movie.getTrack(trackId);
    TrackHeaderBox trackHeader = trackBox.trackHeader;

    long currentMaxDuration = header.duration;
    long oldTrackDuration = trackHeader.duration;

    // The track header is updated before any rescan, so the scan sees the new value. Example: with
    // movie 1000, track A 1000 and track B 800, adding -300 to A leaves A at 700; since A held the
    // maximum, the rescan sets the movie to 800. Growth past the movie duration raises it
    // directly, and shrinking a track that was not the longest leaves the movie alone.
    trackHeader.duration = oldTrackDuration + duration;
    if (oldTrackDuration + duration > currentMaxDuration) {
      header.duration = oldTrackDuration + duration;
    } else if (duration < 0) {
      if (oldTrackDuration == currentMaxDuration) {
        long maxDuration = 0;
        for (int tid = movie.getNextTrackId(0); tid != 0; tid = movie.getNextTrackId(tid)) {
          trackBox = movie.getTrack(tid);
          long trackDuration = trackBox.trackHeader.duration;
          if (maxDuration < trackDuration) {
            maxDuration = trackDuration;
          }
        }
        header.duration = maxDuration;
      }
    }
  }

  private void initFrom(DataInputStream is) throws IOException {
    // Order matters: the tree must be read before rebuildBytes can find the descriptor and the
    // track descriptions it refers to.
    input = is;
    closed = false;
    readFrom(input);
    cachedBytes = rebuildBytes();
  }

  public static String intToFourCC(int value) {
    // Splits the int into four big-endian bytes and decodes them with the platform default
    // charset.
    byte[] b = new byte[4];
    b[0] = (byte) ((value >>> 24) & 0xff);
    b[1] = (byte) ((value >>> 16) & 0xff);
    b[2] = (byte) ((value >>> 8) & 0xff);
    b[3] = (byte) (value & 0xff);
    return new String(b);
  }

  /**
   * Returns true if any entry of the frame has stream type 3.
   */
  private boolean containsHintTrack(InitialObjectDescriptor frame) {
    boolean exists = false;
    for (int i = 0, j = frame.getChildCount(); i < j; i++) {
      ByteSource box = frame.getChild(i);
      if (box.getStreamType() == 3) {
        exists = true;
        break;
      }
    }
    return exists;
  }

  public final boolean hasFilePath() {
    return path != null;
  }

  public boolean isHintTrack(int trackId) throws DataIOException {
    // Compares the handler component type with one fixed code; nextTrack, nextSample and the count
    // methods rely on this split.
    return getHandlerType(trackId) == 1751740020;
  }

  public static boolean isMp4Path(String s) {
    // Accepts any string of at least five characters containing ".mp4" anywhere, in any case:
    // "A.MP4" and "x.mp4.bak" both pass.
    if (s == null) {
      return false;
    }
    if (s.length() < 5) {
      return false;
    }
    if (s.toLowerCase().indexOf(".mp4") < 0) {
      return false;
    }
    return true;
  }

  public void readFrom(DataInput input) throws IOException {
    // The tree is cleared first, so a second read replaces the previous content rather than
    // extending it; lazy selects readBoxes, otherwise readAtoms.
    root.reset();
    if (lazy) {
      root.readBoxes(input);
    } else {
      root.readAtoms(input);
    }
  }

  public int appendSampleData(int trackId, int versionFlags, int supportedVersions, byte[] data, int entryId)
      throws DataIOException {
    // Builds a URL data entry from the arguments and appends it to the track's data reference box,
    // returning what addEntry returns.
    DataEntryUrlBox newEntry = new DataEntryUrlBox();
    newEntry.initialize(versionFlags, supportedVersions, data, entryId);
    DataReferenceBox drefBox = root.movie.getTrack(trackId).media.info.dataInformation.getDataRef();
    return drefBox.addEntry(newEntry);
  }

  public void appendEdit(int id, int edit) throws DataIOException {
    TrackBox trackBox = root.movie.getTrack(id);
    EditBox elstBox = new EditBox();
    EditListBox editListBox = new EditListBox();
    // The new edit list holds a single entry and replaces any edit box the track had. Subtracting
    // the whole track duration then brings the track to zero and lets addToTrackDuration recompute
    // the movie duration.
    editListBox.set(edit, 0);
    elstBox.attachTo(editListBox);
    trackBox.setEdits(elstBox);
    addToTrackDuration(id, -trackBox.trackHeader.duration);
  }

  public int appendSampleRecord(int id, long duration, int size, short flags)
      throws DataIOException {
    TrackBox trackBox = root.movie.getTrack(id);
    // The duration is added to the track and movie headers, then the entry is appended to the edit
    // list; the track must already have an edit box, e.g. from appendEdit.
    addToTrackDuration(id, duration);
    return trackBox.edits.editList.addEntry(duration, size, flags);
  }

  public void addHintSample(int trackId, int chunk, short one, short extra, int offset, int length, int timestamp)
      throws DataIOException {
    HintMediaHeader hmhd = new HintMediaHeader();
    // Replaces the hint media header in the track's media info with one built from the arguments.
    hmhd.setValues(chunk, one, extra, offset, length, timestamp);
    root.movie.getTrack(trackId).media.info.setHintMediaHeader(hmhd);
  }

  public void addSampleDescription(short versionFlags, byte[] name, int number) throws DataIOException {
    BoxContainer movie = root.movie;
    int udtaCount = movie.getUserDataCount();
    UserDataBox userData;
    if (udtaCount < 1) {
      userData = new UserDataBox();
      movie.addUserData(userData);
    } else {
      userData = movie.getUserData(0);
    }
    CopyrightBox copyrightBox = new CopyrightBox();
    copyrightBox.setContent(versionFlags, name, number);
    userData.addCopyright(copyrightBox);
  }

  public void addCompositionOffset(int trackId, int version, int flags) throws DataIOException {
    // Installs a null media header with the given version and flags in the track's media info.
    NullMediaHeaderBox nmhdBox = new NullMediaHeaderBox();
    nmhdBox.set(version, flags);
    root.movie.getTrack(trackId).media.info.setNullMediaHeader(nmhdBox);
  }

  public void appendTrackData(byte[] text, int type, int extra1, int extra2) throws DataIOException {
    // Replaces the movie's object descriptor box; getDataBox and parseBoxTree read from it
    // afterwards.
    InitialObjectDescriptorBox rawBox = new InitialObjectDescriptorBox();
    rawBox.set(extra1, extra2);
    rawBox.setData(text, type);
    root.movie.setDataBox(rawBox);
  }

  public int addSampleEntry(int trackId, short type, byte[] header2, int number,
      String path) throws DataIOException {

    DataInfoBox dinfBox = root.movie.getTrack(trackId).media.info;

    SampleEntryContent entry = null;
    // The entry class follows the track's media info, checked in order: hint, visual, audio,
    // otherwise a generic MPEG entry. The returned value is what addEntry gives for the new
    // description.
    if (dinfBox.isHint()) {
      entry = new RtpSampleEntryBox(path);
    } else if (dinfBox.isVisual()) {
      entry = new VisualSampleEntry();
    } else if (dinfBox.isAudio()) {
      entry = new AudioSampleEntry();
    } else {
      entry = new MpegSampleEntry();
    }
    entry.load(type, header2, number);
    return dinfBox.sampleTable.descriptions.addEntry(entry);
  }

  public void addSoundMediaHeader(int trackId, int version) throws DataIOException {
    SoundMediaHeaderBox smhdBox = new SoundMediaHeaderBox();
    // Sound media header with flags fixed at 0.
    smhdBox.set(version, 0);
    root.movie.getTrack(trackId).media.info.setSoundMediaHeader(smhdBox);
  }

  public void addTrack(TrackInfo trackInfo) throws DataIOException {
    long creation = getMacTimestamp();

    BoxContainer movieBox = root.movie;
    MovieHeaderBox movieHeaderBox = movieBox.header;

    int trackId = trackInfo.trackId;

    // nextTrackId is only ever raised: with nextTrackId 3, adding track 5 sets it to 6, while
    // adding track 2 leaves it at 3.
    if (movieHeaderBox.nextTrackId <= trackId) {
      movieHeaderBox.nextTrackId = trackId + 1;
    }

    // The track is added to the movie before its media boxes are attached, and each box is created
    // and hung under its parent top-down: media info, media header, handler, data info, data
    // reference, then the sample tables.
    TrackBox trackBox = new TrackBox();
    TrackHeaderBox trackHeaderBox = new TrackHeaderBox(creation, trackId,
        trackInfo.hdlrComponentType);
    trackBox.setHeader(trackHeaderBox);

    movieBox.addTrack(trackBox);

    MediaInfoBox mediaInfoBox = new MediaInfoBox();
    trackBox.setMedia(mediaInfoBox);

    MediaHeaderBox mdhdBox = new MediaHeaderBox();
    mdhdBox.setValues(trackInfo.mdhdVersion, ArrayUtils
        .toMp4Time(trackInfo.mdhdCreationTime), ArrayUtils
        .toMp4Time(trackInfo.mdhdModificationTime),
        trackInfo.mdhdTimescale, trackInfo.mdhdDuration,
        trackInfo.mdhdLanguage);
    mediaInfoBox.setHeader(mdhdBox);

    HandlerBox handlerBox = new HandlerBox();
    handlerBox.setHandler(trackInfo.hdlrVersion, trackInfo.hdlrComponentType,
        trackInfo.hdlrName, trackInfo.hdlrLen);
    mediaInfoBox.setHandler(handlerBox);

    DataInfoBox dataInfoBox = new DataInfoBox();
    mediaInfoBox.setInfo(dataInfoBox);

    DataInformationBox dataInformationBox = new DataInformationBox();
    dataInfoBox.setDataInformation(dataInformationBox);

    DataReferenceBox dataReferenceBox = new DataReferenceBox();
    dataReferenceBox.version = trackInfo.drefVersion;
    dataInformationBox.attachTo(dataReferenceBox);

    // The description, size, time-to-sample, sample-to-chunk, chunk offset and sync tables are
    // always created empty; composition offset, degradation priority and shadow sync tables are
    // created only when their flags in trackInfo are set.
    SampleDescBox sampleDescBox = new SampleDescBox();
    dataInfoBox.setSampleTable(sampleDescBox);

    ChunkTable stsdBox = new ChunkTable();
    stsdBox.version = trackInfo.stsdVersion;
    sampleDescBox.setDescriptions(stsdBox);

    SampleSizeBox stszBox = new SampleSizeBox();
    stszBox.set(trackInfo.stszVersion, 0);
    sampleDescBox.setSampleSizes(stszBox);

    TimeToSampleBox sttsBox = new TimeToSampleBox();
    sttsBox.set(trackInfo.sttsVersion, 0);
    sampleDescBox.setTimeToSample(sttsBox);

    // Optional.
    if (trackInfo.hasCtts) {
      CompositionOffsetBox cttsBox = new CompositionOffsetBox();
      cttsBox.set(trackInfo.cttsVersion, 0);
      sampleDescBox.setCompositionOffsets(cttsBox);
    }

    SampleToChunkBox stscBox = new SampleToChunkBox();
    stscBox.set(trackInfo.stscVersion, 0);
    sampleDescBox.setSampleToChunk(stscBox);

    ChunkOffsetBox stcoBox = new ChunkOffsetBox();
    stcoBox.set(trackInfo.stcoVersion, 0);
    sampleDescBox.setChunkOffsets(stcoBox);

    SyncSampleBox stssBox = new SyncSampleBox();
    stssBox.set(trackInfo.stssVersion, 0);
    sampleDescBox.setSyncSamples(stssBox);

    // Optional.
    if (trackInfo.hasStdp) {
      DegradationPriorityBox stdpBox = new DegradationPriorityBox();
      stdpBox.set(trackInfo.stdpVersion, 0);
      sampleDescBox.setDegradationPriorities(stdpBox);
    }

    // Optional.
    if (trackInfo.hasStsh) {
      ShadowSyncSampleBox stshBox = new ShadowSyncSampleBox();
      stshBox.set(trackInfo.stshVersion, 0);
      sampleDescBox.setShadowSyncSamples(stshBox);
    }
  }

  public int getTrackRefTarget(int trackId, int reftypeIndex, int targetId)
      throws DataIOException {
    BoxContainer moov = root.movie;
    TrackBox trackBox = moov.getTrack(trackId);
    TrackReferenceBox trefBox = trackBox.trackReference;
    // Both the reference box and the indexed type box must already exist, e.g. from
    // addTrackReference; otherwise a DataIOException names what is missing.
    if (trefBox == null) {
      throw new DataIOException("Track Reference does not exist");
    } else if (trefBox.getCount() <= reftypeIndex) {
      throw new DataIOException("Track Reference Type does not exist");
    }
    TrackReferenceTypeBox trefTypeBox = trefBox.getTrackRef(reftypeIndex);
    return trefTypeBox.addTrackId(targetId);
  }

  public int addTrackReference(int trackId, String type)
      throws DataIOException {
    BoxContainer moov = root.movie;
    TrackBox trackBox = moov.getTrack(trackId);
    TrackReferenceBox trefBox = trackBox.trackReference;
    // Creates the reference box on first use, then appends a new type box; the returned index is
    // that box's position, usable as reftypeIndex in getTrackRefTarget.
    if (trefBox == null) {
      trackBox.setTrackReference(trefBox = new TrackReferenceBox());
    }
    TrackReferenceTypeBox trefTypeBox = new TrackReferenceTypeBox(type);
    trefBox.addTrackRef(trefTypeBox);
    return trefBox.getCount() - 1;
  }

  public void addSampleDependency(int trackId, int version) throws DataIOException {
    VideoMediaHeaderBox vmhdBox = new VideoMediaHeaderBox();
    // Video media header with flags fixed at 1.
    vmhdBox.set(version, 1);
    root.movie.getTrack(trackId).media.info.setVideoMediaHeader(vmhdBox);
  }

  public TrackInputStream openBox(int trackId) throws DataIOException {
    getTrackVersion(trackId);
    // Tracks whose handler type equals one fixed code get a SampleTrack and all others a
    // TrackInputStream; openTrack applies the same test to choose ProtectedTrackReader.
    boolean objectDescriptorTrack = getHandlerType(trackId) == 1868854125;
    if (!objectDescriptorTrack) {
      return new TrackInputStream(this, trackId);
    }
    return new SampleTrack(this, trackId);
  }
  
  public FileTrackReader openTrack(int trackId) throws IOException {
    if (getHandlerType(trackId) == 1868854125) {
      return new ProtectedTrackReader(this, trackId);
    }
    return new FileTrackReader(this, trackId);
  }  
  
  public FileTrackReader nextTrack() throws IOException {
    // Skips hint tracks. On reaching the end the cursor is 0 and null is returned, so the next
    // call starts over from the first track.
    do {
      trackCursor = getNextTrack(trackCursor);
      if (trackCursor == 0) {
        return null;
      }
    } while (isHintTrack(trackCursor));
    return openTrack(trackCursor);
  }  
  
  public HintInfo nextSample() throws IOException, DataIOException {
    // Mirror of nextTrack that visits only hint tracks.
    do {
      sampleCursor = getNextTrack(sampleCursor);
      if (sampleCursor == 0) {
        return null;
      }
    } while (!isHintTrack(sampleCursor));
    return openSample(sampleCursor);
  }  
  
  public void readHeaderFrom(RandomAccessFile f) throws IOException, DataIOException {
    root.load(f);
  }  
  
  public HintInfo openSample(int trackId) throws IOException, DataIOException {
    return new HintInfo(this, trackId);
  }

  public byte[] getBytes() {

    // Any exception during the rebuild is swallowed, so the result may be null both when no
    // descriptor exists and when building it failed.
    try {
      if (cachedBytes == null) {
        cachedBytes = rebuildBytes();
      }
    } catch (Exception e) {
    }

    return cachedBytes;
  }

  public InitialObjectDescriptor parseBoxTree() throws DataIOException, IOException {

    // Without an object descriptor box there is nothing to parse, and null is returned.
    byte[] boxTree = getDataBox();

    if (boxTree == null) {
      return null;
    }

    try {
      InitialObjectDescriptor frame = new InitialObjectDescriptor(boxTree);

      int boxTotal = frame.getChildCount();

      for (int boxIndex = 0; boxIndex < boxTotal; boxIndex++) {
        ByteSource box = frame.getChild(boxIndex);

        // Only track references are resolved; any other entry ends parsing.
        if (!(box instanceof TrackRefSource)) {
          // box is declared ByteSource, so this test is true for any non-null child: such a child
          // makes the whole method return null, while a null child raises DataIOException.
          if (box instanceof ByteSource) {
            return null;
          }
          throw new DataIOException();
        }

        TrackRefSource handle = (TrackRefSource) box;
        int trackId = handle.trackId;
        // Each track reference is replaced in place by that track's first description, with cached
        // defaults applied; a track without descriptions puts null into that slot.
        ByteSource replacement = readBoxAndApply(trackId);
        frame.setChild(boxIndex, replacement);
      }

      return frame;
    } catch (Mp4FormatException e) {
      throw new DataIOException(e.toString());
    }
  }

  private byte[] rebuildBytes() throws DataIOException, IOException {

    InitialObjectDescriptor frame = parseBoxTree();

    // Reset before the null check, so a file without a descriptor reports no hint tracks.
    hasHintTracks = false;

    if (frame == null) {
      return null;
    }

    if (containsHintTrack(frame)) {
      hasHintTracks = true;
    }

    return frame.toBytes();
  }

  public void clearCaches() throws IOException {
    // Forgets the per-track read counters, all cached sources and both cursors, so reads and
    // iteration start over.
    readCounts.clear();
    cache.clear();
    trackCursor = 0;
    sampleCursor = 0;
  }

  public void addTrackHeader(int version, Date creation, Date modification,
      int timescale) throws DataIOException {

    // Both branches reset the tree the same way. The old movie and its tracks are discarded and
    // replaced by a new movie whose header has duration 0.
    if (fragmented) {
      root.reset();
    } else {
      root.reset();
    }

    BoxContainer movie = new BoxContainer();
    MovieHeaderBox movieHeader = new MovieHeaderBox();
    movieHeader.setValues(version, ArrayUtils.toMp4Time(creation), ArrayUtils
        .toMp4Time(modification), timescale, 0);

    movie.setHeader(movieHeader);
    root.setMovie(movie);
  }

  public void writeDataTo(RandomAccessFile raf) throws IOException,
      DataIOException {
    root.write(raf);
  }  
  
  public void setSampleTime(int trackId, int sampleId, long duration)
      throws DataIOException {
    TrackBox trackBox = root.movie.getTrack(trackId);
    EditListBox editList = trackBox.edits.editList;
    // The difference between the new and old segment duration updates the track and movie headers
    // before the edit entry is overwritten; e.g. changing 500 to 300 applies -200.
    long difference = duration - editList.getSegmentDuration(sampleId);
    addToTrackDuration(trackId, difference);
    editList.setSegmentDuration(sampleId, duration);
  }  

  public void setChunkOffsetAt(int trackId, int sampleId, int duration, int compositionOffset)
      throws DataIOException {
    TrackBox trackBox = root.movie.getTrack(trackId);
    MediaInfoBox minfo = trackBox.media;
    MediaHeaderBox mhd = minfo.mediaHeader;
    SampleDescBox stbl = minfo.info.sampleTable;
    TimeToSampleBox stts = stbl.timeToSample;
    // The media header duration changes by the difference in sample duration. The track duration
    // is recomputed from it only when the track has no edit box; with an edit box, the edit-based
    // methods maintain the track duration instead.
    long delta = duration - stts.getSampleDuration(sampleId);
    if (delta != 0) {
      mhd.duration += delta;
      if (!hasChunkData(trackId)) {
        updateDuration(trackId);
      }
    }
    stts.setSampleDuration(sampleId, duration);
    // The composition offset is written only when the track has an offset table; otherwise the
    // argument is ignored.
    if (stbl.hasCompositionOffsets()) {
      stbl.compositionOffsets.setOffset(sampleId, compositionOffset);
    }
  }

  public void updateDuration(int trackId) throws DataIOException {
    BoxContainer moov = root.movie;

    MovieHeaderBox movieHeaderBox = moov.header;
    TrackBox trackBox = moov.getTrack(trackId);

    TrackHeaderBox trackHeaderBox = trackBox.trackHeader;
    MediaHeaderBox mediaHeaderBox = trackBox.media.mediaHeader;

    long mediaDuration = mediaHeaderBox.duration;
    int mediaTimescale = mediaHeaderBox.timescale;

    // A non-positive media timescale leaves all durations unchanged and avoids a division by zero.
    if (mediaTimescale <= 0) {
      return;
    }

    double timeScaleFactor = (movieHeaderBox.timescale / (double) mediaTimescale);
    // Converts media units to movie units and rounds up: media duration 1001 at timescale 1000,
    // with movie timescale 600, gives 600.6, stored as 601.
    long trackDuration = (long) Math.ceil(mediaDuration * timeScaleFactor);

    long currentMaxDuration = movieHeaderBox.duration;
    long oldTrackDuration = trackHeaderBox.duration;

    trackHeaderBox.duration = trackDuration;

    // Same movie-duration rule as addToTrackDuration: raise it when the track exceeds it, and
    // rescan all tracks only when the track that held the maximum got shorter.
    if (trackDuration > currentMaxDuration) {
      movieHeaderBox.duration = trackDuration;
    } else if (trackDuration < currentMaxDuration) {
      if (oldTrackDuration == currentMaxDuration) {
        long maxDuration = 0;
        for (int trackIndex = moov.getNextTrackId(0); trackIndex != 0; trackIndex = moov.getNextTrackId(trackIndex)) {
          trackBox = moov.getTrack(trackIndex);
          long tempDuration = trackBox.trackHeader.duration;
          if (maxDuration < tempDuration) {
            maxDuration = tempDuration;
          }
        }
        movieHeaderBox.duration = maxDuration;
      }
    }
  }  
  
  public static int stringToFourCC(String value) {
    // Packs the first four bytes of the platform-default encoding in big-endian order; a string
    // that encodes to fewer than four bytes throws ArrayIndexOutOfBoundsException.
    byte[] b = value.getBytes();
    return (b[0] << 24) + (b[1] << 16) + (b[2] << 8) + (b[3]);
  }  
}
