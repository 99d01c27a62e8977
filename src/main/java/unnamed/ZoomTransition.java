package unnamed;

import java.util.Enumeration;

public class ZoomTransition extends AnimationBase {
    private static String zoomType = "zoom";

    private static String[] transitionTypes = {"zoomIn", "zoomOut", "vortexInClockwise", "vortexOutClockwise", "vortexOutCounterClockwise", "vortextOutCounterClockwise"};
    private static String defaultType = transitionTypes[0];

    private static String spinRateName = "spinRate";

    private static double defaultRate = 1.0; //default is 1 spins per second

    private static double maxRate = 10.0;

    private static double defaultScale = 1.0;

    private String scaleX = null;

    private String scaleY = null;

    private double rate = defaultRate;

    private double direction = defaultScale; //-1=clockwise and 1=counterclockwise

    private String rotationAngleStart = null;

    private String rotationAngleEnd = null;

    public ZoomTransition() throws IllegalSideException {
	super();

	setTransition(defaultType, false);
    }

    private void readSpinRate() {
	rate = defaultRate;

	Enumeration paramEnum = parameters.elements();
	while(paramEnum.hasMoreElements() == true) {
	    ParamElement param = (ParamElement)paramEnum.nextElement();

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

    public void setTransition(String s,
			      boolean b) throws IllegalSideException {
	transitionType = zoomType;

	if((s == null) || (s.length() == 0)) {
	    s = defaultType;
	}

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
				throw (new IllegalSideException());
			    }
			}
		    }
		}
	    }
	}

	subtype = s;
    }

    public boolean buildNodes() {
	NodeFactory factory = super.nodeFactory;
	ChildLink parent = super.parentLink;
	String atNodeId = super.atNodeId;
	String contentId = super.contentId;

	computeParameters();

	SceneNode insert = factory.createNode("Insert");
	insert.setAttribute("atNode", atNodeId);

	parent.addNode(insert);

	SceneNode transform = factory.createNode("Transform2D");
	String s_child = IdGenerator.nextIdOfType(54);
	transform.setAttribute("DEF", s_child);
	transform.setAttribute("scale", scaleX);
	transform.setAttribute("rotationAngle", rotationAngleStart);

	insert.addChild(transform);

	ChildLink children = factory.createChildLink("children");

	transform.addChildLink(children);

	SceneNode group = factory.createNode("OrderedGroup");
	group.setAttribute("USE", contentId);

	children.addNode(group);

	SceneNode timer = factory.createNode("TimeSensor");
	String s_time = IdGenerator.nextIdOfType(54);
	timer.setAttribute("DEF", s_time);
	timer.setAttribute("cycleInterval", String.valueOf(duration));
	timer.setAttribute("loop", (new Boolean(loop)).toString());

	children.addNode(timer);

	SceneNode scaleInterpolator = factory.createNode("PositionInterpolator2D");
	String s_scale = IdGenerator.nextIdOfType(54);
	scaleInterpolator.setAttribute("DEF", s_scale);
	scaleInterpolator.setAttribute("key", "0.0 1.0");
	scaleInterpolator.setAttribute("keyValue", scaleX + " " + scaleY);

	children.addNode(scaleInterpolator);

	SceneNode rotateInterpolator = factory.createNode("ScalarInterpolator");
	String s_rotate = IdGenerator.nextIdOfType(54);
	rotateInterpolator.setAttribute("DEF", s_rotate);
	rotateInterpolator.setAttribute("key", "0.0 1.0");
	rotateInterpolator.setAttribute("keyValue", rotationAngleStart + " " + rotationAngleEnd);

	children.addNode(rotateInterpolator);

	SceneNode timeToScale = factory.createNode("ROUTE");
	timeToScale.setAttribute("fromNode", s_time);
	timeToScale.setAttribute("fromField", "fraction_changed");
	timeToScale.setAttribute("toNode", s_scale);
	timeToScale.setAttribute("toField", "set_fraction");

	insert.addChild(timeToScale);

	SceneNode scaleToTransform = factory.createNode("ROUTE");
	scaleToTransform.setAttribute("fromNode", s_scale);
	scaleToTransform.setAttribute("fromField", "value_changed");
	scaleToTransform.setAttribute("toNode", s_child);
	scaleToTransform.setAttribute("toField", "scale");

	insert.addChild(scaleToTransform);

	SceneNode timeToRotate = factory.createNode("ROUTE");
	timeToRotate.setAttribute("fromNode", s_time);
	timeToRotate.setAttribute("fromField", "fraction_changed");
	timeToRotate.setAttribute("toNode", s_rotate);
	timeToRotate.setAttribute("toField", "set_fraction");

	insert.addChild(timeToRotate);

	SceneNode rotateToTransform = factory.createNode("ROUTE");
	rotateToTransform.setAttribute("fromNode", s_rotate);
	rotateToTransform.setAttribute("fromField", "value_changed");
	rotateToTransform.setAttribute("toNode", s_child);
	rotateToTransform.setAttribute("toField", "rotationAngle");

	insert.addChild(rotateToTransform);

	return(true);
    }

    private void computeParameters() {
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

	if(forward == true) {
	    scaleX = new Vec2(startValue, startValue).toString();
	    scaleY = new Vec2(endValue, endValue).toString();
	}
	else {
	    scaleX = new Vec2(1.0 - startValue, 1.0 - startValue).toString();
	    scaleY = new Vec2(1.0 - endValue, 1.0 - endValue).toString();
	}

	double d1 = rate * duration * 2.0 * Math.PI * direction;

	rotationAngleStart = new Double(startValue * d1).toString();
	rotationAngleEnd = new Double(endValue * d1).toString();
    }
}
