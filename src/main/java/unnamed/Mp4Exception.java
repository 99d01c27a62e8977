package unnamed;

/** Base of the checked errors met while decoding MPEG-4 streams. */
public class Mp4Exception extends Exception
{
}
