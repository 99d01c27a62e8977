package unnamed;

/** ES_ID_Inc (tag 14): in a file's object descriptor, the id of the track that holds the stream. */
public class TrackRefSource extends ByteSource
{
  public TrackRefSource(BitBuffer stream) throws Mp4FormatException
  {
    super(stream, 14);
  }

  public void parseBody() throws Mp4FormatException
  {
    trackId = stream.readBits(32);
  }

  public void writeBody()
  {
    stream.writeUnsignedBits(trackId, 32);
  }

  public int computeBodySize()
  {
    return 4;
  }
}
