/*
 * Keeps the three child boxes of a media box, each at most once: onBoxParsed records a media
 * header, handler or data info box and throws DataIOException on a second one, and write refuses
 * until all three are present. The setters run the same check, then add the box and re-init it
 * with this box as parent.
 */
package unnamed;

import java.io.IOException;
import java.io.RandomAccessFile;

// 'mdia': media header, handler and media information of a track.
public class MediaInfoBox extends ContainerBox
{
  public MediaHeaderBox mediaHeader;
  public HandlerBox handler;
  public DataInfoBox info;

  public MediaInfoBox() throws DataIOException
  {
    init(null, "mdia", null);
  }

  public void onBoxParsed(Box box) throws DataIOException
  {
    if (box instanceof MediaHeaderBox)
    {
      if (mediaHeader != null)
      {
        throw new DataIOException();
      }
      mediaHeader = (MediaHeaderBox) box;
    }
    else if (box instanceof HandlerBox)
    {
      if (handler != null)
      {
        throw new DataIOException();
      }
      handler = (HandlerBox) box;
    }
    else if (box instanceof DataInfoBox)
    {
      if (info != null)
      {
        throw new DataIOException();
      }
      info = (DataInfoBox) box;
    }
  }

  private void attach(Box box) throws DataIOException
  {
    // Checking first means a duplicate throws before it is added to the children.
    onBoxParsed(box);
    addBox(box);
    box.init(this, box.getType(), box.getData());
  }

  public void setHeader(MediaHeaderBox box) throws DataIOException
  {
    attach(box);
  }

  public void setHandler(HandlerBox box) throws DataIOException
  {
    attach(box);
  }

  public void setInfo(DataInfoBox box) throws DataIOException
  {
    attach(box);
  }

  public void write(RandomAccessFile file) throws IOException, DataIOException
  {
    if (mediaHeader == null || handler == null || info == null)
    {
      throw new DataIOException();
    }
    super.write(file);
  }
}
