package unnamed;

import java.io.IOException;
import java.io.RandomAccessFile;
import java.util.Date;
import java.util.Hashtable;

// Writes an MP4 file: tracks are added from their ES descriptors, samples through a SampleWriter, and the
// whole file is written by close2().
public class Mpeg4FileOutput extends Mp4FileReader
{
  // start time of the last sample written, in seconds, per track id
  private Hashtable lastTimes = new Hashtable();
  private boolean written = false;
  // hint format of the hint tracks made (-1: none) and the ISMA profile that their SDP states
  private int hintFormat = -1;
  private int ismaProfile;
  public RandomAccessFile file;

  public Mpeg4FileOutput(String path, int timescale) throws IOException
  {
    this(path, timescale, null);
  }

  // A label, when given, becomes the copyright notice of the file.
  public Mpeg4FileOutput(String path, int timescale, String label) throws IOException
  {
    super(path, false, false);
    Date now = new Date();
    addTrackHeader(0, now, now, timescale);
    byte[] text = encodeCString(label);
    if (text != null)
    {
      addSampleDescription((short) 0, text, text.length);
    }
  }

  public SampleWriter addTrack(ByteSource es) throws IOException
  {
    int trackId = es.trackId;
    int streamType = es.getStreamType();
    int timescale = getMovieTimescale();
    if (es.codecConfig != null && es.codecConfig.timeScale > 0)
    {
      timescale = es.codecConfig.timeScale;
    }
    String handler = "odsm";
    String name = "ObjectDescriptorHandler";
    if (streamType == 4)
    {
      handler = "vide";
      name = "VideoHandler";
    }
    else if (streamType == 5)
    {
      handler = "soun";
      name = "SoundHandler";
    }
    else if (streamType == 3)
    {
      handler = "sdsm";
      name = "SceneDescriptionHandler";
    }
    else if (streamType != 1)
    {
      handler = "mp4s";
      name = "MPEG4Handler";
    }
    addTrack(trackId, timescale, handler, name);
    if (streamType == 4)
    {
      addSampleDependency(trackId, 0);
    }
    else if (streamType == 5)
    {
      addSoundMediaHeader(trackId, 0);
    }
    else
    {
      addCompositionOffset(trackId, 0, 0);
    }
    appendSampleData(trackId, 0, 1, null, 0);
    byte[] descriptor = es.toBytes();
    addSampleEntry(trackId, (short) 0, descriptor, descriptor.length, "rtp ");
    return new SampleWriter(this, trackId);
  }

  // Adds an RTP hint track of the given time scale, RTP clock rate and maximum packet size, hinting the given
  // track (none for 0).
  public HintTrackWriter addHintTrack(int timescale, int clockRate, int hintedTrackId, int maxPacketSize) throws IOException
  {
    int trackId = getTrackList().header.nextTrackId;
    addTrack(trackId, timescale, "hint", "HintHandler");
    addHintSample(trackId, 0, (short) 0, (short) 0, 0, 0, 0);
    appendSampleData(trackId, 0, 1, null, 0);
    // hint track version, highest compatible version, max packet size, then a 'tims' box with the clock rate
    byte[] entry = { 0, 1, 0, 1, (byte) (maxPacketSize >> 24), (byte) (maxPacketSize >> 16), (byte) (maxPacketSize >> 8),
        (byte) maxPacketSize, 0, 0, 0, 12, 't', 'i', 'm', 's',
        (byte) (clockRate >> 24), (byte) (clockRate >> 16), (byte) (clockRate >> 8), (byte) clockRate };
    addSampleEntry(trackId, (short) 0, entry, entry.length, "rtp ");
    return new HintTrackWriter(this, trackId, hintedTrackId);
  }

  // Adds a track of the given id and media time scale, with its handler type and name.
  private void addTrack(int trackId, int timescale, String handler, String name) throws DataIOException
  {
    Date now = new Date();
    TrackInfo info = new TrackInfo(0);
    info.trackId = trackId;
    info.mdhdCreationTime = now;
    info.mdhdModificationTime = now;
    info.mdhdTimescale = timescale;
    info.hdlrComponentType = stringToFourCC(handler);
    info.hdlrName = encodeCString(name);
    info.hdlrLen = info.hdlrName.length;
    addTrack(info);
  }

  // Puts the session-level SDP text in the movie's hint information.
  public void addSdpBox(String sdp) throws DataIOException
  {
    UserDataBox userData = new UserDataBox();
    userData.setDescriptor(new HintInformationBox(new SdpBox(sdp)));
    getTrackList().addUserData(userData);
  }

  public TrackBox getTrackInfo(int trackId) throws DataIOException
  {
    return getTrackEntry(trackId);
  }

  public FileTrackReader getTrackById(int trackId) throws IOException
  {
    return openTrack(trackId);
  }

  // Puts the initial object descriptor (as its callers build it, tag 2) in the movie box, where it
  // stands under the file tag MP4_IOD (16) that the reader expects.
  public void writeRawBox(byte[] data, int length) throws DataIOException
  {
    byte[] iod = data.clone();
    iod[0] = 16;
    appendTrackData(iod, length, 0, 0);
  }

