/*
 * Container box for one track that keeps typed references to its child boxes. onBoxParsed records
 * the header, reference, edit and media boxes, accepts at most one of each and throws on a second.
 * It collects user data boxes without a limit. Each setter sends a new box through that same
 * check, then adds it as a child and re-initialises it with this track as parent. write refuses to
 * serialise unless both a header and a media box are present.
 */
package unnamed;

import java.io.IOException;
import java.io.RandomAccessFile;
import java.util.Vector;

// 'trak': track header, references, edits, media and user data of one track.
public class TrackBox extends ContainerBox
{
  public TrackHeaderBox trackHeader;
  public TrackReferenceBox trackReference;
  public EditBox edits;
  public MediaInfoBox media;
  private Vector userData = new Vector();

  public TrackBox() throws DataIOException
  {
    init(null, "trak", null);
  }

  public void onBoxParsed(Box box) throws DataIOException
  {
    if (box instanceof TrackHeaderBox)
    {
      if (trackHeader != null)
      {
        throw new DataIOException();
      }
      trackHeader = (TrackHeaderBox) box;
    }
    else if (box instanceof TrackReferenceBox)
    {
      if (trackReference != null)
      {
        throw new DataIOException();
      }
      trackReference = (TrackReferenceBox) box;
    }
    else if (box instanceof EditBox)
    {
      if (edits != null)
      {
        throw new DataIOException();
      }
      edits = (EditBox) box;
    }
    else if (box instanceof MediaInfoBox)
    {
      if (media != null)
      {
        throw new DataIOException();
      }
      media = (MediaInfoBox) box;
    }
    else if (box instanceof UserDataBox)
    {
      // Boxes of any other type are not recorded here.
      userData.addElement(box);
    }
  }

  private void attach(Box box) throws DataIOException
  {
    // Checking first means a duplicate throws before the box is added to the children or
    // re-parented.
    onBoxParsed(box);
    addBox(box);
    box.init(this, box.getType(), box.getData());
  }

  public void setHeader(TrackHeaderBox box) throws DataIOException
  {
    attach(box);
  }

  public void setTrackReference(TrackReferenceBox box) throws DataIOException
  {
    attach(box);
  }

  public void setEdits(EditBox box) throws DataIOException
  {
    attach(box);
  }

  public void setMedia(MediaInfoBox box) throws DataIOException
  {
    attach(box);
  }

  public void setUserData(UserDataBox box) throws DataIOException
  {
    attach(box);
  }

  public int getEntryCount()
  {
    return userData.size();
  }

  public UserDataBox getEntry(int i)
  {
    return (UserDataBox) userData.elementAt(i);
  }

  public void write(RandomAccessFile file) throws IOException, DataIOException
  {
    // Both boxes are required, so a track missing either cannot be written.
    if (trackHeader == null || media == null)
    {
      throw new DataIOException();
    }
    super.write(file);
  }
}
