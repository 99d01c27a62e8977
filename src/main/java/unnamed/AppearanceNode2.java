package unnamed;

public final class AppearanceNode2 extends AbstractElement {
	public final GeometryNode material;
	public final TextureRefNode texture;
	public final TransformNode textureTransform;

	public AppearanceNode2() {
		material = new GeometryNode(this, 0, 0, 0, "material");
		texture = new TextureRefNode(this, 1, 1, 1, "texture");
		textureTransform = new TransformNode(this, 2, 2, 2, "textureTransform");
	}

	public boolean handleEvent(int level, Field2 event) {
		switch (event.inIndex) {
		case 1:
			if (texture.getNode2() != null) {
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

	public int getNodeType() {
		return 3;
	}

	public void render(EventSink s, int op, int prim_index, int secId, Transforms.Transform tr, boolean cp, ElementListener nl, long dID, EntryList sl) {
		super.render(s, op, prim_index, secId, tr, cp, nl, dID, sl);
		material.handleEvent(s, op, prim_index, secId, tr, cp, nl, dID, sl);
		texture.handleEvent(s, op, prim_index, secId, tr, cp, nl, dID, sl);
		textureTransform.handleEvent(s, op, prim_index, secId, tr, cp, nl, dID, sl);
	}
}
