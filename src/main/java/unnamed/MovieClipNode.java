/*
 * Declares the playback fields of a movie clip node: url, start and stop times, speed, loop,
 * preRoll, mute, enabled and isPreRolled. Defaults include a start time of -1, a speed of 1, and
 * preRoll and enabled set on. Incoming events are accepted and have no effect.
 */
package unnamed;

public final class MovieClipNode extends LinkedElement implements Bindable, FieldHolder {
    public final ValueListField url = new ValueListField(this, 0, 0, 0, "url");
    public final SFDoubleField mediaStartTime = new SFDoubleField(this, 1, 1, 1, "mediaStartTime", -1.0);
    public final SFDoubleField mediaStopTime = new SFDoubleField(this, 2, 2, 2, "mediaStopTime");
    public final SFFloatNode mediaSpeed = new SFFloatNode(this, 3, 3, 3, "mediaSpeed", 1f);
    public final BooleanField loop = new BooleanField(this, 4, 4, 4, "loop");
    public final BooleanField preRoll = new BooleanField(this, 5, 5, 5, "preRoll", true);
    public final BooleanField mute = new BooleanField(this, 6, 6, 6, "mute");
    public final BooleanField enabled = new BooleanField(this, 7, 7, 7, "enabled", true);
    public final BooleanField isPreRolled = new BooleanField(this, 1, -1, 8, "isPreRolled");

    public boolean onAction(int l, RuntimeField f) {
	return true;
    }

    public int getTypeCode() { return 119; }

}
