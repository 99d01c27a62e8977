/*
 * Tracks pointer contact with a region: pointerEnter and pointerExit maintain isOver, start and
 * stop maintain isActive, and setBounds notifies the hit fields. touchTime is emitted only when an
 * active touch ends while the pointer is still over the sensor. Most entry points return early
 * while enabled is false, but stop and pointerExit still clear their flags.
 */
package unnamed;

public final class TouchSensor extends AbstractPointer
		implements Bindable, FieldHolder, PassiveSensorNode {
	@Override
	public boolean isEnabled() {
		return enabled.getValue();
	}

	public final BooleanField enabled = new BooleanField(this, 0,
			0, 0, "enabled");
	public final Vec3Field hitNormal = new Vec3Field(this, -1,
			-1, 1,
			"hitNormal_changed");
	public final Vec3Field hitPoint = new Vec3Field(this, -1,
			-1, 2,
			"hitPoint_changed");
	public final SFVec2fField hitTexCoord = new SFVec2fField(this, -1,
			-1, 3,
			"hitTexCoord_changed");
	public final BooleanField isActive = new BooleanField(this, -1,
			-1, 4,
			"isActive");
	public final BooleanField isOver = new BooleanField(this, -1,
			-1, 5,
			"isOver");
	public final SFDoubleField touchTime = new SFDoubleField(this, -1,
			-1, 6,
			"touchTime");

	public void start() {
		if (!isEnabled())
			return;

		isActive.value = true;
		isActive.update();
	}

	/**
	 * isActive is cleared before touchTime is sent, and touchTime takes its value from
	 * getOffset(scale).
	 */
	public void stop() {
		isEnabled();

		if (!(isActive.getValue()))
			return;

		isActive.value = false;
		isActive.update();

		if (isOver.getValue()) {
			touchTime.value = getOffset(scale);
			touchTime.update();
		}
	}

	/**
	 * Kind 0 ends any touch in progress without sending touchTime, then asks the listener, if one
	 * is set, for a relayout.
	 */
	public boolean onAction(int field, RuntimeField event) {
		switch (event.kind) {
		case 0:
			if (isActive.getValue()) {
				isActive.value = false;
				isActive.update();
			}
			if (listener != null)
				listener.requestRelayout();
		}

		return true;
	}

	@Override
	public int getTypeCode() {
		return 93;
	}

	public void pointerEnter() {
		if (!isEnabled())
			return;

		isOver.value = true;
		isOver.update();
	}

	public void pointerExit() {
		isEnabled();

		if (!(isOver.getValue()))
			return;

		isOver.value = false;
		isOver.update();
		
	}

	/**
	 * Returns while disabled; otherwise notifies hitNormal, hitPoint and hitTexCoord with whatever
	 * values they currently hold.
	 */
	public void setBounds(float u, float v, float nx, float ny) {
		if (!isEnabled())
			return;

		if ((!(isActive.getValue())) && (!(this.isOver.getValue()))) {
			// no early exit: the hit fields are always notified
		}

		hitNormal.update();
		hitPoint.update();
		hitTexCoord.update();
	}

	@Override
	public void handleEvent(EventSink dest, int conditions, int route_id,
			int flags, Transforms.Transform matrix, boolean route1,
			ElementListener listener, long checksum,
			EntryList parent) {
		super.handleEvent(dest, conditions, route_id, flags, matrix,
				route1, listener, checksum, parent);
		// Hands this sensor to dest only when bit 0x20 is set in conditions, after the base class
		// handling.
		if ((conditions & 0x20) != 0)
			dest.handleEvent(this, 0x20, flags,
					matrix, route1, parent);
	}
}
