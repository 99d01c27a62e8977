/*
 * Visibility sensor fed by pointer enter and exit. Entering while enabled sets isActive and
 * records enterTime. Exiting records exitTime and clears isActive. Both times come from the wall
 * clock in seconds, passed through getOffset. handleEvent registers the sensor with the event sink
 * when bit 0x20 is set in flags.
 */
package unnamed;

public final class VisibilitySensor extends LinkedElement implements Bindable, FieldHolder, Pane
{
  public final SFVec2fField center = new SFVec2fField(this, 0, 0, 0, "center");
  public final SFVec2fField size = new SFVec2fField(this, 1, 1, 1, "size");
  public final BooleanField enabled = new BooleanField(this, 2, 2, 2, "enabled", true);
  public final BooleanField isActive = new BooleanField(this, -1, -1, 3, "isActive");
  public final SFVec2fField positionChanged = new SFVec2fField(this, -1, -1, 4, "position_changed");
  public final SFFloatNode orientationChanged = new SFFloatNode(this, -1, -1, 5, "orientation_changed");
  public final SFDoubleField enterTime = new SFDoubleField(this, -1, -1, 6, "enterTime");
  public final SFDoubleField exitTime = new SFDoubleField(this, -1, -1, 7, "exitTime");

  public void start()
  {
  }

  public void stop()
  {
  }

  public boolean onAction(int inIndex, RuntimeField fld)
  {
    switch (fld.inIndex)
    {
    case 2:
      // A change to enabled (inIndex 2) clears an active state.
      if (this.isActive.getValue())
      {
        this.isActive.value = false;
        this.isActive.update();
      }
    }

    return true;
  }

  public int getTypeCode()
  {
    return 75;
  }

  public boolean isActive()
  {
    // Returns the enabled field, not the isActive output field.
    return this.enabled.getValue();
  }

  public void pointerEnter()
  {
    if (!isActive())
    {
      return;
    }
    this.isActive.value = true;
    this.isActive.update();
    // Milliseconds divided by 1000.0 give seconds as a double, passed through getOffset before
    // storing.
    double lastTime = getOffset((double)System.currentTimeMillis() / 1000.0D);
    this.enterTime.value = lastTime;
    this.enterTime.update();
  }

  public void pointerExit()
  {
    isActive();
    // Exit is recorded whether or not the sensor is enabled, and isActive is always sent as false
    // afterwards.
    double lastTime = getOffset((double)System.currentTimeMillis() / 1000.0D);
    this.exitTime.value = lastTime;
    this.exitTime.update();
    this.isActive.value = false;
    this.isActive.update();
  }

  public void setBounds(float playSpeed, float time, float mediaTime, float mediaStopTime)
  {
    isActive();
    this.isActive.getValue();
    this.orientationChanged.update();
    this.positionChanged.update();
  }

  public void handleEvent(EventSink input, int flags, int inputMask, int x, Transform value, boolean y, ElementListener listener, long z, EntryList context)
  {
    super.handleEvent(input, flags, inputMask, x, value, y, listener, z, context);

    // Bit 0x20 in flags hands this sensor to the sink with code 32 and the current transform and
    // context.
    if ((flags & 0x20) != 0)
    {
      input.handleEvent(this, 32, x, value, y, context);
    }
  }
}
