/*
 * Abstract base for transitions: holds their shared parameters and builds the scene-update
 * commands around a subclass's writeTransition. buildTransition checks its inputs, reads the
 * switch id and media group id from params and sizes the region from the source's bounds. It then
 * builds an Insert into the switch's choice field holding an offset transform, a Switch with an
 * inverse-offset transform that reuses the media group, and a Conditional buffer. After
 * writeTransition fills that buffer through bufferChildren, bufferDef and transformDef, it adds
 * Replace, Insert and Delete commands with timers and routes that change the switch choice and
 * remove the conditionals. attachTo works only after buildTransition has created innerChildren.
 */
package unnamed;

import java.awt.Color;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

public abstract class TransitionBase {
	public String type               = null;
	public String subtype            = null;
	public double delay              = 0;
	public double duration           = 1.0;
	public boolean forward           = true;
	public Color color               = Color.black;
	/**
	 * Fractions of the wipe's progress at its start and end; subclasses scale their animated
	 * extent by them.
	 */
	public double startFraction      = 0;
	public double endFraction        = 1.0;
	/**
	 * Set by buildTransition from the source bounds plus borderSpan, or -1 when the source gives
	 * no bounds.
	 */
	public double width              = 0;
	public double height             = 0;
	public Point2 offset              = new Point2 (0,0);
	public double scale              = 1.0;
	public boolean loop              = false;
	public Vector regions            = new Vector ();
	/**
	 * borderSpan is recomputed in buildTransition as twice borderWidth.
	 */
	public double borderWidth        = 0;
	public double borderSpan         = 0;
	public Hashtable params          = null;
	public ElementNode sourceNode;
	public DomDocument document   = null;
	public DomNode bufferChildren = null;
	public String bufferDef          = null;
	public String transformDef       = null;
	public String mediaGroupId       = null;
	public SceneNode rootNode     = null;
	/**
	 * Children node of the inner kept transform; null until buildTransition runs.
	 */
	private DomNode innerChildren = null;
	

	/**
	 * Adds more content beside the reused media group; calling it before buildTransition fails
	 * because innerChildren is still null.
	 */
	public void attachTo (DomNode currentElements) {
		innerChildren.appendChild (currentElements);
	}
	
	public TransitionBase () throws MappingException {
	}

	public abstract void setSubtype (String subtype, boolean opposite) throws MappingException;
	
	public abstract boolean writeTransition ();
	
