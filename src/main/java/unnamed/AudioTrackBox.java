/*
 * Declares a Mpeg4Converter subtype that adds no members or behaviour of its own.
 */
package unnamed;

public class AudioTrackBox extends Mpeg4Converter {
}
