/*
 * Piecewise-linear scalar interpolator. When set_fraction (inIndex 0) arrives, the fraction is
 * located between adjacent keys, and the matching keyValue entries are blended into value_changed,
 * which is then propagated. An empty key array produces no output.
 */
package unnamed;

public final class ColorInterpolator3 extends LinkedElement
  implements Bindable, FieldHolder
{
  public final SFFloatNode setFraction = new SFFloatNode(this, -1, 0, -1, "set_fraction");
  public final FloatArrayField key = new FloatArrayField(this, 0, 1, 0, "key");
  public final FloatArrayField keyValue = new FloatArrayField(this, 1, 2, 1, "keyValue");
  public final SFFloatNode valueChanged = new SFFloatNode(this, -1, -1, 2, "value_changed");

  public boolean onAction(int inIndex, RuntimeField fld)
  {
    switch (fld.inIndex)
    {
    case 0:
      // With no keys there is nothing to interpolate, so no value is sent.
      if (this.key.toArray().length == 0)
      {
        break;
      }
      float setFractionVal = this.setFraction.getValue();
      SFFloatValue[] keyArray = this.key.toArray();
      SFFloatValue[] keyValueArray = this.keyValue.toArray();

      float interpolatedValue = interpolateColors(setFractionVal, keyArray, keyValueArray);

      this.valueChanged.value = interpolatedValue;
      this.valueChanged.propagate(inIndex, null);
    }

    return true;
  }

  public int getTypeCode()
  {
    return 79;
  }

  /**
   * Expects keys in ascending order and keyValue at least as long as key; fractions outside the
   * key range clamp to the first or last value.
   */
  public static float interpolateColors(float keyFractional, SFFloatValue[] inputKey, SFFloatValue[] inputKeyValue)
  {
    float key1 = 0.0F;
    float key2 = 0.0F;
    float value1 = 0.0F;
    float value2 = 0.0F;

    if (keyFractional <= inputKey[0].getValue())
    {
      return inputKeyValue[0].getValue();
    }

    // The strict < skips equal neighbouring keys, so interpolateScalar never divides by zero when
    // keys ascend.
    for (int i = 1; i < inputKey.length; ++i)
    {
      if (keyFractional < inputKey[i].getValue())
      {
        key1 = inputKey[(i - 1)].getValue();
        key2 = inputKey[i].getValue();

        value1 = inputKeyValue[(i - 1)].getValue();
        value2 = inputKeyValue[i].getValue();

        float outputValue = interpolateScalar(keyFractional, key1, key2, value1, value2);

        return outputValue;
      }
    }

    return inputKeyValue[(inputKey.length - 1)].getValue();
  }

  public static float interpolateScalar(float keyFractional, float key1, float key2, float value1, float value2)
  {
    float diffKeys = key2 - key1;
    float diffFractional = keyFractional - key1;
    float diffValues = value2 - value1;
    // Example: keys 0 and 1 with values 10 and 20 at fraction 0.25 give 10 * 0.25 / 1 + 10 = 12.5.
    return diffValues * diffFractional / diffKeys + value1;
  }
}
