/*
 * Transition that writes a zoom or vortex effect into a scene document. setSubtype normalizes and
 * optionally reverses the subtype, computeParameters turns the subtype, spin rate, direction and
 * start and end fractions into scale points and rotation angles, and writeTransition emits an
 * Insert holding a Transform2D around the reused content, a TimeSensor, two interpolators and four
 * ROUTEs that drive the transform's scale and rotation from the timer.
 */
package unnamed;

import java.util.Enumeration;

public class ZoomTransition extends TransitionBase {
    private static String zoomType = "zoom";

    private static String[] transitionTypes = {"zoomIn", "zoomOut", "vortexInClockwise", "vortexOutClockwise", "vortexOutCounterClockwise", "vortextOutCounterClockwise"};
    private static String defaultType = transitionTypes[0];

    private static String spinRateName = "spinRate";

    private static double defaultRate = 1.0; //default is 1 spins per second

    private static double maxRate = 10.0;

    private static double defaultScale = 1.0;

    /**
     * Holds the starting scale point, and scaleY below the ending one, as computeParameters sets
     * them.
     */
    private String scaleX = null;

    private String scaleY = null;

    private double rate = defaultRate;

    /**
     * Set by computeParameters: 0 for zoom subtypes, -1 for clockwise vortex, 1 for
     * counter-clockwise.
     */
    private double direction = defaultScale; //-1=clockwise and 1=counterclockwise

    private String rotationAngleStart = null;

    private String rotationAngleEnd = null;

    public ZoomTransition() throws MappingException {
	super();

	setSubtype(defaultType, false);
    }

    private void readSpinRate() {
	// Reset to the default first, so a missing or unparsable parameter leaves 1.0.
	rate = defaultRate;

	Enumeration paramEnum = regions.elements();
	while(paramEnum.hasMoreElements() == true) {
	    ParamElement param = (ParamElement)paramEnum.nextElement();

	    // Each spinRate parameter overrides earlier ones; negative values fall back to 1.0 and
	    // values above 10.0 are capped, so "25" gives 10.0 and "-2" gives 1.0.
	    if((param.name != null) && (param.name.equals(spinRateName) == true)) {
		try {
		    rate = (new Double(param.value)).doubleValue();
		    if(rate < 0.0) {
			rate = defaultRate;
			continue;
		    }

		    if(rate > maxRate) {
			rate = maxRate;
			continue;
		    }
		}
		catch(Exception ie) { }
	    }
	}
    }

    public void setSubtype(String s,
			      boolean b) throws MappingException {
	// type is set to the zoom type even when the subtype below is rejected.
	type = zoomType;

	if((s == null) || (s.length() == 0)) {
	    s = defaultType;
	}

	// When b is true the subtype is replaced by its reverse, so zoomIn becomes zoomOut and
	// vortexOutClockwise becomes vortexOutCounterClockwise; any name outside the six handled ones
	// throws MappingException.
	if(s.equals(transitionTypes[0]) == true) {
	    if(b == true) {
		s = transitionTypes[1];
	    }
	}
	else {
	    if(s.equals(transitionTypes[1]) == true) {
		if(b == true) {
		    s = transitionTypes[0];
		}
	    }
	    else {
		if(s.equals(transitionTypes[2]) == true) {
		    if(b == true) {
			s = "vortexInCounterClockwise";
		    }
		}
		else {
		    if(s.equals(transitionTypes[3]) == true) {
			if(b == true) {
			    s = "vortexOutCounterClockwise";
			}
		    }
		    else {
			if(s.equals("vortexInCounterClockwise") == true) {
			    if(b == true) {
				s = transitionTypes[2];
			    }
			}
			else {
			    if(s.equals("vortexOutCounterClockwise") == true) {
				if(b == true) {
				    s = transitionTypes[3];
				}
			    }
			    else {
				throw (new MappingException());
			    }
			}
		    }
		}
	    }
	}

	subtype = s;
    }

