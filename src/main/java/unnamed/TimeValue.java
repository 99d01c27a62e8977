package unnamed;

import java.util.Enumeration;
import java.util.Vector;

public class TimeValue implements Comparable
{
	/**
	* True only if this time has been set to a value or indefinite.
	*/
	public boolean		resolved = false;
	/**
	* Only meaningful when resolved is true. True if the time is
	* indefinite.
	*/
	private boolean		indefinite = false;
	/**
	* Only meaningful when resolved is true and indefinite is false. The
	* time value.
	*/
	private Long		value = new Long(0);

	/**
	* Creates a TimeValue that is initially set to unresolved.
	*/
	public TimeValue()
	{
		reset();
	}

	/**
	* Creates a TimeValue that is initially set to the given value.
	*/
	public TimeValue(long timeValue)
	{
		this.resolved = true;
		this.indefinite = false;
		this.value = new Long(timeValue);
	}

	/**
	* Creates a TimeValue that is initially set to the time value parsed
	* from the given String. Works like setFromString().
	*/
	public TimeValue(String value)
	{
		setFromString(value);
	}

	/**
	* Creates a TimeValue that is initially set to the same time value as
	* the given TimeValue. Works like setFrom(time).
	*/
	public TimeValue(TimeValue other)
	{
		setFrom(other);
	}

	/**
	* Static addition operator - adds two TimeValues together. Returns an
	* unresolved TimeValue if either of the time parameters is unresolved,
	* and an indefinite TimeValue if either of them is indefinite.
	*/
	public static TimeValue add(TimeValue tv1, TimeValue tv2)
	{
		return compute(tv1, tv2, 0);
	}

	/**
	* Static calculation operator - performs either addition, subtraction
	* or multiplication of two TimeValues. Returns an unresolved TimeValue if
	* either of the time parameters is unresolved. Addition and subtraction
	* give an indefinite TimeValue if either parameter is indefinite;
	* multiplication gives 0 if either parameter is a definite 0 and
	* indefinite if otherwise either parameter is indefinite.
	*/
	private static TimeValue compute(
		TimeValue tv1,
		TimeValue tv2,
		int operation)
	{
		TimeValue resultTime = new TimeValue();

		if (!tv1.resolved || !tv2.resolved)
			resultTime.reset();
		else
		{
			try
			{
				switch (operation)
				{
					// Addition
					case 0 :
						if (tv1.isIndefinite() || tv2.isIndefinite())
							resultTime.setIndefinite();
						else
							resultTime.setValue(
								tv1.getValue() + tv2.getValue());
						break;
					// Subtraction
					case 1 :
						if (tv1.isIndefinite() || tv2.isIndefinite())
							resultTime.setIndefinite();
						else
							resultTime.setValue(
								tv1.getValue() - tv2.getValue());
						break;
					// Multiplication
					case 2 :
						if ((tv1.isDefinite() && tv1.getValue() == 0)
							|| (tv2.isDefinite() && tv2.getValue() == 0))
							resultTime.setValue(0);
						else if (tv1.isDefinite() && tv2.isDefinite())
							resultTime.setValue(
								tv1.getValue()
									* tv2.getValue());
						else
							resultTime.setIndefinite();
						break;
				}
			}
			catch (Exception exception)
			{
				System.out.println("Time pos=4");
				exception.printStackTrace();
				resultTime.reset();
			}
		}

		return resultTime;
	}

	/**
	* Compares this object with the specified object for order. Returns 0 if
	* this object is equal to the given object, -1 if this is less than the
	* given object, and 1 if this is greater than the given object or the
	* given object is not a TimeValue.
	*/
	public int compareTo(Object o)
	{
		int returnValue = 1;

		if (o instanceof TimeValue)
		{
			TimeValue timeValue = (TimeValue) o;

			if (isEqualTo(timeValue))
				returnValue = 0;
			if (isLessThan(timeValue))
				returnValue = -1;
			if (isGreaterThan(timeValue))
				returnValue = 1;
		}

		return returnValue;
	}

	/**
	* @return true if this object is equal to the given object.
	*<p>
	* If obj is null or obj is not an instance of TimeValue, false is
	* returned. Otherwise isEqualTo(obj) is returned.
	*/
	public boolean equals(Object obj)
	{
		if (obj instanceof TimeValue)
		{
			return isEqualTo((TimeValue) obj);
		}

		return false;
	}

