/*
 * Pointer sensor that tracks a drag. start raises isActive only while enabled; stop lowers it, but
 * only if it is set, and with autoOffset on it copies the last rotation into offset. setBounds
 * sends the track point and rotation outputs while enabled. A change to the enabled input ends any
 * active drag and asks the listener for a relayout.
 */
package unnamed;

public final class DragSensorNode extends AbstractPointer implements Bindable, FieldHolder {
    public final BooleanField autoOffset = new BooleanField(this, 0, 0, 0, "autoOffset", true);
    public final BooleanField enabled = new BooleanField(this, 1, 1, 1, "enabled", true);
    public final SFFloatNode maxAngle = new SFFloatNode(this, 2, 2, 2, "maxAngle", -1.0f);
    public final SFFloatNode minAngle = new SFFloatNode(this, 3, 3, 3, "minAngle", -1.0f);
    public final SFFloatNode offset = new SFFloatNode(this, 4, 4, 4, "offset");
    public final BooleanField isActive = new BooleanField(this, -1, -1, 5, "isActive");
    public final SFFloatNode rotationChanged = new SFFloatNode(this, -1, -1, 6, "rotation_changed");
    public final SFVec2fField trackPointChanged = new SFVec2fField(this, -1, -1, 7, "trackPoint_changed"); 

    public void start() {
	if (!isEnabled()) return;
	isActive.value = true;
	isActive.update();
    }

    public void stop() {
	if (!isActive.getValue()) return;
	isActive.value = false;
	isActive.update();
	// With autoOffset on, offset takes the current rotation_changed value and is sent on.
	if (autoOffset.getValue()) { offset.value = rotationChanged.value; offset.update(); }
    }

    public boolean onAction(int l, RuntimeField f) {
	switch (f.inIndex) {
	case 1: // enabled
	    // Any change to enabled ends an active drag, whichever way it changed.
	    if (isActive.getValue()) {
		isActive.value = false;
		isActive.update();
	    }
	    if (listener != null) listener.requestRelayout();
	    break;
	default:
	    break;
	}
	return true;
    }

    public int getTypeCode() { return 32; }

    public void setBounds(float x, float y, float dx, float dy) {
	if (!isEnabled()) return;
	isActive.getValue();
	trackPointChanged.update();
	rotationChanged.update();
    }

    public boolean isEnabled() {
	return enabled.getValue();
    }

    public void pointerEnter() {
    }
    
    public void pointerExit() {
    }
}
