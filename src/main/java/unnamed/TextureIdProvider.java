package unnamed;

/**
 * Marks the child of a media element that gives its Appearance a texture (the texture element).
 */
public interface TextureIdProvider {
}
