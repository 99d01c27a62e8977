package unnamed;

/** Data that does not follow the MPEG-4 syntax. */
public class Mp4FormatException extends Mp4Exception
{
}