	/**
	* @return whether this time (the current object) is equal to the other time
	* (the time given as a parameter). True is returned if both times are
	* unresolved, both are indefinite, or both have the same value. False is
	* returned if not all the preceding conditions are met.
	*/
	public boolean isEqualTo(TimeValue other)
	{
		try
		{
			if (resolved)
			{
				if (indefinite)
				{
					if (!other.resolved || !other.isIndefinite())
						return false;
				}
				else
				{
					if (!other.resolved || other.isIndefinite())
						return false;
					else
						return value.longValue() == other.getValue();
				}
			}
			else
			{
				if (other.resolved)
					return false;
			}
		}
		catch (Exception exception)
		{
			System.out.println("Time pos=2");
			exception.printStackTrace();
			return false;
		}

		return true;
	}

	/**
	* @return whether this time (the current object) is greater than the other
	* time (the time given as a parameter). True is returned if this time is
	* unresolved and other is resolved, if this time is indefinite and other
	* has a value, or if both have values and this value is the larger one.
	* False is returned otherwise.
	*/
	public boolean isGreaterThan(TimeValue other)
	{
		try
		{
			if (resolved)
			{
				if (indefinite)
				{
					if (!other.resolved || other.isIndefinite())
						return false;
				}
				else
				{
					if (!other.resolved || other.isIndefinite())
						return false;
					else
						return value > other.getValue();
				}
			}
			else
			{
				if (!other.resolved)
					return false;
			}
		}
		catch (Exception exception)
		{
			System.out.println("Time pos=1");
			exception.printStackTrace();
			return false;
		}

		return true;
	}

	/**
	* @return whether this time (the current object) is greater than or equal to
	* the other time (the time given as a parameter), that is
	* isGreaterThan(other) or isEqualTo(other).
	*/
	public boolean isGreaterOrEqual(TimeValue other)
	{
		return isGreaterThan(other) | isEqualTo(other);
	}

	/**
	* @return true if this TimeValue is indefinite.
	* @throws InvalidMediaException - if this time is unresolved.
	*/
	public boolean isIndefinite()
		throws InvalidMediaException
	{
		if (resolved)
			return indefinite;
		else
			throw new InvalidMediaException();
	}

	/**
	* @return whether this time (the current object) is less than the other
	* time (the time given as a parameter), that is the negation of
	* isGreaterOrEqual(other).
	*/
	public boolean isLessThan(TimeValue other)
	{
		return ! isGreaterOrEqual(other);
	}

	/**
	* @return whether this time (the current object) is less than or equal to the
	* other time (the time given as a parameter), that is the negation of
	* isGreaterThan(other).
	*/
	public boolean isLessOrEqual(TimeValue other)
	{
		return ! isGreaterThan(other);
	}

	/**
	* @return the largest of the TimeValues contained within the given vector.
	*/
	public static TimeValue max(Vector timings)
	{
		if (timings == null)
			return null;

		TimeValue greatestTime = null;

		for (Enumeration enumeration = timings.elements();
			enumeration.hasMoreElements();
			)
		{
			TimeValue value = (TimeValue) enumeration.nextElement();

			if (greatestTime == null || value.isGreaterThan(greatestTime))
				greatestTime = value;
		}

		return greatestTime;
	}

	/**
	* @return the smallest of the TimeValues contained within the given vector.
	*/
	public static TimeValue min(Vector timings)
	{
		if (timings == null)
			return null;

		TimeValue smallestTime = null;

		for (Enumeration enumeration = timings.elements();
			enumeration.hasMoreElements();
			)
		{
			TimeValue value = (TimeValue) enumeration.nextElement();

			if (smallestTime == null || value.isLessThan(smallestTime))
				smallestTime = value;
		}

		return smallestTime;
	}

	/**
	* Static scaling operator - scales a TimeValue by the given factor. A
	* factor of -1 stands for an indefinite factor. Returns an unresolved
	* TimeValue if the time parameter is unresolved or an error occurs, and
	* an indefinite TimeValue if the time parameter is indefinite and the
	* factor is neither -1 nor 0.
	*/
	public static TimeValue scale(
		TimeValue tv1,
		float scaleFactor)
	{
		try
		{
			if (tv1.resolved)
			{
				if (scaleFactor == -1)
					return multiply(tv1, new TimeValue("indefinite"));
				else if (scaleFactor == 0)
					return multiply(tv1, new TimeValue(0));
				else if (tv1.isIndefinite())
					return new TimeValue("indefinite");
				else {
					Double vValue = new Double(tv1.getValue() * (double) scaleFactor);
					long value = vValue.longValue();
					return new TimeValue(value);
				}
			}
		}
		catch (Exception exception)
		{
			// Return unresolved
		}

		return new TimeValue();
	}

