package unnamed;

import java.util.Enumeration;
import java.util.Hashtable;
import java.util.StringTokenizer;
import java.util.Vector;

//	------------------------------------------------------------------------
//	----------------------------- TransitionMapper -------------------------
//	------------------------------------------------------------------------

public class TransitionMapper extends TimeGraphBase {

    static private boolean debugEnabled = false;

    public AlroFenConverter context = null;
    public Hashtable classTable = null;
    public Hashtable idTable = null;
    public ElementNode rootElement = null;

    private Hashtable targetTable = new Hashtable(89);
    private Hashtable mapperTable = new Hashtable(89);

    private double rateScale = 1.0;

    public TransitionMapper(AlroFenConverter context, Hashtable classTable, Hashtable idTable, ElementNode root) {

	super(context, classTable, idTable, root);

	this.context = context;
	this.classTable = classTable;
	this.idTable = idTable;
	this.rootElement = root;
	buildMapperTable();

	printTables();

	super.logOut.flush();
	super.logErr.flush();
    }

    private void attachToTransition(ElementNode paramChild) {

	// we need to hook up to our transition here
	ElementNode parent = (ElementNode)((ElementTree)paramChild).parent;

	// defective param element
	if ((parent == null) || (!(parent instanceof AnimationBase))) {
	    return;
	}

	TransitionBase transition = (TransitionBase)mapperTable.get(parent.uniqueKey);
	    
	// we don't support the parenting of this transition
	if (transition == null) {
	    return;
	}

	// we have to add the param to the transition
	transition.regions.add(paramChild);
    }

    private void addTarget(Integer targetKey, Integer transitionKey) {

	// does this target exist in the target table
	Vector v2 = (Vector)targetTable.get(targetKey);

	// if there isn't a vector established
	if (v2 == null) {
	    v2 = new Vector();
	    targetTable.put(targetKey, v2);
	}

	// add the integer to the vector
	v2.add(transitionKey);

    }

    private void addMapper(AnimationBase animation) {

	// here is where we create the appropriate 
	// transition mapper type
	String type = animation.type;

	// check the type for validity
	super.logOut.println("type=" + type);

	if ((type == null)||(type.length() == 0)) {
	    super.logOut.println("null transition type");
	    return;
	}

	boolean founded = true;

	ElementNode parent = null;

	// special case the wipe
	if (animation instanceof WipeTransition) {

	    WipeTransition w1 = (WipeTransition)animation;

	    // referenced media is not supported
	    if (w1.href != null) {
		super.logOut.println("href not supported");
		return;
	    }

	    // only the parent is supported as target
	    parent = (ElementNode)((ElementTree)animation).parent;
	    if ((w1.targetElement != null)&&
		(!w1.targetElement.equals(parent.id))) {
		    super.logOut.println("target is not the parent.  not supported.");
		    return;
	    }

	    // if the parent doesn't provide transitions then the transition doesn't apply
	    if (!(parent instanceof TransitionProvider)) {
		founded = false;
	    }
	}
	
	if (founded) {

	    TransitionBase b1 = TransitionFactory.create(animation);

	    if (b1 != null) {

		mapperTable.put(animation.uniqueKey, b1);

		if (parent != null) {
		    
		    // attach to this target
		    addTarget(parent.uniqueKey, animation.uniqueKey);
		}

		super.logOut.println("added mapper for index " + animation.uniqueKey);

	    } else {
		super.logOut.println("This transition is not supported.");
	    }
	}
    }

    private void buildMapperTable() {

	super.logOut.println("creating transition mapper table");
	convertElement(this.rootElement);
    }

    private ColorTransition findNamedTarget (String token) {

	ColorTransition ct = null;

	// this element might not exist
	if ((token == null) || (token.equals(""))) {
	    return ct;
	}

	// the id list parser
	StringTokenizer st = new StringTokenizer(token.trim(), ";");

	while (st.hasMoreTokens()) {
	    String id = st.nextToken().trim();
	    if ((id == null) || (id.equals(""))) {
		continue;
	    } else {
		Object candidate = classTable.get(id);
		if ((candidate != null)&&(candidate instanceof ColorTransition)){
		    ct = (ColorTransition)candidate;
		    break;
		}
	    }
	}

	return ct;
    }

