/*
 * Scene node with type code 100. Its two fields are an info field numbered 0 and a string title
 * numbered 1. onAction returns true for any field without acting on it.
 */
package unnamed;

public final class InfoTitleNode extends LinkedElement
	implements Bindable, FieldHolder
{
	public final InfoField		infoProperty	= new InfoField(this, 0, -1, -1, "info");
	public final StringField	titleProperty	= new StringField(this, 1, -1, -1, "title");

	public int getTypeCode() { return 100; }

	public void applyValues(Field[] values)
	{
		super.applyValues(values);
	}

	public boolean onAction(int fieldCode, RuntimeField field)
	{
		return true;
	}
}
