package unnamed;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.Hashtable;

public class HintTrackWriter2 implements HintWriter {

  private boolean[] verboseLevels = new boolean[5];
  private String sourcePath;
  private Mp4FileReader reader;
  public byte[] iod;
  public int trackCount;
  private FileTrackReader[] tracks;
  public int hintCount;
  private HintInfo[] hintInfos;
  private String destPath;
  public Mpeg4FileOutput hintFile;

  /** Creates a new instance of HintTrackWriter2
   */
  public HintTrackWriter2() throws IOException {
  }

  /** Creates hint tracks for the already opened file.
   * The original file is not modified in any manner.
   *
   * @param filename The name of the result file.
   * @param profile The hinting format, in the range [0,4).
   * @param mtu The maximum transfer unit (MTU) of a packet.
   */
  public void addHintTracks(String filename, int profile, int mtu)
          throws IOException {
    // check ISMA compliance
    if (profile != 0
            && isIsmaCompatible() == false) {
      throw new DataIOException("Presentation in file requires MPEG-4"
              + " systems to be hinted...");
    }

    // check whether file has already been hinted
    if (hintCount > 0) {
      throw new DataIOException("Can't add hint tracks: already have them...");
    }

    // check hint profile
    if (profile < 0
            || profile >= 4) {
      throw new DataIOException("Hinting format " + profile
              + " must lie in range [0," + 4 + ")");
    }

    // check max packet size
    if (mtu <= 0) {
      throw new IllegalArgumentException("Maximum RTP packet size "
              + mtu + " must be larger than 0");
    }

    // open destination file
    setDestination(filename);
    try {

    // copy media tracks
    for (int i = 0; i < trackCount; i++) {
      FileTrackReader track = getTrack(i);
      log(3, "  Copying media track "
              + track.getTrackIndex());
      copyMediaTrack(track);
    }

    createHintTracks(hintFile, profile, mtu);
    } finally {
      finishHintFile();
    }
  }

  /** Closes the hint file.
   * @throws IOException if a file I/O error occurs
   */
  public void finishHintFile() throws IOException {
    // close hint file
    hintFile.close2();
  }

  public void close() throws IOException {
    reader.close2();
    reader = null;
    sourcePath = null;
  }

  /** Reads samples from the <code>FileTrackReader track</code>and writes
   * them into the mp4 file.
   * @param track The media track to copy.
   * @throws IOException if a file I/O error occurs when a media sample
   *    was to be written to the data section of the file
   */
  public void copyMediaTrack(FileTrackReader track) throws IOException {
    log(3, "  copyMediaTrack " + track.getTrackIndex());
    SampleWriter writer
            = hintFile.addTrack(track.sampleEntry);
    writer.setFrameDuration(track.getTimeScale());

    // copy the "arms" entry if the track has one
    byte[] drm = track.getDataByName("arms");
    if (drm != null) {
      writer.addEncryptionEntry("arms", drm, drm.length);
    }

    SampleSizeBox2 table = track.getSampleSizeTable();
    if (table != null) {
      writer.beginChunk(table.cipherType, null);
    }

    FileChunk mediaSample;
    while ((mediaSample = track.readNextSample()) != null) {
      writer.writeSample(mediaSample);
    }

    writer.finish(track.getTrackMediaTime()
            + track.getDuration());
  }

