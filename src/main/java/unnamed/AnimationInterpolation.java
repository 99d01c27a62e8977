package unnamed;

import java.text.MessageFormat;
import java.util.Locale;
import java.util.ResourceBundle;
import java.util.Vector;

/**
 *	<p>This abstract class is used when building interpolated list of values from a given animation time.
 * An AnimationInterpolation is built from animation attributes, and a given time
 * interpolated attribute value (argument of a target element attribute) is achieved.</p>
 *
 *	<p>A child class is designated for values manipulation (sum for accumulation or
 * additive attributes).</p>
 *
 *	<p>Note : this class does not check animation attributes coherency with target element
 * attribute type.</p>
 */

public abstract class AnimationInterpolation
{

//	debug

	private static boolean debug = false;

//	animation attributes

	private Object base;
	private Object from;
	private Object to;
	private Object by;
	private Object[] values;

	private TimingAttribute duration;
	private TimingAttribute repeatDuration;
	private Float repeatCount;
	private boolean indefinite;

	private Float[] keyTimes;
	private Float[] keySplines;

	private String path;

//	calcModeCode : 0 discrete, 1 linear, 2 paced, 3 spline

	private String calcMode;
	public int calcModeCode;

//	accumulateCode : 0 sum, 1 none

	private String accumulate;
	private int accumulateCode;

//	additiveCode : 0 sum, 1 replace

	private String additive;
	public int additiveCode;

	private int pending = 1;

//	calculation types
//	0 unknown, 1 from-to, 2 from-by, 3 to, 4 by, 5 values, 6 keyed values, 7 keyed splined values

	public int calcOp;

// static precomputed values

	private static final Float zero = new Float(0);
	private static final Float half = new Float(0.5f);
	private static final Float one = new Float(1);

//	output

	public Float[] keys;
	public Object[] keyValues;
	public boolean loop;
	public TimingAttribute cycleInterval;

//	warnings & errors

	private Vector warnings = null;
	private Vector errors = null;

//	resources

	private ResourceBundle bundle;

// --------------------------------------------------------------------- CONSTRUCTOR

