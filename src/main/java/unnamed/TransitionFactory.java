package unnamed;

import java.awt.Color;
import java.util.Enumeration;
import java.util.Hashtable;

//	------------------------------------------------------------------------
//	----------------------------- TransitionFactory ------------------------
//	------------------------------------------------------------------------


public class TransitionFactory {

    static private boolean debugEnabled = false;

    static private boolean initialized = false;
    static private Hashtable classRegistry = new Hashtable();

    public TransitionFactory() {
	// default constructor
    }

    public static TransitionBase create(AnimationBase animation) {

	if (animation == null) {
	    return null;
	}

	TransitionBase b1 = null;

	String type = animation.type;

	if ((type == null)||(type.length() == 0)) {
	    return null;
	}

	// initialize the class list if we need a name match
	if (!initialized) {
	    initializeClassLists(animation);
	}

	// now that we have the initialized list if not in the list ignore
	// this considerably simplifies the logic
	Class mpClass = (Class)classRegistry.get(type);

	if (mpClass == null) {
	    return null;
	} 

	// figure out the class match
	Object cls = null;

	try {

	    // instantiate a new instance
	    cls = mpClass.newInstance();

	    // typecast as the base mapper class
	    b1 = (TransitionBase)cls;

	} catch (Exception e) {

	    // don't bother failing because of a bad type eg. if we add new ones
	    // so just give it up
	    return null;
	}

	// first get the base sub type attributes
	String subType = animation.subtype;
	if (subType == null) {
	    subType = "";
	}

	boolean reverse = false;

	if (animation instanceof ColorTransition) {
	    reverse = !((ColorTransition)animation).forward;
	}

	// now add the child specific attributes
	try {

	    b1.setSubtype(subType, reverse);

	} catch (Exception e) {
	    return null;
	}

	if (b1 != null) {

	    TimingAttribute duration = animation.dur;

	    if ((duration != null)&&(duration.kind == 1)&&(duration.offset >= 0)) {

		b1.duration = toSeconds(duration.offset);
	    }

	    Color cVal = animation.fadeColor;

	    if (cVal != null) {
		b1.color = cVal;
	    }

	    // extract the color transition from-to progress
	    if (animation instanceof ColorTransition) {
	    
		ColorTransition ct = (ColorTransition)animation;

		Double startValue = ct.startProgress;

		// color transitions have fractional color transitions from-to
		if ((startValue != null)&&(startValue.doubleValue() >= 0.0)&&(startValue.doubleValue() <= 1.0)) {
		    b1.startFraction = startValue;
		}

		Double endValue = ct.endProgress;

		// color transitions have fractional color transitions from-to
		if ((endValue != null)&&(endValue.doubleValue() >= 0.0)&&(endValue.doubleValue() <= 1.0)) {
		    b1.endFraction = endValue;
		}


	    } else if (animation instanceof WipeTransition) {

		double beginSeconds = 0;
	    
		WipeTransition ct = (WipeTransition)animation;

		TimingAttribute tValue = ct.beginTime;

		if ((tValue != null)&&(tValue.kind == 1)) {
		    beginSeconds = toSeconds(tValue.offset);
		    if (beginSeconds < 0) {
			beginSeconds = 0;
		    }
		    b1.delay = beginSeconds;
		}

		tValue = ct.endTime;

		if ((tValue != null)&&(tValue.kind == 1)) {
		    double endSeconds = toSeconds(tValue.offset);
		    if (endSeconds > beginSeconds) {
			b1.duration = endSeconds - beginSeconds;
		    }
		}

		// extract the direction of the wipe
		b1.forward = ct.modeIn;

		Double fValue = ct.fromValue;

		// wipe transitions have fractional color transitions from-to
		if ((fValue != null)&&(fValue.doubleValue() >= 0.0)&&(fValue.doubleValue() <= 1.0)) {
		    b1.startFraction = fValue;
		}

		fValue = ct.toValue;

		// wipe transitions have fractional color transitions from-to
		if ((fValue != null)&&(fValue.doubleValue() >= 0.0)&&(fValue.doubleValue() <= 1.0)) {
		    b1.endFraction = fValue;
		}

	    }
	}

	return b1;
    }

