/*
 * Interpolates two-component vectors over ascending keys. When set_fraction (inIndex 0) arrives,
 * the two keyValue points around the fraction are blended componentwise. The result is written to
 * value_changed and propagated. Fractions outside the key range clamp to the end points, and an
 * empty key array sends nothing.
 */
package unnamed;

public final class KeyInterpolator extends LinkedElement implements Bindable, FieldHolder
{
  public final SFFloatNode setFraction = new SFFloatNode(this, -1, 0, -1, "set_fraction");
  public final FloatArrayField key = new FloatArrayField(this, 0, 1, 0, "key");
  public final ArrayField keyValue = new ArrayField(this, 1, 2, 1, "keyValue");
  public final SFVec2fField valueChanged = new SFVec2fField(this, -1, -1, 2, "value_changed");

  public boolean onAction(int inIndex, RuntimeField fld)
  {
    switch (fld.inIndex)
    {
    case 0:
      if (this.key.toArray().length == 0)
      {
        break;
      }
      float setFractionVal = this.setFraction.getValue();
      SFFloatValue[] keyArray = this.key.toArray();
      VectorField[] keyValues = this.keyValue.toPointArray();

      float[] interpolatedValue = interpolateArray(setFractionVal, keyArray, keyValues);
      this.valueChanged.setValues(interpolatedValue);
      this.valueChanged.propagate(inIndex, null);
    }

    return true;
  }

  public int getTypeCode()
  {
    return 74;
  }

  public float[] interpolateArray(float keyFractional, SFFloatValue[] keys, VectorField[] fields)
  {
    // At or below the first key, the first point's values are returned without interpolation.
    if (keyFractional <= keys[0].getValue())
    {
      return fields[0].getValues();
    }

    for (int i = 1; i < keys.length; ++i)
    {
      if (keyFractional < keys[i].getValue())
      {
        // Example: keys 0 and 2 with points (0,0) and (4,8) at fraction 1 give (2,4).
        return interpolateVector(keyFractional, keys[(i - 1)].getValue(), keys[i].getValue(), fields[(i - 1)].getValues(), fields[i].getValues());
      }
    }

    return fields[(keys.length - 1)].getValues();
  }

  public float interpolateScalar(float keyFractional, float key1, float key2, float value1, float value2)
  {
    float diffKeys = key2 - key1;
    float diffFractional = keyFractional - key1;
    float diffValues = value2 - value1;
    return diffValues * diffFractional / diffKeys + value1;
  }

  public float[] interpolateVector(float keyFractional, float key1, float key2, float[] value1, float[] value2)
  {
    // Only components 0 and 1 are blended; any further components of the points are not carried
    // over.
    float[] outputValue = new float[2];
    outputValue[0] = interpolateScalar(keyFractional, key1, key2, value1[0], value2[0]);
    outputValue[1] = interpolateScalar(keyFractional, key1, key2, value1[1], value2[1]);
    return outputValue;
  }
}
