package unnamed;

/** Base of the runtime texture nodes: the image they paint comes from their media (url) or image field. */
public abstract class TextureNodeBase extends AbstractElement implements FieldHolder {
	public boolean onAction(int id, RuntimeField field) {
		if (field instanceof ValueListField) {
			resolveStyle(true);
		}
		if (this.listener != null) {
			this.listener.markMeasureDirty();
		}
		return true;
	}
}
