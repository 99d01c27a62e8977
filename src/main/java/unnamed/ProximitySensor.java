/*
 * Pointer sensor that reports activity and translation. start sets isActive when enabled, and stop
 * clears it. On stop, autoOffset copies the current translation into offset. A change to enabled
 * (inIndex 1) deactivates the sensor and requests a relayout. setBounds sends the trackPoint and
 * translation fields while enabled.
 */
package unnamed;

public final class ProximitySensor extends AbstractPointer implements Bindable, FieldHolder
{
  public final BooleanField autoOffset = new BooleanField(this, 0, 0, 0, "autoOffset", true);
  public final BooleanField enabled = new BooleanField(this, 1, 1, 1, "enabled", true);
  public final SFVec2fField maxPosition = new SFVec2fField(this, 2, 2, 2, "maxPosition");
  public final SFVec2fField minPosition = new SFVec2fField(this, 3, 3, 3, "minPosition");
  public final SFVec2fField offset = new SFVec2fField(this, 4, 4, 4, "offset");
  public final BooleanField isActive = new BooleanField(this, -1, -1, 5, "isActive");
  public final SFVec2fField trackPointChanged = new SFVec2fField(this, -1, -1, 6, "trackPoint_changed");
  public final SFVec2fField translationChanged = new SFVec2fField(this, -1, -1, 7, "translation_changed");

  public void start()
  {
    if (!isEnabled())
    {
      return;
    }

    // Set while enabled without checking the current value, so repeated calls send isActive true
    // again.
    this.isActive.value = true;
    this.isActive.update();
  }

  public void stop()
  {
    if (!this.isActive.getValue())
    {
      return;
    }

    this.isActive.value = false;
    this.isActive.update();

    // autoOffset carries the last translation into offset, and only when the sensor was active.
    if (this.autoOffset.getValue())
    {
      this.offset.setValues(this.translationChanged.getValues());
      this.offset.update();
    }
  }

  public boolean onAction(int inIndex, RuntimeField fld)
  {
    switch (fld.inIndex)
    {
    case 1:
      // A change to enabled always ends an active interaction, whichever value it takes.
      if (this.isActive.getValue())
      {
        this.isActive.value = false;
        this.isActive.update();
      }

      if (((AbstractElement)this).listener != null)
      {
        ((AbstractElement)this).listener.requestRelayout();
      }

      return true;
    }

    return true;
  }

  public int getTypeCode()
  {
    return 69;
  }

  public boolean isEnabled()
  {
    return this.enabled.getValue();
  }

  public void pointerEnter()
  {
  }

  public void pointerExit()
  {
  }

  public void setBounds(float posX, float posY, float posZ, float deltaTime)
  {
    if (!isEnabled())
    {
      return;
    }

    this.isActive.getValue();
    // Calls update on both output fields; their values are not assigned in this method.
    this.trackPointChanged.update();
    this.translationChanged.update();
  }
}