	/**
	* Static multiplication operator - multiplies two TimeValues together.
	* Returns an unresolved TimeValue if either of the time parameters is
	* unresolved, 0 if either of them is a definite 0, and an indefinite
	* TimeValue if otherwise either of them is indefinite.
	*/
	public static TimeValue multiply(TimeValue tv1, TimeValue tv2)
	{
		return compute(tv1, tv2, 2);
	}

	/**
	* Sets this time to indefinite.
	*/
	public void setIndefinite()
	{
		this.resolved = true;
		this.indefinite = true;
		this.value = new Long(0L);
	}

	/**
	* Sets this time to the specified value. The time becomes resolved and
	* not indefinite.
	*/
	public void setValue(
		long timeValue)
	{
		this.value = new Long(timeValue);
		this.resolved = true;
		this.indefinite = false;
	}

	/**
	* Sets this time according to the string value. "indefinite" sets the
	* time to indefinite; "unresolved", null or any other string sets it to
	* unresolved.
	*
	* @param value the string value that represents the new time
	*/
	public void setFromString(String value)
	{
		if (value != null)
		{
			if (value.equals("unresolved"))
				reset();
			else if (value.equals("indefinite"))
				setIndefinite();
			else
			{
				// other values are not parsed
				reset();
			}
		}
		else
			reset();
	}

	/**
	* Sets this time from the given parameter time. A null parameter sets
	* this time to unresolved.
	*/
	public void setFrom(
		TimeValue other)
	{
		if (other != null)
		{
			try
			{
				resolved = other.resolved;

				if (resolved)
				{
					indefinite = other.isIndefinite();

					if (!indefinite)
						this.value = new Long(other.getValue());
				}
			}
			catch (Exception exception)
			{
				// set to unresolved on error
				System.out.println("Time pos=3");
				exception.printStackTrace();
				reset();
			}
		}
		else
			reset();
	}

	/**
	* Sets this time to unresolved. (ex. like myTime = new TimeValue()).
	*/
	public void reset()
	{
		this.resolved = false;
		this.indefinite = false;
		this.value = new Long(0L);
	}

	/**
	* Static subtraction operator - subtracts the second TimeValue from the
	* first. Returns an unresolved TimeValue if either of the time parameters
	* is unresolved, and an indefinite TimeValue if either of them is
	* indefinite.
	*/
	public static TimeValue subtract(TimeValue tv1, TimeValue tv2)
	{
		return compute(tv1, tv2, 1);
	}

	/**
	* @return an implementation defined String representation of this object.
	*/
	public String toString()
	{
		if (resolved)
		{
			if (indefinite)
				return "indefinite";
			else if (value.longValue() == Long.MAX_VALUE)
				return "infinity";
			else if (value.longValue() == Long.MIN_VALUE + 1L)
				return "-infinity";
			else
				return value.toString();
		}

		return "unresolved";
	}

	/**
	* @return the time value.
	* @throws InvalidMediaException - if this time is unresolved.
	* @throws UnsupportedMediaException - if this time is indefinite.
	*/
	public long getValue()
		throws InvalidMediaException,
			UnsupportedMediaException
	{
		if (resolved)
		{
			if (indefinite)
				throw new UnsupportedMediaException();

			return this.value.longValue();
		}

		throw new InvalidMediaException();
	}

	/**
	* @return the hashcode of this TimeValue, which is:
	* - "unresolved".hashCode() if this time is unresolved,
	* - "indefinite".hashCode() if this time is indefinite, or
	* - the time value's hashcode.
	*/
	public int hashCode() {
		if (!resolved)
			return "unresolved".hashCode();
		else if (indefinite)
			return "indefinite".hashCode();
		else
			return value.hashCode();
	}

	/**
	* @return true only if this TimeValue has been set to a valid time value.
	*/
	public boolean isDefinite() {
		return resolved && !indefinite;
	}
}
