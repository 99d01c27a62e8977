/*
 * Builds the scene fragment for a bar wipe, where a layer's size grows or shrinks along one axis
 * to reveal or hide the kept content. setSubtype picks one of four directions, optionally
 * reversed, and stores it in the base class. writeTransition is reached from the base's
 * buildTransition once document, bufferChildren, bufferDef, transformDef, width, height and the
 * fractions are set. It first runs buildGeometry, which turns those values into four attribute
 * strings held in this object's fields, then emits nodes that read them. A timer drives an
 * interpolator whose output is routed into the layer's size.
 */
package unnamed;

public class BarWipeTransition extends TransitionBase {
	private static String typeName    = "barWipe";
	/**
	 * The four accepted directions; the default is the first, leftToRight.
	 */
	private static String[] subtypes      = {"leftToRight", "rightToLeft", "topToBottom", "bottomToTop"};
	private static String defaultSubtype  = subtypes [0];
	
	/**
	 * Attribute strings written by buildGeometry and read by writeTransition; a subtype matching
	 * no branch there leaves the previous values, initially these zero defaults.
	 */
	private String startTranslation = "0.0 0.0";
	private String layerSize        = "0.0 0.0";
	private String endTranslation   = "0.0 0.0";
	private String keyValues        = "0.0 0.0 0.0 0.0";

	/**
	 * Applies the default direction unreversed, so a fresh instance already has type and subtype
	 * set before buildTransition runs.
	 */
	public BarWipeTransition () throws MappingException {
		super ();
		setSubtype (defaultSubtype, false);
	}

	/**
	 * Null or empty input falls back to the default; opposite swaps to the reverse direction, e.g.
	 * ("topToBottom", true) gives "bottomToTop". Any other string throws MappingException after
	 * type has been set but before subtype is changed.
	 */
	public void setSubtype (String subtype, boolean opposite) throws MappingException {
		super.type = typeName;
		String transition = null;
		if (subtype == null || subtype.length () == 0)
			transition = defaultSubtype;
		else
			transition = subtype;

		String newSubtype = null;
		if (transition.equals ("leftToRight"))
			newSubtype = opposite ? "rightToLeft" : transition;
		else if (transition.equals ("rightToLeft"))
			newSubtype = opposite ? "leftToRight" : transition;
		else if (transition.equals ("topToBottom"))
			newSubtype = opposite ? "bottomToTop" : transition;
		else if (transition.equals ("bottomToTop"))
			newSubtype = opposite ? "topToBottom" : transition;
		else
			throw new MappingException ();
		super.subtype = newSubtype;
	}