    public DomNode[] map(ElementNode element, ElasId beginTime, TimingAttribute duration) {

	// validate the input values 
	if ((element == null) || (!(element instanceof TransitionProvider))) {
	    return null;
	}

	// validate the input values 
	DomDocument loader = element.resourceLoader;

	if (loader == null) {
	    return null;
	}

	// validate the input values 
	if (beginTime == null) {
	    return null;
	}

	// validate the transition target
	String transIn = ((TransitionProvider)element).getTransIn();
	String transOut = ((TransitionProvider)element).getTransOut();

	ElementNode inTarget = findNamedTarget(transIn);
	ColorTransition outTarget = findNamedTarget(transOut);

	Integer inKey = null;
	Integer outKey = null;
	
	if (inTarget != null) {
	    inKey = inTarget.uniqueKey;
	}

	if (outTarget != null) {
	    outKey = outTarget.uniqueKey;
	}

	// look for transitions
	Vector v2 = (Vector)targetTable.get(element.uniqueKey);

	// transitions to be mapped
	if ((inKey == null)&&(outKey == null)&&
	    ((v2 == null) || (v2.size() == 0))) {
	    return null;
	}

	// an out transition needs a positive resolved duration
	if ((outKey != null) &&
	    ((duration == null) ||(duration.kind != 1)|| (duration.offset <= 0))) {
	    return null;
	}

	// create fixed attributes
	Hashtable attributeTable = new Hashtable(89);

	// valid target formats
	String format = null;
	TransitionProvider p1 = null;

	p1 = (TransitionProvider)element;
	format = p1.getFormat(beginTime);

	if (format == null) {
	    return null;
	}

	attributeTable.put("transitionSwitchId", format);

	// get the label
	String label = p1.getLabel(beginTime);

	if (label == null) {
	    return null;
	}

	attributeTable.put("mediaGroupId", label);

	// get the scene graph entry point
	SceneNode entry = p1.getEntry(beginTime);

	if (entry == null) {
	    return null;
	}

	long operStart = 0;

	// timing for profiling
	if (debugEnabled) {
	    operStart = System.currentTimeMillis();
	}

	boolean founded = false;

	Vector v3 = new Vector();

	int counter = 1;

	if (inKey != null) {
	    founded |= mapTransition(element, counter++, inKey, Boolean.TRUE, new Long(0), loader, v3, attributeTable, entry);
	} 

	if (outKey != null) {

	    TimingAttribute dur2 = ((AnimationBase)outTarget).dur;
	    if ((dur2 != null)&&(dur2.kind == 1)) {
		long outSize = dur2.offset;
		long endSize = duration.offset - outSize;
		if (endSize >= 0 ) {
		    founded |= mapTransition(element, counter++, outKey, Boolean.FALSE, new Long(endSize), loader, v3, attributeTable, entry);
		}
	    }
	}

	if (v2 != null) {
	    // for all the transitions
	    for (int j = 0; j < v2.size(); j++) {
		Integer transIndex = (Integer)v2.elementAt(j);
		founded |= mapTransition(element, counter++, transIndex, null, null, loader, v3, attributeTable, entry);
	    }
	}

	// timing for profiling
	if (debugEnabled) {
	    long operEnd = System.currentTimeMillis();
	    StringBuffer output = new StringBuffer();
	    output.append("TransitionMapper.map() - time to do transition mapping for ");
	    output.append(" <").append(element.xmlElement.getTagName());
	    String id = element.id;
	    if ((id != null)&&(!id.equals(""))) {
		output.append(" id=").append(id);
	    }
	    output.append(">");
	    output.append(" took ").append(Timing.formatElapsed(operEnd, operStart));
	    log(1, 0, output.toString());
	}

	DomNode[] array = null;

	// return the node array
	if (founded) {
	    if (v3.size() > 0) {

		array = new DomNode[v3.size()];

		for (int j = 0; j < v3.size(); j++) {

		    array[j] = (DomNode)v3.elementAt(j);
		}

		return array;

	    } else {
		return null;
	    }
	} else {
	    return null;
	}
    }

    private boolean mapTransition(ElementNode element, int counter, Integer index, Boolean forward, Long duration, DomDocument loader, Vector v3, Hashtable attributes, SceneNode entry) {

	boolean founded = true;

	TransitionBase b1 = (TransitionBase)mapperTable.get(index);

	if (b1 != null) {

	    b1.scale = rateScale;

	    if (forward != null) {
		b1.forward = forward.booleanValue();
	    }

	    if (duration != null) {
		b1.delay = TransitionFactory.toSeconds(duration.longValue());
	    }

	    founded = b1.buildTransition(element, counter, loader, v3, attributes, entry);

	} else {
	    founded = false;
	} 

	return founded;
    }

    private void printTables() {

	super.logOut.println("mapper table");

	// print out the mapper table .. one element per key
	Enumeration e = mapperTable.keys();
	while (e.hasMoreElements()) {
	    Integer k1 = (Integer)e.nextElement();
	    TransitionBase b1 = (TransitionBase)mapperTable.get(k1);
	    super.logOut.println("index=" + k1 + ", mapper=" + b1);
	}

	super.logOut.println("target table");

	// print out the target table .. one element per key
	e = targetTable.keys();
	while (e.hasMoreElements()) {
	    Integer k1 = (Integer)e.nextElement();
	    super.logOut.print("target index=" + k1 + ", transition indexes=");
	    Vector v2 = (Vector)targetTable.get(k1);
	    if (v2 == null) {
		System.out.println("null vector!");
		System.exit(0);
	    }
	    for (int j = 0; j < v2.size(); j++) {
		Integer i2 = (Integer)v2.elementAt(j);
		super.logOut.print(i2);
		super.logOut.print(" ");
	    }
	    super.logOut.println();
	}

    }

    private void convertElement(ElementNode paramChild) {

	// debug statement
	super.logOut.println("convert element index=" + paramChild.uniqueKey + ", class=" + paramChild.getClass().getName());

	if (paramChild instanceof AnimationBase) {
	    super.logOut.println("found a transition element");
	    addMapper((AnimationBase)paramChild);
	} else if (paramChild instanceof ParamElement) {
	    attachToTransition(paramChild);
	} else if ((paramChild instanceof LayoutElement)&&(!((LayoutElement)paramChild).isPixelMetrics())) {
	    rateScale = 0.001;
	}

	// for all the children
	Enumeration e = paramChild.getChildren().elements();
	while (e.hasMoreElements()) {
	    ElementNode kid = (ElementNode)e.nextElement();
	    convertElement(kid);
	}
    }
}
