package unnamed;

/**
 * A {@code WipeTransition} holds the mode, begin, end, from/to/by,
 * target element and href attributes of a wipe transition.
 */
public class WipeTransition
		extends AnimationBase {

	private static Double defaultTo = new Double(1.0);

	public boolean modeIn = true;
	/**
	 * Begin offset of the transition; defaults to 0.
	 */
	public TimingAttribute beginTime = new TimingAttribute(1, 0L);
	/**
	 * End offset of the transition; null if not specified.
	 */
	public TimingAttribute endTime = null;
	public Double fromValue = new Double(0.0);
	/** If not specified, computed from fromValue and byValue during validation. */
	public Double toValue = null;
	public Double byValue = null;
	/** The id of the target element. */
	public String targetElement = null;
	/** The URI reference given by the href attribute. */
	public String href = null;

	/**
	 * Creates a new, default instance
	 */
	public WipeTransition() {
	}

	/**
	 * Assigns the given value to the attribute with the given name.
	 */
	public boolean setAttribute(String name, String val) {
		boolean rval = false;
		rval = super.setAttribute(name,val);
		if ("mode".equals(name)) {
			if (val.equals("in"))
				modeIn = true;
			else if (val.equals("out"))
				modeIn = false;
			rval = true;
		}
		else if ("begin".equals(name)) {
			TimingAttribute t = new TimingAttribute(this.idTable, val);
			if (t.kind == 1 && !t.isBefore(0L)) {
				beginTime = t;
			}
			rval = true;
		}
		else if ("end".equals(name)) {
			TimingAttribute t = new TimingAttribute(this.idTable, val);
			if (t.kind == 1 && !t.isBefore(0L)) {
				endTime = t;
			}
			rval = true;
		}
		else if ("from".equals(name) || "to".equals(name)) {
			try {
				double value = Double.parseDouble(val);
				if (value >= 0.0 && value <= 1.0) {
					if ("from".equals(name))
						this.fromValue = new Double(value);
					else
						toValue = new Double(value);
				}
			} catch (Exception ex) {
			}
			rval = true;
		}
		else if ("by".equals(name)) {
			try {
				double value = Double.parseDouble(val);
				if (value >= 0.0 && value <= 1.0) {
					byValue = new Double(value);
				}
			} catch (Exception ex) {
			}
			rval = true;
		}
		else if ("targetElement".equals(name)) {
				this.targetElement = val;
				rval = true;
		}
		else if ("href".equals(name)) {
				this.href = val;
				rval = true;
		}
		return rval;
	}

	/**
	 * Checks attribute consistency and completeness.
	 */
	public boolean validateAttributes() {
		boolean rval = super.validateAttributes();
		if (rval) {
			if (toValue == null)
				if (byValue != null)
					toValue = new Double(fromValue.doubleValue() + byValue.doubleValue());
				else
					toValue = defaultTo;
			if (fromValue.compareTo(toValue) > 0)
				rval = false;
		}
		return rval;
	}
}
