/*
 * Turns a value arriving on one of sixteen typed input fields into scaled numbers and pushes them
 * to the typed output fields. onAction picks the input by event kind and flattens it to float
 * components. The apply* chain computes component i as factor(i) times the input plus offset(i)
 * into a four-slot array. fanOut handles a single value and fanOutRows handles a list; each writes
 * the result into the numeric out fields and propagates it. Once setFieldFrom has been called with
 * field 9 or 10, the same numbers are also formatted as space-separated text for outSFString and
 * outMFString.
 */
package unnamed;

public final class Script extends LinkedElement
		implements Bindable, FieldHolder {
	/**
	 * Starts false and is set only in setFieldFrom; nothing in this class clears it, so string
	 * output stays on for the rest of the object's life once it has been turned on.
	 */
	private boolean stringFieldsChanged = false;
	/**
	 * The third constructor argument of each in field, 0 to 15, is the number onAction switches on
	 * to read that field; each out field carries the same number, in type order, in the fourth
	 * slot.
	 */
	public final BooleanField inSFBool = new BooleanField(this, -1,
			0, -1,
			"inSFBool");
	public final ColorField inSFColor = new ColorField(this, -1,
			1, -1,
			"inSFColor");
	public final ColorArrayField inMFColor = new ColorArrayField(this,
			-1, 2,
			-1, "inMFColor");
	public final SFFloatNode inSFFloat = new SFFloatNode(this, -1,
			3, -1,
			"inSFFloat");
	public final FloatArrayField inMFFloat = new FloatArrayField(this, -1,
			4, -1,
			"inMFFloat");
	public final SFInt32Node inSFInt32 = new SFInt32Node(this, -1,
			5, -1,
			"inSFInt32");
	public final MFInt32Field inMFInt32 = new MFInt32Field(this, -1,
			6, -1,
			"inMFInt32");
	public final Vec4Field inSFRotation = new Vec4Field(this, -1,
			7, -1,
			"inSFRotation");
	public final Vec4ListField inMFRotation = new Vec4ListField(this,
			-1, 8,
			-1, "inMFRotation");
	public final StringField inSFString = new StringField(this, -1,
			9, -1,
			"inSFString");
	public final InfoField inMFString = new InfoField(this, -1,
			10, -1,
			"inMFString");
	public final SFDoubleField inSFTime = new SFDoubleField(this, -1,
			11, -1,
			"inSFTime");
	public final SFVec2fField inSFVec2f = new SFVec2fField(this, -1,
			12, -1,
			"inSFVec2f");
	public final ArrayField inMFVec2f = new ArrayField(this, -1,
			13, -1,
			"inMFVec2f");
	public final Vec3Field inSFVec3f = new Vec3Field(this, -1,
			14, -1,
			"inSFVec3f");
	public final Vec3ListField inMFVec3f = new Vec3ListField(this,
			-1, 15,
			-1, "inMFVec3f");
	public final BooleanField outSFBool = new BooleanField(this, -1,
			-1, 0,
			"outSFBool");
	public final ColorField outSFColor = new ColorField(this, -1,
			-1, 1,
			"outSFColor");
	public final ColorArrayField outMFColor = new ColorArrayField(this,
			-1, -1,
			2, "outMFColor");
	public final SFFloatNode outSFFloat = new SFFloatNode(this, -1,
			-1, 3,
			"outSFFloat");
	public final FloatArrayField outMFFloat = new FloatArrayField(this, -1,
			-1, 4,
			"outMFFloat");
	public final SFInt32Node outSFInt32 = new SFInt32Node(this, -1,
			-1, 5,
			"outSFInt32");
	public final MFInt32Field outMFInt32 = new MFInt32Field(this, -1,
			-1, 6,
			"outMFInt32");
	public final Vec4Field outSFRotation = new Vec4Field(this, -1,
			-1, 7,
			"outSFRotation");
	public final Vec4ListField outMFRotation = new Vec4ListField(this,
			-1, -1,
			8, "outMFRotation");
	public final StringField outSFString = new StringField(this, -1,
			-1, 9,
			"outSFString");
	public final InfoField outMFString = new InfoField(this, -1,
			-1, 10,
			"outMFString");
	public final SFDoubleField outSFTime = new SFDoubleField(this, -1,
			-1, 11,
			"outSFTime");
	public final SFVec2fField outSFVec2f = new SFVec2fField(this, -1,
			-1, 12, "outSFVec2f");
	public final ArrayField outMFVec2f = new ArrayField(this, -1,
			-1, 13,
			"outMFVec2f");
	public final Vec3Field outSFVec3f = new Vec3Field(this, -1,
			-1, 14,
			"outSFVec3f");
	public final Vec3ListField outMFVec3f = new Vec3ListField(this,
			-1, -1,
			15, "outMFVec3f");
	/**
	 * Per-component gain and offset: component i of every result is factor(i) * input(i) +
	 * offset(i), so with factor1 = 2 and offset1 = 1 an inSFFloat of 3 produces 7 on the
	 * single-valued outputs.
	 */
	public final SFFloatNode factor1 = new SFFloatNode(this, 0,
			16, 16, "factor1");
	public final SFFloatNode factor2 = new SFFloatNode(this, 1,
			17, 17, "factor2");
	public final SFFloatNode factor3 = new SFFloatNode(this, 2,
			18, 18, "factor3");
	public final SFFloatNode factor4 = new SFFloatNode(this, 3,
			19, 19, "factor4");
	public final SFFloatNode offset1 = new SFFloatNode(this, 4,
			20, 20, "offset1");
	public final SFFloatNode offset2 = new SFFloatNode(this, 5,
			21, 21, "offset2");
	public final SFFloatNode offset3 = new SFFloatNode(this, 6,
			22, 22, "offset3");
	public final SFFloatNode offset4 = new SFFloatNode(this, 7,
			23, 23, "offset4");
	public final BooleanField sum = new BooleanField(this, 8,
			24, 24, "sum");

	/**
	 * Writes only out[0]; callers pass a fresh four-slot array, so the slots it does not touch
	 * stay 0.
	 */
	private void applyFactor1(float value, float[] out) {
		out[0] = (this.factor1.getValue() * value + this.offset1.getValue());
	}

	/**
	 * Each apply method extends the previous one by one component, so applyAllFour fills slots 0
	 * to 3; in must hold at least as many elements as components written, otherwise an
	 * ArrayIndexOutOfBoundsException is thrown.
	 */
	private void applyFirstTwo(float[] in, float[] out) {
		applyFactor1(in[0], out);
		out[1] = (this.factor2.getValue() * in[1] + this.offset2.getValue());
	}

	private void applyFirstThree(float[] in, float[] out) {
		applyFirstTwo(in, out);
		out[2] = (this.factor3.getValue() * in[2] + this.offset3.getValue());
	}

	private void applyAllFour(float[] in, float[] out) {
		applyFirstThree(in, out);
		out[3] = (this.factor4.getValue() * in[3] + this.offset4.getValue());
	}

	/**
	 * Dispatches on event.kind, not on the field argument; field is only passed through to every
	 * propagate call. Kinds outside 0 to 15 do nothing, and the method returns true in every case.
	 */
	@Override
	public boolean onAction(int field, RuntimeField event) {
		switch (event.kind) {
		// The boolean becomes 1 or 0 before scaling, so it also drives the numeric outputs and not
		// only the text ones.
		case 0:
			emitBoolean(field, inSFBool.getValue());
			break;
		// A color takes the three-component vector path, so the RGB array must be exactly three
		// long or nothing is emitted.
		case 1:
			emitFloats(field, inSFColor.getRgb());
			break;
		case 2:
			emitColorValues(field, inMFColor.toArray());
			break;
		case 3:
			emitFloat(field, inSFFloat.getValue());
			break;
		case 4:
			emitFloatValues(field, inMFFloat.toArray());
			break;
		case 5:
			emitInt(field, inSFInt32.getValue());
			break;
		case 6:
			emitIntValues(field, this.inMFInt32.getArray());
			break;
		case 7:
			// Rotations take the four-component path, so the angle is scaled by factor4 and
			// offset4 like any other fourth component.
			emitRotation(field, this.inSFRotation.getVector());
			break;
		case 8:
			emitVec4Values(field, inMFRotation.getItems());
			break;
		case 9:
			emitText(field, inSFString.getText());
			break;
		case 10:
			emitColorStringValues(field, this.inMFString.toArray());
			break;
		case 11:
			emitDouble(field, this.inSFTime.getValue());
			break;
		case 12:
			emitPosition2D(field, this.inSFVec2f.getValues());
			break;
		case 13:
			emitVectorValues(field, inMFVec2f.toPointArray());
			break;
		case 14:
			emitPosition3D(field, this.inSFVec3f.getVector());
			break;
		case 15:
			emitVec3Values(field, inMFVec3f.getItems());
			break;
		}

		return true;
	}

	@Override
	public int getTypeCode() {
		return 96;
	}

	/**
	 * The base class stores the value first; only field numbers 9 and 10 switch the string outputs
	 * on.
	 */
	@Override
	public void setFieldFrom(int field, AbstractElement event,
			int offset, boolean user, int newLength) throws RouteException {
		super.setFieldFrom(field, event, offset, user, newLength);

		if ((field == 9) || (field == 10))
			this.stringFieldsChanged = true;
	}

	/**
	 * Builds one string per row from its first count components joined by single spaces; with
	 * count 2 the row {1.5, 2, 0, 0} becomes "1.5 2.0". Returns at once while string output is
	 * off.
	 */
	private void emitFloatRowsAsStrings(int field, int count, float[][] rows) {
		if (!(this.stringFieldsChanged))
			return;

		String[] values = new String[rows.length];

		for (int i = 0; i < rows.length; ++i) {
			StringBuffer buffer = new StringBuffer();

			for (int k = 0; k < count; ++k) {
				buffer.append(rows[i][k]);

				if (k < count - 1)
					buffer.append(' ');
			}

			values[i] = buffer.toString();
		}

		emitStrings(field, values);
	}

	/**
	 * Rechecks the flag so direct callers also respect it; outSFString receives only the first
	 * entry through emitToString.
	 */
	private void emitStrings(int field, String[] values) {
		if (this.stringFieldsChanged) {
			emitToString(field, this.outSFString, values);
			emitToInfo(field, this.outMFString, values);
		}
	}

	/**
	 * Single-array counterpart of emitFloatRowsAsStrings: with count 3 over {1, 2, 3, 0} it
	 * produces "1.0 2.0 3.0", and the unused fourth slot is never printed.
	 */
	private void emitFloatsAsString(int field, int count, float[] values) {
		if (!(this.stringFieldsChanged))
			return;

		StringBuffer buffer = new StringBuffer();

		for (int i = 0; i < count; ++i) {
			buffer.append(values[i]);

			if (i < count - 1)
				buffer.append(' ');
		}

		emitString(field, buffer.toString());
	}

	/**
	 * Sends the text to outSFString and, as a one-element list, to outMFString.
	 */
	private void emitString(int field, String value) {
		if (this.stringFieldsChanged) {
			emitStringValue(field, this.outSFString, value);
			emitInfoValue(field, this.outMFString, value);
		}
	}

	/**
	 * Passes false as the flag, so no numeric text is produced and the words TRUE or FALSE are
	 * sent instead. The 1 or 0 is still scaled: with factor1 = 0 and offset1 = 5, false yields 5
	 * and outSFBool becomes true.
	 */
	private void emitBoolean(int field, boolean value) {
		if (value) {
			emitFloatFlagged(field, 1.0F, false);
			if (this.stringFieldsChanged)
				emitString(field, "TRUE");
		} else {
			emitFloatFlagged(field, 0.0F, false);
			if (this.stringFieldsChanged)
				emitString(field, "FALSE");
		}
	}

	private void emitFloats(int field, float[] value) {
		emitVec3(field, value);
	}

	/**
	 * Collects each color's RGB triple as one row; an empty list reaches emitVec3Rows and produces
	 * no output.
	 */
	private void emitColorValues(int field, ColorValue[] values) {
		float[][] items = new float[values.length][];

		for (int i = 0; i < values.length; ++i)
			items[i] = values[i].getRgb();

		emitVec3Rows(field, items);
	}

	private void emitFloat(int field, float value) {
		emitFloatFlagged(field, value, true);
	}

	/**
	 * Copies each element's value into a plain float array before scaling; an empty list stops in
	 * emitFloatArray.
	 */
	private void emitFloatValues(int field, SFFloatValue[] values) {
		float[] items = new float[values.length];

		for (int i = 0; i < values.length; ++i)
			items[i] = values[i].getValue();

		emitFloatArray(field, items, true);
	}

	/**
	 * Scales one value into slot 0 of a four-slot array and sends it to the single-value outputs;
	 * when the flag is true the scaled number is also sent as text, for example "7.0".
	 */
	private void emitFloatFlagged(int field, float value, boolean ignoreFlag) {
		float[] items = new float[4];

		applyFactor1(value, items);
		fanOut(field, items);

		if (ignoreFlag)
			emitFloatsAsString(field, 1, items);
	}

	/**
	 * A value that is null or not exactly two long is dropped silently, so a three-element input
	 * here produces no output.
	 */
	private void emitVec2(int field, float[] value) {
		if ((value == null) || (value.length != 2))
			return;

		float[] items = new float[4];

		applyFirstTwo(value, items);
		fanOut(field, items);
		emitFloatsAsString(field, 2, items);
	}

	/**
	 * Same rule with exactly three elements; slot 3 of the result stays 0 when it reaches the
	 * four-wide outputs.
	 */
	private void emitVec3(int field, float[] value) {
		if ((value == null) || (value.length != 3))
			return;

		float[] items = new float[4];

		applyFirstThree(value, items);
		fanOut(field, items);
		emitFloatsAsString(field, 3, items);
	}

	/**
	 * Requires exactly four elements, so every slot of the result is scaled.
	 */
	private void emitVec4(int field, float[] value) {
		if ((value == null) || (value.length != 4))
			return;

		float[] items = new float[4];

		applyAllFour(value, items);
		fanOut(field, items);
		emitFloatsAsString(field, 4, items);
	}

	/**
	 * The int is widened to float, so magnitudes above 2^24 can lose low digits: 16777217 arrives
	 * as 16777216.
	 */
	private void emitInt(int field, int value) {
		emitFloatFlagged(field, value, true);
	}

	private void emitIntValues(int field, SFInt32Value[] values) {
		float[] items = new float[values.length];

		for (int i = 0; i < values.length; ++i)
			items[i] = values[i].getValue();

		emitFloatArray(field, items, true);
	}

	/**
	 * Returns on an empty array so fanOutRows never sees zero rows; each entry is scaled into its
	 * own four-slot row through factor1 and offset1.
	 */
	private void emitFloatArray(int field, float[] values, boolean ignoreFlag) {
		if (values.length == 0)
			return;

		float[][] items = new float[values.length][];

		for (int i = 0; i < values.length; ++i) {
			items[i] = new float[4];
			applyFactor1(values[i], items[i]);
		}

		fanOutRows(field, items);

		if (ignoreFlag)
			emitFloatRowsAsStrings(field, 1, items);
	}

	/**
	 * Only the list as a whole is checked for null or empty; a row shorter than two elements
	 * throws while being scaled.
	 */
	private void emitVec2Rows(int field, float[][] rows) {
		if ((rows == null) || (rows.length == 0))
			return;

		float[][] items = new float[rows.length][];

		for (int i = 0; i < rows.length; ++i) {
			items[i] = new float[4];
			applyFirstTwo(rows[i], items[i]);
		}

		fanOutRows(field, items);
		emitFloatRowsAsStrings(field, 2, items);
	}

	private void emitVec3Rows(int field, float[][] rows) {
		if ((rows == null) || (rows.length == 0))
			return;

		float[][] items = new float[rows.length][];

		for (int i = 0; i < rows.length; ++i) {
			items[i] = new float[4];
			applyFirstThree(rows[i], items[i]);
		}

		fanOutRows(field, items);
		emitFloatRowsAsStrings(field, 3, items);
	}

	private void emitVec4Rows(int field, float[][] rows) {
		if ((rows == null) || (rows.length == 0))
			return;

		float[][] items = new float[rows.length][];

		for (int i = 0; i < rows.length; ++i) {
			items[i] = new float[4];
			applyAllFour(rows[i], items[i]);
		}

		fanOutRows(field, items);
		emitFloatRowsAsStrings(field, 4, items);
	}

	/**
	 * Writes the outputs in a fixed order; the single-valued targets read only rows[0], which
	 * exists because every caller returns early on zero rows.
	 */
	private void fanOutRows(int field, float[][] rows) {
		emitToBoolean(field, this.outSFBool, rows);
		emitToColor(field, this.outSFColor, rows);
		emitToColorArray(field, this.outMFColor, rows);
		emitToFloat(field, this.outSFFloat, rows);
		emitToFloatArray(field, this.outMFFloat, rows);
		emitToInt32(field, this.outSFInt32, rows);
		emitToInt32Array(field, this.outMFInt32, rows);
		emitToVec4(field, this.outSFRotation, rows);
		emitToVec4List(field, this.outMFRotation, rows);
		emitToTime(field, this.outSFTime, rows);
		emitToIntVec2(field, this.outSFVec2f, rows);
		emitToArray(field, this.outMFVec2f, rows);
		emitToVec3(field, this.outSFVec3f, rows);
		emitToVec3List(field, this.outMFVec3f, rows);
	}

	private void emitToColorArray(int field, ColorArrayField value,
			float[][] rows) {
	}

	private void emitToFloatArray(int field, FloatArrayField value,
			float[][] rows) {
	}

	private void emitToInt32Array(int field, MFInt32Field value,
			float[][] rows) {
	}

	private void emitToVec4List(int field, Vec4ListField value, float[][] rows) {
	}

	private void emitToInfo(int field, InfoField value, String[] values) {
	}

	private void emitToArray(int field, ArrayField value, float[][] rows) {
	}

	private void emitToVec3List(int field, Vec3ListField value, float[][] rows) {
	}

	/**
	 * Like the other single-valued handlers below, this ignores every row after the first, so a
	 * list input sets these outputs from its first element only.
	 */
	private void emitToBoolean(int field, BooleanField value, float[][] rows) {
		emitBooleanValue(field, value, rows[0]);
	}

	private void emitToColor(int field, ColorField value, float[][] rows) {
		emitColorValue(field, value, rows[0]);
	}

	private void emitToFloat(int field, SFFloatNode value, float[][] rows) {
		emitFloatValue(field, value, rows[0]);
	}

	private void emitToInt32(int field, SFInt32Node value, float[][] rows) {
		emitInt32Value(field, value, rows[0]);
	}

	private void emitToVec4(int field, Vec4Field value, float[][] rows) {
		emitVec4Value(field, value, rows[0]);
	}

	private void emitToString(int field, StringField value, String[] strings) {
		emitStringValue(field, value, strings[0]);
	}

	private void emitToTime(int field, SFDoubleField value, float[][] rows) {
	}

	private void emitToIntVec2(int field, SFVec2fField value, float[][] rows) {
		emitIntVec2Value(field, value, rows[0]);
	}

	private void emitToVec3(int field, Vec3Field value, float[][] rows) {
		emitVec3Value(field, value, rows[0]);
	}

	/**
	 * Guards on exactly four entries, which every caller in this class supplies by allocating new
	 * float[4].
	 */
	private void fanOut(int field, float[] values) {
		if ((values == null) || (values.length != 4))
			return;

		// The same array object is handed to each setter, so outSFColor, outSFRotation, outSFVec2f
		// and outSFVec3f all receive four values, with any slots the input did not fill left at 0.
		emitBooleanValue(field, this.outSFBool, values);
		emitColorValue(field, this.outSFColor, values);
		emitColorArrayValue(field, this.outMFColor, values);
		emitFloatValue(field, this.outSFFloat, values);
		emitFloatArrayValue(field, this.outMFFloat, values);
		emitInt32Value(field, this.outSFInt32, values);
		emitInt32ArrayValue(field, this.outMFInt32, values);
		emitVec4Value(field, this.outSFRotation, values);
		emitVec4ListValue(field, this.outMFRotation, values);
		emitTimeValue(field, this.outSFTime, values);
		emitIntVec2Value(field, this.outSFVec2f, values);
		emitArrayValue(field, this.outMFVec2f, values);
		emitVec3Value(field, this.outSFVec3f, values);
		emitVec3ListValue(field, this.outMFVec3f, values);
	}

	private void emitRotation(int field, float[] value) {
		emitVec4(field, value);
	}

	private void emitPosition2D(int field, float[] value) {
		emitVec2(field, value);
	}

	private void emitPosition3D(int field, float[] value) {
		emitVec3(field, value);
	}

	private void emitVec4Values(int field, Vec4Value[] values) {
		float[][] rows = new float[values.length][];

		for (int i = 0; i < values.length; ++i)
			rows[i] = values[i].getVector();

		emitVec4Rows(field, rows);
	}

	/**
	 * Passes a one-row list holding the whole vector, so each event supplies a single color built
	 * from the scaled components.
	 */
	private void emitColorArrayValue(int field, ColorArrayField target,
			float[] values) {
		float[][] items = new float[1][];
		items[0] = values;
		target.setColors(items);
		target.propagate(field, (RouteSource) null);
	}

	/**
	 * Only slot 0 is kept: outMFFloat receives a one-element list holding the scaled first
	 * component.
	 */
	private void emitFloatArrayValue(int field, FloatArrayField target,
			float[] values) {
		float[] items = new float[1];
		items[0] = values[0];
		target.setFloats(items);
		target.propagate(field, (RouteSource) null);
	}

	/**
	 * The cast truncates toward zero, so 7.9 gives 7 and -2.5 gives -2.
	 */
	private void emitInt32ArrayValue(int field, MFInt32Field target,
			float[] values) {
		int[] items = new int[1];
		items[0] = (int) values[0];
		target.setValues(items);
		target.propagate(field, (RouteSource) null);
	}

	private void emitVec4ListValue(int field, Vec4ListField target,
			float[] values) {
		float[][] items = new float[1][];
		items[0] = values;
		target.setItems(items);
		target.propagate(field, (RouteSource) null);
	}

	private void emitInfoValue(int field, InfoField target, String value) {
		String[] items = new String[1];
		items[0] = value;
		target.setStrings(items);
		target.propagate(field, (RouteSource) null);
	}

	private void emitArrayValue(int field, ArrayField target, float[] values) {
		float[][] items = new float[1][];
		items[0] = values;
		target.setPoints(items);
		target.propagate(field, (RouteSource) null);
	}

	private void emitVec3ListValue(int field, Vec3ListField target,
			float[] values) {
		float[][] items = new float[1][];
		items[0] = values;
		target.setItems(items);
		target.propagate(field, (RouteSource) null);
	}

	/**
	 * Any nonzero scaled value counts as true, including 0.001 and NaN, because NaN != 0 is true.
	 */
	private void emitBooleanValue(int field, BooleanField target, float[] values) {
		target.value = (values[0] != 0.0F);
		target.propagate(field, (RouteSource) null);
	}

	private void emitColorValue(int field, ColorField target, float[] values) {
		target.setRgb(values);
		target.propagate(field, (RouteSource) null);
	}

	private void emitFloatValue(int field, SFFloatNode target, float[] values) {
		target.value = values[0];
		target.propagate(field, (RouteSource) null);
	}

	private void emitInt32Value(int field, SFInt32Node target, float[] values) {
		target.value = (int) values[0];
		target.propagate(field, (RouteSource) null);
	}

	private void emitVec4Value(int field, Vec4Field target, float[] values) {
		target.setVector(values);
		target.propagate(field, (RouteSource) null);
	}

	private void emitStringValue(int field, StringField target, String value) {
		target.value = value;
		target.propagate(field, (RouteSource) null);
	}

	/**
	 * The float is widened back to double, so precision lost in emitDouble is not regained.
	 */
	private void emitTimeValue(int field, SFDoubleField target, float[] values) {
		target.value = values[0];
		target.propagate(field, (RouteSource) null);
	}

	private void emitIntVec2Value(int field, SFVec2fField target, float[] values) {
		target.setValues(values);
		target.propagate(field, (RouteSource) null);
	}

	private void emitVec3Value(int field, Vec3Field target, float[] values) {
		target.setVector(values);
		target.propagate(field, (RouteSource) null);
	}

	private void emitText(int field, String value) {
	}

	private void emitColorStringValues(int field, ColorStringValue[] values) {
	}

	/**
	 * Narrowing to float keeps about seven significant digits, so a time of 1000000000.25 becomes
	 * 1000000000 before scaling.
	 */
	private void emitDouble(int field, double value) {
		emitFloatFlagged(field, (float) value, true);
	}

	/**
	 * Each element contributes its own values array as a row; emitVec2Rows then scales the first
	 * two entries of each.
	 */
	private void emitVectorValues(int field, VectorField[] values) {
		float[][] rows = new float[values.length][];

		for (int i = 0; i < values.length; ++i)
			rows[i] = values[i].getValues();

		emitVec2Rows(field, rows);
	}

	/**
	 * Gathers each vector as a row for the three-component list path; an empty list produces no
	 * output.
	 */
	private void emitVec3Values(int field, Vec3Value[] values) {
		float[][] rows = new float[values.length][];

		for (int i = 0; i < values.length; ++i)
			rows[i] = values[i].getVector();

		emitVec3Rows(field, rows);
	}
}