	/**
	 * Relies on buildTransition having filled document, bufferChildren, bufferDef and
	 * transformDef, and always returns true.
	 */
	public boolean writeTransition () {
		DomDocument doc  = super.document;
		DomNode buffer = super.bufferChildren;
		String bufferDef = super.bufferDef;
		String keepDef = super.transformDef;
		// Must come before the attributes below, which read the strings it computes from the
		// current width, height and fractions.
		buildGeometry ();
		
		// Insert aimed at the buffer's own node, so everything built here is added under the node
		// named bufferDef when the buffer runs.
		SceneNode insert = doc.getObject ("Insert");
		insert.setAttribute ("atNode", bufferDef);
		buffer.appendChild (insert);

		SceneNode baseXformWrapper = doc.getObject ("Transform2D");
		// Each DEF takes a fresh id from IdManager so the ROUTEs below can name these nodes.
		baseXformWrapper.setAttribute ("DEF", IdManager.nextIdOfType (54));
		baseXformWrapper.setAttribute ("translation", this.startTranslation);
		insert.appendChild (baseXformWrapper);

		DomNode baseKids = doc.getObject ("children");
		baseXformWrapper.appendChild (baseKids);
		
		// the layer whose size is animated to reveal the content
		SceneNode layer = doc.getObject ("Layer2D");
		// Kept so route1 can deliver interpolated sizes to this layer.
		String layerDef = IdManager.nextIdOfType (54);
		layer.setAttribute ("DEF", layerDef);
		layer.setAttribute ("size", this.layerSize);
		baseKids.appendChild (layer);

		DomNode layerKids = doc.getObject ("children");
		layer.appendChild (layerKids);

		SceneNode moveXformWrapper = doc.getObject ("Transform2D");
		moveXformWrapper.setAttribute ("DEF", IdManager.nextIdOfType (54));
		moveXformWrapper.setAttribute ("translation", this.endTranslation);
		layerKids.appendChild (moveXformWrapper);

		DomNode moveXformKids = doc.getObject ("children");
		moveXformWrapper.appendChild (moveXformKids);
		
		SceneNode barGroup = doc.getObject ("OrderedGroup");
		// USE points at the base class's kept Transform2D, so the wiped content is that same node
		// and is not rebuilt here.
		barGroup.setAttribute ("USE", keepDef);
		moveXformKids.appendChild (barGroup);

		SceneNode timer = doc.getObject ("TimeSensor");
		String timerDef = IdManager.nextIdOfType (54);
		timer.setAttribute ("DEF", timerDef);
		timer.setAttribute ("cycleInterval", String.valueOf (super.duration));
		// Takes looping from the base-class loop field, so a looping wipe repeats its sweep.
		timer.setAttribute ("loop",new Boolean (this.loop).toString ());
		baseKids.appendChild (timer);

		SceneNode interp = doc.getObject ("PositionInterpolator2D");
		String interpolatorDef = IdManager.nextIdOfType (54);
		interp.setAttribute ("DEF", interpolatorDef);
		// The two keys pair with the two points in keyValues, so the size moves from the start
		// point at fraction 0 to the end point at fraction 1 over cycleInterval seconds.
		interp.setAttribute ("key", "0.0 1.0");
		interp.setAttribute ("keyValue", this.keyValues);
		baseKids.appendChild (interp);

		// Both routes are attached under the Insert: timer fraction feeds the interpolator, and
		// its value becomes the layer size.
		SceneNode route0 = doc.getObject ("ROUTE");
		route0.setAttribute ("fromNode", timerDef);
		route0.setAttribute ("fromField", "fraction_changed");
		route0.setAttribute ("toNode", interpolatorDef);
		route0.setAttribute ("toField", "set_fraction");
		insert.appendChild (route0);

		SceneNode route1 = doc.getObject ("ROUTE");
		route1.setAttribute ("fromNode", interpolatorDef);
		route1.setAttribute ("fromField", "value_changed");
		route1.setAttribute ("toNode", layerDef);
		route1.setAttribute ("toField", "size");
		insert.appendChild (route1);
		return true;
	}