	public AnimationInterpolation
	(
		Object base,
		Object from,
		Object to,
		Object by,
		Object[] values,
		String calcMode,
		String accumulate,
		String additive,
		Float[] keyTimes,
		Float[] keySplines,
		String path,
		TimingAttribute duration,
		TimingAttribute repeatDuration,
		Float repeatCount,
		boolean indefinite
	)
	{
		super();

//		resources

		bundle = ResourceBundle.getBundle(
			"galbeza.resources.AnimationInterpolationRes",
			Locale.getDefault()
		);

//		check animation attributes consistency
//		throw IllegalArgumentExceptions on errors

		if
		(
			values == null
			&& from == null
			&& to == null
			&& by == null
			&& path == null
		)
		{
			String str = bundle.getString("a");
			addError(str);
			throw new IllegalArgumentException(str);
		}

		if
		(
			values == null
			&& from != null
			&& to == null
			&& by == null
			&& path == null
		)
		{
			String str = bundle.getString("b");
			addError(str);
			throw new IllegalArgumentException(str);
		}

		if
		(
			values == null
			&& from == null
			&& (to != null || by != null)
			&& path == null
			&& base == null
		)
		{
			String str = bundle.getString("c");
			addError(str);
			throw new IllegalArgumentException(str);
		}

//		setup animation attributes data

		this.base = base;
		this.from = from;
		this.to = to;
		this.by = by;
		this.values = values;

		setCalcMode(calcMode);
		setAccumulate(accumulate);
		setAdditive(additive);

		this.keyTimes = keyTimes;
		this.keySplines = keySplines;

		this.path = path;

//		duration must be a time kind (1) with a positive offset

		if(duration == null)
		{
			String str = bundle.getString("d");
			addError(str);
			throw new IllegalArgumentException(str);
		}
		else if(duration.kind != 1)
		{
			String str = bundle.getString("e");
			addError(str);
			throw new IllegalArgumentException(str);
		}
		else if(duration.offset <= 0)
		{
			String str = (
				new MessageFormat(
					bundle.getString("f")
				)
			).format(
				new Object[]
				{
					"dur"
				}
			);
			addError(str);
			throw new IllegalArgumentException(str);
		}
		this.duration = duration;

//		repeat duration may be a time (1) or indefinite (9)

		if(repeatDuration != null)
		{
			if(repeatDuration.kind != 1 && repeatDuration.kind != 9)
			{
				addWarning(bundle.getString("o"));
				repeatDuration = null;
			}
			else if(repeatDuration.kind == 1 && repeatDuration.offset <= 0)
			{
				String str = (
					new MessageFormat(
						bundle.getString("n")
					)
				).format(
					new Object[]
					{
						"repeatDur"
					}
				);
				addWarning(str);
				repeatDuration = null;
			}
		}
		this.repeatDuration = repeatDuration;

		String attr1 = null;
		String attr2 = null;

		if(values == null)
		{
			if(keyTimes != null)
			{
				attr1 = "values";
				attr2 = "keyTimes";
			}
			else if(keySplines != null)
			{
				attr1 = "values";
				attr2 = "keySplines";
			}
		}
		else
		{
			if(keyTimes != null && values.length != keyTimes.length)
			{
				attr1 = "values";
				attr2 = "keyTimes";
			}
			if(keySplines != null && values.length - 1 != keySplines.length)
			{
				attr1 = "values";
				attr2 = "keySplines";
			}
		}

		if(attr1 != null)
		{
			String str = (
				new MessageFormat(
					bundle.getString("i")
				)
			).format(
				new Object[]
				{
					attr1,
					attr2
				}
			);
			addError(str);
			throw new IllegalArgumentException(str);
		}

		if(repeatCount != null)
		{
			if(repeatCount <= 0)
			{
				String str = (
					new MessageFormat(
						bundle.getString("n")
					)
				).format(
					new Object[]
					{
						"repeatCount"
					}
				);
				addWarning(str);
				repeatCount = null;
			}
		}
		this.repeatCount = repeatCount;

		this.indefinite = indefinite;

		if(additiveCode == 0)
		{
			if(base == null)
			{
				setAdditive("replace");
			}
		}

//		animation attributes repercussion
//		show warnings depending on attributes values

		if(values != null)
		{
			if(from != null)
			{
				String str = (
					new MessageFormat(
						bundle.getString("j")
					)
				).format(
					new Object[]
					{
						"values",
						"from"
					}
				);
				addWarning(str);
				this.from = null;
			}
			if(to != null)
			{
				String str = (
					new MessageFormat(
						bundle.getString("j")
					)
				).format(
					new Object[]
					{
						"values",
						"to"
					}
				);
				addWarning(str);
				this.to = null;
			}
			if(by != null)
			{
				String str = (
					new MessageFormat(
						bundle.getString("j")
					)
				).format(
					new Object[]
					{
						"values",
						"by"
					}
				);
				addWarning(str);
				this.by = null;
			}
		}
		if(to != null && by != null)
		{
			String str = (
				new MessageFormat(
					bundle.getString("j")
				)
			).format(
				new Object[]
				{
					"to",
					"by"
				}
			);
			addWarning(str);
			this.by = null;
		}

		if(calcModeCode == 3 && keySplines == null)
		{
			addWarning(bundle.getString("k"));
			setCalcMode("discrete");
		}
		if(keySplines != null && calcModeCode != 3)
		{
			addWarning(bundle.getString("l"));
			keySplines = null;
		}
		if(calcModeCode == 2 && keyTimes != null)
		{
			addWarning(bundle.getString("m"));
			keyTimes = null;
		}

// 		determine the calculation or animation case
// 		infer or set to unknown from case values

		if(this.values == null)
		{
			if(this.from != null)
			{
				if(this.to != null)
				{
//					from-to
					calcOp = 1;
				}
				else if(this.by != null)
				{
//					from-by
					calcOp = 2;
				}
			}
			else if(this.to != null)
			{
//				to
				calcOp = 3;
			}
			else if(this.by != null)
			{
//				by
				calcOp = 4;
			}
		}
		else
		{
			if(keyTimes != null)
			{
//				keyed values
				calcOp = 6;
			}
			else
			{
//				values
				calcOp = 5;
			}
		}

//		initialise time properties

		initTiming();

//		generate interpolation

		build();

//		debug out

		if(debug)
		{
			System.out.println
			(
				"AnimationInterpolation constructor - " + toString()
			);
		}

	}

// --------------------------------------------------------------------- ADDERRORS

	private void addError(String str)
	{
		if(str == null || str.equals(""))
		{
			return;
		}
		if(errors == null){
			errors = new Vector();
		}
		errors.add(str);
	}

// --------------------------------------------------------------------- ADDWARNINGS