  // Adds the track to the 'mpod' references of the object descriptor track; returns the 1-based index
  // that an ES_ID_Ref gives for it.
  public int addObjectDescriptorRef(int odTrackId, int trackId) throws DataIOException
  {
    int index = -1;
    if (hasTrackRefs(odTrackId))
    {
      for (int i = 0; i < getTrackRefCount(odTrackId); i++)
      {
        if (getTrackRefName(odTrackId, i).equals("mpod"))
        {
          index = i;
        }
      }
    }
    if (index < 0)
    {
      index = addTrackReference(odTrackId, "mpod");
    }
    return getTrackRefTarget(odTrackId, index, trackId) + 1;
  }

  public void setLastTime(int trackId, double time)
  {
    lastTimes.put(new Integer(trackId), new Double(time));
  }

  // Ends the last sample written at the given time; the next sample starts there.
  public void setLastDuration(int trackId, double time, double compositionTime) throws DataIOException
  {
    int sample = getChunkCountOf(trackId) - 1;
    double last = ((Double) lastTimes.get(new Integer(trackId))).doubleValue();
    int timescale = getMediaTimescale(trackId);
    int duration = (int) (Math.round(time * timescale) - Math.round(last * timescale));
    int offset = (int) Math.round((compositionTime - time) * timescale);
    setChunkOffsetAt(trackId, sample, duration, offset);
    setLastTime(trackId, time);
  }

  // The track's media starts after an empty edit of the given time.
  public void addEdit(int trackId, double time) throws DataIOException
  {
    appendEdit(trackId, 0);
    appendSampleRecord(trackId, Math.round(time * getMovieTimescale()), -1, (short) 1);
    appendSampleRecord(trackId, 0, 0, (short) 1);
  }

  // Ends the track at the given time: the last sample lasts until then.
  public void endTrack(int trackId, double endTime) throws DataIOException
  {
    if (getChunkCountOf(trackId) > 0)
    {
      setLastDuration(trackId, endTime, endTime);
    }
    if (hasChunkData(trackId))
    {
      int last = getSampleCount(trackId) - 1;
      double seconds = getMediaDuration(trackId) / (double) getMediaTimescale(trackId);
      setSampleTime(trackId, last, Math.round(seconds * getMovieTimescale()));
    }
    else
    {
      updateDuration(trackId);
    }
  }

  // Adds an RTP hint track for each of the first count tracks, in the hint format (2 ISMA, 3 3GPP) and
  // packet size given; the ISMA profile goes to the SDP. The hints are made from the samples as the file
  // holds them, so the file is written first.
  public void createHintTracks(FileTrackReader[] tracks, int count, int format, int packetSize, int ismaProfile)
      throws IOException
  {
    hintFormat = format;
    this.ismaProfile = ismaProfile;
    writeFile();
    Mp4FileReader written = new Mp4FileReader(path);
    try
    {
      HintTrackWriter2 hinter = new HintTrackWriter2();
      int payloadType = 96;
      for (int i = 0; i < count; i++)
      {
        ByteSource es = tracks[i].sampleEntry;
        FileTrackReader track = written.openTrack(tracks[i].getTrackIndex());
        hinter.writeHintTrack(this, new RtpSampleReader(track, payloadType, packetSize, format == 3), track.getTimeScale(), true, packetSize);
        if (RtpPayloadTypes.isUnsupported(es.getStreamType(), es.getObjectType()))
        {
          payloadType++;
        }
      }
    }
    finally
    {
      written.close2();
    }
  }

  // Puts the session SDP of ISMA hint tracks in the file: the ISMA profile, when the streams meet one, and an
  // initial object descriptor whose scene and object descriptors stand in data URIs, for the first audio and
  // the first video track. Files without ISMA hints need none.
  public boolean addSdpHint(FileTrackReader[] tracks) throws DataIOException
  {
    if (hintFormat != 2)
    {
      return true;
    }
    MediaHandler audio = null, video = null;
    int audioId = 0, videoId = 0;
    for (int i = 0; i < tracks.length; i++)
    {
      ByteSource es = tracks[i].sampleEntry;
      if (es.getStreamType() == 5 && audio == null)
      {
        audio = es.track;
        audioId = es.trackId;
      }
      else if (es.getStreamType() == 4 && video == null)
      {
        video = es.track;
        videoId = es.trackId;
      }
    }
    byte[] iod = new Mpeg4DataUriSource(audioId, audio, videoId, video).getBytes();
    if (iod == null)
    {
      return false;
    }
    addSdpBox(ismaProfile < 0 ? SessionDescription.toIodString(iod) : SessionDescription.toIsmaIodString(iod, ismaProfile));
    return true;
  }

  public void close2() throws IOException
  {
    if (written)
    {
      return;
    }
    written = true;
    writeFile();
  }

  private void writeFile() throws IOException
  {
    file = new RandomAccessFile(path, "rw");
    try
    {
      file.setLength(0);
      writeDataTo(file);
    }
    finally
    {
      file.close();
    }
  }
}
