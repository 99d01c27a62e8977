/*
 * Holds nine font settings as fields of this element, indexed 0 to 8, each with its default value,
 * and onAction marks the listener's measurement dirty.
 */
package unnamed;

public final class FontStyleFields extends AbstractElement
{

	public final InfoField family = new InfoField(this, 0, 0, 0, "family", "SERIF");
	public final BooleanField horizontal = new BooleanField(this, 1, 1, 1, "horizontal", true);
	public final InfoField justify = new InfoField(this, 2, 2, 2, "justify", "BEGIN");
	public final StringField language = new StringField(this, 3, 3, 3, "language");
	public final BooleanField leftToRight = new BooleanField(this, 4, 4, 4, "leftToRight", true);
	public final SFFloatNode size = new SFFloatNode(this, 5, 5, 5, "size", 1.0F);
	public final SFFloatNode spacing = new SFFloatNode(this, 6, 6, 6, "spacing", 1.0F);
	public final StringField style = new StringField(this, 7, 7, 7, "style", "PLAIN");
	public final BooleanField topToBottom = new BooleanField(this, 8, 8, 8, "topToBottom", true);

	/**
	 * Ignores which field changed: any action marks measurement dirty when a listener is set, and
	 * the result is true whether or not one is.
	 */
	public boolean onAction(int absoluteIndex, RuntimeField source) {
        if(super.listener != null)
        {
			super.listener.markMeasureDirty();
        }
        return true;
    }
	

	public FontStyleFields() {
		super();
	}

	@Override
	public int getTypeCode() {
		return 44;
	}
	
}