	private void addWarning(String str)
	{
		if(str == null || str.equals(""))
		{
			return;
		}
		if(warnings == null)
		{
			warnings = new Vector();
		}
		warnings.add(str);
	}

// --------------------------------------------------------------------- CREATEARRAY

	/**
	 *	Returns an array of the indicated dimension with the object type of the calling
	 * subclass.
	 */

	public abstract Object[] createArray(int dim);

// --------------------------------------------------------------------- BUILDFROMTO

	/**
	 *	Build a from-to linear calculation model.
	 */
	public boolean buildFromTo()
	{

		Object fromValue = null;
		Object toValue = null;

		boolean done = false;

		switch(calcOp)
		{
		case 1:
		{
//			from-to
			fromValue = from;
			toValue = to;
			done = true;
			break;
		}
		case 2:
		{
//			from-by
			fromValue = from;
			toValue = combine(from, by);
			done = true;
			break;
		}
		case 3:
		{
//			to
			fromValue = base;
			toValue = to;
			done = true;
			break;
		}
		case 4:
		{
//			by
			fromValue = base;
			toValue = combine(base, by);
			done = true;
			break;
		}
		}
//		additive sum
		if(additiveCode == 0)
		{
			switch(calcOp)
			{
			case 1:
			case 2:
			{
				fromValue = combine(base, fromValue);
				toValue = combine(base, toValue);
			}
			}
		}

		if(done)
		{
			switch(calcModeCode)
			{
			case 0:
			{
//				discrete : from value on the first half, to value on the second
				keys = new Float[4];
				keyValues = createArray(4);
				keys[0] = zero;
				keys[1] = half;
				keys[2] = half;
				keys[3] = one;
				keyValues[0] = fromValue;
				keyValues[1] = fromValue;
				keyValues[2] = toValue;
				keyValues[3] = toValue;
				break;
			}
			default:
			{
				keys = new Float[2];
				keyValues = createArray(2);
				keys[0] = zero;
				keys[1] = one;
				keyValues[0] = fromValue;
				keyValues[1] = toValue;
				break;
			}
			}
		}

		return done;
	}

// --------------------------------------------------------------------- BUILDVALUES

	/**
	 *	Build a multivalue interpolation with an unspecified keyTimes list.
	 */

	public boolean buildValues()
	{

		if(calcOp != 5)
		{
			return false;
		}

		if(values == null)
		{
			return false;
		}
		else if(values.length == 0)
		{
			return false;
		}
		else if(values.length == 1)
		{
// 			a single value is held over the whole interval
			keys = new Float[2];
			keys[0] = zero;
			keys[1] = one;
			keyValues = createArray(2);
			keyValues[0] = values[0];
			keyValues[1] = values[0];
			return true;
		}

		switch(calcModeCode)
		{
		case 0:
		{
//			discrete : 2 keys for each value, so that each value is held
//			over an equal slice of the interval

			int nbKeys = 2 * values.length;
			keys = new Float[nbKeys];
			keyValues = createArray(nbKeys);

			for(int i = 0; i < values.length; i++) {
				keys[2*i] = new Float((0+i)/(float)values.length);
				keyValues[2*i] = values[i];
				keys[2*i+1] = new Float((1+i)/(float)values.length);
				keyValues[2*i+1] = values[i];
			}

//			interpolation bounds

			keys[0] = zero;
			keys[nbKeys-1] = one;
			break;
		}
		case 2:
		{
//			paced : copying values list

			keyValues = values;

//			distances sum computing

			keys = new Float[values.length];
			float[] distances = new float[values.length - 1];
			float distanceSum = 0f;
			for(int i = 0; i < distances.length; i++)
			{
				float d = distance(values[i], values[i + 1]);
				distanceSum += d;
				distances[i] = d;
			}

//			keys are the cumulated distances relative to the total distance

			float distanceStep = 0f;
			for(int i = 0; i < distances.length; i++)
			{
				distanceStep += distances[i];
				keys[i+1] = new Float(distanceSum > 0 ? distanceStep/distanceSum : (i+1)/(float)distances.length);
			}

//			interpolation bounds

			keys[0] = zero;
			keys[keys.length-1] = one;
			break;
		}
		default:
		{
//			simple linear interpolation

			keys = new Float[values.length];
			keyValues = values;
			float keyStep = 1/(float)(keys.length-1);
			float key = keyStep;
			for(int i = 1; i < keys.length - 1; i++)
			{
				keys[i] = new Float(key);
				key += keyStep;
			}

//			interpolation bounds

			keys[0] = zero;
			keys[keys.length-1] = one;
			break;
		}
		}
		return true;

	}

// --------------------------------------------------------------------- BUILDKEYED