    public boolean writeTransition() {
	DomDocument factory = super.document;
	DomNode parent = super.bufferChildren;
	String atNodeId = super.bufferDef;
	String contentId = super.transformDef;

	// Fills scaleX, scaleY and the rotation angles that the attributes below read.
	computeParameters();

	SceneNode insert = factory.createElement("Insert");
	insert.setAttribute("atNode", atNodeId);

	parent.appendChild(insert);

	SceneNode transform = factory.createElement("Transform2D");
	String s_child = IdManager.nextIdOfType(54);
	transform.setAttribute("DEF", s_child);
	transform.setAttribute("scale", scaleX);
	transform.setAttribute("rotationAngle", rotationAngleStart);

	insert.appendChild(transform);

	DomNode children = factory.createElement("children");

	transform.appendChild(children);

	SceneNode group = factory.createElement("OrderedGroup");
	// USE refers to the content defined as transformDef instead of copying it.
	group.setAttribute("USE", contentId);

	children.appendChild(group);

	SceneNode timer = factory.createElement("TimeSensor");
	String s_time = IdManager.nextIdOfType(54);
	timer.setAttribute("DEF", s_time);
	timer.setAttribute("cycleInterval", String.valueOf(duration));
	timer.setAttribute("loop", (new Boolean(loop)).toString());

	children.appendChild(timer);

	SceneNode scaleInterpolator = factory.createElement("PositionInterpolator2D");
	String s_scale = IdManager.nextIdOfType(54);
	scaleInterpolator.setAttribute("DEF", s_scale);
	scaleInterpolator.setAttribute("key", "0.0 1.0");
	scaleInterpolator.setAttribute("keyValue", scaleX + " " + scaleY);

	children.appendChild(scaleInterpolator);

	SceneNode rotateInterpolator = factory.createElement("ScalarInterpolator");
	String s_rotate = IdManager.nextIdOfType(54);
	rotateInterpolator.setAttribute("DEF", s_rotate);
	rotateInterpolator.setAttribute("key", "0.0 1.0");
	rotateInterpolator.setAttribute("keyValue", rotationAngleStart + " " + rotationAngleEnd);

	children.appendChild(rotateInterpolator);

	// The TimeSensor's fraction drives both interpolators, whose outputs feed the Transform2D's
	// scale and rotationAngle through the DEF ids generated above.
	SceneNode timeToScale = factory.createElement("ROUTE");
	timeToScale.setAttribute("fromNode", s_time);
	timeToScale.setAttribute("fromField", "fraction_changed");
	timeToScale.setAttribute("toNode", s_scale);
	timeToScale.setAttribute("toField", "set_fraction");

	insert.appendChild(timeToScale);

	SceneNode scaleToTransform = factory.createElement("ROUTE");
	scaleToTransform.setAttribute("fromNode", s_scale);
	scaleToTransform.setAttribute("fromField", "value_changed");
	scaleToTransform.setAttribute("toNode", s_child);
	scaleToTransform.setAttribute("toField", "scale");

	insert.appendChild(scaleToTransform);

	SceneNode timeToRotate = factory.createElement("ROUTE");
	timeToRotate.setAttribute("fromNode", s_time);
	timeToRotate.setAttribute("fromField", "fraction_changed");
	timeToRotate.setAttribute("toNode", s_rotate);
	timeToRotate.setAttribute("toField", "set_fraction");

	insert.appendChild(timeToRotate);

	SceneNode rotateToTransform = factory.createElement("ROUTE");
	rotateToTransform.setAttribute("fromNode", s_rotate);
	rotateToTransform.setAttribute("fromField", "value_changed");
	rotateToTransform.setAttribute("toNode", s_child);
	rotateToTransform.setAttribute("toField", "rotationAngle");

	insert.appendChild(rotateToTransform);

	return(true);
    }

    private void computeParameters() {
	// Plain zoom subtypes get no rotation, since a rate and direction of 0 make every angle 0.
	if((subtype.equals(transitionTypes[0]) == true) || (subtype.equals(transitionTypes[1]) == true)) {
	    rate = 0.0;
	    direction = 0.0;
	}
	else {
	    readSpinRate();

	    if(subtype.endsWith("CounterClockwise") == false) {
		direction = -1.0;
	    }
	    else {
		direction = 1.0;
	    }
	}

	// When not forward the scale points are mirrored; example: fractions 0 and 1 give points (0,0)
	// to (1,1) forward and (1,1) to (0,0) otherwise.
	if(forward == true) {
	    scaleX = new Point2(startFraction, startFraction).toString();
	    scaleY = new Point2(endFraction, endFraction).toString();
	}
	else {
	    scaleX = new Point2(1.0 - startFraction, 1.0 - startFraction).toString();
	    scaleY = new Point2(1.0 - endFraction, 1.0 - endFraction).toString();
	}

	// Total rotation over the transition; example: rate 1, duration 2 and direction -1 give -4π,
	// about -12.566, so fractions 0 and 1 rotate from 0.0 to that value.
	double d1 = rate * duration * 2.0 * Math.PI * direction;

	rotationAngleStart = new Double(startFraction * d1).toString();
	rotationAngleEnd = new Double(endFraction * d1).toString();
    }
}