	/**
	 * Returns false on null arguments, a source that is not a TransitionProvider, missing ids or a
	 * failed writeTransition; every such exit comes before anything is added to siblings.
	 */
	public boolean buildTransition (
		ElementNode sourceNode,
		int choiceNo,
		DomDocument doc,
		Vector siblings,
		Hashtable params,
		SceneNode rootNode
	) {
		if (sourceNode == null || doc == null || siblings == null || params == null)
			return false;
		if (rootNode == null)
			return false;
		if (!(sourceNode instanceof TransitionProvider))
			return false;
		if (params == null)
			this.params = new Hashtable (89);
		else
			this.params = params;
		// Both ids must be present and non-empty in params or nothing is built.
		String switchId = (String) params.get ("transitionSwitchId");
		if (switchId == null || switchId.length () == 0)
			return false;
		String mediaGroupId = (String) params.get ("mediaGroupId");
		if (mediaGroupId == null || mediaGroupId.length () == 0)
			return false;
		this.sourceNode = sourceNode;
		this.document = doc;
		this.mediaGroupId = mediaGroupId;
		this.params = params;
		this.rootNode = rootNode;
		// E.g. borderWidth 3 gives borderSpan 6, added to both width and height.
		this.borderSpan = borderWidth * 2;
		if (sourceNode instanceof BoundingBoxProvider) {
			// As used here, bounds[0] carries the size and bounds[1] the offset.
			Point2 [] bounds = ((BoundingBoxProvider) sourceNode).getBounds (false);
			width = bounds [0].x + borderSpan;
			height = bounds [0].y + borderSpan;
			offset = bounds [1];
		} else {
			// -1 marks the size as unknown, which makes drawRegionBox draw nothing.
			width = -1;
			height = -1;
			offset = new Point2 (0,0);
		}

	//	... break up the graph to add the Replace and Insert chunks
		SceneNode root = doc.getObject ("Insert");
		// Inserts the new subtree into the choice field of the switch named by transitionSwitchId.
		root.setAttribute ("atNode", switchId);
		root.setAttribute ("atField", "choice");

		SceneNode moveXf = doc.getObject ("Transform2D");
		String bufferDef = IdManager.nextIdOfType (54);
		moveXf.setAttribute ("DEF", bufferDef);
		moveXf.setAttribute ("translation", this.offset.toString ());
		root.appendChild (moveXf);

		DomNode moveKids = doc.getObject ("children");
		moveXf.appendChild (moveKids);
		
		SceneNode keepSwitch = doc.getObject ("Switch");
		keepSwitch.setAttribute ("whichChoice", "1");
		moveKids.appendChild (keepSwitch);
		
		DomNode choices = keepSwitch.appendChild (doc.getObject ("choice"));
		SceneNode keepXf = doc.getObject ("Transform2D");
		String keepXfDef = IdManager.nextIdOfType (54);
		keepXf.setAttribute ("DEF", keepXfDef);
		// Negates the offset so the kept content is shifted back to where it was, e.g. (10, -5)
		// becomes (-10, 5); zeros are left alone so they are not turned into -0.0.
		double tx = offset.x, ty = offset.y;
		if (tx != 0) tx *= -1;
		if (ty != 0) ty *= -1;
		Point2 inverseOffset = new Point2 (tx, ty);
		keepXf.setAttribute ("translation", inverseOffset.toString ());
		choices.appendChild (keepXf);
		
		innerChildren = doc.getObject ("children");
		keepXf.appendChild (innerChildren);
		
		SceneNode useGroup = doc.getObject ("OrderedGroup");
		useGroup.setAttribute ("USE", mediaGroupId);
		innerChildren.appendChild (useGroup);
		
		SceneNode cond = doc.getObject ("Conditional");
		String outerCondDef = IdManager.nextIdOfType (54);
		cond.setAttribute ("DEF", outerCondDef);
		moveKids.appendChild (cond);
		DomNode outerCondChildren = doc.getObject ("buffer");
		cond.appendChild (outerCondChildren);
		
		// These three fields are the handles a subclass's writeTransition builds on.
		this.bufferChildren = outerCondChildren;
		this.bufferDef      = bufferDef;
		this.transformDef   = keepXfDef;
			
		if (!writeTransition ())
			return false;
		drawRegionBox (doc, outerCondChildren, bufferDef);

	//		... Outer part
		SceneNode rootReplace = doc.getObject ("Replace");
		rootReplace.setAttribute ("atNode", switchId);
		rootReplace.setAttribute ("atField", "whichChoice");
		rootReplace.setAttribute ("value", String.valueOf (choiceNo));
		
		// With no delay, the Replace selecting choiceNo goes straight into siblings; otherwise it
		// waits in the conditional buffer until the end timer triggers it.
		if (this.delay == 0)
			siblings.add (rootReplace);
		else
			outerCondChildren.appendChild (rootReplace);
		
		siblings.add (root);


	//		... Inner part
		SceneNode innerReplace = doc.getObject ("Insert");
		innerReplace.setAttribute ("atNode", bufferDef);
		outerCondChildren.appendChild (innerReplace);
		
		SceneNode delCond = doc.getObject ("Conditional");
		String delCondDef = IdManager.nextIdOfType (54);
		delCond.setAttribute ("DEF", delCondDef);
		innerReplace.appendChild (delCond);

		DomNode delCondChildren = doc.getObject ("buffer");
		delCond.appendChild (delCondChildren);


		SceneNode delSwitch = doc.getObject ("Replace");
		delSwitch.setAttribute ("atNode", switchId);
		delSwitch.setAttribute ("atField", "whichChoice");
		delSwitch.setAttribute ("value", "0");
		delCondChildren.appendChild (delSwitch);

		SceneNode destroy = doc.getObject ("Delete");
		destroy.setAttribute ("atNode", delCondDef);
		delCondChildren.appendChild (destroy);

		SceneNode timer = doc.getObject ("TimeSensor");
		String timerDef = IdManager.nextIdOfType (54);
		timer.setAttribute ("DEF", timerDef);
		timer.setAttribute ("cycleInterval", String.valueOf (this.duration));
		timer.setAttribute ("loop", "false");
		innerReplace.appendChild (timer);
		
		
		SceneNode route = doc.getObject ("ROUTE");
		route.setAttribute ("fromNode", timerDef);
		// isActive sent to reverseActivate makes the conditional run its buffer when the timer
		// goes inactive, i.e. after the run ends.
		route.setAttribute ("fromField", "isActive");
		route.setAttribute ("toNode", delCondDef);
		route.setAttribute ("toField", "reverseActivate");
		innerReplace.appendChild (route);
			
			
	//		... final outer destroy part
		SceneNode outerDelete = doc.getObject ("Delete");
		// Placed last in the outer buffer so the outer conditional removes itself after its other
		// commands.
		outerDelete.setAttribute ("atNode", outerCondDef);
		outerCondChildren.appendChild (outerDelete);


		
	//		... final outer timer
		SceneNode outerReplace = doc.getObject ("Insert");
		outerReplace.setAttribute ("atNode", bufferDef);
		siblings.add (outerReplace);

		SceneNode endTimer = doc.getObject ("TimeSensor");
		String endTimerDef = IdManager.nextIdOfType (54);
		endTimer.setAttribute ("DEF", endTimerDef);
		endTimer.setAttribute ("cycleInterval", String.valueOf (this.delay));
		endTimer.setAttribute ("loop", "false");
		outerReplace.appendChild (endTimer);
			
			
		SceneNode endRoute = doc.getObject ("ROUTE");
		endRoute.setAttribute ("fromNode", endTimerDef);
		endRoute.setAttribute ("fromField", "isActive");
		endRoute.setAttribute ("toNode", outerCondDef);
		endRoute.setAttribute ("toField", "reverseActivate");
		outerReplace.appendChild (endRoute);
		return true;
	}
	
