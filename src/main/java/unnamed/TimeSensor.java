/*
 * Drives a repeating time cycle: from the current time returned by getOffset(scale) it decides
 * whether the sensor is running and emits isActive, time, fraction_changed and cycleTime.
 * evaluateActive starts a run once startTime is reached, and evaluateStopped advances or ends a
 * running one. Both are reached from onAction when enabled, loop, startTime or stopTime changes,
 * and from setScale. cycleCount, savedCycle and finished carry state between those calls.
 */
package unnamed;

public final class TimeSensor extends LinkedElement
		implements Bindable, FieldHolder {
	public final SFDoubleField cycleInterval = new SFDoubleField(this, 0,
			0, 0, "cycleInterval", 1.0);
	public final BooleanField enabled = new BooleanField(this, 1,
			1, 1, "enabled", true);
	public final BooleanField loop = new BooleanField(this, 2,
			2, 2, "loop");
	public final SFDoubleField startTime = new SFDoubleField(this, 3,
			3, 3, "startTime");
	public final SFDoubleField stopTime = new SFDoubleField(this, 4,
			4, 4, "stopTime");
	public final SFDoubleField cycleTime = new SFDoubleField(this, -1,
			-1, 5,
			"cycleTime");
	public final SFFloatNode fraction = new SFFloatNode(this, -1,
			-1, 6,
			"fraction_changed");
	public final BooleanField isActive = new BooleanField(this, -1,
			-1, 7, "isActive");
	public final SFDoubleField time = new SFDoubleField(this, -1,
			-1, 8, "time");
	/**
	 * Index of the cycle last reported; updateCycleTime multiplies it by cycleInterval to get that
	 * cycle's start.
	 */
	private double cycleCount = 0;
	/**
	 * Copied from cycleCount when loop changes while running, so a run switched to non-looping
	 * ends at the close of that cycle.
	 */
	private double savedCycle = 0;
	/**
	 * Set on every deactivation; it blocks a non-looping restart in evaluateActive until a
	 * startTime event clears it.
	 */
	private boolean finished = false;

	private final void activate() {
		isActive.value = true;
		isActive.update();
	}

	/**
	 * For kinds 1 and 2 (enabled, loop) it returns 0 when the incoming value equals the current
	 * one and 1 otherwise. Other kinds return 1 while idle; while active, kinds 0 and 3 return -1,
	 * and a stopTime below startTime also returns -1.
	 */
	@Override
	public int getFlags(RuntimeField field, RouteSource from1,
			Field from2) {
		switch (field.kind) {
		case 1:
			if (from1 != null || from2 != null) {
				if ((from1 != null && BooleanField.readFieldValue(from1) == enabled
						.getValue())
						|| (from2 != null && BooleanField
								.readValue(from2) == enabled.getValue()))
					return 0;
			}
			return 1;
		case 2:
			if (from1 != null || from2 != null) {
				if ((from1 != null && BooleanField.readFieldValue(from1) == loop
						.getValue())
						|| (from2 != null && BooleanField.readValue(from2) == loop
								.getValue()))
					return 0;
			}
			return 1;
		}
		if (!(isActive.getValue()))
			return 1;
		switch (field.kind) {
		case 0:
		case 3:
			return -1;
		case 4:
			if (from1 != null
					&& SFDoubleField.fromField(from1) < startTime
							.getValue())
				return -1;
			if (from2 != null
					&& SFDoubleField.fromNode(from2) < startTime
							.getValue()) {
				return -1;
			}
		}

		return 1;
	}

	/**
	 * Acts only when enabled and idle. In loop mode a stopTime not after startTime means no end,
	 * so start 10, stop 5 at time 12 activates.
	 */
	private final void evaluateActive(double currentTime) {
		if ((enabled.getValue()) && (!(isActive.getValue()))) {
			double startTime = this.startTime.getValue();
			double stopTime = this.stopTime.getValue();

			if (loop.getValue()) {
				if (currentTime >= startTime) {
					boolean active = ((stopTime <= startTime)
							|| ((stopTime > startTime) && (currentTime < stopTime)));

					if (active) {
						this.cycleCount = cycleIndex(currentTime);
						activate();

						// A looping start found more than 0.166 after startTime emits no cycleTime
						// until the next boundary, because cycleCount already equals the current
						// index.
						if (currentTime - startTime < 0.166d)
							updateCycleTime();
						updateFraction(currentTime);
					}
				}
			} else if ((currentTime >= startTime) && (!(this.finished))) {
				this.cycleCount = 0;
				activate();

				// A non-looping run whose stopTime is already due, or lies less than 0.015 after
				// startTime, is reported and closed in this one call, with time and fraction taken
				// at stopTime.
				if ((stopTime > startTime) && ((currentTime >= stopTime)||(stopTime-startTime<0.015))) {
					updateCycleTime();
					updateFraction(stopTime);
					deactivate();
				} else {
					if (currentTime - startTime < 0.166d)
						updateCycleTime();
					updateFraction(currentTime);
				}
			}
		}
	}

	/**
	 * Acts only while active, and a due stopTime takes priority. Otherwise a looping run just
	 * advances, while a non-looping run ends once the time passes savedCycle: with startTime 10,
	 * interval 2 and savedCycle 0, time 12.5 gives index 1 and finish reports time 12.
	 */
	private final void evaluateStopped(double currentTime) {
		if (isActive.getValue()) {
			double startTime = this.startTime.getValue();
			double stopTime = this.stopTime.getValue();

			if ((stopTime > startTime) && (currentTime >= stopTime)) {
				updateFraction(stopTime);
				deactivate();
			} else if (loop.getValue()) {
				updateFraction(currentTime);
			} else if (cycleIndex(currentTime) > this.savedCycle)
				finish(startTime+(this.savedCycle+1)*cycleInterval.getValue());
			else
				updateFraction(currentTime);
		}
	}

	private final void deactivate() {
		this.finished = true;
		isActive.value = false;
		isActive.update();
	}

	/**
	 * Reports fraction exactly 1 at the cycle end rather than the computed fraction, which past
	 * the boundary would wrap toward 0.
	 */
	private final void finish(double currentTime) {
		this.time.value = currentTime;
		this.time.update();
		this.fraction.value = 1.0F;
		this.fraction.update();
		deactivate();
	}

	/**
	 * Emits the start of cycle cycleCount: startTime 10, interval 2 and cycleCount 3 give 16.
	 */
	private final void updateCycleTime() {
		cycleTime.value = (startTime.getValue() + this.cycleCount
				* cycleInterval.getValue());
		cycleTime.update();
	}

	/**
	 * cycleTime goes out before time and fraction, and only when the cycle index has grown.
	 */
	private final void updateFraction(double currentTime) {
		double cycleIndex = cycleIndex(currentTime);

		if (cycleIndex > this.cycleCount) {
			this.cycleCount = cycleIndex;
			updateCycleTime();
		}

		this.time.value = currentTime;
		this.time.update();
		this.fraction.value = (float) (fraction(currentTime));
		this.fraction.update();
	}

	/**
	 * Kind 1 re-evaluates or stops the run; kind 2 saves the cycle if running or starts a looping
	 * run if idle; kind 3 clears finished first so a non-looping run can start again; kind 4
	 * checks for an end.
	 */
	@Override
	public boolean onAction(int field, RuntimeField event) {
		switch (event.kind) {
		case 1:
			if (enabled.getValue()) {
				evaluateActive(getOffset(scale));
			} else {
				if (isActive.getValue()) {
					deactivate();
				}
			}
			break;
		case 2:
			if ((isActive.getValue()))
				this.savedCycle = this.cycleCount;
			else if (loop.getValue())
				evaluateActive(getOffset(scale));
			break;
		case 3:
			this.finished = false;
			evaluateActive(getOffset(scale));
			break;
		case 4:
			evaluateStopped(getOffset(scale));
		}

		return true;
	}

	/**
	 * A time exactly on a boundary after startTime belongs to the cycle just ended: start 0,
	 * interval 2, time 4 gives 1, not 2; time 0 gives 0 and time 5 gives 2.
	 */
	private final double cycleIndex(double currentTime) {
		double cycleStrict = elapsedCycles(currentTime);
		double cycle = Math.floor(cycleStrict);

		if ((cycleStrict - cycle == 0.0d)
				&& (currentTime > startTime.getValue()))
			--cycle;

		return cycle;
	}

	/**
	 * A cycleInterval of 0 divides by zero, giving infinity or NaN.
	 */
	private final double elapsedCycles(double currentTime) {
		return ((currentTime - startTime.getValue()) / cycleInterval
				.getValue());
	}

	/**
	 * Likewise a boundary reports 1.0 rather than 0: time 4 gives 1.0, time 5 gives 0.5, and time
	 * 0 gives 0.
	 */
	private final double fraction(double currentTime) {
		double t = elapsedCycles(currentTime);
		double frac = t - Math.floor(t);

		if ((frac == 0.0) && (currentTime > startTime.getValue()))
			frac = 1.0;

		return frac;
	}

	@Override
	public int getTypeCode() {
		return 92;
	}

	/**
	 * After the base class stores the new value, the sensor is re-checked at the resulting time,
	 * with the stopped check while active and the start check otherwise.
	 */
	@Override
	public void setScale(double scale) {
		super.setScale(scale);

		double localTime = getOffset(scale);

		if (isActive.getValue())
			evaluateStopped(localTime);
		else
			evaluateActive(localTime);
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
