/*
 * Parses and holds the attributes shared by transition elements (type, subtype, duration, fade
 * color) on top of the base element handling. It treats the element as invalid when no type was
 * given, and subclasses call these methods first before handling their own names.
 */
package unnamed;

import java.awt.Color;

/**
 * Abstract base for transition elements with type, subtype, duration and
 * fade color attributes.
 */
public abstract class AnimationBase
		extends ElementNode
	{

	public String type = null;
	public String subtype = null;
	public TimingAttribute dur = new TimingAttribute(1,1000L);
	public Color fadeColor = Color.black;

	public boolean setAttribute(String name, String val) {
		boolean rval = super.setAttribute(name, val);
		if ("type".equals(name)) {
			this.type = val;
			rval = true;
		}
		else if ("subtype".equals(name)) {
			this.subtype = val;
			rval = true;
		}
		else if ("dur".equals(name)) {
			TimingAttribute thisDur = new TimingAttribute(this.idTable, val);
			// only plain, non-negative offsets are accepted
			if (thisDur.kind == 1 && !thisDur.isBefore(0L))
				this.dur = thisDur;
			// The name counts as handled even when the value was rejected, so the caller gets true
			// and the previous duration stays in place.
			rval = true;
		}
		else if ("fadeColor".equals(name)) {
			Color thisColor = ParseUtil.parseColor(val);
			if (thisColor != null)
				this.fadeColor = thisColor;
			rval = true;
		}
		return rval;
	}

	public boolean validateAttributes() {
		boolean rval = super.validateAttributes();
		if (rval && this.type == null)
			rval = false;
		return rval;
	}
}