  /** Writes a hint track to the given file.
   * @param file The file to write to.
   * @param reader The reader delivering the hint samples.
   * @param timeScale The time scale of the media track.
   * @param first Whether the session description is to be added
   *   to the hint track.
   * @param mtu The maximum RTP packet size, for the sample entry.
   * @return Returns the ID of the created hint track.
   */
  public int writeHintTrack(Mpeg4FileOutput file, RtpSampleReader reader,
          int timeScale, boolean first, int mtu)
          throws IOException {
    log(2, "      Stream type   = "
            + StreamTypes.describeStreamType(reader.codecType,
            reader.codecId));

    // create hint track
    int timeBase = reader.timeBase;
    if (reader.codecType == 1) {
      log(2, "      OD stream: using fat hints...");
      timeBase = 0;
    }

    HintTrackWriter hintTrack = file.addHintTrack(
            reader.maxClockRate,
            reader.maxClockRate, timeBase, mtu);
    hintTrack.setAlternateGroup(timeScale);
    log(2, "      Hint track ID = " + hintTrack.trackId);
    double dataRate = reader.startOffset;
    long dataSize = 0;

    SampleTable hintSample = null;
    while ((hintSample = reader.nextFrame()) != null) {
      dataSize += hintSample.getTotalLength();
      hintTrack.writeSample(hintSample);
    }

    // add hint track info to result file
    if (dataRate == 0) {
      dataRate = 1;
    }
    hintTrack.addMaxRate((int) (8 * dataSize / dataRate));

    // add sdp info
    if (first == true) {
      MediaDescription packetizer = reader.packetizer;
      packetizer.trackId = hintTrack.trackId;
      hintTrack.addSdp(packetizer.toString());
    }
    hintTrack.close(reader.getPlayTime());
    reader.flush();

    return hintTrack.trackId;
  }

  /** Creates hint tracks for the media tracks and writes them to the given file. */
  public void createHintTracks(Mpeg4FileOutput file, int hintProfile,
          int mtu) throws IOException {
    // first dynamic RTP payload type
    int payloadType = 96;
    String mediaLines = "";

    // ISMA data uri information
    MediaHandler audioHandler = null, videoHandler = null;
    int audioHandlerId = 0, videoHandlerId = 0;

    Hashtable hashtable = new Hashtable();
    for (int i = 0; i < trackCount; i++) {
      // get track specified by index
      ByteSource sampleEntry = getTrack(i).sampleEntry;
      int mediaType = sampleEntry.getStreamType();
      int codecType = sampleEntry.getObjectType();

      // only hint supported track types
      if (hintProfile != 0
              && mediaType != 5
              && mediaType != 4) {
        continue;
      }

      log(2, "    Creating a hint track for media track ID = "
              + getTrack(i).getTrackIndex());
      boolean hintTrackStarted = false;
      try {
        // create a hint track for a single media track
        boolean newTimeScale = true;
        int payloadType2 = payloadType;
        int timeScale = getTrack(i).getTimeScale();

        // check whether payload type can be reassigned
        Integer timescaleInteger = (Integer) hashtable.get(new Integer(timeScale));
        if (timeScale != 0) {
          if (timescaleInteger == null) {
            // payload type must be unique for all different
            // time scale media tracks
            hashtable.put(new Integer(timeScale), new Integer(payloadType));
          }
          else {
            payloadType2 = timescaleInteger.intValue();
            newTimeScale = false;
          }
        }
        if (newTimeScale == true
                && RtpPayloadTypes.isUnsupported(mediaType, codecType)) {
          payloadType++;
        }
        RtpSampleReader reader = new RtpSampleReader(
                getTrack(i), payloadType2, mtu,
                hintProfile == 3);

        hintTrackStarted = true;
        writeHintTrack(file, reader, timeScale, newTimeScale, mtu);

        // merge sdp entries into one string
        mediaLines += reader.packetizer.toString();

        if (hintProfile == 2) {
          // build ISMA 1.0 compliant data uris for audio and video
          if (mediaType == 5) {
            if (audioHandler == null) {
              audioHandler = sampleEntry.track;
              audioHandlerId = sampleEntry.trackId;
            }
          }
          else if (mediaType == 4) {
            if (videoHandler == null) {
              videoHandler = sampleEntry.track;
              videoHandlerId = sampleEntry.trackId;
            }
          }
        }
      }
      catch (IOException e) {
        log(2, "      Error creating hint track: " + e.getMessage());
        if (hintTrackStarted) {
          throw e;
        }
      }
    }

    String locator = null;
    if (hintProfile == 2) {
      // build ISMA 1.0 compliant data uris for audio and video
      // content and add it to IOD
      log(2, "    Writing ISMA version 1.0 lines with IOD to SDP");
      Mpeg4DataUriSource data = new Mpeg4DataUriSource(
              audioHandlerId, audioHandler, videoHandlerId, videoHandler);
      locator = SessionDescription.toIsmaIodString(
              data.getBytes(), 0);
    }
    else if (hintProfile == 0 && iod != null) {
      // write the IOD to SDP only
      log(2, "    Writing IOD to SDP");
      locator = SessionDescription.toIodString(iod);
    }

    if (locator != null) {
      // add the IOD and ISMA lines and the media SDP information
      file.addSdpBox(locator);

      log(4, "");
      log(4, "IOD + ISMA SDP lines (" + locator.length()
              + " characters):");
      log(4, "");
      log(4, locator);
      log(4, "");
      log(4, "SDP media lines:");
      log(4, "");
      log(4, mediaLines);
      log(4, "");
    }
  }

