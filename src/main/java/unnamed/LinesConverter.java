/*
 * Converts an IndexedGeometry element into an IndexedLineSet2D scene node. After configure stores
 * the element, fillGeometry creates the node under a DEF name and adds coord and color field
 * elements, holding a named Coordinate2D and a named Color, only when those attributes exist. It
 * copies colorPerVertex, colorIndex and coordIndex when present and appends the result to the
 * parent. Every DEF name is put in the element's shared nameTable.
 */
package unnamed;

import java.util.Hashtable;

public class LinesConverter extends MediaElementMapping
{
	static private boolean debug = false;
    private IndexedGeometry treeLines = null;
	
	public boolean fillGeometry(SceneNode parent, ElasId id)
	{
		DomDocument factory = ((ElementNode)treeLines).resourceLoader;
		Hashtable nameTable = ((ElementNode)treeLines).nameTable;
		SceneNode node = null;
		SceneNode child = null;
		String attr = null;
		String value = null;
		DomNode nodeList = null;
			
		value = treeLines.getIndexName(id);
		node = factory.createElement("IndexedLineSet2D");
		node.setAttribute("DEF", value);
		// Hashtable.put throws NullPointerException on a null name, so each name getter must
		// return non-null for this id.
		nameTable.put(value, node);
		attr = treeLines.coord;
		if(attr != null)
		{
			// A field wrapper holds a typed child: coord holds a Coordinate2D whose point
			// attribute carries the coord string.
			nodeList = factory.createElement("coord");
			node.appendChild(nodeList);
			child = factory.createElement("Coordinate2D");
			value = treeLines.getCoordName(id);
			child.setAttribute("DEF", value);
			nameTable.put(value, child);
			nodeList.appendChild(child);
			String temp = child.getAttribute("point");
			if(temp == null || !temp.equals(attr))
				child.setAttribute("point", attr);
		}
		attr = treeLines.color;
		if(attr != null)
		{
			// Colors follow the same pattern, with the Color node registered under its own name
			// from getColorName.
			nodeList = factory.createElement("color");
			node.appendChild(nodeList);
			child = factory.createElement("Color");
			value = treeLines.getColorName(id);
			child.setAttribute("DEF", value);
			nameTable.put(value, child);
			nodeList.appendChild(child);
			String temp = child.getAttribute("color");
			if(temp == null || !temp.equals(attr))
				child.setAttribute("color", attr);
		}
		attr = treeLines.colorPerVertex;
		if(attr != null)
		{
			String temp = node.getAttribute("colorPerVertex");
			if(temp == null || !temp.equals(attr))
				node.setAttribute("colorPerVertex", attr);
		}
		attr = treeLines.colorIndex;
		if(attr != null)
		{
			String temp = node.getAttribute("colorIndex");
			if(temp == null || !temp.equals(attr))
				node.setAttribute("colorIndex", attr);
		}
		attr = treeLines.coordIndex;
		if(attr != null)
		{
			String temp = node.getAttribute("coordIndex");
			if(temp == null || !temp.equals(attr))
				node.setAttribute("coordIndex", attr);
		}
		parent.appendChild(node);
		// Returns true on every path; failures surface only as exceptions.
		return true;
	}
	
	public void configure(AlroFenConverter eventDispatcher, ElementNode element)
	throws Exception
	{
		super.configure(eventDispatcher, element);
		if(!(element instanceof IndexedGeometry))
		{
			if(debug)
			{
				log(1, 0, "MedLines.init() - element=" + element +
						  " is not an instance of alrofen.tree.lines");

			}
			throw new Exception("");
		}
		else
		{
			treeLines = (IndexedGeometry)element;
			if(debug)
			{
				log(1, 0, "MedLines.init() - treeLines_=" + treeLines);

			}
		}
	}
	
	public String toString()
	{
		StringBuffer str = new StringBuffer("<MedLines>");
		str.append(super.toString());
		str.append("</MedLines>");
		return str.toString();
	}
}
