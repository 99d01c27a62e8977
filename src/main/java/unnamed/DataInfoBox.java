package unnamed;

import java.io.IOException;
import java.io.RandomAccessFile;

// 'minf': the media type header (vmhd, smhd, hmhd or nmhd), data information and sample table.
public class DataInfoBox extends ContainerBox
{
  public Header mediaHeader;
  public DataInformationBox dataInformation;
  public SampleDescBox sampleTable;

  public DataInfoBox() throws DataIOException
  {
    init(null, "minf", null);
  }

  public boolean isHint()
  {
    return mediaHeader instanceof HintMediaHeader;
  }

  public boolean isVisual()
  {
    return mediaHeader instanceof VideoMediaHeaderBox;
  }

  public boolean isAudio()
  {
    return mediaHeader instanceof SoundMediaHeaderBox;
  }

  public void onBoxParsed(Box box) throws DataIOException
  {
    if (box instanceof VideoMediaHeaderBox || box instanceof SoundMediaHeaderBox || box instanceof HintMediaHeader || box instanceof NullMediaHeaderBox)
    {
      if (mediaHeader != null)
      {
        throw new DataIOException();
      }
      mediaHeader = (Header) box;
    }
    else if (box instanceof DataInformationBox)
    {
      if (dataInformation != null)
      {
        throw new DataIOException();
      }
      dataInformation = (DataInformationBox) box;
    }
    else if (box instanceof SampleDescBox)
    {
      if (sampleTable != null)
      {
        throw new DataIOException();
      }
      sampleTable = (SampleDescBox) box;
    }
  }

  private void attach(Box box) throws DataIOException
  {
    onBoxParsed(box);
    addBox(box);
    box.init(this, box.getType(), box.getData());
  }

  public void setDataInformation(DataInformationBox box) throws DataIOException
  {
    attach(box);
  }

  public void setSampleTable(SampleDescBox box) throws DataIOException
  {
    attach(box);
  }

  public void setVideoMediaHeader(VideoMediaHeaderBox box) throws DataIOException
  {
    attach(box);
  }

  public void setSoundMediaHeader(SoundMediaHeaderBox box) throws DataIOException
  {
    attach(box);
  }

  public void setHintMediaHeader(HintMediaHeader box) throws DataIOException
  {
    attach(box);
  }

  public void setNullMediaHeader(NullMediaHeaderBox box) throws DataIOException
  {
    attach(box);
  }

  public void write(RandomAccessFile file) throws IOException, DataIOException
  {
    if (mediaHeader == null || dataInformation == null || sampleTable == null)
    {
      throw new DataIOException();
    }
    super.write(file);
  }
}