	/**
	 *	Build a multivalue interpolation with a keyTimes list.
	 */

	public boolean buildKeyed()
	{

		if(calcOp != 6)
		{
			return false;
		}

		if(values == null)
		{
			return false;
		}
		else if(keyTimes == null)
		{
			return false;
		}
		else if(values.length == 0)
		{
			return false;
		}
		else if(values.length != keyTimes.length)
		{
			return false;
		}
		else if(keyTimes[0].floatValue() != 0)
		{
			return false;
		}
		if(calcModeCode != 0)
		{
			if(keyTimes.length == 1)
			{
				return false;
			} else if(keyTimes[keyTimes.length-1].floatValue() != 1)
			{
				return false;
			}
		}

		if(values.length == 1)
		{
// 			a single value is held from its key time to the end of the interval
			keys = new Float[2];

			keys[0] = keyTimes[0];
			keys[1] = one;
			keyValues = createArray(2);
			keyValues[0] = values[0];
			keyValues[1] = values[0];
			return true;
		}

		switch(calcModeCode)
		{
		case 0:
		{
//			discrete : duplication of keytimes and keyValues
//			2 keys for each value, each value is held from its key time to the next one

			int nbKeys = 2 * values.length;
			keys  = new Float[nbKeys];
			keyValues = createArray(nbKeys);

			for(int i = 0; i < values.length - 1; i++)
			{
				keys[2*i] = keyTimes[i];
				keyValues[2*i] = values[i];
				keys[2*i+1] = keyTimes[i+1];
				keyValues[2*i+1] = values[i];
			}
			keys[2*(values.length-1)] = keyTimes[values.length-1];
			keyValues[2*(values.length-1)] = values[values.length-1];
			keys[2*(values.length-1)+1] = new Float(1);
			keyValues[2*(values.length-1)+1] = values[values.length-1];
			break;
		}
		default:
		{
//			simple linear interpolation

			keys = keyTimes;
			keyValues = values;
			break;
		}
		}
		return true;

	}

// --------------------------------------------------------------------- INITTIMING

	/**
	 *	Initializes timing-related properties.
	 */

	public void initTiming()
	{

		long durHoldTime = duration.offset;
		cycleInterval = new TimingAttribute(1, durHoldTime);

//		loop control

		if(repeatDuration != null)
		{
			if(repeatDuration.kind == 9)
			{
				loop = true;
			}
			else if(repeatDuration.offset > durHoldTime)
			{
				loop = true;
			}
		}
		if(indefinite)
		{
			loop = true;
		}
		else if(repeatCount != null)
		{
			if(repeatCount.floatValue() > 1)
			{
				loop = true;
			}
		}

	}

// --------------------------------------------------------------------- BUILD

	/**
	 *	Builds the animation parameters from the current animation attributes values.
	 */

	public void build()
	{

		switch (calcOp)
		{
		case 1:
		case 2:
		case 3:
		case 4:
		{
			buildFromTo();
			break;
		}

		case 5:
		{
			buildValues();
			break;
		}

		case 6:
		{
			if(!buildKeyed())
			{
				String str = (
					new MessageFormat(
						bundle.getString("g")
					)
				).format(
					new Object[]
					{
						"keyTimes",
						ParseUtil.formatFloats(keyTimes, ";")
					}
				);
				addError(str);
				throw new IllegalArgumentException(str);
			}
			break;
		}
		}

	}

// --------------------------------------------------------------------- DISTANCE

	/**
	 *	Compute a distance between two objects in the interpolated value type of the animation.
	 */

	public abstract float distance(Object a, Object b);

// --------------------------------------------------------------------- GETERRORS

	public Vector getErrors()
	{

		if(errors == null)
		{
			return null;
		}

		return (Vector) errors.clone();

	}

// --------------------------------------------------------------------- GETWARNINGS

	public Vector getWarnings()
	{

		if(warnings == null)
		{
			return null;
		}

		return (Vector) warnings.clone();

	}

// --------------------------------------------------------------------- SETACCUMULATE

