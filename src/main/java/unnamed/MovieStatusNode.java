/*
 * Declares a status node for a media url, with current time, stream start time, duration, isActive
 * and info fields that nothing here writes. onAction accepts every event and changes nothing; the
 * type code is 120.
 */
package unnamed;

public final class MovieStatusNode extends LinkedElement implements Bindable, FieldHolder {
    public final ValueListField url = new ValueListField(this, 0, 0, 0, "url");
    public final SFDoubleField mediaCurrentTime = new SFDoubleField(this, -1, -1, 1, "mediaCurrentTime");
    public final SFDoubleField streamObjectStartTime = new SFDoubleField(this, -1, -1, 2, "streamObjectStartTime");
    public final SFDoubleField mediaDuration = new SFDoubleField(this, -1, -1, 3, "mediaDuration");
    public final BooleanField isActive = new BooleanField(this, -1, -1, 4, "isActive");
    public final InfoField info = new InfoField(this, -1, -1, 5, "info");

    public boolean onAction(int l, RuntimeField f) {
	return true;
    }

    public int getTypeCode() { return 120; }

}
