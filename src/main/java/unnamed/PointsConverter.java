/*
 * Converts a ColorCoordElement into a PointSet2D scene node. configure stores the element;
 * fillGeometry names the node and adds a coord field with a named Coordinate2D and a color field
 * with a named Color when those attributes exist. It registers every name in the element's
 * nameTable and appends the node to the parent.
 */
package unnamed;

import java.util.Hashtable;

public class PointsConverter extends MediaElementMapping
{
	static private boolean debug = false;
    private ColorCoordElement treePoints = null;
	
	public boolean fillGeometry(SceneNode parent, ElasId id)
	{
		DomDocument factory = ((ElementNode)treePoints).resourceLoader;
		Hashtable nameTable = ((ElementNode)treePoints).nameTable;
		SceneNode node = null;
		SceneNode child = null;
		String attr = null;
		String value = null;
		DomNode nodeList = null;
			
		// The node's DEF comes from getFallbackName, unlike the coord and color children, which
		// get their own names.
		value = treePoints.getFallbackName(id);
		node = factory.createElement("PointSet2D");
		node.setAttribute("DEF", value);
		// Hashtable.put rejects null, so a null name here throws NullPointerException.
		nameTable.put(value, node);
		attr = treePoints.coord;
		if(attr != null)
		{
			nodeList = factory.createElement("coord");
			node.appendChild(nodeList);
			child = factory.createElement("Coordinate2D");
			value = treePoints.getCoordName(id);
			child.setAttribute("DEF", value);
			nameTable.put(value, child);
			nodeList.appendChild(child);
			String temp = child.getAttribute("point");
			if(temp == null || !temp.equals(attr))
				child.setAttribute("point", attr);
		}
		attr = treePoints.color;
		if(attr != null)
		{
			nodeList = factory.createElement("color");
			node.appendChild(nodeList);
			child = factory.createElement("Color");
			value = treePoints.getColorName(id);
			child.setAttribute("DEF", value);
			nameTable.put(value, child);
			nodeList.appendChild(child);
			String temp = child.getAttribute("color");
			if(temp == null || !temp.equals(attr))
				child.setAttribute("color", attr);
		}
		// Appended last, after all children are in place; the method returns true on every path.
		parent.appendChild(node);
		return true;
	}
	
	public void configure(AlroFenConverter eventDispatcher, ElementNode element)
	throws Exception
	{
		super.configure(eventDispatcher, element);
		if(!(element instanceof ColorCoordElement))
		{
			if(debug)
			{
				log(1, 0, "MedPoints.init() - element=" + element +
						  " is not an instance of alrofen.tree.points");

			}
			throw new Exception("");
		}
		else
		{
			treePoints = (ColorCoordElement)element;
			if(debug)
			{
				log(1, 0, "MedPoints.init() - treePoints_=" + treePoints);

			}
		}
	}
	
	public String toString()
	{
		StringBuffer str = new StringBuffer("<MedPoints>");
		str.append(super.toString());
		str.append("</MedPoints>");
		return str.toString();
	}
}