    private static void initializeClassLists(AnimationBase animation) {

	// already set up
	if (initialized) {
	    return;
	}

	initialized = true;

	// we do a by name match for the wipe table
	// the class is added if successful
	try {
	    Class mpClass = Class.forName("unnamed.vx");
	    if (mpClass != null) {
		classRegistry.put("barnDoorWipe", mpClass);
	    }
	} catch (Exception e) {
	    if (debugEnabled) {
		animation.reportError(1, 0, "TransitionFactory.initializeClassLists() - Unable to create classes for barnDoorWipe exception=" + e);
	    }
	}

	// we do a by name match for the wipe table
	// the class is added if successful
	try {
	    Class mpClass = Class.forName("unnamed.BarWipeTransition");
	    if (mpClass != null) {
		classRegistry.put("barWipe", mpClass);
	    }
	} catch (Exception e) {
	    if (debugEnabled) {
		animation.reportError(1, 0, "TransitionFactory.initializeClassLists() - Unable to create classes for barWipe exception=" + e);
	    }
	}

	// we do a by name match for the wipe table
	// the class is added if successful
	try {
	    Class mpClass = Class.forName("unnamed.BoxWipe");
	    if (mpClass != null) {
		classRegistry.put("boxWipe", mpClass);
	    }
	} catch (Exception e) {
	    if (debugEnabled) {
		animation.reportError(1, 0, "TransitionFactory.initializeClassLists() - Unable to create classes for boxWipe exception=" + e);
	    }
	}

	// we do a by name match for the wipe table
	// the class is added if successful
	try {
	    Class mpClass = Class.forName("unnamed.FadeTransition");
	    if (mpClass != null) {
		classRegistry.put("fade", mpClass);
	    }
	} catch (Exception e) {
	    if (debugEnabled) {
		animation.reportError(1, 0, "TransitionFactory.initializeClassLists() - Unable to create classes for fade exception=" + e);
	    }
	}

	// we do a by name match for the wipe table
	// the class is added if successful
	try {
	    Class mpClass = Class.forName("unnamed.FourBoxWipe");
	    if (mpClass != null) {
		classRegistry.put("fourBoxWipe", mpClass);
	    }
	} catch (Exception e) {
	    if (debugEnabled) {
		animation.reportError(1, 0, "TransitionFactory.initializeClassLists() - Unable to create classes for fourBoxWipe exception=" + e);
	    }
	}

	// we do a by name match for the wipe table
	// the class is added if successful
	try {
	    Class mpClass = Class.forName("unnamed.IrisWipe");
	    if (mpClass != null) {
		classRegistry.put("irisWipe", mpClass);
	    }
	} catch (Exception e) {
	    if (debugEnabled) {
		animation.reportError(1, 0, "TransitionFactory.initializeClassLists() - Unable to create classes for irisWipe exception=" + e);
	    }
	}

	// we do a by name match for the wipe table
	// the class is added if successful
	try {
	    Class mpClass = Class.forName("unnamed.SlideWipeTransition");
	    if (mpClass != null) {
		classRegistry.put("slideWipe", mpClass);
	    }
	} catch (Exception e) {
	    if (debugEnabled) {
		animation.reportError(1, 0, "TransitionFactory.initializeClassLists() - Unable to create classes for slideWipe exception=" + e);
	    }
	}

	// we do a by name match for the wipe table
	// the class is added if successful
	try {
	    Class mpClass = Class.forName("unnamed.SnakeWipe");
	    if (mpClass != null) {
		classRegistry.put("snakeWipe", mpClass);
	    }
	} catch (Exception e) {
	    if (debugEnabled) {
		animation.reportError(1, 0, "TransitionFactory.initializeClassLists() - Unable to create classes for snakeWipe exception=" + e);
	    }
	}

	// we do a by name match for the wipe table
	// the class is added if successful
	try {
	    Class mpClass = Class.forName("unnamed.CheckerboardWipe");
	    if (mpClass != null) {
		classRegistry.put("spiralWipe", mpClass);
	    }
	} catch (Exception e) {
	    if (debugEnabled) {
		animation.reportError(1, 0, "TransitionFactory.initializeClassLists() - Unable to create classes for spiralWipe exception=" + e);
	    }
	}

	// we do a by name match for the wipe table
	// the class is added if successful
	try {
	    Class mpClass = Class.forName("unnamed.VenetianBlind");
	    if (mpClass != null) {
		classRegistry.put("venetianBlind", mpClass);
	    }
	} catch (Exception e) {
	    if (debugEnabled) {
		animation.reportError(1, 0, "TransitionFactory.initializeClassLists() - Unable to create classes for venetianBlind exception=" + e);
	    }
	}

	// we do a by name match for the wipe table
	// the class is added if successful
	try {
	    Class mpClass = Class.forName("unnamed.WipeTransition2");
	    if (mpClass != null) {
		classRegistry.put("waterfallWipe", mpClass);
	    }
	} catch (Exception e) {
	    if (debugEnabled) {
		animation.reportError(1, 0, "TransitionFactory.initializeClassLists() - Unable to create classes for waterfallWipe exception=" + e);
	    }
	}

	// we do a by name match for the wipe table
	// the class is added if successful
	try {
	    Class mpClass = Class.forName("unnamed.ZoomTransition");
	    if (mpClass != null) {
		classRegistry.put("zoom", mpClass);
	    }
	} catch (Exception e) {
	    if (debugEnabled) {
		animation.reportError(1, 0, "TransitionFactory.initializeClassLists() - Unable to create classes for zoom exception=" + e);
	    }
	}

	// list the registered classes
	if (debugEnabled) {
	    Enumeration e = classRegistry.keys();
	    String type = null;
	    Class cValue = null;
	    while (e.hasMoreElements()) {
		type = (String)e.nextElement();
		cValue = (Class)classRegistry.get(type);
		animation.reportError(1, 0, "UseUse.initializeClassLists() - Created type=" + type + " mpClass=" + cValue);
	    }
	}
    }

    public static double toSeconds(long duration) {
	
	// convert to seconds
	double durationSeconds = ((double)duration);
	durationSeconds /= 1000.0;
	
	return durationSeconds;
   }

}
