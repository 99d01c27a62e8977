/*
 * Builds line properties for an outline style element. buildShape nests Shape, appearance,
 * Appearance, material, Material2D and lineProps nodes and appends the LineProperties node from
 * buildAppearance as the innermost child. buildAppearance tags that node with the element's defs
 * id as DEF, stores it in the element's name table under the same id, and copies the non-null
 * color, style and width values. configure checks the element type and must come before either
 * builder.
 */
package unnamed;

import java.util.Hashtable;

/**
 * Maps style:outline to mpeg:LineProperties
 */
public class XchOutline extends MediaChildrenConverter {
	private static boolean debug = false;

	private LineStyle treeOutline = null;	///< node to convert

	/**
	 * build mpeg:Shape
	 * @return Shape
	 */
	public SceneNode buildShape() {
		DomDocument factory = treeOutline.resourceLoader;
		SceneNode shape = factory.createElement("Shape");
		SceneNode appearance = (SceneNode) shape.appendChild(factory.createElement("appearance")).appendChild(factory.createElement("Appearance"));
		// The material variable holds the Material2D node, not the material wrapper.
		SceneNode material = (SceneNode) appearance.appendChild(factory.createElement("material")).appendChild(factory.createElement("Material2D"));
		material.appendChild(factory.createElement("lineProps")).appendChild(buildAppearance());
		return shape;
	}

	/**
	 * build mpeg:LineProperties
	 * @return LineProperties
	 */
	public SceneNode buildAppearance() {
		DomDocument factory = treeOutline.resourceLoader;
		Hashtable nameTable = treeOutline.nameTable;
		String defs_id = treeOutline.getDefsId();
		SceneNode lineProps = factory.createElement("LineProperties");
		lineProps.setAttribute("DEF", defs_id);
		// A later build with the same defs id replaces this entry in the name table.
		nameTable.put(defs_id, lineProps);
		{
			// Field and attribute names differ: colorValue becomes lineColor and styleValue
			// becomes lineStyle.
			String val = treeOutline.colorValue;
			String old = null;
			if (val != null && ((old=lineProps.getAttribute("lineColor")) == null || !old.equals(val)))
				lineProps.setAttribute("lineColor", val);
		}
		{
			String val = treeOutline.styleValue;
			String old = null;
			if (val != null && ((old=lineProps.getAttribute("lineStyle")) == null || !old.equals(val)))
				lineProps.setAttribute("lineStyle", val);
		}
		{
			String val = treeOutline.width;
			String old = null;
			if (val != null && ((old=lineProps.getAttribute("width")) == null || !old.equals(val)))
				lineProps.setAttribute("width", val);
		}
		return lineProps;
	}

	/**
	 * configure this object
	 * @param context converter
	 * @param element node to be mapped
	 */
	public void configure(AlroFenConverter context, ElementNode element) throws Exception {
		super.configure(context, element);

		if (!(element instanceof LineStyle)) {
			if (debug) log(1, 0, "XchOutline.init() - element="+element+" is not an instance of outline");
			throw new Exception("");
		}
		this.treeOutline = (LineStyle)element;
		if (debug) log(1, 0, "XchOutline.init() - treeOutline_="+this.treeOutline);
	}

	/**
	 * convert object to readable string
	 * @return readable string
	 */
	public String toString() {
		return "<XchOutline>"+super.toString()+"</XchOutline>";
	}
}
