package unnamed;

//	------------------------------------------------------------------------
//	---------------------------- BarnDoor ----------------------------------
//	------------------------------------------------------------------------

/**
 * This class attaches a <code>PositionInterpolator2D</code> and a
 * <code>TimeSensor</code> to a <code>Layer2D</code> chain which is routed to
 * the source <code>OrderedGroup</code> to create a progressive unwipe
 * that "opens up" from the center like a barndoor
 */
public class vx extends TransitionBase {

    static private String typeName = "barnDoorWipe";

    static private String[] directions = {"vertical", "horizontal"};

    static private String defaultDirection = directions[0];

    private String keyValueString = "0.0 0.0 0.0 0.0";

    private String sizeString = null;

    public vx() throws MappingException {
	setSubtype(defaultDirection, false);
    }

    public void setSubtype(String subtype, boolean reverse) 
	throws MappingException {

	// set the name
	super.type = typeName;

	// set the default subtype if not specified
	if ((subtype == null)||(subtype.length() == 0)) {
	    subtype = defaultDirection;
	}

	// validate the subtype
	if (subtype.equals(directions[0])) {
	    if (reverse) {
		subtype = directions[1];
	    }
	} else if (subtype.equals(directions[1])) {
	    if (reverse) {
		subtype = directions[0];
	    }
	} else {
	    throw new MappingException();
	}

	super.subtype = subtype;
    }

    public boolean writeTransition() {

	// create a local reference to the node factory
	DomDocument loader = this.document;
	DomNode parentList = this.bufferChildren;
	String insertName = this.bufferDef;
	String orderedGroupName = this.transformDef;
	
	// set up the static subtype coordinates
	computeCoordinates();

	// ***** generated structure **** 
	//
	// Insert atNode="groupA"
	// 	Layer2D DEF="repeater40" size="0 30">
	// 		OrderedGroup USE="groupA"/> 
	// 		TimeSensor def="timer40" cycleInterval="3" />
	//  	  	PositionInterpolator2D DEF="repeaterB40" key="0.0 1.0"
	//				keyValue="%s 100.0 -%s 100.0" />
	//  	  </Layer2D>
	//  	  ROUTE fromNode="timer40" fromField="fraction_changed" 
	// 		toNode="repeaterB40" toField="set_fraction" />
	//  	  ROUTE fromNode="repeaterB40" fromField="value_changed" 
	//			toNode="repeater40" toField="size" />
        // </Insert>
	//
	// ***** end generated structure **** 

	SceneNode syncGroup = loader.createElement("Insert");
	syncGroup.setAttribute("atNode", insertName);
	parentList.appendChild(syncGroup);

	// add a Layer2D node
	SceneNode layerNode = loader.createElement("Layer2D");
	String layerIndex = IdManager.nextIdOfType(54);
	layerNode.setAttribute("DEF", layerIndex);

	// now add the size attribute
	layerNode.setAttribute("size", sizeString);
	
	syncGroup.appendChild(layerNode);

	// create chidlren node
	DomNode p5 = loader.createElement("children");
	layerNode.appendChild(p5);

	// reference the content under this duration
	SceneNode linkage = loader.createElement("OrderedGroup");
	linkage.setAttribute("USE", orderedGroupName);
	p5.appendChild(linkage);

	// add a timer node
	SceneNode timerNode = loader.createElement("TimeSensor");
	String timerIndex = IdManager.nextIdOfType(54);
	timerNode.setAttribute("DEF", timerIndex);

	// set the cycle interval and loop attributes
	timerNode.setAttribute("cycleInterval", String.valueOf(super.duration));
	timerNode.setAttribute("loop", (new Boolean(super.loop)).toString());

	p5.appendChild(timerNode);

	// add a PositionInterpolator2DNode node
	SceneNode interpolatorNode = loader.createElement("PositionInterpolator2D");
	String interpolatorIndex = IdManager.nextIdOfType(54);
	interpolatorNode.setAttribute("DEF", interpolatorIndex);
	
	// set the key value attributes
	interpolatorNode.setAttribute("key", "0.0 1.0");
	interpolatorNode.setAttribute("keyValue", this.keyValueString);

	p5.appendChild(interpolatorNode);

	// add the timer route
	SceneNode route = loader.createElement("ROUTE");
	route.setAttribute("fromNode", timerIndex);
	route.setAttribute("fromField", "fraction_changed");
	route.setAttribute("toNode", interpolatorIndex);
	route.setAttribute("toField", "set_fraction");

	// add this node to the sync group
	syncGroup.appendChild(route);

	// route the interpolated value to the layer size
	route = loader.createElement("ROUTE");
	route.setAttribute("fromNode", interpolatorIndex);
	route.setAttribute("fromField", "value_changed");
	route.setAttribute("toNode", layerIndex);
	route.setAttribute("toField", "size");

	// add this node to the sync group
	syncGroup.appendChild(route);

	return true;
    }

    private void computeCoordinates() {

	Point2 startPoint = null;
	Point2 endPoint = null;

	if (super.subtype.equals(directions[0])) {
	    if (super.forward) {
		startPoint = new Point2(width*startFraction, height);
		String s3 = startPoint.toString();
		sizeString = s3;
		endPoint = new Point2(width*endFraction, height);
		keyValueString = s3 + " " + endPoint.toString();
	    } else {
		startPoint = new Point2(width*(1.0-startFraction), height);
		String s3 = startPoint.toString();
		sizeString = s3;
		endPoint = new Point2(width*(1.0-endFraction), height);
		keyValueString = s3 + " " + endPoint.toString();
	    }
	} else if (super.subtype.equals(directions[1])) {
	    if (super.forward) {
		startPoint = new Point2(width, height*startFraction);
		String s3 = startPoint.toString();
		sizeString = s3;
		endPoint = new Point2(width, height*endFraction);
		keyValueString = s3 + " " + endPoint.toString();
	    } else {
		startPoint = new Point2(width, height*(1.0-startFraction));
		String s3 = startPoint.toString();
		sizeString = s3;
		endPoint = new Point2(width, height*(1.0-endFraction));
		keyValueString = s3 + " " + endPoint.toString();
	    } 
	}

    }

}
