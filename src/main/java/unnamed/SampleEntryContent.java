package unnamed;

// A sample entry of the 'stsd' box.
public interface SampleEntryContent
{
  String getName();

  short getDataReferenceIndex();

  byte[] getEntryData();

  ByteSource getSampleData() throws Mp4FormatException;

  void setSampleData(ByteSource source) throws Mp4FormatException;

  void load(short dataReferenceIndex, byte[] data, int length) throws DataIOException;
}
