package unnamed;

/** Runtime PixelTexture node: a texture given by its image field. */
public final class PixelTexture extends TextureNodeBase {
	public final ImageSegment image = new ImageSegment(this, 0, 0, 0, "image");
	public final BooleanField repeatS = new BooleanField(this, 1, -1, -1, "repeatS", true);
	public final BooleanField repeatT = new BooleanField(this, 2, -1, -1, "repeatT", true);

	public int getTypeCode() {
		return 67;
	}
}
