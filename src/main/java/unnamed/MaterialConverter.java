/*
 * Builds the Material2D node for a MaterialNode2 element and, through buildShape, a Shape that
 * holds it under appearance, Appearance and material. buildAppearance registers the node's DEF in
 * the element's nameTable, copies emissiveColor, filled and transparency when set, and always adds
 * a lineProps field. That field is filled by a converter loaded by name for the element's first
 * LineStyle child, so outline output depends on that class being present.
 */
package unnamed;

import java.util.Enumeration;
import java.util.Hashtable;

/**
 * Maps a <code>material</code> element onto a Material2D node, including its line properties.
 */
public class MaterialConverter extends MediaChildrenConverter
{
	static private boolean debug = false;
    private MaterialNode2 treeMaterial = null;
	
	public SceneNode buildShape()
	{
		DomDocument factory = ((ElementNode)treeMaterial).resourceLoader;
		SceneNode node =
			factory.createElement("Shape");
		// Each appendChild result is the parent of the next, giving Shape, appearance, Appearance,
		// material, Material2D.
		node // Shape
			.appendChild(
				factory.createElement("appearance")
			) // appearance
			.appendChild(
				factory.createElement("Appearance")
			) // Appearance
			.appendChild(
				factory.createElement("material")
			) // material
			.appendChild(
				buildAppearance()
			);
		return node;
	}
	
	public SceneNode buildAppearance()
	{
		DomDocument factory = ((ElementNode)treeMaterial).resourceLoader;
		Hashtable nameTable = ((ElementNode)treeMaterial).nameTable;
		SceneNode node = null;
		DomNode lineProps = null;
		String attr = null;
		String value = null;
			value = treeMaterial.getDefsId();
			node = factory.createElement("Material2D");
			node.setAttribute("DEF", value);
			nameTable.put(value, node);
			attr = treeMaterial.emissiveColor;
			if(attr != null)
			{
				String temp = node.getAttribute("emissiveColor");
				if(temp == null || !temp.equals(attr))
					node.setAttribute("emissiveColor", attr);
			}
			attr = treeMaterial.filled;
			if(attr != null)
			{
				String temp = node.getAttribute("filled");
				if(temp == null || !temp.equals(attr))
					node.setAttribute("filled", attr);
			}
			attr = treeMaterial.transparency;
			if(attr != null)
			{
				String temp = node.getAttribute("transparency");
				if(temp == null || !temp.equals(attr))
					node.setAttribute("transparency", attr);
			}
			// lineProps is appended before the lookup, so it stays on the node, possibly empty,
			// when no outline is built.
			lineProps = factory.createElement("lineProps");
			node.appendChild(lineProps);
			Class outlineClass = null;
			try
			{
				// the converter for the first line properties child is loaded by name
				outlineClass = Class.forName("unnamed.XchOutline");
				if(outlineClass != null)
				{
					// The break sits inside the LineStyle branch, so only the first LineStyle
					// child is converted and other children are passed over.
					Enumeration children = treeMaterial.getChildren().elements(); 
					while(children.hasMoreElements())
					{
						MediaChildrenConverter outline = null;
						ElementNode child = (ElementNode)children.nextElement();
						if(child instanceof LineStyle)
						{
							outline = 
								(MediaChildrenConverter)outlineClass.newInstance();
							// The outline converter gets the material's eventDispatcher and the
							// LineStyle child, and its own buildAppearance supplies the content of
							// lineProps.
							outline.configure(((ElementNode)treeMaterial).eventDispatcher, child);
							lineProps.appendChild(
									outline.buildAppearance()
								);
						break;
						}
					}
				}
			}
			catch(Exception e)
			{
				// Any failure, from class loading to the cast or configure, is swallowed here and
				// the node is still returned.
				if(debug)
				{
					treeMaterial.reportError(1, 0, "XchMaterial.setMaterial() " +
										    "- Unable to create class=outline " +
										    "exception=" + e);

				}
			}
			return node;
	}

	public void configure(AlroFenConverter eventDispatcher, ElementNode element)
	throws Exception
	{
		super.configure(eventDispatcher, element);
		if(!(element instanceof MaterialNode2))
		{
			if(debug)
			{
				log(1, 0, "XchMaterial.init() - element=" + element +
						  " is not an instance of material");

			}
			throw new Exception("");
		}
		else
		{
			treeMaterial = (MaterialNode2)element;
			if(debug)
			{
				log(1, 0, "XchMaterial.init() - treeMaterial_=" + treeMaterial);

			}
		}
	}
	
	public String toString()
	{
		StringBuffer str = new StringBuffer("<XchMaterial>");
		str.append(super.toString());
		str.append("</XchMaterial>");
		return str.toString();
	}
}
