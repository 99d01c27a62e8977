/*
 * Scene element with material, texture and texture-transform child fields. Events mark layout
 * dirty, and traversals go to each child field in a fixed order.
 */
package unnamed;

public final class AppearanceNode2 extends AbstractElement {
	public final GeometryNode material;
	public final TextureRefNode texture;
	public final ApNode textureTransform;

	public AppearanceNode2() {
		material = new GeometryNode(this, 0, 0, 0, "material");
		texture = new TextureRefNode(this, 1, 1, 1, "texture");
		textureTransform = new ApNode(this, 2, 2, 2, "textureTransform");
	}

	/**
	 * Index 1 is the texture field's input index. A texture change re-resolves style only when a
	 * texture element is attached, then forces layout. Every event, including unhandled indices,
	 * marks measurement dirty and is reported as handled.
	 */
	public boolean onAction(int level, RuntimeField event) {
		switch (event.inIndex) {
		case 1:
			if (texture.getElement() != null) {
				resolveStyle(true);
			}

			if (listener != null) {
				listener.markForceLayout();
			}
			break;
		}

		if (listener != null) {
			listener.markMeasureDirty();
		}

		return true;
	}

	public int getTypeCode() {
		return 3;
	}

	public void handleEvent(EventSink s, int op, int prim_index, int secId, Transforms.Transform tr, boolean cp, ElementListener nl, long dID, EntryList sl) {
		super.handleEvent(s, op, prim_index, secId, tr, cp, nl, dID, sl);
		material.traverse(s, op, prim_index, secId, tr, cp, nl, dID, sl);
		texture.traverse(s, op, prim_index, secId, tr, cp, nl, dID, sl);
		textureTransform.traverse(s, op, prim_index, secId, tr, cp, nl, dID, sl);
	}
}