	// Outlines the region with a rectangle for every "_DRAW_BOX_AROUND_REGION_" parameter.
	private void drawRegionBox (
		DomDocument doc,
		DomNode buffer,
		String defId
	) {
		// Handles only regions named "_DRAW_BOX_AROUND_REGION_", and only when width and height
		// are both positive. A value of "0" draws the box outside the region, e.g. width 100,
		// borderWidth 2, borderSpan 4 gives 104; any other value draws it inside, giving 100 - 4 -
		// 4 = 92.
		Enumeration elements = this.regions.elements ();
		while (elements.hasMoreElements ()) {
			ParamElement param = (ParamElement) elements.nextElement ();
			if (param.name == null || !param.name.equals ("_DRAW_BOX_AROUND_REGION_"))
				continue;
			if (!(width > 0) || !(height > 0))
				continue;
			
			SceneNode insRoot = doc.getObject ("Insert");
			insRoot.setAttribute ("atNode", defId);
			buffer.appendChild (insRoot);
			
			DomNode shapeBuf = doc.getObject ("Shape");
			insRoot.appendChild (shapeBuf);
			
			DomNode appBuf = doc.getObject ("appearance");
			shapeBuf.appendChild (appBuf);
			SceneNode app = doc.getObject ("Appearance");
			appBuf.appendChild (app);
			
			DomNode mat2DBuf = doc.getObject ("material");
			app.appendChild (mat2DBuf);
			SceneNode mat2D = doc.getObject ("Material2D");
			mat2DBuf.appendChild (mat2D);
			// Grey, mostly transparent outline with no fill, drawn with a line as wide as the
			// border.
			mat2D.setAttribute ("emissiveColor", "0.5 0.5 0.5");
			mat2D.setAttribute ("transparency",  "0.7");
			mat2D.setAttribute ("filled",        "false");
			
			DomNode lineBuf = doc.getObject ("lineProps");
			mat2D.appendChild (lineBuf);
			SceneNode line = doc.getObject ("LineProperties");
			lineBuf.appendChild (line);
			line.setAttribute ("width", String.valueOf (this.borderWidth));
			
			DomNode geomBuf = doc.getObject ("geometry");
			shapeBuf.appendChild (geomBuf);
			SceneNode rect = doc.getObject ("Rectangle");
			String boxSize = param.value.equals ("0") ?
				new Point2 (width + 2*borderWidth, height + 2*borderWidth).toString () :
				new Point2 (width - borderSpan - 2*borderWidth, height - borderSpan - 2*borderWidth).toString ();
			rect.setAttribute ("size", boxSize);
			geomBuf.appendChild (rect);
		}
	}

	/**
	 * Used for display; prints "null null" before any subtype is set.
	 */
	public String toString () {return type + " " + subtype;}
}
