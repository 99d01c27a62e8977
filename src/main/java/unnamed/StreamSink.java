package unnamed;

// One elementary stream's channel from a DMIF service: it feeds the access units into a buffer
public interface StreamSink
{
  void connect(BufferSink target);

  void reset();
}