	private void setAccumulate(String str)
	{

		accumulate = str;

		if(str == null)
		{
//			"none" is the default case
			accumulateCode = 1;
			accumulate = "none";
		}
		else if(str.equalsIgnoreCase("sum"))
		{
			accumulateCode = 0;
		}
		else if(str.equalsIgnoreCase("none"))
		{
			accumulateCode = 1;
		}
		else
		{
			String str2 = (
				new MessageFormat(
					bundle.getString("g")
				)
			).format(
				new Object[]
				{
					"accumulate",
					str
				}
			);
			addError(str2);
			throw new IllegalArgumentException(str2);
		}

	}

// --------------------------------------------------------------------- SETADDITIVE

	private void setAdditive(String str)
	{

		additive = str;

		if(str == null)
		{
//			"replace" is the default case
			additiveCode = 1;
			additive = "replace";
		}
		else if(str.equalsIgnoreCase("sum"))
		{
			additiveCode = 0;
		}
		else if(str.equalsIgnoreCase("replace"))
		{
			additiveCode = 1;
		}
		else
		{
			String str2 = (
				new MessageFormat(
					bundle.getString("g")
				)
			).format(
				new Object[]
				{
					"additive",
					str
				}
			);
			addError(str2);
			throw new IllegalArgumentException(str2);
		}

	}

// --------------------------------------------------------------------- SETCALCMODE

	private void setCalcMode(String str)
	{

		calcMode = str;

		if(str == null)
		{
			calcModeCode = 0;
			calcMode = "discrete";
		}
		else if(str.equalsIgnoreCase("discrete"))
		{
			calcModeCode = 0;
		}
		else if(str.equalsIgnoreCase("linear"))
		{
			calcModeCode = 1;
		}
		else if(str.equalsIgnoreCase("paced"))
		{
			calcModeCode = 2;
		}
		else if(str.equalsIgnoreCase("spline"))
		{
			calcModeCode = 3;
		}
		else
		{
			String str2 = (
				new MessageFormat(
					bundle.getString("g")
				)
			).format(
				new Object[]
				{
					"calcMode",
					str
				}
			);
			addError(str2);
			throw new IllegalArgumentException(str2);
		}

	}

// --------------------------------------------------------------------- COMBINE

	public abstract Object combine(Object a, Object b);

// --------------------------------------------------------------------- TOSTRING

	public String toString()
	{

		StringBuffer info = new StringBuffer();

		info.append("calcOp=").append(calcOp);
		switch(calcOp)
		{
		case 0:
		{
			info.append("(CALC_OP_UNKNOWN)");
			break;
		}
		case 1:
		{
			info.append("(CALC_OP_FROM_TO)");
			info.append(" from=").append(from);
			info.append(" to=").append(to);
			break;
		}
		case 2:
		{
			info.append("(CALC_OP_FROM_BY)");
			info.append(" from=").append(from);
			info.append(" by=").append(by);
			break;
		}
		case 3:
		{
			info.append("(CALC_OP_TO)");
			info.append(" to=").append(to);
			break;
		}
		case 4:
		{
			info.append("(CALC_OP_BY)");
			info.append(" by=").append(by);
			break;
		}
		case 5:
		{
			info.append("(CALC_OP_VALUES)");
			info.append(" values=(");
			for(int i = 0; i < values.length; i++)
			{
				info.append(values[i]).append(";");
			}
			info.append(")");
			break;
		}
		case 6:
		{
			info.append("(CALC_OP_VALUES_KEYED)");
			break;
		}
		case 7:
		{
			info.append("(CALC_OP_VALUES_KEYED_SPLINED)");
			break;
		}
		}

		info.append(" calcMode=").append(calcMode).append("(").append(calcModeCode).append(")");
		info.append(" loop=").append(loop ? "true" : "false");
		info.append(" cycleInterval=").append(cycleInterval);
		info.append(" keys=(");
		if(keys != null)
		{
			for(int i = 0; i < keys.length; i++) {
				info.append(keys[i]).append(";");
			}
		}
		else
		{
			info.append("null");
		}
		info.append(")");

		info.append(" keyValues=(");
		if(keyValues != null)
		{
			for(int i = 0; i < keyValues.length; i++)
			{
				info.append(keyValues[i]).append(";");
			}
		}
		else
		{
			info.append("null");
		}
		info.append(")");

		return info.toString();
	}

// ---------------------------------------------------------------------

}
