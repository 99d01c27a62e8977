/*
 * A mutable pair of public float coordinates, zero by default.
 */
package unnamed;

public class Vec2 {
	public float x;
	public float y;
   
	public Vec2() {
	}   
	public Vec2( float x, float y ) {
		this.x = x;
		this.y = y;
	}
}