	/**
	 * The animated axis runs over twice the region length; the other axis stays at the full region
	 * size. Forward uses the fractions directly, reverse uses one minus them. E.g. width 100,
	 * height 50, leftToRight forward, fractions 0 and 1: spanWidth 200, start translation (-50,
	 * 0), end translation (50, 0), size keys (0, 50) then (200, 50).
	 */
	private void buildGeometry () {
		double spanWidth  = super.width  * 2;
		double spanHeight = super.height * 2;
		Point2 siPt = null;

		if (super.subtype.equals ("leftToRight")) {
			if (super.forward) {
				this.startTranslation = new Point2 (super.width / -2.0, 0).toString ();
				this.endTranslation = new Point2 (super.width / 2.0, 0).toString ();
				siPt = new Point2 (spanWidth * super.startFraction, super.height);
				this.layerSize = siPt.toString ();
				this.keyValues =
					siPt.toString () + " " +
					new Point2 (spanWidth * super.endFraction, super.height).toString ();
				
			} else {
				// Reverse run of leftToRight: translations swap sides, and startFraction 0.25
				// gives a starting width of 200 × 0.75 = 150.
				this.startTranslation = new Point2 (super.width / 2.0, 0).toString ();
				this.layerSize = new Point2 (0, super.height).toString ();
				this.endTranslation = new Point2 (super.width / -2.0, 0).toString ();
				siPt = new Point2 (spanWidth * (1 - super.startFraction), super.height);
				this.layerSize = siPt.toString ();
				this.keyValues =
					siPt.toString () + " " +
					new Point2 (spanWidth * (1 - super.endFraction), super.height).toString ();
			}
		} else if (super.subtype.equals ("rightToLeft")) {
			if (super.forward) {
				// rightToLeft forward uses the same sizes as leftToRight forward but starts from
				// the positive x side.
				this.startTranslation = new Point2 (super.width / 2.0, 0).toString ();
				this.layerSize = new Point2 (0, super.height).toString ();
				this.endTranslation = new Point2 (super.width / -2.0, 0).toString ();
				siPt = new Point2 (spanWidth * super.startFraction, super.height);
				this.layerSize = siPt.toString ();
				this.keyValues =
					siPt.toString () + " " +
					new Point2 (spanWidth * super.endFraction, super.height).toString ();
			} else {
				this.startTranslation = new Point2 (super.width / -2.0, 0).toString ();
				this.layerSize = new Point2 (0, super.height).toString ();
				this.endTranslation = new Point2 (super.width / 2.0, 0).toString ();
				siPt = new Point2 (spanWidth * (1 - super.startFraction), super.height);
				this.layerSize = siPt.toString ();
				this.keyValues =
					siPt.toString () + " " +
					new Point2 (spanWidth * (1 - super.endFraction), super.height).toString ();
				
			}
		} else if (super.subtype.equals ("topToBottom")) {
			// Vertical directions animate the height over spanHeight and keep the width fixed;
			// translations move along y instead of x.
			if (super.forward) {
				this.startTranslation = new Point2 (0, super.height / 2.0).toString ();
				this.layerSize = new Point2 (super.width, 0).toString ();
				this.endTranslation = new Point2 (0, super.height / -2.0).toString ();
				siPt = new Point2 (super.width, spanHeight * super.startFraction);
				this.layerSize = siPt.toString ();
				this.keyValues =
					siPt.toString () + " " +
					new Point2 (super.width, spanHeight * super.endFraction).toString ();
			} else {
				this.startTranslation = new Point2 (0, super.height / -2.0).toString ();
				this.layerSize = new Point2 (super.width, 0).toString ();
				this.endTranslation = new Point2 (0, super.height / 2.0).toString ();
				siPt =
					new Point2 (
						super.width,
						spanHeight * (1 - super.startFraction)
					);
				this.layerSize = siPt.toString ();
				this.keyValues =
					siPt.toString () + " " +
					new Point2 (
						super.width,
						spanHeight * (1 - super.endFraction)
					).toString ();
			}
		} else if (super.subtype.equals ("bottomToTop")) {
			if (super.forward) {
				// bottomToTop forward mirrors topToBottom forward, starting from the negative y
				// side.
				this.startTranslation = new Point2 (0, super.height / -2.0).toString ();
				this.layerSize = new Point2 (super.width, 0).toString ();
				this.endTranslation = new Point2 (0, super.height / 2.0).toString ();
				siPt = new Point2 (super.width, spanHeight * super.startFraction);
				this.layerSize = siPt.toString ();
				this.keyValues =
					siPt.toString () + " " +
					new Point2 (super.width, spanHeight * super.endFraction).toString ();
			} else {
				this.startTranslation = new Point2 (0, super.height / 2.0).toString ();
				this.layerSize = new Point2 (super.width, 0).toString ();
				this.endTranslation = new Point2 (0, super.height / -2.0).toString ();
				siPt = new Point2 (super.width, spanHeight * (1 - super.startFraction));
				this.layerSize = siPt.toString ();
				this.keyValues =
				siPt.toString () + " " +
				new Point2 (super.width, spanHeight * (1 - super.endFraction)).toString ();
			}
		}
	}
}
