/*
 * Converts a chroma-key element into scene nodes. buildShape creates Shape, appearance, Appearance
 * and material nodes in turn and places a MaterialKey from buildAppearance under material.
 * buildAppearance tags the MaterialKey with the element's defs id as DEF and records it under that
 * id in the element's name table. It also copies the key color, keyed flag, RGB flag, thresholds
 * and transparency as attributes. configure must run first to set the element both builders read.
 */
package unnamed;

import java.util.Hashtable;

public class XchChromakey extends MediaChildrenConverter {
	private static boolean debug = false;

	private ChromaKeyElement chromakey = null;	///< node to convert

	public SceneNode buildShape() {
		DomDocument factory = chromakey.resourceLoader;
		SceneNode shape = factory.createElement("Shape");
		// Each cast appendChild result becomes the parent of the next level.
		SceneNode appearance = (SceneNode) shape.appendChild(factory.createElement("appearance")).appendChild(factory.createElement("Appearance"));
		SceneNode material = (SceneNode) appearance.appendChild(factory.createElement("material"));
		material.appendChild(buildAppearance());
		return shape;
	}

	/**
	 * build mpeg:MaterialKey
	 * @return MaterialKey
	 */
	public SceneNode buildAppearance() {
		DomDocument factory = chromakey.resourceLoader;
		Hashtable nameTable = chromakey.nameTable;
		String defs_id = chromakey.getDefsId();
		SceneNode materialKey = factory.createElement("MaterialKey");
		materialKey.setAttribute("DEF", defs_id);
		// Hashtable.put replaces any earlier node stored under the same id and throws
		// NullPointerException for a null id.
		nameTable.put(defs_id, materialKey);
		{
			// Each block skips a null source value and does not rewrite an attribute already
			// holding the same value.
			String val = chromakey.keyColor;
			String old = null;
			if (val != null && ((old=materialKey.getAttribute("keyColor")) == null || !old.equals(val)))
				materialKey.setAttribute("keyColor", val);
		}
		{
			String val = chromakey.isKeyed;
			String old = null;
			if (val != null && ((old=materialKey.getAttribute("isKeyed")) == null || !old.equals(val)))
				materialKey.setAttribute("isKeyed", val);
		}
		{
			String val = chromakey.isRGB;
			String old = null;
			if (val != null && ((old=materialKey.getAttribute("isRGB")) == null || !old.equals(val)))
				materialKey.setAttribute("isRGB", val);
		}
		{
			String val = chromakey.lowThreshold;
			String old = null;
			if (val != null && ((old=materialKey.getAttribute("lowThreshold")) == null || !old.equals(val)))
				materialKey.setAttribute("lowThreshold", val);
		}
		{
			String val = chromakey.highThreshold;
			String old = null;
			if (val != null && ((old=materialKey.getAttribute("highThreshold")) == null || !old.equals(val)))
				materialKey.setAttribute("highThreshold", val);
		}
		{
			String val = chromakey.transparency;
			String old = null;
			if (val != null && ((old=materialKey.getAttribute("transparency")) == null || !old.equals(val)))
				materialKey.setAttribute("transparency", val);
		}
		return materialKey;
	}

	/**
	 * configure this object
	 * @param context converter
	 * @param element node to be mapped
	 */
	public void configure(AlroFenConverter context, ElementNode element) throws Exception {
		super.configure(context, element);

		if (!(element instanceof ChromaKeyElement)) {
			if (debug) log(1, 0, "XchChromakey.init() - element="+element+" is not an instance of chromakey");
			throw new Exception("");
		}
		this.chromakey = (ChromaKeyElement)element;
		if (debug) log(1, 0, "XchChromakey.init() - treeChromakey_="+this.chromakey);
	}

	/**
	 * convert object to readable string
	 * @return readable string
	 */
	public String toString() {
		return "<XchChromakey>"+super.toString()+"</XchChromakey>";
	}
}