  public FileTrackReader getTrack(int index) {
    return tracks[index];
  }

  public void log(int level, String message) {
    if (verboseLevels[level] == true) {
      System.out.println(message);
    }
  }

  /** Checks whether the tracks meet ISMA-1.0 compliance:
   * all audio tracks must share one time scale and all video
   * tracks must share one time scale.
   *
   * @return Returns true if file is ISMA 1.0 compliant.
   */
  public boolean isIsmaCompatible() {
    int audioCount = 0, audioTimeScale = 0,
            videoCount = 0, videoTimeScale = 0;
    for (int i = 0; i < trackCount; i++) {
      int mediaType = getTrack(i).sampleEntry.getStreamType();
      int timeScale = getTrack(i).getTimeScale();
      if (mediaType == 5) {
        if (audioCount == 0) {
          audioTimeScale = timeScale;
          audioCount++;
        }
        else if (timeScale == 0 || timeScale != audioTimeScale) {
          return false;
        }
      }
      else if (mediaType == 4) {
        if (videoCount == 0) {
          videoTimeScale = timeScale;
          videoCount++;
        }
        else if (timeScale == 0 || timeScale != videoTimeScale) {
          return false;
        }
      }
    }

    // the file is ISMA 1.0 compliant only if at least one audio
    // or video track is present
    return audioCount != 0 || videoCount != 0;
  }

  /** Sets the name of the destination hint file.
   * @param dest The name of the hint file to write.
   * @throws IOException if an I/O error occured when writing the hint file
   * @see #addHintTracks
   * @see #close
   */
  public void setDestination(String dest) throws IOException {
    if (dest.equalsIgnoreCase(sourcePath)) {
      throw new IllegalArgumentException("Result and source file names must be different");
    }
    this.destPath = dest;
    hintFile = new Mpeg4FileOutput(this.destPath,
            reader.getMovieTimescale());
    if (iod != null) {
      hintFile.writeRawBox(iod, iod.length);
    }
  }

  /** Opens an mp4 file.
   * @param filename The name of the mp4 file to open.
   * @throws FileNotFoundException If the file could not be found.
   * @throws IOException if a file I/O error occurs.
   */
  public void open(String filename) throws IOException {
    if (filename == null || !new File(filename).exists()) {
      throw new FileNotFoundException("File not found: " + filename);
    }

    // get all needed data from the reader
    this.sourcePath = filename;
    reader = new Mp4FileReader(sourcePath);

    iod = reader.getBytes();

    trackCount = reader.countMediaTracks();
    tracks = new FileTrackReader[trackCount];
    for (int i = 0; i < trackCount; i++) {
      tracks[i] = reader.nextTrack();
    }

    hintCount = reader.countHintTracks();
    hintInfos = new HintInfo[hintCount];
    for (int i = 0; i < hintCount; i++) {
      hintInfos[i] = reader.nextSample();
    }
  }
}
