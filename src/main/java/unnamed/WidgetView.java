/*
 * Places one image graphic on screen. A transform's offsets, sizes and clip edges are copied in,
 * setPosition supplies an origin and scale, and layout turns them into a rounded pixel anchor,
 * bounds and clip rectangle that contains, hitTest and paint then read. Y offsets and clip edges
 * are subtracted from the origin, while X ones are added.
 */
package unnamed;

import java.awt.Graphics;
import java.awt.Rectangle;
import java.awt.Shape;

public class WidgetView {
	
	private final ImageGraphic owner;
	public final EntryList parent;

	private float originX;
	private float originY;	
	private float scale;

	private float offsetX;
	private float offsetY;

	public float width;
	public float height;

	public float baseWidth;
	public float baseHeight;

	public float rotation;

	private float clipLeft;
	private float clipTop;
	private float clipRight;
	private float clipBottom;
	private boolean clipped;
	private boolean visible;

	public int screenX;
	public int screenY;
	public int endX;
	public int endY;

	public int left;
	public int top;
	public int pixelWidth;
	public int pixelHeight;
	private Rectangle bounds;

	public float scaledWidth;
	public float scaledHeight;
	
	private int clipX;
	private int clipY;
	private int clipWidth;
	private int clipHeight;
	private Rectangle clipBounds;

	private float anchorX;
	private float anchorY;

	public WidgetView(ImageGraphic owner, Transforms.Transform xf, EntryList parent) {
		this.owner = owner;
		this.parent = parent;
		loadState(xf);
	}

	/**
	 * Every coordinate is rounded by adding 0.5 before the int cast. Example: originX 10, offsetX
	 * 2 and scale 2 give x 24 and screenX 24; an inset term of 6 moves x to 30 for endX, and a
	 * scaled width of 20 centres the bounds there, giving left 20 and pixelWidth 20.
	 */
	private void layout() {

		float baseX = originX + offsetX;
		float baseY = originY - offsetY;

		float x = baseX * scale;
		float y = baseY * scale;

		float px = x + 0.5f;
		float py = y + 0.5f;

		anchorX = px;
		anchorY = py;

		screenX = (int) px;
		screenY = (int) py;

		x += owner.insetX(scale) * width;
		y += owner.insetY(scale) * height;

		endX = (int) (x + 0.5f);
		endY = (int) (y + 0.5f);

		float w = owner.transformY(scale) * width;
		scaledWidth = w;

		float h = owner.transformX(scale) * height;
		scaledHeight = h;

		pixelWidth = (int) (w + 0.5f);
		pixelHeight = (int) (h + 0.5f);

		int lx = (int) (x - w / 2 + 0.5f);
		left = lx;

		int uy = (int) (y - h / 2 + 0.5f);
		top = uy;

		bounds = new Rectangle(lx, uy, pixelWidth, pixelHeight);
		// The clip rectangle is recomputed only when clipping is on and the transform's
		// clip-enabled flag is set; its size is the scaled distance from the left and top edges to
		// the right and bottom ones.
		if(clipped && visible) {

			x = (originX + clipLeft) * scale;
			y = (originY - clipTop) * scale;

			clipX = (int) (x + 0.5f);
			clipY = (int) (y + 0.5f);

			px = (originX + clipRight) * scale - x;
			py = (originY - clipBottom) * scale - y;

			clipWidth = (int) (px + 0.5f);
			clipHeight = (int)(py + 0.5f);
			clipBounds = new Rectangle(clipX, clipY, clipWidth, clipHeight);
		}
	}

	/**
	 * bounds is set only by layout, so a refresh, setPosition or update must come first.
	 */
	public final boolean contains(int x, int y) { return bounds.contains(x, y); }
	
	public final boolean hitTest(int x, int y, Graphics g) {
		
		boolean result = false;
		if(visible && (clipBounds == null ||
				clipBounds != null && clipBounds.contains(x, y))
				&& owner.visible) {

			result = owner.updateAndHit(x, y, g, this);
		}
		return result;
	}

	public boolean isEnabled() { return owner.isSpecial; }

	public boolean isInteractive() {
		return owner.isSpecial && owner.isAnimated();
	}

	public void refresh() { layout(); }

	/**
	 * The caller's clip is saved and restored so the narrowed clip does not carry over into later
	 * painting on the same Graphics.
	 */
	public void paint(Graphics g) {
		
		Shape cl = null;
		if(clipped) {
			cl = g.getClip();
			g.clipRect(clipX, clipY, clipWidth, clipHeight);
		}

		owner.paintWith(g, this);
		
		if(clipped) {
			g.setClip(cl);
		}
	}

	public void setPosition(float x, float y, float scale, boolean visible) {

		originX = x;
		originY = y;
		this.scale = scale;

		owner.visibleFlag = visible;
		owner.setScale(this.scale);

		layout();
	}

	public void update(Transforms.Transform xf) {
		loadState(xf);
		layout();
	}

	private void loadState(Transforms.Transform xf) {

		offsetX = xf.getPositionX();
		offsetY = xf.getPositionY();

		width = xf.getScaleX();
		height = xf.getScaleY();

		baseWidth = xf.getOriginX();
		baseHeight = xf.getOriginY();

		rotation = xf.rotation;

		clipLeft = xf.minX;
		clipTop = xf.minY;
		clipRight = xf.maxX;
		clipBottom = xf.maxY;

		clipped = xf.clipped;
		visible = xf.clipEnabled;
	}
}
