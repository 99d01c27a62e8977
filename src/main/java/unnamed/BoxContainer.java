/*
 * Each child box, whether parsed or attached, passes through onBoxParsed, which keeps at most one
 * movie header and one initial object descriptor and appends tracks and user data in arrival
 * order. Tracks are found by the id in their track header, and next-track walks follow that order.
 * Writing requires a movie header.
 */
package unnamed;

import java.io.IOException;
import java.io.RandomAccessFile;
import java.util.Vector;

// 'moov': movie header, initial object descriptor, tracks and user data.
public class BoxContainer extends ContainerBox
{
  public MovieHeaderBox header;
  public InitialObjectDescriptorBox dataBox;
  private Vector tracks = new Vector();
  private Vector userData = new Vector();

  public BoxContainer() throws DataIOException
  {
    init(null, "moov", null);
  }

  public void onBoxParsed(Box box) throws DataIOException
  {
    if (box instanceof MovieHeaderBox)
    {
      if (header != null)
      {
        // A second movie header makes the container invalid.
        throw new DataIOException();
      }
      header = (MovieHeaderBox) box;
    }
    else if (box instanceof InitialObjectDescriptorBox)
    {
      if (dataBox != null)
      {
        throw new DataIOException();
      }
      dataBox = (InitialObjectDescriptorBox) box;
    }
    else if (box instanceof TrackBox)
    {
      tracks.addElement(box);
    }
    else if (box instanceof UserDataBox)
    {
      userData.addElement(box);
    }
  }

  private void attach(Box box, byte[] uuid) throws DataIOException
  {
    // Checking first means a duplicate is rejected before it joins the children; init then makes
    // this container its parent.
    onBoxParsed(box);
    addBox(box);
    box.init(this, box.getType(), uuid);
  }

  public void setHeader(MovieHeaderBox box) throws DataIOException
  {
    attach(box, null);
  }

  public void setDataBox(InitialObjectDescriptorBox box) throws DataIOException
  {
    attach(box, null);
  }

  public void addTrack(TrackBox box) throws DataIOException
  {
    attach(box, null);
  }

  public void addUserData(UserDataBox box) throws DataIOException
  {
    attach(box, null);
  }

  public int getUserDataCount()
  {
    return userData.size();
  }

  public UserDataBox getUserData(int i)
  {
    return (UserDataBox) userData.elementAt(i);
  }

  public int getTrackCount()
  {
    return tracks.size();
  }

  public TrackBox getTrack(int trackId) throws DataIOException
  {
    // Linear scan: the first track with the id wins, and a missing id throws.
    for (int i = 0; i < tracks.size(); i++)
    {
      TrackBox track = (TrackBox) tracks.elementAt(i);
      if (track.trackHeader.trackId == trackId)
      {
        return track;
      }
    }
    throw new DataIOException("Track " + trackId + " does not exist");
  }

  // The id of the track after the given one in file order (the first for 0), 0 after the last.
  public int getNextTrackId(int trackId) throws DataIOException
  {
    int next = 0;
    if (trackId != 0)
    {
      // With tracks 5 and 9: 0 gives 5, and 5 gives 9. 9 gives index 2, which is past the end, so
      // the result is 0. An unknown id throws from getTrack.
      next = tracks.indexOf(getTrack(trackId)) + 1;
    }
    if (next >= tracks.size())
    {
      return 0;
    }
    return ((TrackBox) tracks.elementAt(next)).trackHeader.trackId;
  }

  public void write(RandomAccessFile file) throws IOException, DataIOException
  {
    // Without a movie header nothing is written.
    if (header == null)
    {
      throw new DataIOException();
    }
    super.write(file);
  }
}
