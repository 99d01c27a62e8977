/*
 * Type-13 scene node whose single default field is a Vec2Field of (-1, -1).
 */
package unnamed;

public class HandlerBox2 extends BifsNode {
	private static final Field[] defaults = { new Vec2Field(-1.0F, -1.0F) };

	public HandlerBox2() {
		super(13, defaults);
	}
}
