package unnamed;

/**
 * The base of AudioTrackBox; nothing in the program calls a member of it.
 */
public class Mpeg4Converter
{
}
