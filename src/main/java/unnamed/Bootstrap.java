package unnamed;

// The player engine's start-up beside ProviderLoader's (which loads the audio decoders and devices): loads
// the image decoders of the JPEG and PNG streams once, before the first session
public class Bootstrap
{
  public static void init()
  {
    JpegStream.loadDecoder();
    PngStream.loadDecoder();
  }
}
